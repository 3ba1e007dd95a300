/*
 * Wraps one shared Gson; both fromJson overloads end in the Type version, which turns a parse
 * failure into null.
 */
package com.weltatra.yizhiliao.utils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

/**
 * Gson conversion. Reading gives null for null, empty or unreadable JSON.
 */
public class JsonUtils {
    private static final Gson GSON = new Gson();

    public static String toJson(Object value) {
        return GSON.toJson(value);
    }

    public static <T> T fromJson(String json, Class<T> type) {
        return fromJson(json, (Type) type);
    }

    public static <T> T fromJson(String json, Type type) {
        try {
            // Gson gives null for null or empty input; malformed or mismatched JSON throws, and
            // that becomes null below.
            return GSON.fromJson(json, type);
        } catch (JsonParseException | IllegalStateException e) {
            return null;
        }
    }
}
