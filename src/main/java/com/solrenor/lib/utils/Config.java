package com.solrenor.lib.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.blankj.utilcode.util.Utils;
import com.velvera.base.net.GsonManager;

/**
 * The IM library's settings, kept in the same "config" SharedPreferences file as
 * com.velvera.base.util.Config under plain keys; objects are stored as their JSON.
 */
public class Config {

    /**
     * Same file as com.velvera.base.util.Config.NAME, so keys share one namespace with that class.
     */
    private static SharedPreferences preferences() {
        return Utils.getApp().getSharedPreferences(com.velvera.base.util.Config.NAME, Context.MODE_PRIVATE);
    }

    public static String getString(String key, String defaultValue) {
        return preferences().getString(key, defaultValue);
    }

    public static void putString(String key, String value) {
        // apply() writes to disk in the background, but reads in this process see the new value at
        // once.
        preferences().edit().putString(key, value).apply();
    }

    public static int getInt(String key, int defaultValue) {
        return preferences().getInt(key, defaultValue);
    }

    public static void putInt(String key, int value) {
        preferences().edit().putInt(key, value).apply();
    }

    public static long getLong(String key, long defaultValue) {
        return preferences().getLong(key, defaultValue);
    }

    public static void putLong(String key, long value) {
        preferences().edit().putLong(key, value).apply();
    }

    /**
     * The object stored under key, or null when there is none or it no longer parses.
     */
    public static <T> T getObject(String key, Class<T> type) {
        // A missing key and a stored empty string both give null.
        String json = getString(key, "");
        if (json.isEmpty()) {
            return null;
        }
        try {
            return getJsonObject(json, type);
        } catch (RuntimeException e) {
            return null;
        }
    }

    public static void putObject(String key, Object value) {
        putString(key, getJsonString(value));
    }

    public static String getJsonString(Object value) {
        return GsonManager.getGson().toJson(value);
    }

    public static <T> T getJsonObject(String json, Class<T> type) {
        return GsonManager.getGson().fromJson(json, type);
    }
}
