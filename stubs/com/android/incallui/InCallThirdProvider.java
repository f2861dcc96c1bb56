package com.android.incallui;

/*
 * Stand-in for the provider incall-third of the phone's InCallUI (a vivo system app that can't be had here), which
 * hands third apps the values of InCallUI's own preferences: call("method_get_value", <key>, {sp_name, type "getInt"})
 * answers {<key>: value} from the preferences file sp_name, and an empty Bundle where the key is not set.
 * It keeps the values InCallUI's settings give it (setInt, e.g. call_record_state in call_record_state_pref, the
 * automatic call recording). The start and the tests register it.
 */

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public class InCallThirdProvider extends ContentProvider {
    public static final String AUTHORITY = "incall-third";
    public static final String METHOD_GET_VALUE = "method_get_value";

    /** sp_name -> key -> value */
    public final Map<String, Map<String, Integer>> prefs = new HashMap<>();

    public synchronized void setInt(String spName, String key, int value) {
        Map<String, Integer> sp = prefs.get(spName);
        if (sp == null) {
            sp = new HashMap<>();
            prefs.put(spName, sp);
        }
        sp.put(key, value);
    }

    @Override
    public synchronized Bundle call(String method, String arg, Bundle extras) {
        if (!METHOD_GET_VALUE.equals(method) || extras == null || !"getInt".equals(extras.getString("type"))) {
            return null;
        }
        Bundle answer = new Bundle();
        Map<String, Integer> sp = prefs.get(extras.getString("sp_name"));
        if (sp != null && sp.containsKey(arg)) {
            answer.putInt(arg, sp.get(arg));
        }
        return answer;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
