/*
 * Persists search history as one JSON string array in the disk cache under a single fixed key.
 * Every save overwrites the whole list, and clear deletes the entry.
 */
package com.velvera.live.search

import com.blankj.utilcode.util.CacheDiskUtils
import com.google.gson.reflect.TypeToken
import com.velvera.base.net.GsonManager

object SearchHistoryManager {
    private const val CACHE_KEY =
        "Y29tLndlc3Rjb2FzdC5jYXJ0b29uLnNlYXJjaC5TZWFyY2hIaXN0b3J5TWFuYWdlcg=="

    fun getSearchHistory(): ArrayList<String> {
        val json = CacheDiskUtils.getInstance().getString(CACHE_KEY)
        // When nothing is stored, Gson returns null for the null string, so the caller gets a new
        // empty list.
        return GsonManager.getGson().fromJson<ArrayList<String>>(
            json,
            object : TypeToken<ArrayList<String>>() {}.type
        ) ?: ArrayList()
    }

    fun saveSearchHistory(list: List<String>) {
        val json = GsonManager.getGson().toJson(list)
        CacheDiskUtils.getInstance().put(CACHE_KEY, json)
    }

    fun clear() {
        CacheDiskUtils.getInstance().remove(CACHE_KEY)
    }
}
