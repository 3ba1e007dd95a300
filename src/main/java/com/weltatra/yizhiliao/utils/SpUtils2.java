/*
 * One shared instance over the "SP2" SharedPreferences file. init must run before any get or put,
 * because prefs stays null until then. Writes use apply: memory is updated at once, so a read
 * right after sees the new value, and the disk write happens in the background.
 */
package com.weltatra.yizhiliao.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's key-value settings (SharedPreferences "SP2"). Missing keys read as "", 0 or false.
 * The own uid is kept under "my_userid".
 */
public class SpUtils2 {
    private static final SpUtils2 INSTANCE = new SpUtils2();
    private SharedPreferences prefs;

    public static SpUtils2 getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        // The application context is taken, so any context can be passed in.
        prefs = context.getApplicationContext().getSharedPreferences("SP2", Context.MODE_PRIVATE);
    }

    public String getString(String key) {
        return prefs.getString(key, "");
    }

    public int getInt(String key) {
        return prefs.getInt(key, 0);
    }

    public long getLong(String key) {
        return prefs.getLong(key, 0);
    }

    public boolean getBoolean(String key) {
        return prefs.getBoolean(key, false);
    }

    /** For flags whose missing state means true (e.g. "select_language" on a fresh install). */
    public boolean getBoolean(String key, boolean missing) {
        return prefs.getBoolean(key, missing);
    }

    public void putString(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    public void putInt(String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }

    public void putLong(String key, long value) {
        prefs.edit().putLong(key, value).apply();
    }

    public void putBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    /**
     * The uid is stored under an ordinary string key, so clear removes it too.
     */
    public void saveUid(String uid) {
        putString("my_userid", uid);
    }

    public String getUid() {
        return getString("my_userid");
    }

    public void clear() {
        // Removes every key in "SP2", the uid included; prefs stays open, so no new init is
        // needed.
        prefs.edit().clear().apply();
    }
}
