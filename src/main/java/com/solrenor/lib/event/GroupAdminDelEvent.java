/*
 * Holds the server's result code as an int; instances come only from getInstance, each call a new
 * object.
 */
package com.solrenor.lib.event;

/**
 * Answer to removing group admins.
 */
public class GroupAdminDelEvent {
    public int result;

    private GroupAdminDelEvent(int result) {
        this.result = result;
    }

    public static GroupAdminDelEvent getInstance(int result) {
        return new GroupAdminDelEvent(result);
    }
}
