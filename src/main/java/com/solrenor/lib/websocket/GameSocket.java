/*
 * Frames outgoing messages and parses incoming binary frames on one WebSocket connection,
 * reporting events to a NetListener. Each frame starts with an 8-byte little-endian header (4-byte
 * packet counter, 2-byte command number, 2-byte body length), followed by the body. sendData
 * builds that header from packCount. onMessage reads it back, passes the body to
 * MessageUtils.handle and forwards any non-null result through onData.
 */
package com.solrenor.lib.websocket;

import com.solrenor.lib.FIMLog;

import java.io.ByteArrayOutputStream;
import java.net.URI;
import java.nio.ByteBuffer;

import net.MsgDefine.CLIENT_MSG_ID;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;

public class GameSocket extends WebSocketClient {
    private static final String TAG = "GameSocket";
    /**
     * Counter for outgoing frames. It goes up on every sendData call, even when the socket is
     * closed and nothing is sent, and onClose and onError reset it to 0.
     */
    private int packCount = 0;
    private NetListener callBack = null;

    public GameSocket(URI serverUri, NetListener callBack) {
        super(serverUri);
        this.callBack = callBack;
        // A value of 0 turns off the library's lost-connection ping check.
        this.setConnectionLostTimeout(0);
    }

    /**
     * Synchronized, so each caller gets its own packCount value and frames go out in counter
     * order. Returns true only when the frame was handed to an open socket.
     */
    public synchronized boolean sendData(CLIENT_MSG_ID cmd, byte[] data) {

        FIMLog.i(TAG,"sendData cmd = " + cmd.getNumber() + " len=" +(data.length+8) + " time="+System.currentTimeMillis());
        packCount++;

        // All three header fields are written low byte first, which is why the log adds 8 to the
        // body length. For example, packCount 258 becomes 02 01 00 00.
        byte[] packCountByte = NetUtils.intToBytes(packCount);
        byte[] cmdByte = NetUtils.shortToByteArray((short)cmd.getNumber());
        byte[] len = NetUtils.shortToByteArray((short)data.length);

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(packCountByte, 0, packCountByte.length);
        out.write(cmdByte, 0, cmdByte.length);
        out.write(len, 0, len.length);

        out.write(data, 0, data.length);
        try {
            if(this.isOpen()) {
                this.send(out.toByteArray());
                return true;
            } else {
                out.close();
            }
        } catch (Exception e) {
           FIMLog.i(TAG,e.toString());
        }
        return false;
    }

    @Override
    public void onOpen(ServerHandshake handshakedata) {
        FIMLog.i(TAG,handshakedata.toString());
        if(callBack != null) {
            callBack.onConnected(this);
        }
    }

    @Override
    public void onMessage(String message) {
        System.out.println("onMessage=>" + message);
    }

    @Override
    public void onMessage(ByteBuffer bytes) {
        super.onMessage(bytes);

        // ByteBuffer reads big-endian by default, so each field is byte-reversed to match the
        // little-endian header that sendData writes. The mask keeps the length in 0..65535.
        int packCount = Integer.reverseBytes(bytes.getInt());
        short cmd = Short.reverseBytes(bytes.getShort());
        int len = Short.reverseBytes(bytes.getShort()) & 0xFFFF;
        FIMLog.i(TAG,"uin=" + packCount + " cmd=" + cmd +" len=" + len + " byte="+ bytes.limit() + " time="+System.currentTimeMillis());

        // Only len bytes are copied after the header; a body shorter than len
        // throws here, outside the try.
        byte[] content = new byte[len];
        bytes.get(content);

        CLIENT_MSG_ID cmdId = CLIENT_MSG_ID.valueOf(cmd);
        try {
            Object obj = MessageUtils.handle(cmdId, content, packCount);
            onData(cmdId, obj);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Null results from MessageUtils.handle are dropped, so the listener only ever receives
     * decoded objects.
     */
    public void onData(CLIENT_MSG_ID cmd, Object obj) {
        if(callBack != null && obj != null) {
            FIMLog.i(TAG,"onData=>" + cmd.getNumber());
            callBack.onData(this, cmd,obj);
        }
    }

    @Override
    public void onClose(int code, String reason, boolean remote) {
        // Because of this reset, the first frame sent after a reconnect carries counter 1.
        this.packCount = 0;
        FIMLog.i(TAG,"===>" + code + "---->" + remote);
        if(callBack != null) {
            callBack.onClose(this);
        }
    }

    @Override
    public void onError(Exception ex) {
        this.packCount = 0;
        FIMLog.i(TAG,"onError==>" + ex.toString());
        if(callBack != null) {
            callBack.onError(this, ex);
        }
    }
}
