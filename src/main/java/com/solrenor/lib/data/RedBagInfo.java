/*
 * Describes one red packet as public fields with accessors: the sender's uid, nickname and head
 * URL, the type, the total value and count, the number left, the currency, the chat key and
 * message number, an int time value, and the claim records. No method here relates redbagnum,
 * leftnum and records to one another, so keeping them consistent is up to the code that fills the
 * object.
 */
package com.solrenor.lib.data;

import java.util.List;

public class RedBagInfo {
	/**
	 * 红包发送人(uid)
	 */
	public int uid;
	public String nickname;
	public String headurl;
	/**
	 * 	红包类型
	 */
	public int redbagtype;
	/**
	 * 红包id
	 */
	public int redbag_id;
	/**
	 * 总金额
	 */
	public int redbagvalue;
	/**
	 * 红包总个数
	 */
	public int redbagnum;
	/**
	 * 剩余领取数量
	 */
	public int leftnum;
	/**
	 * 货币类型
	 */
	public int cointype;
	/**
	 * Held as a long, unlike the int uid and redbag_id fields.
	 */
	public long chatkey;
	/**
	 * 聊天消息序号
	 */
	public int chatmsgno;

	/**
	 * Stored as an int with no unit fixed by this class; it has a getter and setter like the other
	 * fields.
	 */
	public int redbagtime;
	/**
	 * 	领取记录
	 */
	public List<RedBagRecord> records;

	public int getRedbag_id() {
		return redbag_id;
	}

	public void setRedbag_id(int redbag_id) {
		this.redbag_id = redbag_id;
	}

	public long getChatkey() {
		return chatkey;
	}

	public void setChatkey(long chatkey) {
		this.chatkey = chatkey;
	}

	public int getChatmsgno() {
		return chatmsgno;
	}

	public void setChatmsgno(int chatmsgno) {
		this.chatmsgno = chatmsgno;
	}

	public int getUid() {
		return uid;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	public int getRedbagtype() {
		return redbagtype;
	}

	public void setRedbagtype(int redbagtype) {
		this.redbagtype = redbagtype;
	}

	public int getRedbagvalue() {
		return redbagvalue;
	}

	public void setRedbagvalue(int redbagvalue) {
		this.redbagvalue = redbagvalue;
	}

	public int getRedbagnum() {
		return redbagnum;
	}

	public void setRedbagnum(int redbagnum) {
		this.redbagnum = redbagnum;
	}

	public int getLeftnum() {
		return leftnum;
	}

	public void setLeftnum(int leftnum) {
		this.leftnum = leftnum;
	}

	public int getRedbagtime() {
		return redbagtime;
	}

	public void setRedbagtime(int redbagtime) {
		this.redbagtime = redbagtime;
	}

	public List<RedBagRecord> getRecords() {
		return records;
	}

	public void setRecords(List<RedBagRecord> records) {
		this.records = records;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getHeadurl() {
		return headurl;
	}

	public void setHeadurl(String headurl) {
		this.headurl = headurl;
	}

	public int getCointype() {
		return cointype;
	}

	public void setCointype(int cointype) {
		this.cointype = cointype;
	}
}
