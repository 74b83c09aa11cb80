/*
 * Reports as a boolean whether a complaint went through; the private constructor makes getInstance
 * the only factory.
 */
package com.solrenor.lib.event;

/**
 * Whether a complaint was accepted.
 */
public class ComplaintEvent {
    public boolean result;

    private ComplaintEvent(boolean result) {
        this.result = result;
    }

    public static ComplaintEvent getInstance(boolean result) {
        return new ComplaintEvent(result);
    }
}
