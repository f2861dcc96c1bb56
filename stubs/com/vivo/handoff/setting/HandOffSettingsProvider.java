package com.vivo.handoff.setting;

/*
 * Stand-in for connbase's hand-off settings provider (authority com.vivo.handoff.settings, in a vivo system app that
 * can't be had here). It keeps the switches it is given (insert or update on handoff_app_setting/<appId> or
 * handoff_setting/<name>: column "enable", and "key_connect_base_permission" / "key_parent_enable", which the query
 * hands back as cursor extras) and tells the observers of a switch when it changes.
 * The start and the tests register it.
 */

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public class HandOffSettingsProvider extends ContentProvider {
    public static final String AUTHORITY = "com.vivo.handoff.settings";
    public static final String ENABLE = "enable";
    public static final String KEY_CONNECT_BASE_PERMISSION = "key_connect_base_permission";
    public static final String KEY_PARENT_ENABLE = "key_parent_enable";

    /** "handoff_app_setting/90001", "handoff_setting/hoffsetting_app", ... -> the values given */
    public final Map<String, ContentValues> switches = new HashMap<>();

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(new String[]{ENABLE});
        ContentValues values;
        synchronized (switches) {
            values = switches.get(key(uri));
        }
        if (values != null) {
            Integer enable = values.getAsInteger(ENABLE);
            cursor.addRow(new Object[]{enable == null ? 0 : enable});
            Bundle extras = new Bundle();
            extras.putBoolean(KEY_CONNECT_BASE_PERMISSION, Boolean.TRUE.equals(values.getAsBoolean(KEY_CONNECT_BASE_PERMISSION)));
            if (values.containsKey(KEY_PARENT_ENABLE)) {
                extras.putBoolean(KEY_PARENT_ENABLE, Boolean.TRUE.equals(values.getAsBoolean(KEY_PARENT_ENABLE)));
            }
            cursor.setExtras(extras);
        }
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        update(uri, values, null, null);
        return uri;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        synchronized (switches) {
            ContentValues kept = switches.get(key(uri));
            if (kept == null) {
                kept = new ContentValues();
                switches.put(key(uri), kept);
            }
            kept.putAll(values);
        }
        getContext().getContentResolver().notifyChange(uri, null);
        return 1;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int removed;
        synchronized (switches) {
            removed = switches.remove(key(uri)) != null ? 1 : 0;
        }
        getContext().getContentResolver().notifyChange(uri, null);
        return removed;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    private static String key(Uri uri) {
        String path = uri.getPath();
        return path == null ? "" : path.replaceFirst("^/", "");
    }
}
