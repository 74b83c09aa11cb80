/*
 * Application-level callbacks that NetMgr fires on connect, decoded data and close.
 */
package com.solrenor.lib.websocket;

import net.MsgDefine.CLIENT_MSG_ID;

public interface NetCallBack {
	void onConnected();
	void onData(CLIENT_MSG_ID cmd, Object obj);
	void onClose();
}
