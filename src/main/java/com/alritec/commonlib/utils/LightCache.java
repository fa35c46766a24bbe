package com.alritec.commonlib.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 轻量的键值缓存,保存在SharedPreferences中
 */
public class LightCache {
    private static LightCache instance;
    private final SharedPreferences preferences;

    private LightCache(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences("light_cache", Context.MODE_PRIVATE);
    }

    public static synchronized LightCache getInstance(Context context) {
        if (instance == null) {
            instance = new LightCache(context);
        }
        return instance;
    }

    public String get(String key) {
        return preferences.getString(key, "");
    }

    public void set(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public long getLong(String key) {
        return preferences.getLong(key, 0);
    }

    public void setLong(String key, long value) {
        preferences.edit().putLong(key, value).apply();
    }
}
