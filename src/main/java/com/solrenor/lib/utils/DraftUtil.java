/*
 * Keeps drafts in one map guarded by its own lock. loadDraft replaces the map with the JSON saved
 * in Config, setDraft edits it, and saveDraft writes the whole map back as JSON.
 */
package com.solrenor.lib.utils;

import com.google.gson.reflect.TypeToken;
import com.velvera.base.net.GsonManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Unsent chat input by chat key: loaded from Config at start, saved back when a chat closes.
 */
public class DraftUtil {
    private static final String KEY_DRAFT = "KEY_DRAFT";
    private static final Map<Long, String> drafts = new HashMap<>();

    public static void loadDraft() {
        // With nothing saved, "{}" parses to an empty map; Gson turns the JSON's string keys back
        // into Long chat keys.
        Map<Long, String> saved = GsonManager.getGson().fromJson(Config.getString(KEY_DRAFT, "{}"),
                new TypeToken<HashMap<Long, String>>() {}.getType());
        synchronized (drafts) {
            drafts.clear();
            if (saved != null) {
                drafts.putAll(saved);
            }
        }
    }

    public static void saveDraft() {
        synchronized (drafts) {
            Config.putString(KEY_DRAFT, GsonManager.getGson().toJson(drafts));
        }
    }

    public static String getDraft(long chatKey) {
        synchronized (drafts) {
            return drafts.get(chatKey);
        }
    }

    public static void setDraft(long chatKey, String text) {
        synchronized (drafts) {
            // Null or empty text removes the entry, so no empty drafts are saved.
            if (text == null || text.isEmpty()) {
                drafts.remove(chatKey);
            } else {
                drafts.put(chatKey, text);
            }
        }
    }
}
