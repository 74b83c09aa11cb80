package com.solrenor.lib.event;

/**
 * Answer to setting a group's mute hours.
 */
public class ForBidSetEvent {
    /**
     * Answer code as passed in; this class gives it no meaning.
     */
    public int result;

    private ForBidSetEvent(int result) {
        this.result = result;
    }

    public static ForBidSetEvent getInstance(int result) {
        return new ForBidSetEvent(result);
    }
}
