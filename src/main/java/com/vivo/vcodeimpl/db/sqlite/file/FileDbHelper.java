/*
 * Defines per-module file-event tables, named "file_event_" plus the module id, in
 * VCodeFileEvent.db at schema version 5, and migrates existing tables. onCreate creates no tables.
 * Upgrade steps are cumulative: below 2 runs dropAllTables, below 4 adds the deleted column, and
 * below 5 adds delay_time and params. Downgrade drops every file_event_ table. The database
 * getters log SQLException and return null instead of throwing.
 */
package com.vivo.vcodeimpl.db.sqlite.file;

import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.vivo.vcodecommon.RuleUtil;
import com.vivo.vcodecommon.StringUtil;
import com.vivo.vcodecommon.logcat.LogUtil;
import com.vivo.vcodeimpl.db.base.BaseDbHelper;

import java.util.LinkedHashMap;
import java.util.List;

final class FileDbHelper extends BaseDbHelper {
    private static final String TAG = RuleUtil.genTag(FileDbHelper.class);

    FileDbHelper() {
        super("VCodeFileEvent.db", 5);
        LogUtil.d(TAG, "FileDBHelper 5");
    }

    @Override
    public final void onCreate(SQLiteDatabase db) {
        LogUtil.d(TAG, "create new File DB");
    }

    @Override
    public final void onUpgrade(final SQLiteDatabase db, int oldVersion, int newVersion) {
        LogUtil.d(TAG, StringUtil.concat("onUpgrade oldVersion :", oldVersion, ", newVersion: " + newVersion));
        // These are separate ifs, not else-ifs: from version 3 only the steps for 4 and 5 run, and
        // from version 1 all three run in order.
        if (oldVersion < 2) {
            dropAllTables(db);
        }
        if (oldVersion < 4) {
            upgradeToVersion4(db);
        }
        if (oldVersion < 5) {
            upgradeToVersion5(db);
        }
    }

    private void upgradeToVersion4(SQLiteDatabase db) {
        LogUtil.d(TAG, "upgradeToVersion4");
        List<String> tables = listTablesWithPrefix(db, "file_event_");
        // With no file_event_ tables there is nothing to alter, for example right after the drop
        // step.
        if (tables == null || tables.size() == 0) {
            return;
        }
        for (String table : tables) {
            addColumn(db, table, "deleted", "INTEGER");
        }
    }

    private void upgradeToVersion5(SQLiteDatabase db) {
        LogUtil.d(TAG, "upgradeToVersion5");
        List<String> tables = listTablesWithPrefix(db, "file_event_");
        if (tables == null || tables.size() == 0) {
            return;
        }
        for (String table : tables) {
            // A default of 0 makes old rows pass the delay check in queryRows at once, since |now
            // - start_time| >= 0 always holds; old rows keep NULL params.
            addColumnWithDefault(db, table, "delay_time" , "INTEGER", "0");
            addColumn(db, table, "params", "TEXT");
        }
    }

    @Override
    public final void onOpen(SQLiteDatabase db) {
        super.onOpen(db);
        LogUtil.d(TAG, "onOpen");
    }

    @Override
    public final SQLiteDatabase getReadableDatabase() {
        // Callers must handle a null database when opening fails.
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

    @Override
    public final void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Returns early when no file tables exist, which also skips the onCreate call.
        List<String> tables = listTablesWithPrefix(db, "file_event_");
        if (tables == null || tables.size() == 0) {
            return;
        }
        // 删文件版本表
        for (String table : tables) {
            dropTable(db, table);
        }

        // 简单处理 直接创建新的
        onCreate(db);
    }

    @Override
    protected final String getTableName(String moduleId) {
        return "file_event_" + moduleId;
    }

    @Override
    protected final LinkedHashMap<String, String> getColumns() {
        // LinkedHashMap keeps the column order as declared. file_id is UNIQUE, so a duplicate
        // insert fails and updateRetry matches at most one row.
        LinkedHashMap<String, String> columnsMap = new LinkedHashMap<>( 8);
        columnsMap.put("event_id", "TEXT");
        columnsMap.put("url", "TEXT");
        columnsMap.put("start_time", "LONG");
        columnsMap.put("file_retry", "INTEGER DEFAULT 0");
        columnsMap.put("file_id", "TEXT UNIQUE");
        columnsMap.put("delay_time", "INTEGER DEFAULT 0");
        columnsMap.put("params", "TEXT");
        columnsMap.put("deleted", "INTEGER DEFAULT 0");
        return columnsMap;
    }
}
