/*
 * Builds the built-in event configs that jsonToModuleConfig appends to a module's parsed events
 * when their IDs are missing. Each ID is the module ID, a "|" and a five-digit code. Every event
 * gets post switch, security and type "1" with an empty desensitize value. Event 00002 also sets
 * network type and post type to "0", and 00041 sets network type to "1".
 */
package com.vivo.vcodeimpl.config;

import com.vivo.vcodecommon.RuleUtil;
import com.vivo.vcodecommon.logcat.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class SdkSelfEventConfigUtil {
    private static final String tag = RuleUtil.genTag("SDKSEConfigUtil");

    /**
     * Builds fresh configs on each call, so callers may change them without affecting later calls.
     * An ID rejected by RuleUtil.isLegalModuleId gives null rather than an empty list, which
     * callers must check.
     */
    public static List<ModuleConfig.EventConfig> getDefaultEventConfigs(String moduleId) {
        if (RuleUtil.isLegalModuleId(moduleId)) {
            List<ModuleConfig.EventConfig> eventConfigs = new ArrayList<>(6);
            eventConfigs.add(buildEvent00002(moduleId));
            eventConfigs.add(buildEvent00003(moduleId));
            eventConfigs.add(buildEvent00004(moduleId));
            eventConfigs.add(buildEvent00005(moduleId));
            eventConfigs.add(buildEvent00006(moduleId));
            eventConfigs.add(buildEvent00007(moduleId));
            eventConfigs.add(buildEvent00041(moduleId));
            return eventConfigs;
        }
        LogUtil.i(tag, "getDefSDKSelfEventConfigs moduleId illegal");
        return null;
    }

    /**
     * Example: module "m1" with code "00002" yields "m1|00002"; jsonToModuleConfig compares parsed
     * event IDs against these strings.
     */
    private static String buildEventId(String moduleId, String eventCode) {
        return moduleId + "|" + eventCode;
    }

    /**
     * The only default that sets a post type, and it sets network type "0"; fields not set here
     * keep the EventConfig constructor's values.
     */
    private static ModuleConfig.EventConfig buildEvent00002(String moduleId) {
        ModuleConfig.EventConfig config = new ModuleConfig.EventConfig(buildEventId(moduleId, "00002"));
        config.setNetType("0");
        config.setPostSwitch("1");
        config.setSecurity("1");
        config.setPostType("0");
        config.setType("1");
        config.setDesensitize("");
        return config;
    }

    /**
     * Events 00003 to 00007 differ only in their code, and none of them sets a network or post
     * type.
     */
    private static ModuleConfig.EventConfig buildEvent00003(String moduleId) {
        ModuleConfig.EventConfig config = new ModuleConfig.EventConfig(buildEventId(moduleId, "00003"));
        config.setPostSwitch("1");
        config.setSecurity("1");
        config.setType("1");
        config.setDesensitize("");
        return config;
    }

    private static ModuleConfig.EventConfig buildEvent00004(String moduleId) {
        ModuleConfig.EventConfig config = new ModuleConfig.EventConfig(buildEventId(moduleId, "00004"));
        config.setPostSwitch("1");
        config.setSecurity("1");
        config.setType("1");
        config.setDesensitize("");
        return config;
    }

    private static ModuleConfig.EventConfig buildEvent00005(String moduleId) {
        ModuleConfig.EventConfig config = new ModuleConfig.EventConfig(buildEventId(moduleId, "00005"));
        config.setPostSwitch("1");
        config.setSecurity("1");
        config.setType("1");
        config.setDesensitize("");
        return config;
    }

    private static ModuleConfig.EventConfig buildEvent00006(String moduleId) {
        ModuleConfig.EventConfig config = new ModuleConfig.EventConfig(buildEventId(moduleId, "00006"));
        config.setPostSwitch("1");
        config.setSecurity("1");
        config.setType("1");
        config.setDesensitize("");
        return config;
    }

    private static ModuleConfig.EventConfig buildEvent00007(String moduleId) {
        ModuleConfig.EventConfig config = new ModuleConfig.EventConfig(buildEventId(moduleId, "00007"));
        config.setPostSwitch("1");
        config.setSecurity("1");
        config.setType("1");
        config.setDesensitize("");
        return config;
    }

    /**
     * Same settings as 00003 to 00007, plus network type "1".
     */
    private static ModuleConfig.EventConfig buildEvent00041(String moduleId) {
        ModuleConfig.EventConfig config = new ModuleConfig.EventConfig(buildEventId(moduleId, "00041"));
        config.setPostSwitch("1");
        config.setSecurity("1");
        config.setType("1");
        config.setDesensitize("");
        config.setNetType("1");
        return config;
    }
}
