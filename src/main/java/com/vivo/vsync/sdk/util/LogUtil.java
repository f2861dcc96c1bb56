/*
 * Builds debug strings. toString walks an object's non-static fields by reflection, one class
 * level at a time up the superclass chain, recursing into arrays and field values. getString
 * renders a byte array as hex. A per-thread identity set of objects currently being printed stops
 * reference cycles from recursing forever.
 */
package com.vivo.vsync.sdk.util;

import java.lang.reflect.AccessibleObject;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Set;

public class LogUtil {

    /**
     * Identity-based, so distinct but equal objects are each printed. Being per thread, concurrent
     * calls never share a visiting set.
     */
    private static final ThreadLocal<Set<Object>> VISITING = new ThreadLocal<Set<Object>>() {
        @Override
        protected Set<Object> initialValue() {
            return Collections.newSetFromMap(new IdentityHashMap<Object, Boolean>());
        }
    };

    public static String toString(Object obj) {
        if (obj == null) {
            return null;
        }
        Class<?> rawClass = obj.getClass();
        if (rawClass == String.class) {
            return (String)obj;
        }
        // Arrays print as the component class and then each element, so an int array {1,2} gives
        // "int[]{1,2}". Object elements are rendered recursively.
        if (rawClass.isArray()) {
            Class<?> arrayClass = rawClass.getComponentType();
            String s = arrayClass + "[]{";
            for (int i = 0; i < Array.getLength(obj); i++) {
                if (i > 0) {
                    s += ",";
                }
                Object value = Array.get(obj, i);
                if (rawClass.getComponentType().isPrimitive()) {
                    s += value;
                } else {
                    s += toString(value);
                }
            }
            return s + "}";
        }
        // Each class level adds its own bracketed group, starting with the runtime class. For a
        // class with one field x=1, the first group is "[x=1]", followed by one group per
        // superclass.
        String result = rawClass.getName();
        do {
            result += "[";
            Field[] fields = rawClass.getDeclaredFields();
            AccessibleObject.setAccessible(fields, true);
            for (Field f : fields) {
                if (!Modifier.isStatic(f.getModifiers())) {
                    // A comma goes before every field except the first in its group, detected by
                    // the text still ending in "[".
                    if (!result.endsWith("[")) {
                        result += ",";
                    }
                    result += f.getName() + "=";
                    try {
                        Class<?> t = f.getType();
                        Object val = f.get(obj);
                        if (t.isPrimitive()) {
                            result += val;
                        } else if (VISITING.get().contains(val)) {
                            result += "...";
                        } else {
                            Set<Object> visiting = VISITING.get();
                            // Only the frame that added obj removes it. If an outer call is
                            // already printing obj, added is false and obj stays marked.
                            boolean added = visiting.add(obj);
                            try {
                                result += toString(val);
                            } finally {
                                if (added) {
                                    visiting.remove(obj);
                                }
                            }
                        }
                    } catch (java.lang.Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            result += "]";
            rawClass = rawClass.getSuperclass();
        } while (rawClass != null);

        return result;
    }

    /**
     * 将字节数组按十六进制打印
     */
    public static String getString(byte[] data) {
        // Null and empty arrays both return null rather than an empty string.
        if (null == data) {
            return null;
        }
        if (data.length <= 0) {
            return null;
        }
        StringBuilder sb = new StringBuilder(data.length);
        // Each byte adds ",0x", two uppercase hex digits and a space, so {1, -1} becomes ",0x01
        // ,0xFF ".
        for (byte b : data) {
            sb.append(",0x");
            sb.append(String.format("%02X ", b));
        }
        return sb.toString();
    }
}
