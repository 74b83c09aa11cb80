package com.solrenor.lib.event;

/**
 * This user's nickname in a group was set.
 */
public class GroupNickNameEvent {
    /**
     * The new nickname only; the event carries no group id.
     */
    public String nickName;

    private GroupNickNameEvent(String nickName) {
        this.nickName = nickName;
    }

    public static GroupNickNameEvent getInstance(String nickName) {
        return new GroupNickNameEvent(nickName);
    }
}
