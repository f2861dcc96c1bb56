/*
 * Keeps the SQLite file of single events at schema version 5, with one table per module whose name
 * is "single_event_" plus the module id. The per-module tables are not made in onCreate;
 * getTableName and getColumns give the base helper the name and column layout to use. onUpgrade
 * runs each missing step in ascending order, adding columns to every existing prefixed table.
 * onDowngrade drops those tables instead of migrating them. The database getters return null
 * instead of throwing SQLException.
 */
package com.vivo.vcodeimpl.db.single;

import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.vivo.vcodecommon.RuleUtil;
import com.vivo.vcodecommon.StringUtil;
import com.vivo.vcodecommon.logcat.LogUtil;
import com.vivo.vcodeimpl.db.base.BaseDbHelper;

import java.util.LinkedHashMap;
import java.util.List;

/**
 * SQLite的创建与版本升级管理，实现单条事件表的创建，升级与降级。
 */
final class SingleEventDbHelper extends BaseDbHelper {
    private static final String TAG = RuleUtil.genTag(SingleEventDbHelper.class);


    SingleEventDbHelper() {
        // Version 5 must match the last upgrade step. Raising it needs a new "oldVersion < 6"
        // block plus the matching column in getColumns.
        super("VCodeSingleEvent.db", null, 5);
        LogUtil.d(TAG, "db version = " + 5);
    }

    @Override
    public final void onCreate(SQLiteDatabase db) {
        // Only logs, so a fresh file has no event tables until a module's table is made from
        // getTableName and getColumns.
        LogUtil.d(TAG, "create new Single DB");
    }

    @Override
    public final void onUpgrade(final SQLiteDatabase db, int oldVersion, int newVersion) {

        LogUtil.d(TAG, StringUtil.concat("onUpgrade oldVersion :", oldVersion, ", newVersion: " + newVersion));

        // These are separate ifs, not else-if, so the steps add up. For example, oldVersion 3 runs
        // upgradeToVersion4 and then upgradeToVersion5.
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
        // A step only alters tables that already exist, since tables made later get the column
        // from getColumns. A null or empty list means there is nothing to migrate.
        List<String> rbTablesList = listTablesWithPrefix(db, "single_event_");
        if (rbTablesList == null || rbTablesList.size() == 0) {
            return;
        }
        for (String table : rbTablesList) {
            addColumn(db, table, "rid", "TEXT");
        }
    }

    private void upgradeToVersion4(SQLiteDatabase db) {
        LogUtil.d(TAG, "upgradeToVersion4");
        List<String> rbTablesList = listTablesWithPrefix(db, "single_event_");
        if (rbTablesList == null || rbTablesList.size() == 0) {
            return;
        }
        for (String table : rbTablesList) {
            addColumn(db, table, "deleted", "INTEGER");
        }
    }

    private void upgradeToVersion5(SQLiteDatabase db) {
        LogUtil.d(TAG, "upgradeToVersion5");
        List<String> rbTablesList = listTablesWithPrefix(db, "single_event_");
        if (rbTablesList == null || rbTablesList.size() == 0) {
            return;
        }
        for (String table : rbTablesList) {
            addColumn(db, table, "versionInfo", "TEXT");
            // The default 0 gives old rows delay_time 0, matching getColumns. It lets those rows
            // pass the delay filter in the manager's queryRows at once.
            addColumnWithDefault(db, table, "delay_time",
                    "INTEGER", "0");
        }
    }


    @Override
    public final void onOpen(SQLiteDatabase db) {
        // 这里实现打开数据库后的操作
        super.onOpen(db);
        LogUtil.d(TAG, "onOpen");
    }

    @Override
    public final void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        // A downgrade discards every stored event. The onCreate call afterwards only logs and
        // recreates nothing.
        List<String> tablesList = listTablesWithPrefix(db, "single_event_");

        // 无此版本创建的表，直接返回
        if (tablesList == null || tablesList.size() == 0) {
            return;
        }

        for (String moduleTable : tablesList) {
            dropTable(db, moduleTable);
        }
        onCreate(db);
    }

    @Override
    public final SQLiteDatabase getReadableDatabase() {
        // Returns null on SQLException, so callers must null-check, as the manager's
        // onUploadFailed does.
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
    protected final String getTableName(String module) {
        // For example, module "m1" gives "single_event_m1". The prefix must stay equal to the one
        // passed to listTablesWithPrefix.
        return "single_event_" + module;
    }

    @Override
    protected final LinkedHashMap<String, String> getColumns() {
        // LinkedHashMap keeps the column order fixed. The capacity 11 equals the number of columns
        // put below.
        final LinkedHashMap<String, String> creator = new LinkedHashMap<>(11);
        // json内容字段
        creator.put("event_json", "TEXT");
        creator.put("no", "TEXT");
        creator.put("ms", "TEXT");
        creator.put("event_id", "TEXT");
        // 该数据的发送的网络等级
        creator.put("net_limit", "INTEGER");
        // 事件时间
        creator.put("event_time", "LONG");
        // 数据大小
        creator.put("size", "LONG");
        // requestId
        creator.put("rid", "TEXT");
        // 数据的删除状态
        creator.put("deleted", "INTEGER");

        creator.put("versionInfo", "TEXT");

        // 延迟时间
        creator.put("delay_time", "INTEGER DEFAULT 0");
        return creator;
    }
}
