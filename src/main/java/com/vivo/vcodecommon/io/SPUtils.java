/*
 * Null-tolerant helpers over SharedPreferences. Reads return the given default when the
 * preferences object is null. Writes pick the typed put method from the value's runtime class,
 * then save with apply (asynchronous) or commit (blocking). Each write opens its own editor, so
 * several keys are not saved together.
 */
package com.vivo.vcodecommon.io;

import android.content.SharedPreferences;

public class SPUtils {
    public static String getString(SharedPreferences sp, String key, String defaultValue) {
        if (sp == null) {
            return defaultValue;
        }
        return sp.getString(key, defaultValue);
    }

    public static int getInt(SharedPreferences sp, String key, int defaultValue) {
        if (sp == null) {
            return defaultValue;
        }
        return sp.getInt(key, defaultValue);
    }

    public static long getLong(SharedPreferences sp, String key, long defaultValue) {
        if (sp == null) {
            return defaultValue;
        }
        return sp.getLong(key, defaultValue);
    }

    public static boolean getBoolean(SharedPreferences sp, String key, boolean defaultValue) {
        if (sp == null) {
            return defaultValue;
        }
        return sp.getBoolean(key, defaultValue);
    }

    public static void apply(SharedPreferences sp, String key, Object value) {
        if (sp == null || key == null || value == null) {
            return;
        }
        // The boxed type decides the stored type: apply(sp, "k", 5) stores an int, and reading it
        // back with getLong throws ClassCastException, so pass 5L for a long. Any other type, such
        // as Double, throws IllegalArgumentException. Float can be written, though no getter for
        // it exists here.
        if (value instanceof Integer) {
            sp.edit().putInt(key, (Integer) value).apply();
        } else if (value instanceof Long) {
            sp.edit().putLong(key, (Long) value).apply();
        } else if (value instanceof String) {
            sp.edit().putString(key, (String) value).apply();
        } else if (value instanceof Boolean) {
            sp.edit().putBoolean(key, (Boolean) value).apply();
        } else if (value instanceof Float) {
            sp.edit().putFloat(key, (Float) value).apply();
        } else {
            throw new IllegalArgumentException("Unknown type! value = " + value);
        }
    }

    public static void commit(SharedPreferences sp, String key, Object value) {
        if (sp == null || key == null || value == null) {
            return;
        }
        // Same dispatch as apply, but each put blocks until written, and the boolean result of
        // commit is discarded.
        if (value instanceof Integer) {
            sp.edit().putInt(key, (Integer) value).commit();
        } else if (value instanceof Long) {
            sp.edit().putLong(key, (Long) value).commit();
        } else if (value instanceof String) {
            sp.edit().putString(key, (String) value).commit();
        } else if (value instanceof Boolean) {
            sp.edit().putBoolean(key, (Boolean) value).commit();
        } else if (value instanceof Float) {
            sp.edit().putFloat(key, (Float) value).commit();
        } else {
            throw new IllegalArgumentException("Unknown type! value = " + value);
        }
    }

    public static void removeKey(SharedPreferences sp, String key) {
        if (sp == null || key == null) {
            return;
        }
        // Removal uses apply, so it does not wait for the disk write.
        sp.edit().remove(key).apply();
    }

    public static boolean clearAll(SharedPreferences sp) {
        if (sp == null) {
            return false;
        }
        // Returns true whenever sp is non-null, whether or not commit succeeded.
        SharedPreferences.Editor editor = sp.edit();
        editor.clear();
        editor.commit();
        return true;
    }
}
