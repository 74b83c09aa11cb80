/*
 * Each load method passes its arguments unchanged to the base library's method of the same name.
 * Only isDestroyed has logic of its own.
 */
package com.solrenor.lib.utils;

import android.app.Activity;
import android.widget.ImageView;

/**
 * The IM library's image loading: com.velvera.base.util.ImageLoadUtil (Glide), and a check that
 * an activity can still take a load.
 */
public class ImageLoadUtil {

    public static void load(ImageView imageView, String url) {
        com.velvera.base.util.ImageLoadUtil.load(imageView, url);
    }

    public static void load(ImageView imageView, String url, int defaultImage) {
        com.velvera.base.util.ImageLoadUtil.load(imageView, url, defaultImage);
    }

    public static void loadRoundImage(ImageView imageView, String url, int radius) {
        com.velvera.base.util.ImageLoadUtil.loadRoundImage(imageView, url, radius);
    }

    public static void loadRoundImage(ImageView imageView, String url, int radius, int defaultImage) {
        com.velvera.base.util.ImageLoadUtil.loadRoundImage(imageView, url, radius, defaultImage);
    }

    /**
     * True for a null, finishing or destroyed activity, so callers can skip loading into an
     * activity that is going away.
     */
    public static boolean isDestroyed(Activity activity) {
        return activity == null || activity.isFinishing() || activity.isDestroyed();
    }
}
