/*
 * Writes at debug level; the one-argument form uses the tag "app", and a null message prints as
 * "null".
 */
package com.weltatra.yizhiliao.utils;

import android.util.Log;

/**
 * Debug logging to logcat.
 */
public class LogUtils {
    private static final String TAG = "app";

    public static void log(String tag, Object message) {
        Log.d(tag, String.valueOf(message));
    }

    public static void log(Object message) {
        log(TAG, message);
    }
}
