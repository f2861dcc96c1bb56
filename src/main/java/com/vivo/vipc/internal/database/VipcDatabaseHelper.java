/*
 * Provides one process-wide SQLite helper for a database with two tables, register and
 * notification, at schema version 3. getInstance builds it lazily under double-checked locking and
 * hands it a wrapped context. Each time the database opens, the framework calls onConfigure first,
 * which resets file permissions on the database and journal files. It then calls onCreate for a
 * new file or onUpgrade for an older one. onUpgrade replays every version step in order.
 */
package com.vivo.vipc.internal.database;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;

import androidx.annotation.NonNull;

import com.vivo.vipc.common.database.constants.VipcDbConstants;
import com.vivo.vipc.databus.utils.BusUtil;
import com.vivo.vipc.internal.producer.utils.VipcFileUtils;
import com.vivo.vipc.internal.utils.LogUtils;

public class VipcDatabaseHelper extends SQLiteOpenHelper {
    private static final String DATABASE_NAME_SUFFIX = "vipc_";
    /**
     * Volatile so that threads skipping the lock in getInstance see a fully constructed helper.
     */
    private static volatile VipcDatabaseHelper mInstance;
    /**
     * 30 seconds; applied only from API 27 (O_MR1), the first level where setIdleConnectionTimeout
     * exists.
     */
    private static final int IDLE_CONNECTION_TIMEOUT_MS = 30000;

    private Context mContext;
    private static final String TAG = "VipcDatabaseHelper";

