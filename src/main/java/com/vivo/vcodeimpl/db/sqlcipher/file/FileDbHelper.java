/*
 * Defines the SQLCipher database for file events: its file name, schema version 5, the per-module
 * table naming, the column set, and how older or newer stored versions are migrated. Tables are
 * named "file_event_" plus the module id, and the upgrade and downgrade steps find them by that
 * prefix. onCreate only logs. Readable and writable handles come from SqlCipherUtils, and an
 * SQLException yields null instead of propagating.
 */
package com.vivo.vcodeimpl.db.sqlcipher.file;

import com.vivo.vcodecommon.RuleUtil;
import com.vivo.vcodecommon.StringUtil;
import com.vivo.vcodecommon.SystemUtil;
import com.vivo.vcodecommon.logcat.LogUtil;
import com.vivo.vcodeimpl.db.sqlcipher.SqlCipherUtils;
import com.vivo.vcodeimpl.db.sqlcipher.dao.TableDbHelper;

import java.util.LinkedHashMap;
import java.util.List;

import net.sqlcipher.SQLException;
import net.sqlcipher.database.SQLiteDatabase;

final class FileDbHelper extends TableDbHelper {

    private static final String TAG = RuleUtil.genTag(FileDbHelper.class);

    FileDbHelper() {
        // The database file name depends on SystemUtil.isMoveToSec; version 5 must match the last
        // step in onUpgrade.
        super(SystemUtil.isMoveToSec() ? "SecVCodeFileEvent.db" : "VCodeFileEvent.db", 5);
        LogUtil.d(TAG, "FileDBHelper 5");
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        LogUtil.d(TAG, "create new File DB");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        LogUtil.d(TAG, StringUtil.concat("onUpgrade oldVersion :", oldVersion, ", newVersion: " + newVersion));
        // The steps are cumulative rather than exclusive, so a version 3 database gets both the
        // version 4 and the version 5 changes.
        if (oldVersion < 2) {
            dropDb(db);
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
        // Only tables whose names start with file_event_ are altered, and existing rows get
        // deleted = 0.
        List<String> tables = getAllTablesName(db, "file_event_");
        if (tables == null || tables.size() == 0) {
            return;
        }
        for (String tableName : tables) {
            appendColumn(db, tableName, "deleted", "INTEGER", "0");
        }
    }

    private void upgradeToVersion5(SQLiteDatabase db) {
        LogUtil.d(TAG, "upgradeToVersion5");
        List<String> tables = getAllTablesName(db, "file_event_");
        if (tables == null || tables.size() == 0) {
            return;
        }
        for (String tableName : tables) {
            // delay_time defaults to 0, so existing rows pass queryRows' delay check immediately.
            appendColumn(db, tableName, "delay_time", "INTEGER", "0");
            appendColumn(db, tableName, "params", "TEXT");
        }
    }

    @Override
    protected SQLiteDatabase getReadableDatabase() {
        try {
            return SqlCipherUtils.getReadableDb(mContext, this);
        } catch (SQLException e) {
            LogUtil.e(TAG, "SQLException: " + e);
            // Callers get null instead of an exception when SQLCipher cannot open the database.
            return null;
        }
    }

    @Override
    protected SQLiteDatabase getWritableDatabase() {
        try {
            return SqlCipherUtils.getWritableDb(mContext, this);
        } catch (SQLException e) {
            LogUtil.e(TAG, "SQLException: " + e);
            return null;
        }
    }

    /**
     * 数据版本降低
     */
    @Override
    public void onDowngrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        // 删除所有表，并重新创建
        List<String> tables = getAllTablesName(sqLiteDatabase, "file_event_");
        // With no file_event_ tables nothing is dropped and onCreate is not called.
        if (tables == null || tables.size() == 0) {
            return;
        }
        for (String tableName : tables) {
            dropTable(sqLiteDatabase, tableName);
        }
        // onCreate here only logs, so it does not recreate the dropped tables.
        onCreate(sqLiteDatabase);
    }

    @Override
    protected String getTableName(String module) {
        // Example: module A1 maps to table file_event_A1.
        return "file_event_" + module;
    }

    @Override
    protected LinkedHashMap<String, String> columnArgs() {
        // The LinkedHashMap keeps the columns in insertion order. file_id is UNIQUE, which
        // updateRow relies on when it matches by file_id.
        LinkedHashMap<String, String> map = new LinkedHashMap<>(8);
        map.put("event_id", "TEXT");
        map.put("url", "TEXT");
        map.put("start_time", "LONG");
        map.put("file_retry", "INTEGER DEFAULT 0");
        map.put("file_id", "TEXT UNIQUE");
        map.put("delay_time", "INTEGER DEFAULT 0");
        map.put("params", "TEXT");
        map.put("deleted", "INTEGER DEFAULT 0");
        return map;
    }
}
