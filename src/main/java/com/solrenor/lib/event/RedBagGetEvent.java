/*
 * Pairs the result of opening a red packet with that packet's id, letting a receiver tell which
 * packet the answer concerns.
 */
package com.solrenor.lib.event;

/**
 * Answer to opening a red packet.
 */
public class RedBagGetEvent {
    public int result;
    public int redbagId;

    private RedBagGetEvent(int result, int redbagId) {
        this.result = result;
        this.redbagId = redbagId;
    }

    public static RedBagGetEvent getInstance(int result, int redbagId) {
        return new RedBagGetEvent(result, redbagId);
    }
}
