/*
 * Reads system properties through SystemPropertiesDelegate and builds identity strings for
 * objects.
 */
package com.vivo.tipssdk.util;

import com.sp.sdk.reflect.SystemPropertiesDelegate;

/**
 * @description: 系统属性与对象描述
 */
public final class ObjectInfo {

    private ObjectInfo() {
    }

    public static String getSystemProperty(String key) {
        return SystemPropertiesDelegate.getInstance().get(key);
    }

    public static String getSystemProperty(String key, String def) {
        return SystemPropertiesDelegate.getInstance().get(key, def);
    }

    /**
     * 对象的类名与 hash，simple 为 true 时用简单类名
     */
    public static String describe(Object obj, boolean simple) {
        if (obj == null) {
            return "null";
        }
        Class<?> cls = obj.getClass();
        // Uses the identity hash, not hashCode, so an overridden hashCode does not change it, e.g.
        // Foo@1b6d in simple form; null gives "null".
        return (simple ? cls.getSimpleName() : cls.getName()) + "@" + Integer.toHexString(System.identityHashCode(obj));
    }
}
