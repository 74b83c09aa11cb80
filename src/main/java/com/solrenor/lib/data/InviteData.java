/*
 * Carries invite details: an invite count held as a long, the invite code, a QR code URL string
 * and the QR code content. Each is a private field with a plain getter and setter, and none is
 * checked or derived.
 */
package com.solrenor.lib.data;

public class InviteData {
	private long invitenum;
	private String invitecode;
	private String inviteqrcodeurl;
	private String qrcodecontent;
	public long getInvitenum() {
		return invitenum;
	}
	public void setInvitenum(long invitenum) {
		this.invitenum = invitenum;
	}
	public String getInvitecode() {
		return invitecode;
	}
	public void setInvitecode(String invitecode) {
		this.invitecode = invitecode;
	}
	public String getInviteqrcodeurl() {
		return inviteqrcodeurl;
	}
	public void setInviteqrcodeurl(String inviteqrcodeurl) {
		this.inviteqrcodeurl = inviteqrcodeurl;
	}
	public String getQrcodecontent() {
		return qrcodecontent;
	}
	public void setQrcodecontent(String qrcodecontent) {
		this.qrcodecontent = qrcodecontent;
	}

}
