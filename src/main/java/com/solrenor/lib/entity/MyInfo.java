package com.solrenor.lib.entity;

/**
 * The inviting member of a join-group request.
 */
public class MyInfo {
    /**
     * Getters only, so an unset field reads as 0 or null.
     */
    private long uid;
    private String nickname;
    private String headurl;

    public long getUid() {
        return uid;
    }

    public String getNickname() {
        return nickname;
    }

    public String getHeadurl() {
        return headurl;
    }
}
