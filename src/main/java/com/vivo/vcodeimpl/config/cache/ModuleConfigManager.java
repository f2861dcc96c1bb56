/*
 * Keeps an in-memory map from module id to ModuleSnapshot, each snapshot holding the event ids
 * whose post switch is on, and mirrors it as a JSON array into a fixed config.json file. Both
 * public entry points do nothing unless the event dispatcher reports AI engine mode. refresh
 * rebuilds the whole map from every config that ConfigManager2 holds, while putConfig inserts or
 * replaces a single entry. Every write first copies the map under its own monitor through
 * getSnapshots and then serializes that copy with Gson. writeConfigFile is additionally
 * synchronized on the manager, and the one instance comes from a lazy holder class.
 */
package com.vivo.vcodeimpl.config.cache;

import android.util.ArrayMap;

import androidx.annotation.NonNull;

import com.vivo.vcode.bean.ModuleInfo;
import com.google.gson.Gson;
import com.vivo.vcodecommon.RuleUtil;
import com.vivo.vcodecommon.io.IoUtil;
import com.vivo.vcodecommon.logcat.LogUtil;
import com.vivo.vcodeimpl.config.ConfigManager2;
import com.vivo.vcodeimpl.config.ModuleConfig;
import com.vivo.vcodeimpl.core.EventDispatcher2;
import com.vivo.vcodeimpl.core.ModuleIdManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * 【云控配置模块】
 * 将模块的云控配置保存到单例对象，同时写入配置文件
 */
public class ModuleConfigManager {
    private static final String LOG_TAG = RuleUtil.genTag(ModuleConfigManager.class);
    /**
     * Shared by all callers and keyed by module id; ArrayMap is not thread-safe, so every read and
     * write below is done while holding this map's monitor.
     */
    private static final Map<String, ModuleSnapshot> moduleSnapshots = new ArrayMap<>();

    /**
     * 更新哪些模块打开了事件的上报开关
     */
    public void refresh() {
        LogUtil.d(LOG_TAG, "update fnk config");
        if (!EventDispatcher2.getInstance().isAiEngine()) {
            return;
        }
        List<ModuleConfig> configs = ConfigManager2.getInstance().getAllConfigs();
        // An empty config list returns early, so the previous snapshots and the file are left as
        // they were rather than being cleared.
        if (configs.size() == 0) {
            return;
        }
        // The new map is built locally first, so the shared map is swapped in one locked step and
        // readers never see a half-filled map.
        Map<String, ModuleSnapshot> snapshots = new ArrayMap<>(configs.size());
        for (ModuleConfig config : configs) {
            if (config == null) {
                continue;
            }
            String moduleId = config.getModuleId();
            if (ModuleIdManager.isSpecialModuleId(moduleId)) {
                continue;
            }
            ModuleInfo moduleInfo = ModuleIdManager.getModuleInfo(moduleId);
            if (moduleInfo == null) {
                continue;
            }
            // the key is module id
            int type = moduleInfo.getType();
            // Only module types 2 to 5 get a snapshot; a type 1 module, for example, is skipped
            // and does not appear in the file.
            if (type == 2
                    || type == 3
                    || type == 4
                    || type == 5) {
                ModuleSnapshot ms = new ModuleSnapshot(config);
                snapshots.put(config.getModuleId(), ms);
            }
        }

        // clear followed by putAll replaces the map wholesale, so any module that is missing from
        // the current configs drops out.
        synchronized (moduleSnapshots) {
            moduleSnapshots.clear();
            moduleSnapshots.putAll(snapshots);
        }
        // onlyIfAbsent is true here, so refresh creates the file only when it does not exist yet
        // and never rewrites an existing one.
        writeConfigFile(getSnapshots(), true);
    }

    /**
     * 写入模块配置到文件
     */
    public void putConfig(@NonNull ModuleConfig config, boolean onlyIfAbsent) {
        if (!EventDispatcher2.getInstance().isAiEngine()) {
            return;
        }
        // With onlyIfAbsent false the entry is always replaced and the file rewritten even if it
        // exists. With true, an existing entry is kept and the file is written only when it is
        // absent. getSnapshots re-enters this same monitor, which Java allows.
        String moduleId = config.getModuleId();
        synchronized (moduleSnapshots) {
            ModuleSnapshot ms = new ModuleSnapshot(config);
            if (!onlyIfAbsent) {
                moduleSnapshots.put(moduleId, ms);
                writeConfigFile(getSnapshots(), false);
            } else if (moduleSnapshots.get(moduleId) == null) {
                moduleSnapshots.put(moduleId, ms);
                writeConfigFile(getSnapshots(), true);
            }
        }
    }

    /**
     * The values are copied under the lock and wrapped read-only, so Gson later serializes a
     * stable list while other threads may change the map.
     */
    private List<ModuleSnapshot> getSnapshots() {
        List<ModuleSnapshot> result = null;
        synchronized (moduleSnapshots) {
            result = Collections.unmodifiableList(new ArrayList<>(moduleSnapshots.values()));
        }
        return result;
    }

    private synchronized void writeConfigFile(@NonNull List<ModuleSnapshot> snapshots, boolean onlyIfAbsent) {
        // An empty list returns before touching the disk, so the file is never written with an
        // empty array.
        if (snapshots.isEmpty()) {
            return;
        }
        FileOutputStream out = null;
        File file = new File("/data/bbkcore/vcode/ctrl/config.json");
        if (file.exists() && onlyIfAbsent) {
            return;
        }

        try {
            File dir = new File("/data/bbkcore/vcode/ctrl/");
            // mkdir creates only the last directory level; if a parent is missing, createNewFile
            // throws an IOException, which is logged below.
            if (!dir.exists()) {
                dir.mkdir();
                grantWorldAccess(dir);
            }
            if (!file.exists()) {
                file.createNewFile();
                grantOwnerAccess(file);
            }
            Gson gson = new Gson();
            // The result is an array of objects with the keys "events" and "mid", taken from the
            // SerializedName annotations on ModuleSnapshot.
            String content = gson.toJson(snapshots);
            if (content != null) {
                // Opening a FileOutputStream truncates the file, so the new JSON fully replaces
                // the old content; getBytes uses the platform default charset, which is UTF-8 on
                // Android.
                out = new FileOutputStream(file);
                out.write(content.getBytes());
                out.flush();
            }
        } catch (IOException e) {
            LogUtil.e(LOG_TAG, "write config data failed." + e);
        } finally {
            IoUtil.closeQuietly(out);
        }
    }

    /**
     * Makes the file writable and executable by its owner only and readable by everyone.
     */
    private void grantOwnerAccess(File file) {
        if (file.exists()) {
            file.setWritable(true, true);
            file.setReadable(true, false);
            file.setExecutable(true, true);
        }
    }

    /**
     * Unlike grantOwnerAccess, this also sets execute for everyone, which on a directory lets
     * other users traverse it to reach the file.
     */
    private void grantWorldAccess(File file) {
        if (file.exists()) {
            file.setWritable(true, true);
            file.setReadable(true, false);
            file.setExecutable(true, false);
        }
    }

    private ModuleConfigManager() {
    }

    /**
     * The holder class is initialized by the JVM on the first call, so the single instance is
     * created once and only when it is first needed.
     */
    public static ModuleConfigManager getInstance() {
        return ModuleConfigManager.InstanceHolder.INSTANCE;
    }

    private static class InstanceHolder {
        private static final ModuleConfigManager INSTANCE = new ModuleConfigManager();
    }
}
