package com.velvera.base.util;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ScaleXSpan;

import java.util.List;

/**
 * Holds the application context (set by the Application class at start) and a few app-wide
 * helpers.
 */
public class App {
    private static Context applicationContext;

    public static void init(Application application) {
        // This must run before isNetWorkAvailable or any getApplicationContext caller, because
        // until then the context is null and they throw.
        applicationContext = application;
    }

    public static Context getApplicationContext() {
        return applicationContext;
    }

    public static boolean isNetWorkAvailable() {
        ConnectivityManager manager = (ConnectivityManager) applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Connected means a network link exists, not that a server can be reached.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Brings the task started from the launcher to the front, e.g. when leaving a screen that runs
     * in its own task (picture in picture).
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static void navToLauncherTask(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Only this app's tasks are listed. If none was started from the launcher, nothing moves.
        List<ActivityManager.AppTask> tasks = manager.getAppTasks();
        for (ActivityManager.AppTask task : tasks) {
            Intent intent = task.getTaskInfo().baseIntent;
            if (intent != null && intent.hasCategory(Intent.CATEGORY_LAUNCHER)) {
                task.moveToFront();
                return;
            }
        }
    }

    public static void openBrowser(Context context, String url) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            // Starting an activity from a non-activity context requires a new task.
            if (!(context instanceof android.app.Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Puts a no-break space between the characters, scaled to spacing tenths of its width, e.g.
     * spacing 8 gives gaps of 0.8 space.
     */
    public static SpannableString applyLetterSpacing(CharSequence text, int spacing) {
        if (text == null) {
            text = "";
        }
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            builder.append(text.charAt(i));
            // No space is added after the last character.
            if (i + 1 < text.length()) {
                builder.append('\u00A0');
            }
        }
        SpannableString result = new SpannableString(builder);
        // The no-break spaces sit at the odd indexes. For example, "abc" becomes a·b·c with spans
        // at 1 and 3, and spacing 0 closes the gaps entirely.
        for (int i = 1; i < builder.length(); i += 2) {
            result.setSpan(new ScaleXSpan(spacing / 10f), i, i + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return result;
    }
}
