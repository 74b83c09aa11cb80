package com.solrenor.lib.event;

import com.solrenor.lib.entity.User;

/**
 * A friend's remark was set; user is null when the server refused.
 */
public class AliasChangeEvent {
    /**
     * May be null; listeners must check before reading the user.
     */
    public User user;

    private AliasChangeEvent(User user) {
        this.user = user;
    }

    public static AliasChangeEvent getInstance(User user) {
        return new AliasChangeEvent(user);
    }
}
