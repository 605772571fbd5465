/*
 * Wraps one private SharedPreferences file. putString commits synchronously, and getValue reads
 * through getAll, so a stored value of another type yields the default instead of throwing.
 * Example: a stored "1" asked for as Integer.class returns defValue.
 */
package com.lanlatro.roadparking.tianjin.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 指定名称的 preferences 文件的读写
 */
public class PreferenceHelper {
    private SharedPreferences prefs;

    public PreferenceHelper(Context context, String prefsName) {
        prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
    }

    public void putString(String key, String value) {
        prefs.edit().putString(key, value).commit();
    }

    /**
     * 读取键的值，没有或类型不符时返回 defValue
     */
    public Object getValue(String key, Class<?> type, Object defValue) {
        Object value = prefs.getAll().get(key);
        return type.isInstance(value) ? value : defValue;
    }
}
