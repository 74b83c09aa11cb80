/*
 * Wraps one User entity; each getInstance call builds a new event around the given object.
 */
package com.solrenor.lib.event;

import com.solrenor.lib.entity.User;

/**
 * A user's profile arrived.
 */
public class UserInfoEvent {
    public User user;

    private UserInfoEvent(User user) {
        this.user = user;
    }

    public static UserInfoEvent getInstance(User user) {
        return new UserInfoEvent(user);
    }
}
