/*
 * Context wrapper that puts SQLite database files in the /data/bbkcore directory when a file can
 * be made there, and in the app's normal database directory otherwise. One process-wide instance
 * wraps the application context. Both openOrCreateDatabase overloads route through
 * getDatabasePath, so every database opened via this wrapper follows that location choice.
 */
package com.vivo.vipc.internal.database;

import android.content.Context;
import android.content.ContextWrapper;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;

import com.vivo.vipc.internal.producer.utils.VipcFileUtils;
import com.vivo.vipc.internal.utils.LogUtils;

import java.io.File;

public final class VipcDatabaseContextWrapper extends ContextWrapper {
    private static final String TAG = "VipcDatabaseContextWrapper";
    /**
     * Volatile for the double-checked locking in getInstance.
     */
    private static volatile VipcDatabaseContextWrapper mInstance;

    /**
     * @param base ctx
     */
    public VipcDatabaseContextWrapper(Context base) {
        super(base);
    }

    public static VipcDatabaseContextWrapper getInstance(Context context) {

        if (mInstance == null) {
            synchronized (VipcDatabaseContextWrapper.class) {
                if (mInstance == null) {
                    // Only checked on first creation; once an instance exists, a null context
                    // simply returns it.
                    if (context == null) {
                        IllegalArgumentException e = new IllegalArgumentException(
                                "context is null, can't created VipcDatabaseContextWrapper");
                        LogUtils.e(TAG, "invalid context", e);
                        throw e;
                    }
                    // Preferring the application context avoids keeping an Activity or Service
                    // alive through the static instance.
                    Context applicationContext = context.getApplicationContext();
                    if (applicationContext == null) {
                        LogUtils.d(TAG, "fallback to non-application context");
                    } else {
                        context = applicationContext;
                    }
                    mInstance = new VipcDatabaseContextWrapper(context);
                }
            }
        }
        return mInstance;
    }

    @Override
    public final File getDatabasePath(String name) {
        // Each call decides the location again and overwrites the shared static gDbFile, which
        // therefore holds the last path returned for any name.
        LogUtils.pii(TAG, "getDatabasePath: name=" + name);
        if (VipcFileUtils.createFileIfNeed("/data/bbkcore/" + name)) {
            LogUtils.pii(TAG, "getDatabasePath: create databases files OK");
            gDbFile = new File("/data/bbkcore", name);
        } else {
            LogUtils.pii(TAG, "getDatabasePath: create databases files NG");
            gDbFile = super.getDatabasePath(name);
        }
        return gDbFile;
    }

    @Override
    public final SQLiteDatabase openOrCreateDatabase(String name, int mode, SQLiteDatabase.CursorFactory factory) {
        LogUtils.pii(TAG, "openOrCreateDatabase triggered");
        // The mode, factory and errorHandler arguments are not applied; the database is opened
        // with a null cursor factory at the chosen path.
        return SQLiteDatabase.openOrCreateDatabase(getDatabasePath(name), null);
    }

    @Override
    public final SQLiteDatabase openOrCreateDatabase(String name, int mode, SQLiteDatabase.CursorFactory factory,
                                                     DatabaseErrorHandler errorHandler) {
        LogUtils.pii(TAG, "openOrCreateDatabase 2nd triggered");
        return SQLiteDatabase.openOrCreateDatabase(getDatabasePath(name), null);
    }


    public static File gDbFile;
}
