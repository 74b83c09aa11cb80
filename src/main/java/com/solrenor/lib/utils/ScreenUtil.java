/*
 * Converts dp to pixels and reads the screen width.
 */
package com.solrenor.lib.utils;

import android.content.Context;
import android.content.res.Resources;

/**
 * Screen sizes in pixels.
 */
public class ScreenUtil {

    public static int getPxByDp(float dp) {
        // Uses the system density and rounds: 1.5 dp at density 2 gives 3 px.
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
