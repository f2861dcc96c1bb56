/*
 * Wraps Gson with a new instance per call to turn an object into JSON or parse JSON into a given
 * class.
 */
package com.vivo.vcodeimpl.common;

import com.google.gson.Gson;

public class GsonUtils {
    public static String toJson2(Object format) {
        Gson gson = new Gson();
        String json = gson.toJson(format);
        return json;
    }

    public static <T> T fromJson2(String json, Class<T> tClass) {
        Gson gson = new Gson();
        T bean = gson.fromJson(json, tClass);
        return bean;
    }
}
