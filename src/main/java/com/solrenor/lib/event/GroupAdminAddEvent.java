/*
 * Holds the server's result code as an int; instances come only from getInstance, each call a new
 * object.
 */
package com.solrenor.lib.event;

/**
 * Answer to adding group admins.
 */
public class GroupAdminAddEvent {
    public int result;

    private GroupAdminAddEvent(int result) {
        this.result = result;
    }

    public static GroupAdminAddEvent getInstance(int result) {
        return new GroupAdminAddEvent(result);
    }
}
