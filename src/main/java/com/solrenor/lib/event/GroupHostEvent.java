package com.solrenor.lib.event;

/**
 * Answer to handing a group to a new owner.
 */
public class GroupHostEvent {
    /**
     * Answer code only; the event does not name the new owner.
     */
    public int result;

    private GroupHostEvent(int result) {
        this.result = result;
    }

    public static GroupHostEvent getInstance(int result) {
        return new GroupHostEvent(result);
    }
}
