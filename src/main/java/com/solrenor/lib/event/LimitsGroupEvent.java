/*
 * Carries two ints, result and type, stored exactly as passed to getInstance; the private
 * constructor leaves getInstance as the only way in.
 */
package com.solrenor.lib.event;

/**
 * Answer to changing a group permission.
 */
public class LimitsGroupEvent {
    public int result;
    public int type;

    private LimitsGroupEvent(int result, int type) {
        this.result = result;
        this.type = type;
    }

    public static LimitsGroupEvent getInstance(int result, int type) {
        return new LimitsGroupEvent(result, type);
    }
}
