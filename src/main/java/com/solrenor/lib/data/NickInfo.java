/*
 * Pairs a uid with that user's nickname in a group. The group itself is not stored here, so the
 * holder must track it.
 */
package com.solrenor.lib.data;

/**
 * A member's nickname inside one group.
 */
public class NickInfo {
    private int uid;
    private String nickName;

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }
}
