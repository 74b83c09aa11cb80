package com.solrenor.lib.event;

/**
 * Answer to confirming a PC login.
 */
public class PCAuthEvent {
    public int result;

    private PCAuthEvent(int result) {
        this.result = result;
    }

    public static PCAuthEvent getInstance(int result) {
        return new PCAuthEvent(result);
    }
}
