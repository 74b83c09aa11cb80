/*
 * Holds one call's caller and callee user ids, the long chat key, an int state and a token string.
 * Each is a private field with a plain getter and setter, and none is validated.
 */
package com.solrenor.lib.data;

public class VoiceCall {

	private int srcUid;
	private int destUid;

	private long chatKey;
	// 通话状态
	private int state;
	private String token;

	public int getSrcUid() {
		return srcUid;
	}

	public void setSrcUid(int srcUid) {
		this.srcUid = srcUid;
	}

	public int getDestUid() {
		return destUid;
	}

	public void setDestUid(int destUid) {
		this.destUid = destUid;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public long getChatKey() {
		return chatKey;
	}

	public void setChatKey(long chatKey) {
		this.chatKey = chatKey;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}
}
