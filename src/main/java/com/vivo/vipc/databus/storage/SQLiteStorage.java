/*
 * Persists byte arrays under a composite text key in an app-private SQLite table, or forwards the
 * request to another app's content provider when the authority does not contain this app's package
 * name. Both remote paths pack authority, schema and key (and data for a put) into a Bundle and
 * invoke ContentProviderClient.call with method "put" or "take". The provider side hands that call
 * to call(), which unpacks the same Bundle keys into the local SQLite insert or read. A single
 * lazily created instance shares one helper and its database connection. Each local read also
 * purges rows stamped before the current date.
 */
package com.vivo.vipc.databus.storage;

import android.content.ContentProviderClient;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.DeadObjectException;
import android.provider.BaseColumns;
import android.text.TextUtils;

import com.vivo.vipc.databus.BusConfig;
import com.vivo.vipc.databus.utils.BusUtil;
import com.vivo.vipc.internal.utils.LogUtils;

import java.io.File;
import java.io.IOException;

public class SQLiteStorage extends SQLiteOpenHelper implements Storage {
    private static final String TAG = "SQLiteStorage";
    private static final String DATABASE_NAME = "SQLiteStorage.db";
    private static final String DATABASE_DIRECTORY = "vipc";
    private static final int DATABASE_VERSION = 1;
    private static final String TABLE_NAME = "SQLiteStorage";
    private static final String _TIME = "timestamp";
    private static final String _KEY = "key";
    private static final String _DATA = "data";

    /**
     * Bundle key under which call() returns the boolean outcome of a put; insertByProvider reads
     * it back.
     */
    private static final String _RESULT = "result";

    /**
     * These three keys, together with _KEY and _DATA, form the request Bundle; the sender and
     * call() must use identical names.
     */
    private static final String _AUTHORITY = "authority";
    private static final String _SCHEMA = "schema";
    private static final String _EXTRA = "extra";

    /**
     * Method names sent through ContentProviderClient.call and matched by the switch in call().
     */
    private static final String PUT = "put";
    private static final String TAKE = "take";

    /**
     * Each insert adds a row and never replaces one, so one key can have several rows; the
     * timestamp defaults to SQLite's CURRENT_TIMESTAMP in UTC and drives the daily purge.
     */
    private static final String CREATION_SQL_STATEMENT = "CREATE TABLE " + TABLE_NAME + " ( "
            + BaseColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
            + _KEY + " TEXT NOT NULL," + _DATA + " BLOB," + _TIME + " TIMESTAMP NOT NULL DEFAULT CURRENT_TIMESTAMP);";

    /**
     * Passed to setIdleConnectionTimeout, so after 30 seconds without use the framework may close
     * the idle connection and reopen it on the next access.
     */
    private static final int IDLE_CONNECTION_TIMEOUT_MS = 30000;

    private Context mContext;
    /**
     * Volatile so the double-checked locking in getInstance publishes a fully constructed helper
     * to other threads.
     */
    private static volatile SQLiteStorage mInstance;

