/*
 * Wraps one private SharedPreferences file behind a lazily created process-wide singleton. It
 * stores strings, longs and maps, with maps saved as JSON strings. init must run before any getter
 * or setter, because mSp stays null until then and every accessor dereferences it. Writes go
 * through apply, so they reach memory at once and disk asynchronously.
 */
package com.vivo.phonehandoff.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.Map;

public class SpUtils {
    private static final String TAG = "SpUtils";

    /**
     * volatile so the double-checked locking in getInstance does not hand another thread a partly
     * constructed instance.
     */
    private static volatile SpUtils mSingleton;
    private SharedPreferences mSp;

    public static SpUtils getInstance() {
        if (mSingleton == null) {
            synchronized (SpUtils.class) {
                if (mSingleton == null) {
                    mSingleton = new SpUtils();
                }
            }
        }
        return mSingleton;
    }

    public void init(Context context) {
        mSp = context.getSharedPreferences("key_handoff_device_name", Context.MODE_PRIVATE);
    }

    public String getStringValue(String key) {
        // A missing key reads as an empty string, so callers cannot tell an absent key from a
        // stored empty value.
        return mSp.getString(key, "");
    }

    public void putStringValue(String key, String value) {
        SharedPreferences.Editor editor = mSp.edit();
        try {
            editor.putString(key, value);
        } catch (Exception e) {
            VLog.e(TAG, "");
        }
        editor.apply();
    }

    public Long getLongValue(String key) {
        // Returns -1 when the key was never written.
        return mSp.getLong(key, -1L);
    }

    public void putLongValue(String key, Long value) {
        SharedPreferences.Editor editor = mSp.edit();
        try {
            editor.putLong(key, value);
        } catch (Exception e) {
            VLog.e(TAG, "");
        }
        editor.apply();
    }

    /**
     * Returns true only when serialization and putString both succeed. apply still runs on
     * failure, but the editor then holds no change.
     */
    public <K, V> boolean putHashMapData(String tag, Map<K, V> datas) {
        SharedPreferences.Editor editor = mSp.edit();
        boolean result = false;
        try {
            //转换成json数据，再保存
            String strJson = JsonUtils.toJson(datas);
            editor.putString(tag, strJson);
            VLog.i(TAG, "putHashMapData " + strJson);
            result = true;
        } catch (Exception e) {
            VLog.e(TAG, "");
        }
        editor.apply();
        return result;
    }

    /**
     * An absent or empty entry yields an empty map. If parsing throws, the same empty map is
     * returned, so callers never see the exception.
     */
    public <V> HashMap<String, V> getHashMapData(String tag, Class<V> tClass) {
        String json = mSp.getString(tag, "");
        HashMap<String, V> datas = new HashMap<>(0);
        VLog.i(TAG, "getHashMapData " + json);
        if (TextUtils.isEmpty(json)) {
            return datas;
        }
       try {
           datas = JSONObject.parseObject(json, new TypeToken<HashMap<String, Boolean>>() {
           }.getType());
           VLog.i(TAG, "getHashMapData " + datas);
       } catch(Exception e) {
           VLog.e(TAG, "getHashMapData " + e);
       }
        return datas;
    }

}
