/*
 * Carries the user a contact card points to: uid and fid identify the user, and nickname and
 * headurl are for display.
 */
package com.solrenor.lib.data;

/**
 * Content of a contact-card message (type 7).
 */
public class MessageCard {
    private int fid;
    /**
     * A long while fid is an int, the same pairing that AdUser uses.
     */
    private long uid;
    private String nickname;
    private String headurl;

    public int getFid() {
        return fid;
    }

    public void setFid(int fid) {
        this.fid = fid;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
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
}
