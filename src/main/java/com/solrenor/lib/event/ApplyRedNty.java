/*
 * Pairs a count of pending friend requests with a type value; the private constructor leaves
 * getInstance as the only way to build one.
 */
package com.solrenor.lib.event;

/**
 * Friend requests waiting to be read.
 */
public class ApplyRedNty {
    public int count;
    public int type;

    private ApplyRedNty(int count, int type) {
        this.count = count;
        this.type = type;
    }

    public static ApplyRedNty getInstance(int count, int type) {
        return new ApplyRedNty(count, type);
    }
}
