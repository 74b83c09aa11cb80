/*
 * Carries the UserInfo and integer result of a login attempt as an event; instances come only from
 * getInstance.
 */
package com.solrenor.lib.event;

import com.solrenor.lib.http.api.been.UserInfo;

public class IMLoginEvent {
    public UserInfo user;
    public int result;

    private IMLoginEvent(UserInfo userInfo, int result) {
        this.user = userInfo;

        this.result = result;
    }

    public static IMLoginEvent getInstance(UserInfo userInfo, int result) {
        return new IMLoginEvent(userInfo, result);
    }
}
