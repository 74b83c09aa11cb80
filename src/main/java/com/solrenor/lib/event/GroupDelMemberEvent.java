package com.solrenor.lib.event;

/**
 * Members left a group: result 1 others were removed, 2 this user left.
 */
public class GroupDelMemberEvent {
    public int result;

    private GroupDelMemberEvent(int result) {
        this.result = result;
    }

    public static GroupDelMemberEvent getInstance(int result) {
        return new GroupDelMemberEvent(result);
    }
}
