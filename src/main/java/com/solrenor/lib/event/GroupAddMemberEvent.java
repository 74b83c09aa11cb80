package com.solrenor.lib.event;

/**
 * Answer to inviting members to a group.
 */
public class GroupAddMemberEvent {
    /**
     * The server's answer code, passed through without interpretation here.
     */
    public int result;

    private GroupAddMemberEvent(int result) {
        this.result = result;
    }

    public static GroupAddMemberEvent getInstance(int result) {
        return new GroupAddMemberEvent(result);
    }
}
