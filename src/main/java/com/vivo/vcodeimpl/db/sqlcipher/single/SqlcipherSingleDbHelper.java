/*
 * SQLCipher helper for the single-event database at schema version 5, whose file name gets a Sec
 * prefix when SystemUtil.isMoveToSec returns true. Each module has its own table named
 * "single_event_" plus the module id, with the columns listed in columnArgs; onCreate itself
 * builds no table. Upgrades apply every step above the old version in turn, and a downgrade drops
 * every single-event table.
 */
package com.vivo.vcodeimpl.db.sqlcipher.single;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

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

@Keep
final class SqlcipherSingleDbHelper extends TableDbHelper {
    private static final String TAG = RuleUtil.genTag(SqlcipherSingleDbHelper.class);

    SqlcipherSingleDbHelper() {
        super(SystemUtil.isMoveToSec() ? "SecVCodeSingleEvent.db" : "VCodeSingleEvent.db", 5);
        LogUtil.d(TAG, "db version = 5");
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        LogUtil.d(TAG, "create new Single DB");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        LogUtil.d(TAG, StringUtil.concat("onUpgrade oldVersion :", oldVersion, ", newVersion: " + newVersion));
        // These are separate ifs, not else-if, so every later step also runs. From version 1 the
        // sequence is dropDb and then steps 3, 4 and 5; from version 3 only steps 4 and 5 run.
        if (oldVersion < 2){
            dropDb(db);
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

    private void upgradeToVersion3(@NonNull SQLiteDatabase db) {
        LogUtil.d(TAG, "upgradeToVersion3");
        // The table names are found by prefix, so each module table gets the new column; an empty
        // database makes the step a no-op.
        List<String> tableList = getAllTablesName(db, "single_event_");
        if (tableList == null || tableList.size() == 0) {
            return;
        }
        for (String table : tableList) {
            appendColumn(db, table, "rid", "TEXT");
        }
    }

    private void upgradeToVersion4(@NonNull SQLiteDatabase db) {
        LogUtil.d(TAG, "upgradeToVersion4");
        List<String> tableList = getAllTablesName(db, "single_event_");
        if (tableList == null || tableList.size() == 0) {
            return;
        }
        for (String table : tableList) {
            // Existing rows receive deleted 0, so they still match the deleted = 0 filter in
            // queryRows.
            appendColumn(db, table, "deleted", "INTEGER", "0");
        }
    }

    private void upgradeToVersion5(@NonNull SQLiteDatabase db) {
        LogUtil.d(TAG, "upgradeToVersion5");
        List<String> tableList = getAllTablesName(db, "single_event_");
        if (tableList == null || tableList.size() == 0) {
            return;
        }
        for (String table : tableList) {
            appendColumn(db, table, "versionInfo", "TEXT");
            // delay_time defaults to 0 for old rows, so the elapsed-delay test in queryRows passes
            // for them at once.
            appendColumn(db, table, "delay_time", "INTEGER", "0");
        }
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        super.onOpen(db);
        LogUtil.d(TAG, "onOpen");
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drops every table with the prefix, returning early when there are none; onCreate only
        // logs, so it adds no table back.
        List<String> tableList = getAllTablesName(db, "single_event_");
        if (tableList == null || tableList.size() == 0) {
            return;
        }
        for (String table : tableList) {
            dropTable(db, table);
        }
        onCreate(db);
    }

    @Override
    protected SQLiteDatabase getReadableDatabase() {
        SQLiteDatabase db = null;
        try {
            // A SQLException is logged and turned into a null return instead of being thrown;
            // callers such as onUploadFailed check for null.
            db = SqlCipherUtils.getReadableDb(mContext, this);
        } catch (SQLException e) {
            LogUtil.e(TAG, "SQLException: " + e);
        }
        return db;
    }

    @Override
    protected SQLiteDatabase getWritableDatabase() {
        SQLiteDatabase db = null;
        try {
            // Same null-on-SQLException contract as the readable variant above.
            db = SqlCipherUtils.getWritableDb(mContext, this);
        } catch (SQLException e) {
            LogUtil.e(TAG, "SQLException: " + e);
        }
        return db;
    }

    @NonNull
    @Override
    protected String getTableName(@NonNull String moduleId) {
        return "single_event_" + moduleId;
    }

    @NonNull
    @Override
    protected LinkedHashMap<String, String> columnArgs() {
        // LinkedHashMap keeps the columns in the order listed. These names must match those used
        // by insertRow, queryRows and the upgrade steps. Only delay_time carries a default here;
        // deleted is set explicitly by insertRow.
        LinkedHashMap<String, String> args = new LinkedHashMap<>(11);
        args.put("event_json", "TEXT");
        args.put("no", "TEXT");
        args.put("ms", "TEXT");
        args.put("event_id", "TEXT");
        args.put("net_limit", "INTEGER");
        args.put("event_time", "LONG");
        args.put("size", "LONG");
        args.put("rid", "TEXT");
        args.put("deleted", "INTEGER");
        args.put("versionInfo", "TEXT");
        args.put("delay_time", "INTEGER DEFAULT 0");
        return args;
    }
}
