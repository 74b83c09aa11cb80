/*
 * Holds a voice message's duration and two user ids, operuid and srcuid, as public fields that
 * also have plain getters and setters.
 */
package com.solrenor.lib.data;

public class MessageVoice {

	public int duration;
	public int operuid;
	public int srcuid;

	public int getDuration() {
		return duration;
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}

	public int getOperuid() {
		return operuid;
	}

	public void setOperuid(int operuid) {
		this.operuid = operuid;
	}

	public int getSrcuid() {
		return srcuid;
	}

	public void setSrcuid(int srcuid) {
		this.srcuid = srcuid;
	}

}
