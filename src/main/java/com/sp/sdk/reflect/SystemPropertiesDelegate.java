/*
 * Reads and writes system properties through the android.os.SystemProperties class, resolved once
 * inside a double-checked singleton. Each operation resolves its Method on first use and caches
 * it: mGet1 for the one-argument get, mGet2 for get with a default, and mSet for set. Failures
 * fall back instead of throwing: the one-argument get returns an empty string, the two-argument
 * get returns its default, and set does nothing. getInt adds integer parsing on top of the
 * one-argument get.
 */
package com.sp.sdk.reflect;

import android.text.TextUtils;

import com.sp.sdk.log.SdkLog;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class SystemPropertiesDelegate {
    private static SystemPropertiesDelegate sSystemPropertiesDelegate;
    private static final String TAG = "SystemPropertiesDelegate";
    private Method mGet1;
    private Method mGet2;
    private Method mSet;

    private Class<?> mSpClass;

    private SystemPropertiesDelegate() {
        try {
            mSpClass = Class.forName("android.os.SystemProperties");
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    public static SystemPropertiesDelegate getInstance() {
        if (sSystemPropertiesDelegate == null) {
            synchronized (SystemPropertiesDelegate.class) {
                if (sSystemPropertiesDelegate == null) {
                    sSystemPropertiesDelegate = new SystemPropertiesDelegate();
                }
            }
        }

        return sSystemPropertiesDelegate;
    }

    public String get(String name) {
        try {
            if (mSpClass != null) {
                if (mGet1 == null) {
                    mGet1 = mSpClass.getMethod("get", new Class[]{String.class});
                    mGet1.setAccessible(true);
                }
                Object value = mGet1.invoke(null, name);
                SdkLog.d(TAG, "get : " + name + "=" + value);
                return (String) value;
            } else {
                SdkLog.e(TAG, "get but SystemProperties class is null");
            }

        } catch (NoSuchMethodException | InvocationTargetException | IllegalAccessException e) {
            e.printStackTrace();
        }

        // Returns an empty string, not null, so getInt's isEmpty check treats a failure like an
        // unset property.
        return "";
    }

    public String get(String name, String defValue) {
        try {
            if (mSpClass != null) {
                if (mGet2 == null) {
                    mGet2 = mSpClass.getMethod("get", new Class[]{String.class, String.class});
                    mGet2.setAccessible(true);
                }
                Object value = mGet2.invoke(null, new Object[]{name, defValue});
                return (String) value;
            } else {
                SdkLog.e(TAG, "get but SystemProperties class is null");
            }
        } catch (NoSuchMethodException | InvocationTargetException | IllegalAccessException e) {
            e.printStackTrace();
        }

        // Reached both when the class is missing and after a reflection failure, so defValue is
        // returned in either case.
        return defValue;
    }

    public int getInt(String key) {
        return getInt(key, 0);
    }

    public int getInt(String key, int def) {
        // Reads through the one-argument get, so parsing happens here. Example: "42" gives 42,
        // while "", "abc" or "0x10" give def, because parseInt accepts decimal only.
        String desv = get(key);
        if (!TextUtils.isEmpty(desv)) {
            try {
                def = Integer.parseInt(desv);
            } catch (Exception e) {
                // keep the default value
            }
        }
        return def;
    }

    public void set(String key, String value) {
        try {
            if (mSpClass != null) {
                if (mSet == null) {
                    mSet = mSpClass.getMethod("set", new Class[]{String.class, String.class});
                    mSet.setAccessible(true);
                }
                // set is invoked as a static call with a null receiver. Exceptions it throws
                // arrive as InvocationTargetException and are only printed.
                mSet.invoke(null, key, value);
            } else {
                SdkLog.e(TAG, "set but SystemProperties class is null");
            }
        } catch (NoSuchMethodException | InvocationTargetException | IllegalAccessException e) {
            e.printStackTrace();
        }
    }
}
