package com.solrenor.lib.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Time labels for the IM screens; message and conversation times are seconds.
 */
public class DateTimeUtil {

    /**
     * A conversation's time in the list: HH:mm today, 昨天 yesterday, MM/dd this year, else
     * yyyy/MM/dd.
     */
    public static String getConversationOperTime(long timeSeconds) {
        Calendar time = Calendar.getInstance();
        time.setTimeInMillis(timeSeconds * 1000);
        Calendar now = Calendar.getInstance();
        // Other years are checked first, so Dec 31 seen on Jan 1 gives the full date, not 昨天.
        if (now.get(Calendar.YEAR) != time.get(Calendar.YEAR)) {
            return format("yyyy/MM/dd", time.getTime());
        }
        // Both dates fall in the same year here; a future time gives a negative count and falls
        // through to MM/dd.
        int days = now.get(Calendar.DAY_OF_YEAR) - time.get(Calendar.DAY_OF_YEAR);
        if (days == 0) {
            return format("HH:mm", time.getTime());
        } else if (days == 1) {
            return "昨天";
        }
        return format("MM/dd", time.getTime());
    }

    public static String getConversationOperTime(int timeSeconds) {
        // Widens before the multiply by 1000, which would overflow an int for current times.
        return getConversationOperTime((long) timeSeconds);
    }

    /**
     * The time header above chat messages: HH:mm today, 昨天 HH:mm yesterday, MM月dd日 HH:mm this
     * year, else yyyy年MM月dd日 HH:mm.
     */
    public static String getTimeFormatText(Date date) {
        // A null date gives an empty header.
        if (date == null) {
            return "";
        }
        Calendar time = Calendar.getInstance();
        time.setTime(date);
        Calendar now = Calendar.getInstance();
        if (now.get(Calendar.YEAR) != time.get(Calendar.YEAR)) {
            return format("yyyy年MM月dd日 HH:mm", date);
        }
        int days = now.get(Calendar.DAY_OF_YEAR) - time.get(Calendar.DAY_OF_YEAR);
        if (days == 0) {
            return format("HH:mm", date);
        } else if (days == 1) {
            return "昨天 " + format("HH:mm", date);
        }
        return format("MM月dd日 HH:mm", date);
    }

    /**
     * A duration in seconds as mm:ss, or h:mm:ss from an hour on.
     */
    public static String formatTime(int seconds) {
        // For example, 3725 gives "1:02:05" and 125 gives "02:05".
        if (seconds >= 3600) {
            return String.format(Locale.getDefault(), "%d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
        }
        return String.format(Locale.getDefault(), "%02d:%02d", seconds / 60, seconds % 60);
    }

    private static String format(String pattern, Date date) {
        // A new SimpleDateFormat each call, so no instance is shared between threads.
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }
}
