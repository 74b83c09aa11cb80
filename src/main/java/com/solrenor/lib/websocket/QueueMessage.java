/*
 * Sends outgoing messages through FIMSockManager in order. A message goes out at once when nothing
 * is waiting; otherwise it joins a queue. A background thread sends the queue in batches of up to
 * 20, every 500 ms while a backlog remains or every second when idle. The single instance and its
 * thread are created when the class loads.
 */
package com.solrenor.lib.websocket;

import com.solrenor.lib.fim.FIMSockManager;

import java.util.LinkedList;
import java.util.Queue;

import net.MsgDefine.CLIENT_MSG_ID;

public class QueueMessage implements Runnable {

	private final Queue<NetBean> netBeanQueue = new LinkedList<>();
	private Thread mThread;

	private static QueueMessage _instance = new QueueMessage();
	public static QueueMessage getInstance() {
		return _instance;
	}
	private QueueMessage() {
		this.mThread = new Thread(this);
		this.mThread.start();
	}

	private long lastSendTime = 0;
	/**
	 * True and never changed, so sendData always takes the queue-aware branch.
	 */
	private boolean openQueue = true;

	public void addNetBean(NetBean netBean){
		synchronized (netBeanQueue){
			netBeanQueue.add(netBean);
		}
	}

	public void clear(){
		synchronized (netBeanQueue){
			netBeanQueue.clear();
		}
	}

	public void sendData(CLIENT_MSG_ID cmd, byte[] data){
		if(openQueue) {
			// Appending behind a non-empty queue stops a new message from overtaking messages
			// already waiting.
			if(netBeanQueue.size() > 0) {
				NetBean bean = new NetBean();
				bean.setId(cmd);
				bean.setData(data);
				this.addNetBean(bean);
			}else{
				FIMSockManager.getInstance().sendData(cmd, data);
			}
		}else{
			FIMSockManager.getInstance().sendData(cmd, data);
		}
	}

	@Override
	public void run() {
		while (true) {
			synchronized (netBeanQueue) {
				int count = 0;
				// Messages are sent while holding the lock, so addNetBean and clear must wait for
				// the whole batch to finish.
				while (netBeanQueue.size() > 0 && count < 20) {
					NetBean netBean = netBeanQueue.poll();
					if (netBean == null) {
						break;
					}

					long now = System.currentTimeMillis();
					long time = now - lastSendTime;
					System.out.println("QueueMessage sendData=" + netBean.getId() + " idx=" + count + " time=" + time);

					FIMSockManager.getInstance().sendData(netBean.getId(), netBean.getData());
					lastSendTime = now;
					count ++;
				}
			}

			sleep(netBeanQueue.size() > 0 ? 500 : 1000);
		}
	}

	private void sleep(int time) {
		try {
			Thread.sleep(time);
		} catch (Exception e) {

		}
	}
}
