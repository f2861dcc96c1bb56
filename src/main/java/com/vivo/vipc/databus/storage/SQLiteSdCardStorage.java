/*
 * Stores byte arrays in one SQLite table under the app's files directory, through a lazily created
 * singleton helper. Building the helper first resolves the database path, moving any older
 * database out of external storage and removing that folder. put appends a row keyed by authority,
 * schema and key joined with underscores. take reads the last matching row and then purges rows
 * stamped before the current UTC day. The Bundle methods store nothing.
 */
package com.vivo.vipc.databus.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;

import com.vivo.vipc.databus.BusConfig;
import com.vivo.vipc.internal.utils.LogUtils;

import java.io.File;
import java.io.IOException;

public class SQLiteSdCardStorage extends SQLiteOpenHelper implements Storage {
    /**
     * Each row gets an autoincrement id and its insertion time in UTC. key is not unique, so
     * repeated puts under one id add rows rather than replace them.
     */
    public static final String CREATION_SQL_STATEMENT = "CREATE TABLE " + SQLiteSdCardStorage.TABLE_NAME + " ( _id INTEGER PRIMARY KEY AUTOINCREMENT,key TEXT NOT NULL,data BLOB,timestamp TIMESTAMP NOT NULL DEFAULT CURRENT_TIMESTAMP);";
    private static final int DATABASE_VERSION = 1; // 数据库版本
    private static final String DATABASE_NAME = "SQLiteSdCardStorage.db"; // 数据库名称
    private static final String DATABASE_DIRECTORY = "vipc";
    private static final String TABLE_NAME = "SqliteStorage"; // 表名
    private static final String _KEY = "key";
    private static final String _DATA = "data";
    private static final String _TIME = "timestamp"; // 添加时间
    private static final String TAG = "SQLiteSdCardStorage";
    /**
     * The field is volatile so the double-checked locking in getInstance hands other threads a
     * fully constructed helper.
     */
    private static volatile SQLiteSdCardStorage mInstance = null;
    private static final int IDLE_CONNECTION_TIMEOUT_MS = 30000;

    public static SQLiteSdCardStorage getInstance() {
        if (mInstance != null) {
            return mInstance;
        }

        // The second check under the class lock stops two threads that both saw null from each
        // building a helper.
        synchronized (SQLiteSdCardStorage.class) {
            if (mInstance != null) {
                return mInstance;
            }
            mInstance = new SQLiteSdCardStorage();
        }
        return mInstance;
    }

    /**
     * Children are deleted before the directory itself because File.delete fails on a non-empty
     * directory. A plain file that does not exist is skipped.
     */
    private static void deleteFile(File f) {
        if (f.isDirectory()) {
            File[] childs = f.listFiles();
            if (childs != null) {
                for (int i = 0; i < childs.length; i++) { deleteFile(childs[i]); }
            }
        }else{
            if (!f.exists()) return;
        }
        f.delete();
    }

    private SQLiteSdCardStorage() {
        super(BusConfig.getApplicationContext(), getDbPath(BusConfig.getApplicationContext()), null, DATABASE_VERSION);
        int sdkInt = Build.VERSION.SDK_INT;
        // setIdleConnectionTimeout exists only from API 27. Anything it throws is logged, and
        // construction continues without the timeout.
        if (sdkInt >= 27) {
            LogUtils.d(TAG, "DatabaseHelper.constructor idle conn time out set");
            try {
                setIdleConnectionTimeout(IDLE_CONNECTION_TIMEOUT_MS);
            } catch (Throwable e) {
                LogUtils.e(TAG, "SQLiteSdCardStorage:" + e.getMessage());
            }
        }
    }

