package com.velvera.base.util;

/**
 * The clock the app reads for "now", in milliseconds.
 */
public class Time {
    public static long getCurrentTime() {
        // This is wall-clock time, which jumps when the device clock is changed.
        return System.currentTimeMillis();
    }
}
