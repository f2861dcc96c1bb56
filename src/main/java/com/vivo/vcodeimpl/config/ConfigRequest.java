/*
 * Starts the remote fetch of one module's rules, with a ConfigRequestCallback that reports the
 * outcome back to ConfigManager2.
 */
package com.vivo.vcodeimpl.config;

import com.vivo.vcode.bean.ModuleInfo;
import com.vivo.vcodecommon.RuleUtil;
import com.vivo.vcodecommon.logcat.LogUtil;

class ConfigRequest {

    static final String logTag = RuleUtil.genTag("ConfigRequest");

    static void sendRequest(ModuleInfo moduleInfo) {

        LogUtil.d(logTag, "request config:" + moduleInfo.getModuleId());
        String moduleId = moduleInfo.getModuleId();
        new com.vivo.vcodeimpl.config.remote.ConfigRequest(moduleId,
                new ConfigRequestCallback(moduleId, moduleInfo)).execute();
    }

}
