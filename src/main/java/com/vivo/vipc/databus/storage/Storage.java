/*
 * Declares the contract shared by the bus storage backends: raw and Bundle put/take addressed by
 * authority, schema and key, plus a call entry point for provider-forwarded requests, and the
 * string names identifying each backend type.
 */
package com.vivo.vipc.databus.storage;

import android.os.Bundle;

import androidx.annotation.StringDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public interface Storage {
    @Deprecated
    String MMKV_STORAGE = "mmkv";
    @Deprecated
    String SQLITE_STORAGE = "SQLite";
    @Deprecated
    String SQLITE_SD_CARD_STORAGE = "SQLiteSdCard";
    String MEMORY_STORAGE = "memory";

    boolean put(String authority, String schema, String key, byte[] data);
    boolean putComplex(String authority, String schema, String key, Bundle bundle);
    byte[] take(String authority, String schema, String key);
    Bundle takeComplex(String authority, String schema, String key);
    Bundle call(String method, Bundle bundle);

    /**
     * Source-retention lint annotation restricting annotated String parameters or fields to the
     * four backend names above.
     */
    @StringDef({MEMORY_STORAGE, MMKV_STORAGE, SQLITE_STORAGE, SQLITE_SD_CARD_STORAGE})
    @Retention(RetentionPolicy.SOURCE)
    @interface StorageDef {

    }
}
