package com.velvera.base.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeFormatter {
    /**
     * Formats milliseconds with a SimpleDateFormat pattern in the default zone, e.g. "HH:mm".
     */
    public static String format(long millis, String pattern) {
        // A new formatter is made on every call because SimpleDateFormat is not thread-safe, so
        // this can run from any thread.
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(millis));
    }
}
