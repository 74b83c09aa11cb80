package com.solrenor.im.util;

import android.content.Context;

import com.solrenor.lib.utils.FileUtil;

import java.io.File;

/**
 * The app's cache folders (internal and external): their total size and clearing them.
 */
public class DataCleanManager {

    public static String getTotalCacheSize(Context context) {
        // The external cache is null when that storage is unavailable, and size counts null as 0.
        return FileUtil.FormetFileSize(size(context.getCacheDir()) + size(context.getExternalCacheDir()));
    }

    public static void clearAllCache(Context context) {
        clear(context.getCacheDir());
        clear(context.getExternalCacheDir());
    }

    /**
     * Recursive: a file adds its length and a folder the sum of its children.
     */
    private static long size(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long total = 0;
        File[] children = file.listFiles();
        // listFiles gives null on an I/O error, which is counted as empty.
        if (children != null) {
            for (File child : children) {
                total += size(child);
            }
        }
        return total;
    }

    /**
     * Deletes what the folder holds; folders stay, so paths made at start remain usable.
     */
    private static void clear(File file) {
        File[] children = file == null ? null : file.listFiles();
        if (children != null) {
            for (File child : children) {
                if (child.isDirectory()) {
                    clear(child);
                } else {
                    // A failed delete is ignored, so files may remain afterwards.
                    child.delete();
                }
            }
        }
    }
}
