/*
 * Wraps Gson conversions so that errors are logged rather than thrown. The two readers return null
 * on failure, and toJson returns an empty string for null input or on failure.
 */
package com.vivo.phonehandoff.util;

import com.google.gson.Gson;

import java.lang.reflect.Type;

public class JsonUtils {
    private static final String TAG = "JsonUtils";

    //将Gson字符串转成对象
    public static <T> T fromJson(String text, Class<T> classof) {
        try {
            // A new Gson is built on every call; null or empty text also yields null from Gson
            // itself, with no log.
            return new Gson().fromJson(text, classof);
        } catch (Exception e) {
            VLog.e(TAG, "fromJson " + e);
        }
        return null;
    }

    //将Gson字符串转成对象
    public static <T> T fromJsons(String text, Type type) {
        try {
            return new Gson().fromJson(text, type);
        } catch (Exception e) {
            VLog.e(TAG, "fromJson " + e);
        }
        return null;
    }

    //将对象转Gson字符串
    public static String toJson(Object object) {
        try {
            if (object == null) {
                return "";
            }
            return new Gson().toJson(object);
        } catch (Exception e) {
            VLog.e(TAG, "toJson " + e);
            return "";
        }
    }
}
