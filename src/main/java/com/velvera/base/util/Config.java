package com.velvera.base.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.blankj.utilcode.util.AppUtils;

import java.util.UUID;

/**
 * Settings kept in the "config" SharedPreferences file (com.solrenor.lib.utils.Config may read
 * and write the same file).
 */
public class Config {
    public static final String NAME = "config";
    private static final String KEY_DEVICE_ID = "deviceId";
    private static final String KEY_DOMAIN_HOST = "domainHost";
    private static final String KEY_DOMAINS_CONFIG = "domainsConfig";

    private static SharedPreferences preferences() {
        return App.getApplicationContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static String getString(String key, String defaultValue) {
        return preferences().getString(key, defaultValue);
    }

    public static void putString(String key, String value) {
        // apply updates memory at once and writes the file later, so a read right after in the
        // same process sees the new value.
        preferences().edit().putString(key, value).apply();
    }

    /**
     * A random id made on first use and kept, so it stays the same for this install.
     */
    public static String getDeviceId() {
        String deviceId = getString(KEY_DEVICE_ID, "");
        // An empty stored value is replaced the same way, since "" means no id yet.
        if (deviceId.isEmpty()) {
            // The id is 32 hex characters, a random UUID with its four dashes removed.
            deviceId = UUID.randomUUID().toString().replace("-", "");
            putString(KEY_DEVICE_ID, deviceId);
        }
        return deviceId;
    }

    public static String getVersionName() {
        return AppUtils.getAppVersionName();
    }

    /**
     * The API host that last answered, "" until one has.
     */
    public static String getDomainHost() {
        // An empty string means no host has been stored.
        return getString(KEY_DOMAIN_HOST, "");
    }

    public static void setDomainHost(String host) {
        putString(KEY_DOMAIN_HOST, host);
    }

    /**
     * The domain pool as fetched (JSON keyed by package name), "" until fetched once.
     */
    public static String getDomainsConfig() {
        return getString(KEY_DOMAINS_CONFIG, "");
    }

    public static void setDomainConfig(String config) {
        putString(KEY_DOMAINS_CONFIG, config);
    }
}
