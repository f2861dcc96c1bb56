/*
 * Defines the SQLCipher database that holds trace events, with one table per key named by the
 * trace_event_ prefix plus that key and the column layout given by columnArgs. The constructor
 * picks one of two file names from SystemUtil.isMoveToSec and fixes the schema version at 5. An
 * upgrade runs step by step from the old version, and each step appends its version's columns to
 * every trace_event_ table it finds. Readable and writable handles come from SqlCipherUtils and
 * are null when opening throws an SQLException.
 */
package com.vivo.vcodeimpl.db.sqlcipher.trace;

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

final class TraceDbHelper extends TableDbHelper {

    private final static String DATABASE_NAME = "VCodeTraceEvent.db";
    private final static String SEC_DATABASE_NAME = "SecVCodeTraceEvent.db";
    /**
     * Raising this needs a new oldVersion step in onUpgrade and matching entries in columnArgs,
     * because existing tables only gain columns through those steps.
     */
    private final static int DATABASE_VERSION = 5;

    private static final String TAG = RuleUtil.genTag(TraceDbHelper.class);

    TraceDbHelper() {
        super(SystemUtil.isMoveToSec() ? SEC_DATABASE_NAME : DATABASE_NAME, DATABASE_VERSION);
        LogUtil.d(TAG, "db version = " + DATABASE_VERSION);
    }

    @Override
    public final void onCreate(SQLiteDatabase db) {
        LogUtil.d(TAG, "Creating new TraceDB");
    }

    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        LogUtil.i(TAG, StringUtil.concat("onUpgrade oldVersion :", oldVersion, ", newVersion: " + newVersion));
        // The checks add up rather than exclude each other: a database at version 2 skips the
        // drop, then runs the rid, deleted and version steps in that order and ends with every
        // version 5 column.
        if (oldVersion < 2) {
            dropDb(db);
        }
        if (oldVersion < 3) {
            addRidColumn(db);
        }
        if (oldVersion < 4) {
            addDeletedColumn(db);
        }
        if (oldVersion < 5) {
            addVersionColumns(db);
        }
    }

    /**
     * 版本2-》3：新增字段rid到数据库
     */
    private void addRidColumn(SQLiteDatabase db) {
        LogUtil.d(TAG, "upgradeToVersion3");
        // Tables are found by the same prefix that getTableName builds, so the two must stay in
        // step; when there are no such tables there is nothing to alter.
        List<String> allTrackEventTablesName = getAllTablesName(db, "trace_event_");
        if (allTrackEventTablesName == null || allTrackEventTablesName.size() == 0) {
            return;
        }
        for (String tableName : allTrackEventTablesName) {
            appendColumn(db, tableName, "rid", "TEXT");
        }
    }

    /**
     * 版本3-》4：新增字段deleted字段
     */
    private void addDeletedColumn(SQLiteDatabase db) {
        LogUtil.d(TAG, "upgradeToVersion4");
        List<String> allTrackEventTablesName = getAllTablesName(db, "trace_event_");
        if (allTrackEventTablesName == null || allTrackEventTablesName.size() == 0) {
            return;
        }
        for (String tableName : allTrackEventTablesName) {
            // The default of 0 fills existing rows, which matters because queries only select rows
            // whose deleted value is 0.
            appendColumn(db, tableName, "deleted", "INTEGER", "0");
        }
    }

    private void addVersionColumns(SQLiteDatabase db) {
        LogUtil.d(TAG, "upgradeToVersion5");
        List<String> allTrackEventTablesName = getAllTablesName(db, "trace_event_");
        if (allTrackEventTablesName == null || allTrackEventTablesName.size() == 0) {
            return;
        }
        for (String tableName : allTrackEventTablesName) {
            appendColumn(db, tableName, "versionInfo", "TEXT");
            // With a default of 0, older rows pass the delay filter in queries at once.
            appendColumn(db, tableName, "delay_time", "INTEGER","0");
        }
    }

    @Override
    public final void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        List<String> allTrackEventTablesName = getAllTablesName(db, "trace_event_");
        if (allTrackEventTablesName == null || allTrackEventTablesName.size() == 0) {
            return;
        }
        for (String tableName : allTrackEventTablesName) {
            dropTable(db, tableName);
        }
        // After every trace table is dropped, onCreate runs, and here it only logs.
        onCreate(db);
    }

    @Override
    protected final SQLiteDatabase getReadableDatabase() {
        SQLiteDatabase readableDb;
        try {
            // Returns null instead of throwing when SQLCipher raises an SQLException, so each
            // caller has to check for null.
            readableDb = SqlCipherUtils.getReadableDb(mContext, this);
        } catch (SQLException e) {
            LogUtil.e(TAG, "SQLException: " + e);
            readableDb = null;
        }
        return readableDb;
    }

    @Override
    protected final SQLiteDatabase getWritableDatabase() {
        SQLiteDatabase writableDb;
        try {
            writableDb = SqlCipherUtils.getWritableDb(mContext, this);
        } catch (SQLException e) {
            LogUtil.e(TAG, "SQLException: " + e);
            writableDb = null;
        }
        return writableDb;
    }

    @Override
    protected final String getTableName(String eventId) {
        // Example: key abc maps to table trace_event_abc; the key goes into the name as is,
        // without quoting.
        return "trace_event_" + eventId;
    }

    @Override
    protected final LinkedHashMap<String, String> columnArgs() {
        // A LinkedHashMap keeps insertion order, so iterating it yields the columns in this order;
        // the last four entries must agree with what the upgrade steps append.
        LinkedHashMap<String, String> columnArgs = new LinkedHashMap<>(15);
        columnArgs.put("event_id", "TEXT NOT NULL");
        columnArgs.put("tid", "TEXT");
        columnArgs.put("sid", "TEXT");
        columnArgs.put("params", "TEXT");
        columnArgs.put("pierce_params", "TEXT");
        columnArgs.put("pre_params", "TEXT");
        columnArgs.put("net_limit", "INTEGER");
        columnArgs.put("setup", "INTEGER");
        columnArgs.put("size", "LONG");
        columnArgs.put("no", "TEXT");
        columnArgs.put("ms", "TEXT");
        columnArgs.put("event_time", "LONG NOT NULL");
        columnArgs.put("rid", "TEXT");
        columnArgs.put("deleted", "INTEGER");
        columnArgs.put("versionInfo", "TEXT");
        columnArgs.put("delay_time", "INTEGER DEFAULT 0");
        return columnArgs;
    }
}