    /**
     * The idle timeout API exists only from API 27 (O_MR1); any Throwable it raises is logged so
     * construction still succeeds.
     */
    private SQLiteStorage(Context context, String name, int version) {
        super(context, name, null, DATABASE_VERSION);
        mContext = context;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            LogUtils.d(TAG, "DatabaseHelper.constructor idle conn time out set");
            try {
                setIdleConnectionTimeout(IDLE_CONNECTION_TIMEOUT_MS);
            } catch (Throwable e) {
                LogUtils.e(TAG, "SQLiteSdCardStorage:" + e.getMessage());
            }
        }
    }

    /**
     * Builds <filesDir>/vipc/SQLiteStorage.db, creating the directory and an empty file if absent;
     * an IOException is only logged and the path is returned anyway. The absolute path is then
     * used as the helper's database name.
     */
    private static String getDbPath(Context context) {
        File dbDir = new File(context.getFilesDir(), DATABASE_DIRECTORY);
        File dbFile = new File(dbDir, DATABASE_NAME);
        LogUtils.d(TAG, "createFile path= " + dbFile.getAbsolutePath());
        if (!dbDir.exists()) {
            dbDir.mkdirs();
        }
        try {
            if (!dbFile.exists()) {
                dbFile.createNewFile();
            }
        } catch (IOException e) {
            LogUtils.e(TAG, "createFile error:" + e.getMessage());
        }
        return dbFile.getAbsolutePath();
    }

    /**
     * Double-checked locking: the unsynchronized read serves the common case, and the second check
     * under the class lock stops two threads from each building a helper. BusConfig must already
     * hold the application context.
     */
    public static SQLiteStorage getInstance() {
        if (mInstance != null) {
            return mInstance;
        }
        synchronized (SQLiteStorage.class) {
            if (mInstance != null) {
                return mInstance;
            }
            mInstance = new SQLiteStorage(BusConfig.getApplicationContext(), getDbPath(BusConfig.getApplicationContext()), DATABASE_VERSION);
        }
        return mInstance;
    }

    /**
     * Returns false when the count query throws, since count stays 0, so a failing check skips the
     * purge instead of propagating.
     */
    private boolean hasOverdueData(SQLiteDatabase database) {
        long count = 0;
        try {
            count = DatabaseUtils.queryNumEntries(database, TABLE_NAME, _TIME + " < date('now')", null);
        } catch (Exception e) {
            LogUtils.e(TAG, "hasOverdueData: " + e.getMessage());
        }
        LogUtils.d(TAG, "hasOverdueData: count: " + count);
        return count > 0;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATION_SQL_STATEMENT);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Routing rule shared by put and take: a local authority goes straight to the table, anything
     * else crosses processes through the provider.
     */
    @Override
    public boolean put(String authority, String schema, String key, byte[] data) {
        return isSelf(authority) ? insertBySqlite(authority, schema, key, data) :
                insertByProvider(authority, schema, key, data);
    }

    @Override
    public boolean putComplex(String authority, String schema, String key, Bundle bundle) {
        return isSelf(authority) ? insertComplexBySqlite(authority, schema, key, bundle) :
                insertComplexByProvider(authority, schema, key, bundle);
    }

    @Override
    public byte[] take(String authority, String schema, String key) {
        return isSelf(authority) ? takeBySqlite(authority, schema, key) :
                takeByProvider(authority, schema, key);
    }

    @Override
    public Bundle takeComplex(String authority, String schema, String key) {
        return null;
    }

    /**
     * Receiving end of the provider calls: rebuilds the arguments from the Bundle and always
     * returns a Bundle. An unknown method gets an empty Bundle, which a put caller reads as false
     * through getBoolean's default.
     */
    @Override
    public Bundle call(String method, Bundle bundle) {
        switch (method) {
            case TAKE:
                byte[] data = takeBySqlite(bundle.getString(_AUTHORITY),
                        bundle.getString(_SCHEMA), bundle.getString(_KEY));
                Bundle takeResult = new Bundle();
                // A missing row stores a null array here, so the remote caller's getByteArray also
                // yields null.
                takeResult.putByteArray(_DATA, data);
                return takeResult;
            case PUT:
                boolean result = insertBySqlite(bundle.getString(_AUTHORITY),
                        bundle.getString(_SCHEMA), bundle.getString(_KEY),
                        bundle.getByteArray(_DATA));
                Bundle putResult = new Bundle();
                putResult.putBoolean(_RESULT, result);
                return putResult;
            default:
                break;
        }
        return new Bundle();
    }

    private boolean insertByProvider(String authority, String schema, String key, byte[] data) {
        // Used only for logging; the receiving side builds its own id from the Bundle fields.
        String id = authority + "_" + schema + "_" + key;
        LogUtils.d(TAG, "insertByProvider---id=" + id);
        Uri uri = BusUtil.getUriWithUserID(authority, SQLITE_STORAGE);
        ContentProviderClient client = null;
        try {
            // An unstable client lets a crash of the provider's process surface as a
            // DeadObjectException, caught below, instead of taking down this process.
            client = mContext.getContentResolver().acquireUnstableContentProviderClient(uri);
            if (client == null) {
                LogUtils.e(TAG, "insertByProvider: client=null");
                return false;
            }
            Bundle bundle = new Bundle();
            bundle.putString(_AUTHORITY, authority);
            bundle.putString(_SCHEMA, schema);
            bundle.putString(_KEY, key);
            bundle.putByteArray(_DATA, data);
            // SQLITE_STORAGE is passed as the call's arg string; only the Bundle contents are read
            // by call().
            Bundle temp = client.call(PUT, SQLITE_STORAGE, bundle);
            if (temp == null) {
                LogUtils.e(TAG, "insertByProvider bundle=null");
                return false;
            }
            // getBoolean defaults to false if the provider omitted _RESULT.
            boolean result = temp.getBoolean(_RESULT);
            LogUtils.d(TAG, "insertByProvider: result=" + result);
            return result;
        } catch (DeadObjectException e) {
            LogUtils.e(TAG, "insertByProvider: DeadObjectException=" + e);
            return false;
        } catch (IllegalArgumentException e) {
            LogUtils.e(TAG, "insertByProvider: illegalArgumentException=" + e);
            return false;
        } catch (Exception e) {
            LogUtils.e(TAG, "insertByProvider: exception=" + e.getMessage(), e);
            return false;
        } catch (UnsatisfiedLinkError e) {
            LogUtils.e(TAG, "insertByProvider: error=" + e);
            return false;
        } finally {
            // Runs on every exit path, including early returns, so the acquired client is always
            // released; a release failure is logged, not rethrown.
            if (client != null) {
                try {
                    client.release();
                } catch (Exception e) {
                    LogUtils.e(TAG, "insertByProvider client.release: " + e.getMessage());
                }
            }
        }
    }

    private boolean insertBySqlite(String authority, String schema, String key, byte[] data) {
        // Row key is authority, schema and key joined by underscores, e.g. "a", "s", "k" gives
        // "a_s_k"; takeBySqlite must build the identical string to find the row.
        String id = authority + "_" + schema + "_" + key;
        LogUtils.d(TAG, "insertBySqlite---id=" + id);
        ContentValues values = new ContentValues();
        values.put(_KEY, id);
        values.put(_DATA, data);
        SQLiteDatabase database = null;
        try {
            database = getWritableDatabase();
        } catch (SQLiteException e) {
            LogUtils.e(TAG, "insertBySqlite getWritableDatabase: " + e.getMessage());
        }
        if (database == null) {
            LogUtils.e(TAG, "insertBySqlite database=null");
            return false;
        }
        // SQLiteDatabase.insert returns -1 on failure instead of throwing; AUTOINCREMENT ids start
        // at 1, so any real row id passes the check below.
        long rowId = database.insert(TABLE_NAME, null, values);
        return rowId > 0;
    }

    private boolean insertComplexByProvider(String authority, String schema, String key, Bundle bundle) {
        String id = authority + "_" + schema + "_" + key;
        LogUtils.d(TAG, "insertComplexByProvider not support for " + id);
        return false;
    }

    private boolean insertComplexBySqlite(String authority, String schema, String key, Bundle bundle) {
        String id = authority + "_" + schema + "_" + key;
        LogUtils.d(TAG, "insertComplexBySqlite not support for " + id);
        return false;
    }

    /**
     * Substring match: an authority such as "<package>.provider" counts as local. An empty
     * authority or package name forces the provider route.
     */
    private boolean isSelf(String authority) {
        String pkgName = BusUtil.pkgName();
        LogUtils.d(TAG, "isSelf---authority=" + authority + "--pkgName=" + pkgName);
        if (TextUtils.isEmpty(authority) || TextUtils.isEmpty(pkgName)) {
            return false;
        }
        return authority.contains(pkgName);
    }

    private byte[] takeByProvider(String authority, String schema, String key) {
        String id = authority + "_" + schema + "_" + key;
        LogUtils.d(TAG, "takeByProvider---id=" + id);
        Uri uri = BusUtil.getUriWithUserID(authority, SQLITE_STORAGE);
        ContentProviderClient client = null;
        try {
            client = mContext.getContentResolver().acquireUnstableContentProviderClient(uri);
            if (client == null) {
                LogUtils.e(TAG, "takeByProvider: client=null");
                return null;
            }
            Bundle bundle = new Bundle();
            bundle.putString(_AUTHORITY, authority);
            bundle.putString(_SCHEMA, schema);
            bundle.putString(_KEY, key);
            Bundle temp = client.call(TAKE, SQLITE_STORAGE, bundle);
            if (temp == null) {
                LogUtils.e(TAG, "takeByProvider bundle=null");
                return null;
            }
            // Null when the provider's reply carries no _DATA entry.
            return temp.getByteArray(_DATA);
        } catch (DeadObjectException e) {
            LogUtils.e(TAG, "takeByProvider: DeadObjectException=" + e);
        } catch (IllegalArgumentException e) {
            LogUtils.e(TAG, "takeByProvider: illegalArgumentException=" + e);
        } catch (Exception e) {
            LogUtils.e(TAG, "takeByProvider: exception=" + e.getMessage(), e);
        } catch (UnsatisfiedLinkError e) {
            LogUtils.e(TAG, "takeByProvider: error=" + e);
        } finally {
            if (client != null) {
                try {
                    client.release();
                } catch (Exception e) {
                    LogUtils.e(TAG, "takeByProvider client.release: " + e.getMessage());
                }
            }
        }
        return null;
    }

    /**
     * Reads, then purges expired rows while the database handle is still open. Any failure to
     * open, query or find the key yields null.
     */
    private byte[] takeBySqlite(String authority, String schema, String key) {
        String id = authority + "_" + schema + "_" + key;
        LogUtils.d(TAG, "takeBySqlite---id=" + id);
        SQLiteDatabase database = null;
        byte[] data = null;
        try {
            database = getWritableDatabase();
        } catch (SQLiteException e) {
            LogUtils.e(TAG, "takeBySqlite getWritableDatabase: " + e.getMessage());
        }
        if (database == null) {
            LogUtils.e(TAG, "takeBySqlite database=null");
            return null;
        }

        Cursor cursor = null;
        try {
            cursor = database.query(TABLE_NAME, new String[]{_KEY, _DATA},
                    _KEY + " = ?", new String[]{id}, null, null, null);
        } catch (Exception e) {
            LogUtils.e(TAG, "takeBySqlite query: " + e.getMessage());
        }
        if (cursor == null) {
            LogUtils.e(TAG, "takeBySqlite cursor=null");
            return null;
        }
        // Several rows can share one id because inserts accumulate; each iteration overwrites
        // data, so the blob from the last row the cursor visits is returned.
        while (cursor.moveToNext()) {
            data = cursor.getBlob(cursor.getColumnIndex(_DATA));
        }
        try {
            cursor.close();
        } catch (SQLiteException e) {
            LogUtils.e(TAG, "takeBySqlite cursor.close: " + e.getMessage());
        }
        // Drop entries stored before today
        if (hasOverdueData(database)) {
            try {
                // date('now') yields the current UTC date as 'YYYY-MM-DD', and the stored
                // 'YYYY-MM-DD HH:MM:SS' text compares lexically, so any row from an earlier UTC
                // day sorts lower and is deleted.
                int count = database.delete(TABLE_NAME, _TIME + " < date('now')", null);
                LogUtils.d(TAG, "takeBySqlite delete count: " + count);
            } catch (SQLiteException e) {
                LogUtils.e(TAG, "takeBySqlite delete: " + e.getMessage());
            }
        }
        // The value was read before the purge, so a row from an earlier day is still returned once
        // by this call.
        return data;
    }
}
