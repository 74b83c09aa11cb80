package com.velvera.base.net;

import com.google.gson.Gson;

/**
 * The one Gson instance the app parses and writes JSON with.
 */
public class GsonManager {
    /**
     * Gson instances are thread-safe, so this one is shared by all callers.
     */
    private static final Gson gson = new Gson();

    public static Gson getGson() {
        return gson;
    }
}
