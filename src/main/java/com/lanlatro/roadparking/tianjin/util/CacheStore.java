/*
 * Keeps response text in its own private preferences file, one entry per request address; read and
 * getCache return the same value, and save and saveCache store it with a synchronous commit.
 */
package com.lanlatro.roadparking.tianjin.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.lanlatro.roadparking.tianjin.base.ActivityStack;

/**
 * 接口返回内容的缓存，以请求地址为键
 */
public class CacheStore {
    private final String prefsName = "com.lanlatro.roadparking.tianjin.preferences.cache";
    private SharedPreferences prefs;

    /**
     * ActivityStack.application must be set before an instance is created.
     */
    public CacheStore() {
        prefs = ActivityStack.application.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
    }

    /**
     * 读取缓存，没有时为 null
     */
    public String read(String key) {
        // null, not "", marks an address with no cached response.
        return prefs.getString(key, null);
    }

    public String getCache(String key) {
        return read(key);
    }

    /**
     * 保存缓存，先内容后键
     */
    public void save(String content, String key) {
        prefs.edit().putString(key, content).commit();
    }

    public void saveCache(String content, String key) {
        save(content, key);
    }
}
