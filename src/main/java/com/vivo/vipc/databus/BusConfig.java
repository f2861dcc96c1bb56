/*
 * Holds the process-wide data bus setup: a map from storage key to Storage, a default storage key
 * and a Scheduler. init builds it once through a Builder, and static getters read it. init must
 * run before any getter, because getInstance throws IllegalStateException while no instance
 * exists, and the observer helpers use the application context that only init stores. Calling init
 * again replaces both the context and the instance.
 */
package com.vivo.vipc.databus;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Build;

import androidx.annotation.Nullable;

import com.vivo.vipc.databus.interfaces.Scheduler;
import com.vivo.vipc.databus.storage.MemoryStorage;
import com.vivo.vipc.databus.storage.MmkvStorage;
import com.vivo.vipc.databus.storage.SQLiteSdCardStorage;
import com.vivo.vipc.databus.storage.SQLiteStorage;
import com.vivo.vipc.databus.storage.Storage;
import com.vivo.vipc.databus.utils.Schedulers;
import com.vivo.vipc.internal.utils.LogUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * VIPC配置类
 */
public class BusConfig {
    private static volatile BusConfig mInstance;
    private Map<String, Storage> storageMap;
    private String defaultStorage;
    private Scheduler scheduler;
    private static final String TAG = "BusConfig";
    private static Context applicationContext;
    /**
     * Passed as the flags argument of notifyChange on Android R and later.
     */
    public static final int NOTIFY_NO_DELAY = 32768;

    private BusConfig(Builder builder) {
        // The builder's map object itself is kept, not copied.
        this.storageMap = builder.storageMap;
        this.defaultStorage = builder.defaultStorage;
        this.scheduler = builder.scheduler;
    }

    public static Context getApplicationContext() {
        return applicationContext;
    }

    @Nullable
    public static Storage getStorage(String key) {
        // Returns null for a key that build did not register, such as a default key outside the
        // four built-in names with no matching addStorage call.
        return getInstance().storageMap.get(key);
    }

    public static String getDefaultStorageKey() {
        return getInstance().defaultStorage;
    }

    public static Scheduler getScheduler() {
        return getInstance().scheduler;
    }

    private static synchronized BusConfig getInstance() {
        if (mInstance == null) {
            throw new IllegalStateException("BusConfig not initialized");
        }
        return mInstance;
    }

    public static synchronized void init(Context context) {
        if (context == null) {
            throw new IllegalStateException("applicationContext is null");
        }
        // Only the application context is stored, so an activity passed in is not held by this
        // static field.
        BusConfig.applicationContext = context.getApplicationContext();
        mInstance = new Builder().build();
        LogUtils.d(TAG, "BusConfig init 1");
    }

    public static synchronized void init(Context context, Builder builder) {
        if (context == null) {
            throw new IllegalStateException("applicationContext is null");
        }
        BusConfig.applicationContext = context.getApplicationContext();
        mInstance = builder.build();
        LogUtils.d(TAG, "BusConfig init 2");
    }

    public static void registerContentObserver(Uri uri, boolean notifyForDescendants, ContentObserver observer) {
        // Needs init first; applicationContext stays null until then.
        getApplicationContext().getContentResolver().registerContentObserver(uri, notifyForDescendants, observer);
    }

    public static void unregisterContentObserver(ContentObserver observer) {
        getApplicationContext().getContentResolver().unregisterContentObserver(observer);
    }

    @SuppressLint("WrongConstant")
    public static void notifyChange(Context context, Uri uri){
        // The notifyChange overload that takes flags exists only from API 30, so older releases
        // fall back to the two-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            context.getContentResolver().notifyChange(uri, null, NOTIFY_NO_DELAY);
        } else {
            context.getContentResolver().notifyChange(uri, null);
        }
        LogUtils.d(TAG, "notifyChange--uri:" + uri.toString());
    }


    @Deprecated
    private static boolean inStrictMode() {
        return true;
    }

    public static class Builder {
        private Map<String, Storage> storageMap = new HashMap<>(4);
        private String defaultStorage;
        private Scheduler scheduler;
        private List<String> supportStorageList;

        public Builder defaultStorage(String defaultStorage) {
            this.defaultStorage = defaultStorage;
            return this;
        }

        public Builder supportStorage(String... supportStorage) {
            // Replaces any list from an earlier call; the varargs are copied into a mutable list
            // because build may append the default key.
            this.supportStorageList = new ArrayList<>(Arrays.asList(supportStorage));
            return this;
        }

        public Builder addStorage(String key, Storage storage) {
            // A storage added here wins over the built-in instance, since build only fills keys
            // that are still missing.
            this.storageMap.put(key, storage);
            return this;
        }

        public Builder scheduler(Scheduler scheduler) {
            this.scheduler = scheduler;
            return this;
        }

        /**
         * Fills in defaults in order. The default key becomes "memory" if unset, and the full
         * built-in list is used when supportStorage was never called. The default key then joins
         * the list. Finally, a singleton is registered for each built-in key in the list that has
         * no storage yet. Example: defaultStorage("mmkv") with supportStorage("SQLite") gives the
         * list [SQLite, mmkv] and registers only the SQLite and mmkv singletons.
         */
        private BusConfig build() {
            if (defaultStorage == null) {
                defaultStorage = "memory";
            }

            if (supportStorageList == null) {
                supportStorageList = new ArrayList<>(Arrays.asList("mmkv", "SQLite", "SQLiteSdCard", "memory"));
            }

            if (!supportStorageList.contains(defaultStorage)) {
                supportStorageList.add(defaultStorage);
            }

            if (supportStorageList.contains("SQLite") && !storageMap.containsKey("SQLite")) {
                SQLiteStorage sqLiteStorage = SQLiteStorage.getInstance();
                storageMap.put("SQLite", sqLiteStorage);
            }

            if (supportStorageList.contains("SQLiteSdCard") && !storageMap.containsKey("SQLiteSdCard")) {
                SQLiteSdCardStorage sdCardStorage = SQLiteSdCardStorage.getInstance();
                storageMap.put("SQLiteSdCard", sdCardStorage);
            }

            if (supportStorageList.contains("memory") && !storageMap.containsKey("memory")) {
                MemoryStorage memoryStorage = MemoryStorage.getInstance();
                storageMap.put("memory", memoryStorage);
            }

            if (supportStorageList.contains("mmkv") && !storageMap.containsKey("mmkv")) {
                MmkvStorage mmkvStorage = MmkvStorage.getInstance();
                storageMap.put("mmkv", mmkvStorage);
            }

            if (scheduler == null) {
                // Falls back to the shared Schedulers instance when no scheduler was set.
                scheduler = Schedulers.getInstance();
            }

            return new BusConfig(this);
        }

    }

}
