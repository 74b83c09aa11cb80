package com.solrenor.lib.websocket;

import net.MsgDefine.CLIENT_MSG_ID;

/**
 * An incoming frame waiting to be handed on: its command and parsed message.
 */
public class NetEntity {
	private CLIENT_MSG_ID cmd;
	/**
	 * This is typed as Object, so a reader must cast it to the message class that matches cmd.
	 */
	private Object obj;

	public CLIENT_MSG_ID getCmd() {
		return cmd;
	}

	public void setCmd(CLIENT_MSG_ID cmd) {
		this.cmd = cmd;
	}

	public Object getObj() {
		return obj;
	}

	public void setObj(Object obj) {
		this.obj = obj;
	}
}