    @SuppressLint("NewApi")
    private VipcDatabaseHelper(Context context) {
        // Version 3 must match the highest case in onUpgrade; raising it needs a matching upgrade
        // step.
        super(context, VipcDbConstants.getDatabaseName(context), null, 3);
        LogUtils.d(TAG, "DatabaseHelper.constructor");
        mContext = context;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            LogUtils.d(TAG, "DatabaseHelper.constructor idle conn time out set");
            setIdleConnectionTimeout(IDLE_CONNECTION_TIMEOUT_MS);
        }
    }

    public static VipcDatabaseHelper getInstance(@NonNull Context context) {
        // The context matters only on the first successful call; later calls return the existing
        // helper and ignore it.
        if (mInstance == null) {
            synchronized (VipcDatabaseHelper.class) {
                if (mInstance == null) {
                    // Checked inside the lock, so a null context fails only while no helper exists
                    // yet.
                    if (context == null) {
                        IllegalArgumentException e = new IllegalArgumentException(
                                "context is null, can't created DatabaseHelper");
                        LogUtils.e(TAG, "invalid context", e);
                        throw e;
                    }
                    BusUtil.checkIoError(context);
                    mInstance = new VipcDatabaseHelper(VipcDatabaseContextWrapper.getInstance(context));
                }
            }
        }
        return mInstance;
    }

    @Override
    public void onConfigure(SQLiteDatabase db) {
        LogUtils.d(TAG, "onConfigure setFilePermission");
        // Combines owner and group read and write bits, with no bits for other users.
        int mode = VipcFileUtils.S_IRUSR | VipcFileUtils.S_IWUSR | VipcFileUtils.S_IRGRP | VipcFileUtils.S_IWGRP;
        // onConfigure runs on every open, before onCreate or onUpgrade, so these permissions are
        // reapplied each time the database is opened.
        VipcFileUtils.setPermissions(VipcDbConstants.getDatabasePath(mContext), mode);
        VipcFileUtils.setPermissions(VipcDbConstants.getDatabaseJournalPath(mContext), mode);
        super.onConfigure(db);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        LogUtils.d(TAG, "DatabaseHelper.onCreate");
        // Reserved columns default to -1 or an empty string, so inserts that omit them still get
        // defined values.
        db.execSQL("CREATE TABLE register (_id INTEGER PRIMARY KEY AUTOINCREMENT,source_type INTEGER DEFAULT -1,pkg_name TEXT DEFAULT '',version_code INTEGER DEFAULT -1,version_name TEXT DEFAULT '',module_path TEXT NOT NULL,nuwa_layout_file_path TEXT DEFAULT '',wake_up_flag INTEGER DEFAULT 0,sdk_version TEXT DEFAULT '',reserved_int0 INTEGER DEFAULT -1,reserved_int1 INTEGER DEFAULT -1,reserved_int2 INTEGER DEFAULT -1,reserved_int3 INTEGER DEFAULT -1,reserved_int4 INTEGER DEFAULT -1,reserved_txt0 TEXT DEFAULT '',reserved_txt1 TEXT DEFAULT '',reserved_txt2 TEXT DEFAULT '',reserved_txt3 TEXT DEFAULT '',reserved_txt4 TEXT DEFAULT '',reserved_txt5 TEXT DEFAULT '',reserved_txt6 TEXT DEFAULT '',reserved_txt7 TEXT DEFAULT '',reserved_txt8 TEXT DEFAULT '',reserved_txt9 TEXT DEFAULT '');");

        // A new database gets the version-3 shape directly, including blob_data and type, and the
        // framework skips onUpgrade for it.
        db.execSQL("CREATE TABLE notification (_id INTEGER PRIMARY KEY AUTOINCREMENT,producer_pkg_name TEXT NOT NULL,module_path TEXT NOT NULL,notification_id TEXT DEFAULT '',nuwa_json_content TEXT DEFAULT '',deep_link TEXT DEFAULT '',priority INTEGER DEFAULT -1,type INTEGER NOT NULL DEFAULT 0,created_time INTEGER DEFAULT -1,updated_time INTEGER DEFAULT -1,expired_time INTEGER DEFAULT -1,reserved_int0 INTEGER DEFAULT -1,reserved_int1 INTEGER DEFAULT -1,reserved_int2 INTEGER DEFAULT -1,reserved_int3 INTEGER DEFAULT -1,reserved_int4 INTEGER DEFAULT -1,blob_data BLOB ,reserved_txt0 TEXT DEFAULT '',reserved_txt1 TEXT DEFAULT '',reserved_txt2 TEXT DEFAULT '',reserved_txt3 TEXT DEFAULT '',reserved_txt4 TEXT DEFAULT '',reserved_txt5 TEXT DEFAULT '',reserved_txt6 TEXT DEFAULT '',reserved_txt7 TEXT DEFAULT '',reserved_txt8 TEXT DEFAULT '',reserved_txt9 TEXT DEFAULT '',reserved_txt10 TEXT DEFAULT '',reserved_txt11 TEXT DEFAULT '',reserved_txt12 TEXT DEFAULT '',reserved_txt13 TEXT DEFAULT '',reserved_txt14 TEXT DEFAULT '',reserved_txt15 TEXT DEFAULT '',reserved_txt16 TEXT DEFAULT '',reserved_txt17 TEXT DEFAULT '',reserved_txt18 TEXT DEFAULT '',reserved_txt19 TEXT DEFAULT '');");
        db.execSQL("CREATE INDEX notify_id_index ON notification(notification_id)");
    }


    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        LogUtils.d(TAG, "DatabaseHelper.onUpgrade");
        // Each step from oldVersion + 1 to newVersion runs in order. From 1 to 3, step 2 adds the
        // index and blob_data, then step 3 adds type. From 2 to 3, only step 3 runs.
        for (int i = oldVersion + 1; i <= newVersion; i++) {
            switch (i) {
                case 1:
                case 2:
                    db.execSQL("CREATE INDEX notify_id_index ON notification(notification_id)");
                    db.execSQL("alter table notification add blob_data blob");
                    break;
                case 3:
                    // SQLite only lets ALTER TABLE add a NOT NULL column that has a non-null
                    // default, so existing rows get 0.
                    db.execSQL("alter table notification add type integer not null default 0");
                    break;
            }
        }
    }

}
