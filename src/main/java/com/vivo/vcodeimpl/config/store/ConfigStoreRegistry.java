/*
 * A static facade that routes each call to the ConfigStore for the module's type and caches one
 * store per type. Types 1 to 3 use FnkConfigStore, type 4 uses AppConfigStore and type 5 uses
 * SdkConfigStore; for any other type every call does nothing and returns null or 0.
 * clearOldConfigs wipes every config preferences file it finds on disk when the saved SDK version
 * is below 2438.
 */
package com.vivo.vcodeimpl.config.store;

import android.content.Context;
import android.text.TextUtils;

import com.vivo.vcodecommon.RuleUtil;
import com.vivo.vcodecommon.logcat.LogUtil;
import com.vivo.vcodeimpl.TrackerConfigImpl;
import com.vivo.vcodeimpl.common.CommonParams;
import com.vivo.vcodeimpl.config.ModuleConfig;
import com.vivo.vcodeimpl.core.ModuleIdManager;
import com.vivo.vcodeimpl.prefs.CommonPrefs.SdkVersionPrefs;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ConfigStoreRegistry {
    private static final String LOG_TAG = RuleUtil.genTag("ConfigSPManager");
    /**
     * Keyed by module type, and concurrent so that lookups from several threads need no extra
     * lock.
     */
    private static Map<Integer, ConfigStore> storeCache = new ConcurrentHashMap<>();

    public static void saveConfig(String moduleId, ModuleConfig config) {
        ConfigStore store = getStore(moduleId);
        if (store != null) {
            store.saveConfig(moduleId, config);
        }
    }

    public static void markStoreUpdated(String moduleId) {
        ConfigStore store = getStore(moduleId);
        if (store != null) {
            store.markUpdated(moduleId);
        }
    }

    public static long getUpdateTime(String moduleId) {
        ConfigStore store = getStore(moduleId);
        if (store != null) {
            return store.getUpdateTime(moduleId);
        }
        return 0L;
    }

    public static ModuleConfig loadConfig(String moduleId) {
        ConfigStore store = getStore(moduleId);
        if (store != null) {
            return store.loadConfig(moduleId);
        }
        return null;
    }

    /**
     * The module id is used only to pick the store, and the result holds the configs of every
     * module that store covers.
     */
    public static List<ModuleConfig> loadAllConfigs(String moduleId) {
        ConfigStore store = getStore(moduleId);
        if (store != null) {
            return store.loadAll();
        }
        return null;
    }

    public static void clearOldConfigs() {
        long sdkVersion = SdkVersionPrefs.getSdkVersion();
        if (sdkVersion < 2438L) {
            sdkVersion = CommonParams.getSdkVersion();
            // The current version is saved before clearing, so later calls skip the wipe once the
            // saved value is at least 2438, even if no store files were found.
            SdkVersionPrefs.setSdkVersion(sdkVersion);

            LogUtil.d(LOG_TAG, "clear configs");
            List<ConfigStore> configSPList = findStores();
            if (configSPList == null) {
                LogUtil.d(LOG_TAG, "config is null!");
                return;
            }
            for (ConfigStore configSP : configSPList) {
                LogUtil.d(LOG_TAG, "clear old config:" + configSP.namespace);
                configSP.clearAll();
            }
        }
    }

    private static List<ConfigStore> findStores() {
        List<ConfigStore> result = new ArrayList<>();
        Context context = TrackerConfigImpl.getInstance().getContext();
        // The shared_prefs directory is located as a sibling of the app's files directory, and
        // only the config preference files are matched.
        File dataDir = new File(context.getFilesDir().getPath());
        File sp = new File(dataDir.getParent(), "shared_prefs");
        String[] spNames = sp.list(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String filename) {
                if (!TextUtils.isEmpty(filename)
                        && (filename.equals("AppConfigs.xml")
                        || filename.equals("SdkConfigs.xml")
                        || filename.startsWith("FNKConfigs-"))) {
                    return true;
                }
                return false;
            }
        });
        if (spNames == null || spNames.length <= 0) {
            return null;
        }
        for (String spName : spNames) {
            if (spName.lastIndexOf(".") <= 0) {
                continue;
            }
            // Fresh store objects are built here rather than taken from storeCache. For example,
            // "FNKConfigs-F.xml" becomes "FNKConfigs-F", which gives FnkConfigStore("F") with
            // preferences name "FNKConfigs-F".
            String spFileName = spName.substring(0, spName.lastIndexOf("."));
            if (spFileName.equals("AppConfigs")) {
                result.add(new AppConfigStore("A"));
            }
            if (spFileName.equals("SdkConfigs")) {
                result.add(new SdkConfigStore("S"));
            }
            if (spFileName.startsWith("FNKConfigs-F")) {
                result.add(new FnkConfigStore("F"));
            }
            if (spFileName.startsWith("FNKConfigs-N")) {
                result.add(new FnkConfigStore("N"));
            }
            if (spFileName.startsWith("FNKConfigs-K")) {
                result.add(new FnkConfigStore("K"));
            }
        }

        return result;
    }

    private static ConfigStore getStore(String moduleId) {
        // Types 1 to 3 share the FnkConfigStore class but take their namespace from typeToName. A
        // type with no store returns null and is not cached, so it is looked up again on the next
        // call.
        int type = ModuleIdManager.getModuleType(moduleId);
        ConfigStore store = storeCache.get(type);
        if (store != null) {
            return store;
        }

        String namespace = ModuleIdManager.typeToName(type);
        ConfigStore result = null;
        switch (type) {
            case 1:
            case 2:
            case 3:
                result = new FnkConfigStore(namespace);
                break;
            case 4:
                result = new AppConfigStore(namespace);
                break;
            case 5:
                result = new SdkConfigStore(namespace);
                break;
        }
        if (result != null) {
            storeCache.put(type, result);
        }
        return result;
    }
}
