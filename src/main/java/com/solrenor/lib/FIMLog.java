/*
 * Thin wrappers over android.util.Log that prepend PRE to every tag, so all of this library's log
 * lines share one tag prefix for filtering.
 */
package com.solrenor.lib;

import android.util.Log;

public final class FIMLog {

    private static final String PRE = "FIMLog-";

    private static String mixTag(String tag) {
        return PRE + tag;
    }

    // 输出详细信息
    public static void v(String tag, String msg) {
        tag = mixTag(tag);
        Log.v(tag, msg);
    }

    // 输出调试信息
    public static void d(String tag, String msg) {
        tag = mixTag(tag);
        Log.d(tag, msg);
    }

    // 输出提示信息
    public static void i(String tag, String msg) {
        tag = mixTag(tag);
        Log.i(tag, msg);
    }

    // 输出警告信息
    public static void w(String tag, String msg) {
        tag = mixTag(tag);
        Log.w(tag, msg);
    }

    // 输出警告信息
    public static void w(String tag, String msg, Throwable e) {
        tag = mixTag(tag);
        // Appends only the exception message, not its stack trace, directly after msg with no
        // separator.
        Log.w(tag, msg + e.getMessage());
    }

    // 输出错误信息
    public static void e(String tag, String msg) {
        tag = mixTag(tag);
        Log.e(tag, msg);
    }
}
