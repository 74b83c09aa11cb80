/*
 * Carries the changed profile as the HTTP API's UserInfo type, unlike UserInfoEvent, which carries
 * the entity User.
 */
package com.solrenor.lib.event;

import com.solrenor.lib.http.api.been.UserInfo;

/**
 * This user's profile changed.
 */
public class UserChangeEvent {
    public UserInfo userInfo;

    private UserChangeEvent(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    public static UserChangeEvent getInstance(UserInfo userInfo) {
        return new UserChangeEvent(userInfo);
    }
}
