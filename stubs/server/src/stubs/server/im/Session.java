// Part of the IM server stand-in (README: Stand-ins): one client websocket and the frame codec it speaks,
// as com.solrenor.lib.websocket.GameSocket writes it: an 8-byte little-endian header (int32 sequence,
// int16 command, int16 body length), then the protobuf body.
package stubs.server.im;

import com.google.protobuf.MessageLite;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import net.MsgDefine.CLIENT_MSG_ID;

import org.java_websocket.WebSocket;
import org.java_websocket.exceptions.WebsocketNotConnectedException;

class Session {
    final WebSocket conn;
    int uid, seq;
    String device = "";

    Session(WebSocket conn) {
        this.conn = conn;
    }

    static ByteBuffer encode(int seq, int cmd, byte[] body) {
        if (body.length > Short.MAX_VALUE) System.out.println("[im] frame " + cmd + " body over 32767 bytes: the client misreads it");
        ByteBuffer b = ByteBuffer.allocate(8 + body.length).order(ByteOrder.LITTLE_ENDIAN);
        b.putInt(seq).putShort((short) cmd).putShort((short) body.length).put(body);
        b.flip();
        return b;
    }

    /** The command of a frame; the buffer is left at its body (the rest of the frame). */
    static int decode(ByteBuffer b) {
        b.order(ByteOrder.LITTLE_ENDIAN);
        b.getInt();
        int cmd = b.getShort() & 0xFFFF;
        // The client casts the length to short, so a long body's length wraps: take the rest.
        b.getShort();
        return cmd;
    }

    void send(CLIENT_MSG_ID cmd, MessageLite msg) {
        try {
            conn.send(encode(++seq, cmd.getNumber(), msg.toByteArray()));
        } catch (WebsocketNotConnectedException e) {
            // closed meanwhile: the user fetches it after the next login
        }
    }
}
