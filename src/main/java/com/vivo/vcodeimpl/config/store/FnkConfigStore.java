/*
 * A ConfigStore whose preferences file and update-time key are both named after its namespace.
 * loadAll scans every key in that file instead of the registered module ids.
 */
package com.vivo.vcodeimpl.config.store;

import android.text.TextUtils;

import com.vivo.vcodecommon.RuleUtil;
import com.vivo.vcodeimpl.config.ModuleConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FnkConfigStore extends ConfigStore {
    private static final String LOG_TAG = RuleUtil.genTag("FNKConfigSP");

    public FnkConfigStore(String namespace) {
        super(namespace);
    }

    @Override
    public List<ModuleConfig> loadAll() {
        Map<String, ?> kvs = prefs.getAll();
        if (kvs == null) {
            return null;
        }
        List<ModuleConfig> result = new ArrayList<>();
        for (String key : kvs.keySet()) {
            // Update-time keys live in the same preferences file as the configs, so they are
            // skipped here.
            if (TextUtils.isEmpty(key) || key.startsWith("updateTime_")) {
                continue;
            }
            // Keys that are not legal module ids are not loaded as configs.
            if (!RuleUtil.isLegalModuleId(key)) {
                continue;
            }
            ModuleConfig config = loadConfig(key);
            if (config != null) {
                result.add(config);
            }
        }
        return result;
    }

    @Override
    protected String updateTimeKey(String moduleId) {
        // The key ignores the module id, so every module in the namespace shares one timestamp.
        // With namespace "F" the key is "updateTime_F", and a markUpdated call for any module
        // overwrites it.
        return "updateTime_" + this.namespace;
    }

    @Override
    protected String getPrefsName() {
        // With namespace "N" this is "FNKConfigs-N", matching the "FNKConfigs-" prefix that
        // findStores looks for.
        return "FNKConfigs-" + this.namespace;
    }

    @Override
    protected String getLogTag() {
        return LOG_TAG + "-" + this.namespace;
    }
}
