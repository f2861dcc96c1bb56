/*
 * Opens the version 5 trace event SQLite database and keeps its per-module tables, named
 * trace_event_ plus the module id, in step with the schema. onUpgrade runs each needed step in
 * ascending order. Each step lists the prefixed tables and adds the columns its version
 * introduced. getColumns describes the full current schema, and both database getters turn an
 * SQLException into a logged null.
 */
package com.vivo.vcodeimpl.db.trace;

import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.vivo.vcodecommon.RuleUtil;
import com.vivo.vcodecommon.StringUtil;
import com.vivo.vcodecommon.logcat.LogUtil;
import com.vivo.vcodeimpl.db.base.BaseDbHelper;

import java.util.LinkedHashMap;
import java.util.List;

final class TraceDbHelper extends BaseDbHelper {
    private static final String TAG = RuleUtil.genTag(TraceDbHelper.class);
    /**
     * Raising this only triggers onUpgrade; a new column also belongs in getColumns so upgraded
     * and fresh tables agree.
     */
    private static final int DB_VERSION = 5;

    TraceDbHelper() {
        super("VCodeTraceEvent.db", DB_VERSION);
        LogUtil.d(TAG, "db version = " + DB_VERSION);
    }

    /**
     * Only logs and creates no table itself.
     */
    @Override
    public final void onCreate(SQLiteDatabase db) {
        LogUtil.d(TAG, "Creating new TraceDB");
    }

    /**
     * The checks are independent rather than else-if, so an older database runs every later step
     * in order; from version 3, for example, the version 4 step adds deleted and then the version
     * 5 step adds versionInfo and delay_time.
     */
    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        LogUtil.i(TAG, StringUtil.concat("onUpgrade oldVersion :", oldVersion, ", newVersion: " + newVersion));
        if (oldVersion < 2) {
            dropAllTables(db);
        }
        if (oldVersion < 3) {
            upgradeToVersion3(db);
        }
        if (oldVersion < 4) {
            upgradeToVersion4(db);
        }
        if (oldVersion < 5) {
            upgradeToVersion5(db);
        }
    }

    private void upgradeToVersion3(SQLiteDatabase db) {
        LogUtil.d(TAG, "upgradeToVersion3");
        List<String> tableNames = listTablesWithPrefix(db, "trace_event_");
        if (tableNames == null || tableNames.size() == 0) {
            return;
        }
        for (String name : tableNames) {
            addColumn(db, name, "rid", "TEXT");
        }
    }

    private void upgradeToVersion4(SQLiteDatabase db) {
        LogUtil.d(TAG, "upgradeToVersion4");
        List<String> tableNames = listTablesWithPrefix(db, "trace_event_");
        if (tableNames == null || tableNames.size() == 0) {
            return;
        }
        for (String name : tableNames) {
            addColumn(db, name, "deleted", "INTEGER");
        }
    }

    private void upgradeToVersion5(SQLiteDatabase db) {
        LogUtil.d(TAG, "upgradeToVersion5");
        List<String> tableNames = listTablesWithPrefix(db, "trace_event_");
        if (tableNames == null || tableNames.size() == 0) {
            return;
        }
        for (String name : tableNames) {
            addColumn(db, name, "versionInfo", "TEXT");
            // Default 0 matches getColumns, so existing rows count as undelayed.
            addColumnWithDefault(db, name, "delay_time", "INTEGER", "0");
        }
    }

    /**
     * Drops every prefixed table and then calls onCreate, which only logs; with no prefixed table
     * it returns before onCreate.
     */
    @Override
    public final void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        List<String> tableNames = listTablesWithPrefix(db, "trace_event_");
        if (tableNames == null || tableNames.size() == 0) {
            return;
        }
        for (String name : tableNames) {
            dropTable(db, name);
        }
        onCreate(db);
    }


    /**
     * Returns null instead of throwing, so callers must null-check the result.
     */
    @Override
    public final SQLiteDatabase getReadableDatabase() {
        try {
            return super.getReadableDatabase();
        } catch (SQLException e) {
            LogUtil.e(TAG, "SQLException: " + e);
            return null;
        }
    }

    @Override
    public final SQLiteDatabase getWritableDatabase() {
        try {
            return super.getWritableDatabase();
        } catch (SQLException e) {
            LogUtil.e(TAG, "SQLException: " + e);
            return null;
        }
    }

    /**
     * Module abc maps to trace_event_abc; the upgrade steps and onDowngrade find tables by this
     * same prefix.
     */
    @Override
    protected final String getTableName(String moduleId) {
        return "trace_event_" + moduleId;
    }

    /**
     * Insertion order is kept, and the last four entries match the columns added by the version 3,
     * 4 and 5 upgrades.
     */
    @Override
    protected final LinkedHashMap<String, String> getColumns() {
        LinkedHashMap<String, String> map = new LinkedHashMap<>(15);
        map.put("event_id", "TEXT NOT NULL");
        map.put("tid", "TEXT");
        map.put("sid", "TEXT");
        map.put("params", "TEXT");
        map.put("pierce_params", "TEXT");
        map.put("pre_params", "TEXT");
        map.put("net_limit", "INTEGER");
        map.put("setup", "INTEGER");
        map.put("size", "LONG");
        map.put("no", "TEXT");
        map.put("ms", "TEXT");
        map.put("event_time", "LONG NOT NULL");
        map.put("rid", "TEXT");
        map.put("deleted", "INTEGER");
        map.put("versionInfo", "TEXT");
        map.put("delay_time", "INTEGER DEFAULT 0");
        return map;
    }

}
