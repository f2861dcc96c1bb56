/*
 * Serializes any object to JSON with a new default Gson instance on each call.
 */
package com.vivo.vsync.sdk.util;

import com.google.gson.Gson;

public class JsonUtil {

    public static String toJSONString(Object object){
        Gson gson = new Gson();
        return gson.toJson(object);
    }

}
