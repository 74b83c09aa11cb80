/*
 * Holds one claim on a red packet: the claimer's uid, nickname and head URL, the amount claimed as
 * getvalue, the claim time, and an isLuck flag that starts false.
 */
package com.solrenor.lib.data;

public class RedBagRecord {
	public int uid;
	public String nickname;
	public String headurl;
	public int getvalue;
	public int gettime;
	public boolean isLuck = false;

	public int getUid() {
		return uid;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public int getGetvalue() {
		return getvalue;
	}

	public void setGetvalue(int getvalue) {
		this.getvalue = getvalue;
	}

	public int getGettime() {
		return gettime;
	}

	public void setGettime(int gettime) {
		this.gettime = gettime;
	}

	public String getHeadurl() {
		return headurl;
	}

	public void setHeadurl(String headurl) {
		this.headurl = headurl;
	}

	public boolean isLuck() {
		return isLuck;
	}

	/**
	 * Writes the isLuck field. With the isLuck() getter, JavaBeans naming sees the property as
	 * luck, not isLuck.
	 */
	public void setLuck(boolean luck) {
		isLuck = luck;
	}
}
