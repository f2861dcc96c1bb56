/*
 * Reads and writes Settings.System values. It returns the caller's default, or does nothing, when
 * the resolver is null, the key is empty, or the platform call throws. Errors are logged at info
 * level and never propagated.
 */
package com.vivo.vcodecommon;

import android.content.ContentResolver;
import android.provider.Settings;
import android.text.TextUtils;

import com.vivo.vcodecommon.logcat.LogUtil;

/**
 * utils of system setting
 *
 */
public class SystemSettingUtils {
    private static final String TAG = RuleUtil.genTag(SystemSettingUtils.class);

    /**
     * Null sentinel returned by the two-argument getString when nothing can be read.
     */
    public static final String NULL_STRING = null;

    public static long getLong(ContentResolver contentResolver, String key, long defaultValue) {
        if (contentResolver == null || TextUtils.isEmpty(key)) {
            return defaultValue;
        }

        try {
            // This overload has no default and throws SettingNotFoundException when the key is
            // missing or not a number; the catch turns that into defaultValue.
            return Settings.System.getLong(contentResolver, key);
        } catch (Exception e) {
            LogUtil.i(TAG, "Setting getLong error " + e.getMessage());
            return defaultValue;
        }
    }

    public static void putLong(ContentResolver contentResolver, String key, long value) {
        if (contentResolver == null || TextUtils.isEmpty(key)) {
            return;
        }

        try {
            // Write failures, for example a SecurityException when the caller may not write system
            // settings, are logged and swallowed, so the caller cannot tell that the value was not
            // stored.
            Settings.System.putLong(contentResolver, key, value);
        } catch (Exception e) {
            LogUtil.i(TAG, "Setting putLong error " + e.getMessage());
        }
    }

    public static int getInt(ContentResolver contentResolver, String key, int defaultValue) {
        if (contentResolver == null || TextUtils.isEmpty(key)) {
            return defaultValue;
        }

        try {
            // The defaulting overload returns defaultValue for a missing key; the catch covers any
            // other exception.
            return Settings.System.getInt(contentResolver, key, defaultValue);
        } catch (Exception e) {
            LogUtil.i(TAG, "Setting getInt error " + e.getMessage());
            return defaultValue;
        }
    }

    public static void putInt(ContentResolver contentResolver, String key, int value) {
        if (contentResolver == null || TextUtils.isEmpty(key)) {
            return;
        }

        try {
            Settings.System.putInt(contentResolver, key, value);
        } catch (Exception e) {
            LogUtil.i(TAG, "Setting putInt error " + e.getMessage());
        }

    }

    public static String getString(ContentResolver contentResolver, String key, String defaultValue) {
        if (contentResolver == null || TextUtils.isEmpty(key)) {
            return defaultValue;
        }

        try {
            // A missing key gives null from the platform, which is replaced by defaultValue.
            String value = Settings.System.getString(contentResolver, key);
            return value == null ? defaultValue : value;
        } catch (Exception e) {
            LogUtil.i(TAG, "Setting getString error " + e.getMessage());
            return defaultValue;
        }
    }

    public static String getString(ContentResolver contentResolver, String key) {
        if (contentResolver == null || TextUtils.isEmpty(key)) {
            return NULL_STRING;
        }

        try {
            // Unlike the three-argument form, a missing key returns null here.
            return Settings.System.getString(contentResolver, key);
        } catch (Exception e) {
            LogUtil.i(TAG, "Setting getString error " + e.getMessage());
            return NULL_STRING;
        }
    }

    public static void putString(ContentResolver contentResolver, String key, String value) {
        // A null or empty value is ignored, so this method cannot store an empty string or clear a
        // setting to one.
        if (contentResolver == null || TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
            return;
        }

        try {
            Settings.System.putString(contentResolver, key, value);
        } catch (Exception e) {
            LogUtil.i(TAG, "Setting putString error " + e.getMessage());
        }

    }
}
