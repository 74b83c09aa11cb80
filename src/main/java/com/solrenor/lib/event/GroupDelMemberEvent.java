package com.solrenor.lib.event;

/**
 * Members left group groupId: result 1 others were removed, 2 this user left.
 */
public class GroupDelMemberEvent {
    /**
     * 1 or 2 as in the class comment; groupId lets subscribers match the group.
     */
    public int result;
    public long groupId;

    private GroupDelMemberEvent(int result, long groupId) {
        this.result = result;
        this.groupId = groupId;
    }

    public static GroupDelMemberEvent getInstance(int result, long groupId) {
        return new GroupDelMemberEvent(result, groupId);
    }
}
