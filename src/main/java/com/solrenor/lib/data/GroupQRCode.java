/*
 * Carries a group QR code reply: a result code ret, an expiry value, the content and the
 * groupqrcode string. Each is a private field with a plain getter and setter, and none is
 * validated.
 */
package com.solrenor.lib.data;

public class GroupQRCode {
	private int ret;
	private int expiretm;
	private String content;
	private String groupqrcode;
	public int getRet() {
		return ret;
	}
	public void setRet(int ret) {
		this.ret = ret;
	}
	public int getExpiretm() {
		return expiretm;
	}
	public void setExpiretm(int expiretm) {
		this.expiretm = expiretm;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getGroupqrcode() {
		return groupqrcode;
	}
	public void setGroupqrcode(String groupqrcode) {
		this.groupqrcode = groupqrcode;
	}
}