    /**
     * Returns an absolute path, which SQLiteOpenHelper opens as given instead of using its default
     * databases folder.
     */
    private static String getDbPath(Context context) {
        File oldDirFile = new File(Environment.getExternalStorageDirectory(), DATABASE_DIRECTORY);
        File oldDbFile = new File(oldDirFile, DATABASE_NAME);

        File dirFile = new File(context.getFilesDir(), DATABASE_DIRECTORY);
        File dbFile = new File(dirFile, DATABASE_NAME);

        LogUtils.d(TAG, "createFile path= " + dbFile.getAbsolutePath() + ", oldDbFile=" + oldDbFile);
        if (!dirFile.exists()) {
            // The directory must exist before renameTo or createNewFile can place the file in it.
            dirFile.mkdirs();
        }

        try {
            boolean ret  = false;
            if (oldDbFile.exists()) {
                // The rename happens before the old folder is deleted, so a successful move keeps
                // the data. If the rename fails, the old copy is deleted along with the folder.
                ret = oldDbFile.renameTo(dbFile);
                LogUtils.d(TAG, "createFile rename ret= " + ret);
            }

            // delete old /sdcard/vipc folder
            if (oldDirFile.exists()) {
                deleteFile(oldDirFile);
            }

            // An empty file is created only when nothing was moved and no file exists yet. An
            // IOException is logged and the path is still returned.
            if (!ret && !dbFile.exists()) {
                ret = dbFile.createNewFile();
                LogUtils.d(TAG, "createFile create ret= " + ret);
            }
        } catch (IOException e) {
            LogUtils.e(TAG, "createFile error:" + e.getMessage());
        }
        return dbFile.getAbsolutePath();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The helper calls this once, when it opens a database that has no version set.
        db.execSQL(CREATION_SQL_STATEMENT);//创建表
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    @Override
    public boolean put(String authority, String schema, String key, byte[] data) {
        // For example, authority "a", schema "b" and key "c" give the id "a_b_c".
        String id = authority + "_" + schema + "_" + key;
        LogUtils.d(TAG, "put---id=" + id);

        ContentValues cv = new ContentValues();
        cv.put(_KEY, id);
        cv.put(_DATA, data);

        SQLiteDatabase database = null;
        try {
            // getWritableDatabase can throw if the file cannot be opened. That error is caught and
            // reported as a false return.
            database = getWritableDatabase();
        } catch (SQLiteException e) {
            LogUtils.e(TAG, "put getWritableDatabase: " + e.getMessage());
        }

        if (database != null) {
            // insert returns -1 on failure, so any positive row id counts as success.
            long row = database.insert(TABLE_NAME, null, cv);
            return row > 0;
        }

        LogUtils.e(TAG, "put database=null");
        return false;
    }

    @Override
    public byte[] take(String authority, String schema, String key) {
        byte[] ret = null;
        String id = authority + "_" + schema + "_" + key;
        LogUtils.d(TAG, "take---id=" + id);

        SQLiteDatabase database = null;
        try {
            database = getWritableDatabase();
        } catch (SQLiteException e) {
            LogUtils.e(TAG, "take getWritableDatabase: " + e.getMessage());
        }

        if (database == null) {
            LogUtils.e(TAG, "take database=null");
            return ret;
        }

        Cursor cursor = null;
        try {
            // The id is used as a LIKE pattern, so each underscore in it matches any single
            // character and ASCII case is ignored.
            cursor = database.query(TABLE_NAME, new String[] {_KEY, _DATA}, (_KEY + " like ?"), new String[] {id},
                    null, null, null);
        } catch (Exception e) {
            LogUtils.e(TAG, "take query: " + e.getMessage());
        }

        if (cursor != null) {
            // Every match is read and the last one the cursor returns wins, since no ORDER BY is
            // given. The row is left in place after the read.
            while (cursor.moveToNext()) {
                ret = cursor.getBlob(cursor.getColumnIndex(_DATA));
            }

            try {
                cursor.close();
            } catch (SQLiteException e) {
                LogUtils.e(TAG, "take cursor.close: " + e.getMessage());
            }

            // The purge runs after the read and only when the query succeeded. date('now') is
            // today's UTC date without a time, and timestamps compare as text. Rows from earlier
            // UTC days therefore sort below it, while today's rows, which extend the same date
            // prefix, sort above it.
            if (hasOverdueData(database)) {
                try {
                    int count = database.delete(TABLE_NAME, _TIME + " < date('now')", null);
                    LogUtils.d(TAG, "take delete count: " + count);
                } catch (SQLiteException e) {
                    LogUtils.e(TAG, "take delete: " + e.getMessage());
                }
            }
        } else {
            LogUtils.e(TAG, "take cursor=null");
        }

        return ret;
    }

    @Override
    public boolean putComplex(String authority, String schema, String key, Bundle b) {
        // Bundles are not stored here. The call only logs and reports failure.
        LogUtils.e(TAG, "putComplex not support authority=" + authority + ", schema=" + schema + ", key=" + key);
        return false;
    }

    @Override
    public Bundle takeComplex(String authority, String schema, String key) {
        // This always returns an empty Bundle, never null, because putComplex never stores one.
        Bundle b = new Bundle();
        return b;
    }

    @Override
    public Bundle call(String queryKey, Bundle args) {
        // Any query key gets a new, empty Bundle.
        Bundle result = new Bundle();

        return result;
    }

    private boolean hasOverdueData(SQLiteDatabase database) {
        long count = 0;
        // Any error while counting leaves count at 0, so take then skips the delete.
        try {
            count = DatabaseUtils.queryNumEntries(database, TABLE_NAME, _TIME + " < date('now')", null);
        } catch (Exception e) {
            LogUtils.e(TAG, "hasOverdueData: " + e.getMessage());
        }
        LogUtils.d(TAG, "hasOverdueData: " + "count: " + String.valueOf(count));
        return count > 0;
    }
}
