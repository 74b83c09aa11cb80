/*
 * A data holder pairing one MyInfo with a list of OtherInfo and a reason string, plus an isHanded
 * flag that starts false and changes only through setHanded.
 */
package com.solrenor.lib.entity;

import java.util.List;

public class MessageJoinGroup {
    private MyInfo hoster;
    private List<OtherInfo> users;
    private String reason;

    /**
     * Starts false on every new instance.
     */
    private boolean isHanded = false;

    public void setHoster(MyInfo hoster) {
        this.hoster = hoster;
    }

    public MyInfo getHoster() {
        return hoster;
    }

    public List<OtherInfo> getUsers() {
        return users;
    }

    public void setUsers(List<OtherInfo> users) {
        this.users = users;
    }

    public boolean isHanded() {
        return isHanded;
    }

    public void setHanded(boolean handed) {
        isHanded = handed;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }
}
