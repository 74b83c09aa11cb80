package com.solrenor.lib.entity;

/**
 * The advertiser of a chat-room ad (adType 3) that opens a private chat.
 */
public class AdUser {
    /**
     * For adType 3 ads; uid is a long while fid is an int.
     */
    private long uid;
    private int fid;
    private String name;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public int getFid() {
        return fid;
    }

    public void setFid(int fid) {
        this.fid = fid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
