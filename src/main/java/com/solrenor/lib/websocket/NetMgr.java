/*
 * Owns the current GameSocket and relays its events to one NetCallBack, ignoring events from any
 * socket other than client. connect replaces the socket and blocks until the handshake ends.
 * sendData, isConnected and closeConnect all act on whichever socket is current. A worker thread
 * passes queued decoded messages to the callback in batches, but only onData fills that queue, and
 * only when openQueue is set.
 */
package com.solrenor.lib.websocket;

import com.solrenor.lib.FIMLog;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.LinkedList;
import java.util.Queue;

import net.MsgDefine.CLIENT_MSG_ID;

public class NetMgr implements Runnable, NetListener {

    private static final String TAG = "NetMgr";
	private NetCallBack callBack;
	private GameSocket client;

	private final Queue<NetEntity> netBeanQueue = new LinkedList<>();
	private Thread mThread;

	/**
	 * Created eagerly when the class loads. The constructor is public, and every instance starts
	 * its own endless worker thread.
	 */
	public static NetMgr _instance = new NetMgr();
	public static NetMgr getInstance() {
		return _instance;
	}
	public NetMgr() {
		this.mThread = new Thread(this);
		this.mThread.start();
	}

	private long lastSendTime = 0;
	/**
	 * Starts false and nothing here changes it, so onData delivers straight to the callback on the
	 * socket's thread instead of through the queue.
	 */
	private boolean openQueue = false;

	public void addNetBean(NetEntity NetEntity){
		synchronized (netBeanQueue){
			netBeanQueue.add(NetEntity);
		}
	}

	public void clear(){
		synchronized (netBeanQueue){
			netBeanQueue.clear();
		}
	}
	/**
	 * If the address is malformed, the exception is printed and uri stays null. The callback is
	 * replaced before the new socket is built.
	 */
	public void initSocketClient(String ip, int port, NetCallBack callBack) {
        URI uri = null;
        try {
            uri = new URI("ws://"+ip + ":"+ port);
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }

        this.callBack = callBack;
		// This closes the earlier socket before replacing client; its late events are then
		// ignored by the client == gameSocket checks.
		if (client != null) {
			client.close();
		}
		client = new GameSocket(uri, this);
	}
    public boolean connect(String ip, int port, NetCallBack callBack) {
        FIMLog.i(TAG,"connect = " + ip + ":"+ port);
        initSocketClient(ip, port, callBack);
        boolean flag = false;
        try {
            // connectBlocking waits for the handshake and reports whether the socket opened. Any
            // exception, such as an interruption, gives false.
            flag = client.connectBlocking();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return flag;
    }

    /**
     * Reconnects the existing client. If client is null (after closeConnect), the
     * NullPointerException is caught and false is returned.
     */
    public boolean reconnect() {
        boolean flag = false;
        try {
            flag = client.reconnectBlocking();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return flag;
    }

	public boolean sendData(CLIENT_MSG_ID cmd,byte[] data) {
		if(client != null && client.isOpen()) {
			return client.sendData(cmd, data);
		}else {
			return false;
		}
	}
	
	public void closeConnect() {
		if (null != client) {
            client.close();
            // Queued messages from the old connection are dropped. Setting client to null makes
            // late events from the old socket fail the client == gameSocket checks.
            clear();
            client = null;
        }
	}
	
	public boolean isConnected() {
		if(client != null && client.isOpen()) {
			return true;
		}else {
			return false;
		}
	}

	private void sleep(int time) {
		try {
			Thread.sleep(time);
		} catch (Exception e) {

		}
	}

	@Override
	public void onConnected(GameSocket gameSocket) {
		//连接成功后的操作放到这里
		if(callBack != null && client == gameSocket){
			callBack.onConnected();
		}
	}

	@Override
	public void onData(GameSocket gameSocket, CLIENT_MSG_ID cmd, Object obj) {
		if (client == gameSocket) {
			if(openQueue){
				NetEntity bean = new NetEntity();
				bean.setCmd(cmd);
				bean.setObj(obj);
				this.addNetBean(bean);
			}else{
				if(callBack != null) {
					callBack.onData(cmd, obj);
				}
			}
		}
	}

	@Override
	public void onClose(GameSocket gameSocket) {
		if(callBack != null && gameSocket == client){
			callBack.onClose();
		}
	}

	@Override
	public void onError(GameSocket gameSocket, Exception e) {

	}

	@Override
	public void run() {
		while (true) {
			synchronized (netBeanQueue) {
				int count = 0;
				// Delivers at most 20 entries per pass while holding the queue lock, so addNetBean
				// and clear must wait until this batch's callbacks return.
				while (netBeanQueue.size() > 0 && count < 20) {
					NetEntity netBean = netBeanQueue.poll();
					if (netBean == null) {
						break;
					}

					long now = System.currentTimeMillis();
					if (null != callBack) {
						callBack.onData(netBean.getCmd(), netBean.getObj());
					}
					System.out.println("QueueMessage onData=" + netBean.getCmd() + " time=" + (System.currentTimeMillis() - now));
					lastSendTime = now;
					count ++;
				}
				// True when the pass delivered 19 or 20 entries.
				if(count >= 19){
					System.gc();
				}
			}

			// While a backlog remains, the next pass comes after 500 ms, so the queue drains at up
			// to 20 entries per half second.
			sleep(netBeanQueue.size() > 0 ? 500 : 1000);
		}
	}
}
