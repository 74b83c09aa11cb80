/*
 * Holds one friend request: the requester's uid, nickname, head image URL and greeting text, plus
 * an apply state and an int time. Each field has a plain getter/setter pair with no checks, so
 * nulls and any int values pass through unchanged.
 */
package com.solrenor.lib.entity;

/**
 * A friend request from the server's apply list.
 */
public class FriendApply {
    private long uid;
    /**
     * applyState is stored as given; this class neither checks it nor names its values.
     */
    private int applyState;
    private int applyTime;
    private String nickName;
    private String headUrl;
    private String hellMsg;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public int getApplyState() {
        return applyState;
    }

    public void setApplyState(int applyState) {
        this.applyState = applyState;
    }

    public int getApplyTime() {
        return applyTime;
    }

    public void setApplyTime(int applyTime) {
        this.applyTime = applyTime;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getHeadUrl() {
        return headUrl;
    }

    public void setHeadUrl(String headUrl) {
        this.headUrl = headUrl;
    }

    public String getHellMsg() {
        return hellMsg;
    }

    public void setHellMsg(String hellMsg) {
        this.hellMsg = hellMsg;
    }
}
