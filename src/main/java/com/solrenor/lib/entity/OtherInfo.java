/*
 * Holds an invited user's uid, nickname, head URL and real nickname for reading only; it has no
 * setters or constructor arguments, so only code that writes the fields directly can fill them.
 */
package com.solrenor.lib.entity;

/**
 * An invited user of a join-group request.
 */
public class OtherInfo {
    private int uid;
    private String nickname;
    private String headurl;
    private String realNickName;

    public int getUid() {
        return uid;
    }

    public String getNickname() {
        return nickname;
    }

    public String getHeadurl() {
        return headurl;
    }

    public String getRealNickName() {
        return realNickName;
    }
}
