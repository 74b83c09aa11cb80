/*
 * Wraps the blacklisted users as User records; getInstance is the only way to build one, and the
 * list reference is kept as passed.
 */
package com.solrenor.lib.event;

import com.solrenor.lib.entity.User;

import java.util.List;

/**
 * The blacklist.
 */
public class BlackListEvent {
    public List<User> blackList;

    private BlackListEvent(List<User> blackList) {
        this.blackList = blackList;
    }

    public static BlackListEvent getInstance(List<User> blackList) {
        return new BlackListEvent(blackList);
    }
}
