/*
 * Turns the server's JSON reply into ModuleConfig objects, one for each usable item in the "data"
 * array. Each item carries two flags, "pstatus" and "cstatus". When both are "1" the item is taken
 * whole. When only one is "1", the item is merged with the config already cached in
 * ConfigManager2, keeping the cached module part or the cached event list. A missing or empty data
 * array is reported to QualityManager and gives null.
 */
package com.vivo.vcodeimpl.config.remote;

import androidx.annotation.NonNull;

import com.vivo.vcode.tests.TestUtil;
import com.vivo.vcodecommon.RuleUtil;
import com.vivo.vcodecommon.logcat.LogUtil;
import com.vivo.vcodeimpl.config.ConfigManager2;
import com.vivo.vcodeimpl.config.ConfigUtils;
import com.vivo.vcodeimpl.config.ModuleConfig;
import com.vivo.vcodeimpl.event.quality.QualityManager;
import com.vivo.vcodeimpl.http.ResponseParser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ConfigResponseParser implements ResponseParser {
    private static final String LOG_TAG = RuleUtil.genTag(ConfigResponseParser.class);
    private String moduleId;

    @Override
    public Object parse(@NonNull JSONObject result) {
        return parseConfigs(result);
    }

    public ConfigResponseParser(String moduleId) {
        this.moduleId = moduleId;
    }

    public List<ModuleConfig> parseConfigs(@NonNull JSONObject result) {
        if (TestUtil.isLogSensitiveTestMode()) {
            LogUtil.i(LOG_TAG, "config response = " + result.toString());
        }
        JSONArray array = result.optJSONArray("data");
        // Null, rather than an empty list, marks a reply with no data, and it is the only case
        // reported to QualityManager here.
        if (array == null || array.length() == 0) {
            QualityManager.getInstance().onConfigFinish(this.moduleId, 3);
            return null;
        }

        List<ModuleConfig> configs = new ArrayList<>();
        for (int i = 0; i < array.length(); ++i) {
            JSONObject item = array.optJSONObject(i);
            if (item == null) {
                continue;
            }
            // optString returns an empty string for a missing key, so an absent flag counts as
            // off, exactly like any value other than "1".
            String pStatus = item.optString("pstatus");
            String cStatus = item.optString("cstatus");
            boolean pStatusOn = "1".equals(pStatus);
            boolean cStatusOn = "1".equals(cStatus);
            if (!pStatusOn && !cStatusOn) {
                continue;
            }

            ModuleConfig config = ConfigUtils.jsonToModuleConfig(item, false);
            if (config == null) {
                continue;
            }
            if (pStatusOn && cStatusOn) {
                configs.add(config);
            } else {
                // With only one flag on, the item is merged with the cached config; if nothing is
                // cached, the partial item is kept as it arrived.
                ModuleConfig cachedConfig = ConfigManager2.getInstance().getModuleConfig(config.getModuleId());
                if (cachedConfig == null) {
                    configs.add(config);
                    continue;
                }

                if (pStatusOn) {
                    LogUtil.d(LOG_TAG, "update module config " + cachedConfig.getModuleId());
                    // With only pstatus on, the module part comes from the server and the events
                    // come from the cache. The updated flag is true only when the cache had no
                    // event list, for example when its getEventConfigs returns null.
                    config.setEventConfigs(cachedConfig.getEventConfigs());
                    config.setUpdated(cachedConfig.getEventConfigs() == null);
                } else {
                    LogUtil.d(LOG_TAG, "update events config " + cachedConfig.getModuleId());
                    // With only cstatus on, the events come from the server and the module part is
                    // taken from the cache.
                    config.setModule(cachedConfig.getModule());
                }
                configs.add(config);
            }
        }
        // This can be an empty list when every item was skipped, which differs from the null
        // returned for an empty data array.
        return configs;
    }
}
