/*
 * Wraps one lazily built Gson for a fixed bean class and flattens a bean into a string map by
 * reflection. Registered types decide which nested objects are embedded as JSON. Registrations are
 * checked at conversion time, so they may be made before or after build.
 */
package com.vivo.vcodeimpl.common;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.SerializedName;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * 事件信息bean与json、事件参数之间的转换。toMap: bean的每个字段成为一个参数，
 * 嵌套的bean只有登记过类型(registerType)的才作为json参数带上
 */
public class GsonWrapper<T> {
    private final Class<T> clazz;
    private final Set<Class<?>> types = new HashSet<>();
    private Gson gson;

    public GsonWrapper(Class<T> clazz) {
        this.clazz = clazz;
    }

    public GsonWrapper<T> registerType(Class<?> type) {
        types.add(type);
        return this;
    }

    public GsonWrapper<T> build() {
        // Complex map keys are written as key-value arrays instead of toString keys, and
        // characters such as < and = are not escaped.
        gson = new GsonBuilder().enableComplexMapKeySerialization().disableHtmlEscaping().create();
        return this;
    }

    private Gson gson() {
        if (gson == null) {
            build();
        }
        return gson;
    }

    public String serialize(T object) {
        return gson().toJson(object);
    }

    public T deserialize(String json) {
        return gson().fromJson(json, clazz);
    }

    public Map<String, String> toMap(T object) {
        Map<String, String> map = new HashMap<>();
        if (object == null) {
            return map;
        }
        // Walks from the runtime class up to but excluding Object, so inherited fields are
        // included; a superclass field with the same key overwrites the subclass value because it
        // is visited later.
        for (Class<?> c = object.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers()) || Modifier.isTransient(field.getModifiers())) {
                    continue;
                }
                Object value;
                try {
                    field.setAccessible(true);
                    // Private fields are made readable; a field that still cannot be read is
                    // skipped instead of failing the whole map.
                    value = field.get(object);
                } catch (IllegalAccessException e) {
                    continue;
                }
                if (value == null) {
                    continue;
                }
                SerializedName name = field.getAnnotation(SerializedName.class);
                String key = name != null ? name.value() : field.getName();
                // Primitive fields arrive boxed, so an int field count = 3 annotated
                // @SerializedName("c") becomes "c" -> "3".
                if (value instanceof String || value instanceof Number || value instanceof Boolean
                        || value instanceof Character) {
                    map.put(key, String.valueOf(value));
                } else if (types.contains(value.getClass())) {
                    map.put(key, gson().toJson(value));
                }
            }
        }
        return map;
    }
}
