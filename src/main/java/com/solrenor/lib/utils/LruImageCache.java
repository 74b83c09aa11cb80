/*
 * All entries share one static cache. The URL methods use the MD5 of the URL as the key, the same
 * key ImageUtil uses for its files.
 */
package com.solrenor.lib.utils;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * Decoded images kept in memory (an eighth of the heap), by key or by the MD5 of their URL.
 */
public class LruImageCache {
    /**
     * The size is in bytes: a 256 MB heap gives a 32 MB cache.
     */
    private static final LruCache<String, Bitmap> cache =
            new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
                @Override
                protected int sizeOf(String key, Bitmap value) {
                    // Weighs entries by their bytes, so the limit above is in bytes.
                    return value.getByteCount();
                }
            };

    public static Bitmap getBitmap(String key) {
        // Null keys are filtered out because LruCache rejects them.
        return key == null ? null : cache.get(key);
    }

    public static void put(String key, Bitmap bitmap) {
        if (key != null && bitmap != null) {
            cache.put(key, bitmap);
        }
    }

    public static Bitmap getBitmapByUrl(String url) {
        return url == null ? null : getBitmap(Global.md5(url));
    }

    public static void putUrl(String url, Bitmap bitmap) {
        if (url != null) {
            put(Global.md5(url), bitmap);
        }
    }
}
