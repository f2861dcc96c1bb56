/*
 * A ConfigStore backed by the "AppConfigs" preferences, whose loadAll returns the stored configs
 * of registered modules of type 4 only.
 */
package com.vivo.vcodeimpl.config.store;

import com.vivo.vcodecommon.RuleUtil;
import com.vivo.vcodeimpl.config.ModuleConfig;
import com.vivo.vcodeimpl.core.ModuleIdManager;

import java.util.ArrayList;
import java.util.List;

public class AppConfigStore extends ConfigStore {
    private static final String LOG_TAG = RuleUtil.genTag(AppConfigStore.class);

    public AppConfigStore(String namespace) {
        super(namespace);
    }

    @Override
    public List<ModuleConfig> loadAll() {
        // Only registered module ids are looked at, so configs stored for modules that are no
        // longer registered are not returned; with no registered ids the result is null.
        List<String> ids = ModuleIdManager.getRegisteredModuleIds();
        if (ids == null || ids.size() == 0) {
            return null;
        }

        List<ModuleConfig> result = new ArrayList<>(ids.size());
        for (String moduleId : ids) {
            if (ModuleIdManager.getModuleType(moduleId) == 4) {
                ModuleConfig config = loadConfig(moduleId);
                if (config != null) {
                    result.add(config);
                }
            }
        }

        return result;
    }

    @Override
    protected String getLogTag() {
        return LOG_TAG;
    }

    @Override
    protected String getPrefsName() {
        // This name, with .xml appended, is the file that ConfigStoreRegistry.findStores matches
        // as "AppConfigs.xml".
        return "AppConfigs";
    }
}
