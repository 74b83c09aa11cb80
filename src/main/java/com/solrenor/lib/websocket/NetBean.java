package com.solrenor.lib.websocket;

import net.MsgDefine.CLIENT_MSG_ID;

/**
 * An outgoing frame waiting to be sent: its command and encoded body.
 */
public class NetBean {
	private CLIENT_MSG_ID id;
	/**
	 * The array is stored as given, not copied.
	 */
	private byte[] data;

	public CLIENT_MSG_ID getId() {
		return id;
	}

	public void setId(CLIENT_MSG_ID id) {
		this.id = id;
	}

	public byte[] getData() {
		return data;
	}

	public void setData(byte[] data) {
		this.data = data;
	}
}
