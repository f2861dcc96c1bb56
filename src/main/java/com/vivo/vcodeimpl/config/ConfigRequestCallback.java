/*
 * Handles the response to one module's rule fetch. On success it reports a quality result of 0 and
 * passes each returned config to ConfigManager2.handleConfigResult, first registering module ids
 * that are not yet known. On error it raises the module's failure count and reports a quality code
 * chosen from the error code.
 */
package com.vivo.vcodeimpl.config;

import com.vivo.vcode.bean.ModuleInfo;
import com.vivo.vcodecommon.logcat.LogUtil;
import com.vivo.vcodeimpl.core.EventDispatcher2;
import com.vivo.vcodeimpl.core.ModuleIdManager;
import com.vivo.vcodeimpl.event.quality.QualityManager;
import com.vivo.vcodeimpl.http.ResponseCallback;

import java.util.List;

final class ConfigRequestCallback implements ResponseCallback<List<ModuleConfig>> {
    final String moduleId;
    final ModuleInfo info;

    ConfigRequestCallback(String moduleId, ModuleInfo info) {
        this.moduleId = moduleId;
        this.info = info;
    }

    @Override
    public final void onSuccess(List<ModuleConfig> data) {
        LogUtil.i(ConfigRequest.logTag, moduleId + " get config success.");
        QualityManager.getInstance().onConfigFinish(moduleId, 0);
        // An empty or null response counts as success with no new rules: the failure count is
        // reset and the refresh time updated.
        if (data == null || data.size() == 0) {
            LogUtil.i(ConfigRequest.logTag, "config not update!");
            ConfigManager2.getInstance().handleConfigResult(moduleId, null);
            return;
        }
        List<String> moduleIds = ModuleIdManager.getRegisteredModuleIds();
        for (ModuleConfig config : data) {
            if (config == null) {
                continue;
            }
            // Stamps the requesting module's version code, so later version comparisons in
            // shouldRequest match until the app version changes.
            config.setModuleVersion(info.getVersionCode());
            String configModuleId = config.getModuleId();
            // A config for an unregistered id is registered with the version and package of the
            // module registered for the requester's type, and its database is initialized. If no
            // such module exists, the config is still saved, but updateConfig skips it as
            // unregistered.
            if (!moduleIds.contains(configModuleId)) {
                ModuleInfo registeredInfo = ModuleIdManager.getModuleInfoByType(info.getType());
                if (registeredInfo != null) {
                    ModuleInfo moduleInfo = new ModuleInfo(configModuleId,
                            registeredInfo.getVersionCode(),
                            registeredInfo.getVersionName(),
                            registeredInfo.getPkgName(),
                            registeredInfo.getType());
                    ModuleIdManager.addModule(moduleInfo);
                    EventDispatcher2.getInstance().initDb(config.getModuleId());
                }
            }
            ConfigManager2.getInstance().handleConfigResult(configModuleId, config);
        }
    }

    @Override
    public final void onError(int errorCode, String msg) {
        LogUtil.w(ConfigRequest.logTag, moduleId + " get config fail " + errorCode + ", " + msg);
        // Raising the count here makes shouldRequest wait longer before the next attempt.
        ConfigManager2.getInstance().increaseFailureCount(moduleId);
        // Error codes 1, 400, 500 and 501 each map to their own quality code; any other error code
        // reports 6.
        switch (errorCode) {
        case 1:
            QualityManager.getInstance().onConfigFinish(moduleId, 5);
            break;
        case 400:
            QualityManager.getInstance().onConfigFinish(moduleId, 2);
            break;
        case 500:
            QualityManager.getInstance().onConfigFinish(moduleId, 1);
            break;
        case 501:
            QualityManager.getInstance().onConfigFinish(moduleId, 7);
            break;
        default:
            QualityManager.getInstance().onConfigFinish(moduleId, 6);
            break;
        }
    }
}
