/*
 * Base for the stores that keep each module's config as a JSON string in private
 * SharedPreferences, under the module id as key, with an update timestamp under a separate key in
 * the same file. Subclasses supply the preferences name, the log tag and how loadAll picks its
 * modules. saveConfig and loadConfig convert between ModuleConfig and JSON through ConfigUtils and
 * skip empty or special module ids.
 */
package com.vivo.vcodeimpl.config.store;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.vivo.vcode.tests.TestUtil;
import com.vivo.vcodecommon.io.SPUtils;
import com.vivo.vcodecommon.logcat.LogUtil;
import com.vivo.vcodeimpl.TrackerConfigImpl;
import com.vivo.vcodeimpl.config.ConfigUtils;
import com.vivo.vcodeimpl.config.ModuleConfig;
import com.vivo.vcodeimpl.core.ModuleIdManager;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class ConfigStore {
    protected Context context;
    protected SharedPreferences prefs;
    protected String namespace;

    public ConfigStore(String namespace) {
        // TrackerConfigImpl must already hold a context when any store is built, or the
        // getSharedPreferences call below fails.
        this.context = TrackerConfigImpl.getInstance().getContext();
        // namespace must be set before getPrefsName is called, because FnkConfigStore builds its
        // preferences name from it while this superclass constructor is still running.
        this.namespace = namespace;
        prefs = context.getSharedPreferences(getPrefsName(), Context.MODE_PRIVATE);
    }

    /**
     * Empty ids, null configs, special ids and configs that fail JSON conversion are all dropped
     * without saving anything.
     */
    public void saveConfig(String moduleId, ModuleConfig config) {
        if (TextUtils.isEmpty(moduleId) || config == null) {
            return;
        }

        if (ModuleIdManager.isSpecialModuleId(moduleId)) {
            return;
        }

        JSONObject jsonConfig = ConfigUtils.moduleConfigToJson(config);
        if (jsonConfig == null) {
            LogUtil.i(getLogTag(), "save config error!! convert json return null!");
            return;
        }

        if (TestUtil.isLogSensitiveTestMode()) {
            LogUtil.i(getLogTag(), "module " + moduleId + " save config = " + jsonConfig.toString());
        }

        saveValue(moduleId, jsonConfig.toString());
    }

    public ModuleConfig loadConfig(String moduleId) {
        if (TextUtils.isEmpty(moduleId)) {
            return null;
        }

        // Besides empty and special ids, this returns null when the key is missing, when the
        // stored config's module id differs from the key, and when the JSON fails to parse.
        if (!prefs.contains(moduleId)) {
            return null;
        }

        if (ModuleIdManager.isSpecialModuleId(moduleId)) {
            return null;
        }

        String value = loadValue(moduleId, null);
        if (TestUtil.isLogSensitiveTestMode()) {
            LogUtil.i(getLogTag(), "module " + moduleId + " load config = " + value);
        }
        if (value == null) {
            return null;
        }

        try {
            JSONObject json = new JSONObject(value);
            ModuleConfig config = ConfigUtils.jsonToModuleConfig(json, true);
            if (config == null || !moduleId.equals(config.getModuleId())) {
                return null;
            }
            return config;

        } catch (JSONException e) {
            LogUtil.e("VCodeSp", "loadConfig fail " + e);
            // An entry that cannot be parsed is deleted, so later loads return null at the
            // contains check instead of failing to parse again.
            removeConfig(moduleId);
            return null;
        }
    }

    public abstract List<ModuleConfig> loadAll();

    public boolean clearAll() {
        // This always reports true, whatever SPUtils.clearAll does.
        SPUtils.clearAll(prefs);
        return true;
    }

    public void markUpdated(String moduleId) {
        // The timestamp is milliseconds since the epoch, and getUpdateTime returns 0 for a module
        // that was never marked.
        long now = System.currentTimeMillis();
        SPUtils.apply(prefs, this.updateTimeKey(moduleId), now);
    }

    public long getUpdateTime(String moduleId) {
        return SPUtils.getLong(prefs, updateTimeKey(moduleId), 0L);
    }

    protected String updateTimeKey(String moduleId) {
        // The key is per module by default, and FnkConfigStore overrides it; because these keys
        // share the file with the configs, FnkConfigStore.loadAll has to skip them.
        return "updateTime_" + moduleId;
    }

    protected void saveValue(String key, Object value) {
        SPUtils.apply(prefs, key, value);
    }

    protected String loadValue(String key, String defVal) {
        return SPUtils.getString(prefs, key, defVal);
    }

    protected void removeConfig(String moduleId) {
        SPUtils.removeKey(prefs, moduleId);
    }

    protected abstract String getPrefsName();

    protected abstract String getLogTag();
}
