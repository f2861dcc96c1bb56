/*
 * Converts between String maps and org.json objects and measures a map's size in bytes. Null or
 * empty input and parse failures give null, or 0 for the size, instead of throwing.
 */
package com.vivo.vcodeimpl.common;

import android.text.TextUtils;

import com.vivo.vcodecommon.RuleUtil;
import com.vivo.vcodecommon.logcat.LogUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MapJsonUtil {

    private static final String logTag = RuleUtil.genTag(MapJsonUtil.class);

    /**
     * Sums the byte lengths of non-empty keys and values in the platform default charset; for
     * example, {"ab":"cde"} gives 2 + 3 = 5. Null or empty strings add nothing.
     */
    public static int totalBytes(Map<String, String> map) {
        if (map == null || map.isEmpty()) {
            return 0;
        }
        int byteSize = 0;
        for (String key : map.keySet()) {
            if (!TextUtils.isEmpty(key)) {
                byteSize += key.getBytes().length;
            }
            String value = map.get(key);
            if (!TextUtils.isEmpty(value)) {
                byteSize += value.getBytes().length;
            }
        }
        return byteSize;
    }

    /**
     * 将json字符串转化为map
     */
    public static Map<String, String> jsonToMap(String jsonStr) {
        // The literal text "null", in any letter case, is treated like an empty string.
        if (TextUtils.isEmpty(jsonStr) || "null".equalsIgnoreCase(jsonStr)) {
            return null;
        }
        //返回结果
        Map<String, String> result;
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            // Text that is not a JSON object, such as an array, throws JSONException and yields
            // null.
            result = jsonObjectToMap(jsonObject);
        } catch (JSONException e) {
            LogUtil.w(logTag, "JsonToMap parse json error!");
            result = null;
        }
        return result;
    }

    public static Map<String, String> jsonObjectToMap(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }

        Map<String, String> map = new HashMap<>();
        //迭代key
        Iterator<String> keys = jsonObject.keys();
        while (keys.hasNext()) {
            //获取key
            String key;
            // A key that fails to read is skipped and the loop continues, so the result may hold
            // fewer keys than the JSON object.
            try {
                key = String.valueOf(keys.next());
                // getString turns non-string values into text, so numbers and nested objects are
                // stored as their string form.
                String value = jsonObject.getString(key);
                map.put(key, value);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return map;
    }

    /**
     * An empty map gives null, not "{}"; any exception while building the object is logged and
     * also gives null.
     */
    public static String mapToJsonString(Map<String, String> map) {
        if (map == null || map.size() == 0) {
            return null;
        }
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(map);
            return jsonObject.toString();
        } catch (Exception e) {
            LogUtil.e(logTag, "map2json parse error ", e);
        }
        return null;
    }

    /**
     * Same null rules as mapToJsonString, but returns the JSONObject itself for callers that embed
     * it.
     */
    public static JSONObject mapToJsonObject(Map<String, String> map) {
        if (map == null || map.size() == 0) {
            return null;
        }
        try {
            return new JSONObject(map);
        } catch (Exception e) {
            LogUtil.e(logTag, "map2json parse error ", e);
        }
        return null;
    }

    /**
     * Returns the default when the map is null, the key is absent, or the key maps to null; for
     * example, {"a": null} with key "a" gives the default.
     */
    public static <T, P> P getOrDefault(Map<T, ? extends P> map, T key, P defaultValue) {
        if (map == null) {
            return defaultValue;
        }
        P value = map.get(key);
        if (value == null) {
            return defaultValue;
        }
        return value;
    }

}
