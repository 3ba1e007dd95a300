package com.weltatra.yizhiliao.utils;

import android.content.Context;

import com.weltatra.yizhiliao.base.MyApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Static store for larger saved values (the "account" JSON, list caches) in SharedPreferences
 * "SP", plus small file helpers. The int passed with a value is the preferences mode
 * (0 = Context.MODE_PRIVATE).
 */
public class SpUtils {
    private static final String NAME = "SP";

    public static void save(String key, String value, int mode) {
        MyApplication.getInstance().getSharedPreferences(NAME, mode).edit().putString(key, value).apply();
    }

    /** A missing key gives "". */
    public static String getString(String key) {
        return MyApplication.getInstance().getSharedPreferences(NAME, Context.MODE_PRIVATE).getString(key, "");
    }

    public static void createDir(String path) {
        new File(path).mkdirs();
    }

    /** Writes data to path, replacing the file. */
    public static void saveFile(String path, byte[] data) {
        try (FileOutputStream out = new FileOutputStream(path)) {
            out.write(data);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
