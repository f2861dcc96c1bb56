/*
 * Static helpers that convert module configurations to and from JSON and answer per-module
 * questions about reporting, using the ModuleConfig that ConfigManager2 holds for each module ID.
 * The serialize methods (moduleConfigToJson, moduleToJson, eventConfigToJson, paramToJson) write
 * the keys the parse methods (jsonToModuleConfig, jsonToModule, jsonToEventConfig, jsonToParam)
 * read, so a config can be written out and rebuilt. Parameter names are encrypted on the way out
 * and optionally decrypted on the way back. While parsing, default events from
 * SdkSelfEventConfigUtil are merged in and the updated flag is recomputed from the event count.
 * The gate methods combine the tracker switch, FuseManager, network state and module config, and
 * the limit getters fall back to fixed defaults when no config is loaded.
 */
package com.vivo.vcodeimpl.config;

import android.content.Context;
import android.text.TextUtils;

import com.vivo.vcodecommon.RuleUtil;
import com.vivo.vcodecommon.SystemUtil;
import com.vivo.vcodecommon.logcat.LogUtil;
import com.vivo.vcodecommon.net.NetworkUtils;
import com.vivo.vcodeimpl.TrackerConfigImpl;
import com.vivo.vcodeimpl.event.alert.FuseManager;
import com.vivo.vcodeimpl.log.DebugLogger;
import com.vivo.vcodeimpl.security.SecUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConfigUtils {
    private static final String tag = RuleUtil.genTag("ConfigUtils");
    /**
     * Looks up the module's config in ConfigManager2 and applies the full isModuleReportable
     * chain; an unknown module ID gives a null config and so false.
     */
    public static boolean isReportable(String moduleId){
        ModuleConfig config = ConfigManager2.getInstance().getModuleConfig(moduleId);
        return isModuleReportable(config);
    }

    /**
     * Wraps the global tracker switch and logs when it is off; isModuleReportable calls it, while
     * canRequestConfig reads the switch directly.
     */
    public static boolean checkTrackerEnabled() {
        if (!TrackerConfigImpl.getInstance().isTrackerEnabled()) {
            LogUtil.i(tag, "tracker not enabled");
            return false;
        }
        return true;
    }

    /**
     * Checks stop at the first failure: null config, tracker disabled, module fusing in
     * FuseManager, config flagged as updated or without an event list, and finally no network.
     * jsonToModuleConfig always sets a non-null event list, so for a parsed config the updated
     * flag is what blocks reporting.
     */
    public static boolean isModuleReportable(ModuleConfig config) {
        if (config == null) {
            return false;
        }
        //commonconfig check
        if (!checkTrackerEnabled()) {
            return false;
        }
        String moduleId = config.getModuleId();
        if (FuseManager.getInstance().isFusing(moduleId)) {
            LogUtil.w(tag, moduleId + " is fusing! not report!");
            return false;
        }
        //config check
        if (config.isUpdated() || config.getEventConfigs() == null) {
            LogUtil.i(tag, moduleId + " report data is forbid");
            return false;
        }
        // The context comes from the tracker singleton rather than a parameter, unlike
        // isEventNetworkAllowed, which takes the caller's context.
        Context context = TrackerConfigImpl.getInstance().getContext();
        if (!NetworkUtils.isAvailable(context)) {
            LogUtil.i(tag, "network unavailable!");
            return false;
        }
        return true;
    }

    /**
     * Returns the event's security value, or "1" when ConfigManager2 has no config for this module
     * and event pair.
     */
    public static String getEventType(String moduleId, String eventId) {
        ModuleConfig.EventConfig config = ConfigManager2.getInstance().getEventConfig(moduleId, eventId);
        if (config != null) return config.getSecurity();
        return "1";
    }

    /**
     * Requires an event config and an available network. After that, an event whose network type
     * is 1 is allowed only when NetworkUtils also reports type 1, and any other network type is
     * allowed on any connection. Example: config type 1 with current type 0 gives false; config
     * type 0 gives true.
     */
    public static boolean isEventNetworkAllowed(Context context, String moduleId, String eventId) {
        ModuleConfig.EventConfig config = ConfigManager2.getInstance().getEventConfig(moduleId, eventId);
        if (config == null) return false;
        if (!NetworkUtils.isAvailable(context)) {
            return false;
        }
        return config.getNetworkType() != 1 ||
                NetworkUtils.getNetWorkType(context) == 1;
    }

    //moduleconfig转换为json
    public static JSONObject moduleConfigToJson(ModuleConfig moduleConfig) {
        // A JSONException stops filling the object midway, but keys already put are kept and the
        // partial object is still returned, so callers never get null.
        JSONObject json = new JSONObject();
        try {
            json.put("mid", moduleConfig.getModuleId());
            json.put("mvs", moduleConfig.getModuleVersion());
            // The updated flag is written under "forbid", but jsonToModuleConfig never reads it
            // back; it recomputes the flag from the parsed event count.
            json.put("forbid", moduleConfig.isUpdated());
            json.put("ptime", moduleConfig.getLastCheckTime());
            json.put("ctime", moduleConfig.getUpdateTime());
            json.put("module", moduleToJson(moduleConfig.getModule()));
            JSONArray jsonArray = new JSONArray();
            List<ModuleConfig.EventConfig> eventConfigs = moduleConfig.getEventConfigs();
            // A null or empty event list still produces an empty "events" array, which on parse
            // yields no events and sets the updated flag.
            if (eventConfigs != null && eventConfigs.size() != 0) {
                for (ModuleConfig.EventConfig eventConfig : eventConfigs) {
                    jsonArray.put(eventConfigToJson(eventConfig));
                }
            }
            json.put("events", jsonArray);
        } catch (JSONException e) {
            LogUtil.e(tag, "config2Json put json error ", e);
        }
        return json;
    }

    public static JSONObject moduleToJson(ModuleConfig.Module module) {
        JSONObject json = new JSONObject();
        try {
            json.put("singleDelayUrl", module.getSingleDelayUrl());
            json.put("singleRealUrl", module.getSingleImdUrl());
            json.put("pathDelayUrl", module.getTraceDelayUrl());
            json.put("pathRealUrl", module.getTraceImdUrl());
            json.put("postDelay", module.getReportDelayTime());
            json.put("pcq", module.getTriggerUpSize());
            json.put("lcq", module.getMaxSize());
            json.put("wifiMax", module.getWifiMax());
            json.put("mobileMax", module.getMobileMax());
            json.put("uploadImei", module.getUploadImei());
            json.put("period", module.getSyncConfigInterval());
            json.put("frq", module.getFrq());
            json.put("retry", module.getFileRetry());
            json.put("wifiMaxF", module.getFileWifiMax());
            json.put("mobileMaxF", module.getFileMobileMax());
            json.put("packageName", module.getPkgName());
            json.put("sign", module.getSign());
            // When args is null, jsonArray stays null, and Android's JSONObject.put with a null
            // value removes the key. "args" is then omitted and jsonToModule leaves the module's
            // args unset; an empty list gives an empty array instead.
            JSONArray jsonArray = null;
            List<String> args = module.getArgs();
            if (args != null) {
                jsonArray = new JSONArray();
                for (String arg : args) {
                    jsonArray.put(arg);
                }
            }
            json.put("args", jsonArray);
        } catch (JSONException e) {
            LogUtil.e(tag, "config2Json put json error ", e);
        }
        return json;
    }

    /**
     * Encrypts the parameter name with SecUtils. If encryption returns null, the plain name is
     * stored with a "::" suffix, the marker jsonToParam uses to skip decryption. Example: name
     * "abc" with failed encryption is stored as "abc::". Empty names and descriptions are left out
     * of the object.
     */
    private static JSONObject paramToJson(ModuleConfig.Param param) {
        JSONObject json = new JSONObject();
        try {
            String name = param.getName();
            if (!TextUtils.isEmpty(name)) {
                String encryptName = SecUtils.encryptData(name);
                if (encryptName != null) {
                    json.put("name", encryptName);
                } else {
                    json.put("name", name + "::");
                }
            }
            String description = param.getDescription();
            if (!TextUtils.isEmpty(description)) json.put("ds", description);
        } catch (JSONException e) {
            LogUtil.e(tag, "eventParam2Json error ", e);
        }
        return json;
    }

    public static JSONObject eventConfigToJson(ModuleConfig.EventConfig eventConfig) {
        JSONObject json = new JSONObject();
        try {
            json.put("eventId", eventConfig.getEventId());
            json.put("postType", eventConfig.getPostType());
            json.put("jump", eventConfig.getJump());
            json.put("ground", eventConfig.getGround());
            json.put("security", eventConfig.getSecurity());
            json.put("synSwitch", eventConfig.getSynSwitch());
            json.put("postSwitch", eventConfig.getPostSwitch());
            json.put("netType", eventConfig.getNetType());
            json.put("desensitize", eventConfig.getDesensitize());
            json.put("type", eventConfig.getType());
            json.put("randomDelay", eventConfig.getRandomDelay());
            List<String> eventArgs = eventConfig.getEventArgs();
            // Same null handling as module args: a null list drops the "eventArgs" key, while an
            // empty list keeps an empty array.
            JSONArray jsonArray = null;
            if (eventArgs != null) {
                jsonArray = new JSONArray();
                for (String arg : eventArgs) {
                    jsonArray.put(arg);
                }
            }
            json.put("eventArgs", jsonArray);
            // Params and mobile statuses always get an array, empty when the list is null or
            // empty, so the parser sees the key either way.
            JSONArray p = new JSONArray();
            List<ModuleConfig.Param> params = eventConfig.getParams();
            if (params != null && params.size() != 0) {
                for (ModuleConfig.Param param : params) {
                    p.put(paramToJson(param));
                }
            }
            json.put("params", p);
            JSONArray m = new JSONArray();
            List<String> mobileStatusList = eventConfig.getMobileStatusList();
            if (mobileStatusList != null) {
                m = new JSONArray();
                for (String mobileStatus : mobileStatusList) {
                    m.put(mobileStatus);
                }
            }
            json.put("mobileStatusList", m);
        } catch (JSONException e) {
            LogUtil.e(tag, "config2Json put json error ", e);
        }
        return json;
    }

    //jsonobject转换为moduleconfig
    public static ModuleConfig jsonToModuleConfig(JSONObject json, boolean isDecrypt) {
        // Returns null when json is null or lacks a non-empty "mid". Time fields use -1 as the
        // absent marker, so a stored -1 is treated as missing and the ModuleConfig constructor's
        // value is kept.
        if (json == null) return null;
        String moduleId = json.optString("mid");
        if (TextUtils.isEmpty(moduleId)) return null;
        ModuleConfig config = new ModuleConfig(moduleId);
        long t = json.optLong("ptime", -1L);
        if (t != -1) config.setLastCheckTime(t);
        long ctime = json.optLong("ctime", -1L);
        if (ctime != -1) config.setUpdateTime(ctime);
        String version = json.optString("mvs");
        if (!TextUtils.isEmpty(version)) config.setModuleVersion(version);
        // A missing "module" object leaves whatever Module the constructor supplies.
        JSONObject moduleObject = json.optJSONObject("module");
        if (moduleObject != null) {
            ModuleConfig.Module module = jsonToModule(moduleObject);
            config.setModule(module);
        }
        // defEventIds collects the IDs parsed from JSON so that default SDK events with the same
        // ID are not added twice; parsed entries win over defaults.
        List<String> defEventIds = new ArrayList<>();
        JSONArray eventArray = json.optJSONArray("events");
        List<ModuleConfig.EventConfig> eventConfigs = new ArrayList<>();
        // Defaults are merged only when the events array exists and is non-empty. If every entry
        // is invalid, the defaults for a legal module ID are still added, so the list is
        // non-empty. If the array is missing or empty, no defaults are added.
        if (eventArray != null && eventArray.length() != 0) {
            for (int i = 0; i < eventArray.length(); i++) {
                JSONObject eventObject = eventArray.optJSONObject(i);
                if (eventObject == null) continue;
                ModuleConfig.EventConfig eventConfig = jsonToEventConfig(eventObject, isDecrypt);
                if (eventConfig == null) continue;
                defEventIds.add(eventConfig.getEventId());
                eventConfigs.add(eventConfig);
            }
            // getDefaultEventConfigs returns null for an illegal module ID, and then only the
            // parsed events remain.
            List<ModuleConfig.EventConfig> defEventConfigs = SdkSelfEventConfigUtil.getDefaultEventConfigs(config.getModuleId());
            if (defEventConfigs != null) {
                for (ModuleConfig.EventConfig eventConfig : defEventConfigs) {
                    if (!defEventIds.contains(eventConfig.getEventId())) {
                        eventConfigs.add(eventConfig);
                    }
                }
            }
        }
        // The event list is always non-null here, so the updated flag alone decides whether
        // isModuleReportable rejects the config: true for zero events, false otherwise. Example:
        // "events": [] gives an empty list, and updated is set to true.
        config.setEventConfigs(eventConfigs);
        if (eventConfigs.size() == 0) {
            config.setUpdated(true);
        } else {
            config.setUpdated(false);
        }
        return config;
    }

    /**
     * Only non-empty strings and values other than -1 overwrite fields, so absent keys keep the
     * defaults from new Module().
     */
    public static ModuleConfig.Module jsonToModule(JSONObject json) {
        ModuleConfig.Module module = new ModuleConfig.Module();
        String url = json.optString("singleDelayUrl");
        // When SystemUtil.isOversea() is true, all four URL keys are ignored and the Module's
        // default URLs stay in place.
        if (!SystemUtil.isOversea()){
            if (!TextUtils.isEmpty(url)) module.setSingleDelayUrl(url);
            url = json.optString("singleRealUrl");
            if (!TextUtils.isEmpty(url)) module.setSingleImdUrl(url);
            url = json.optString("pathDelayUrl");
            if (!TextUtils.isEmpty(url)) module.setTraceDelayUrl(url);
            url = json.optString("pathRealUrl");
            if (!TextUtils.isEmpty(url)) module.setTraceImdUrl(url);
        }
        int ret = json.optInt("postDelay", -1);
        if (ret != -1) module.setReportDelayTime(ret);
        ret = json.optInt("pcq", -1);
        if (ret != -1) module.setTriggerUpSize(ret);
        ret = json.optInt("lcq", -1);
        if (ret != -1) module.setMaxSize(ret);
        long lret = json.optLong("wifiMax", -1);
        if (lret != -1) module.setWifiMax(lret);
        lret = json.optLong("mobileMax", -1);
        if (lret != -1) module.setMobileMax(lret);
        String imei = json.optString("uploadImei");
        if (!TextUtils.isEmpty(imei)) module.setUploadImei(imei);
        ret = json.optInt("frq", -1);
        if (ret != -1) module.setFrq(ret);
        ret = json.optInt("retry", -1);
        if (ret != -1) module.setFileRetry(ret);
        ret = json.optInt("wifiMaxF", -1);
        if (ret != -1) module.setFileWifiMax(ret);
        ret = json.optInt("mobileMaxF", -1);
        if (ret != -1) module.setFileMobileMax(ret);
        ret = json.optInt("period", -1);
        // The sync interval is accepted only in the range 1 to 720; for example, 0, -1 or 1000 are
        // ignored and the default stays.
        if (ret > 0 && ret <= 720) module.setSyncConfigInterval(ret);
        String pkgName = json.optString("packageName");
        if (!TextUtils.isEmpty(pkgName)) module.setPkgName(pkgName);
        String sign = json.optString("sign");
        if (!TextUtils.isEmpty(sign)) {
            module.setSign(sign);
        }
        // Each arg is read with optString, so non-string elements are converted to their string
        // form rather than skipped.
        JSONArray args = json.optJSONArray("args");
        if (args != null) {
            ArrayList<String> list = new ArrayList<>();
            for (int i = 0; i < args.length(); i++) {
                String arg = args.optString(i);
                list.add(arg);
            }
            module.setArgs(list);
        }
        return module;
    }

    /**
     * Returns null when "eventId" is empty, which makes jsonToModuleConfig skip the entry.
     * Optional string fields are copied only when non-empty, and randomDelay only when it is not
     * -1.
     */
    public static ModuleConfig.EventConfig jsonToEventConfig(JSONObject json, boolean isDecrypt) {
        String eventId = json.optString("eventId");
        if (TextUtils.isEmpty(eventId)) return null;
        ModuleConfig.EventConfig config = new ModuleConfig.EventConfig(eventId);
        String postType = json.optString("postType");
        if (!TextUtils.isEmpty(postType)) config.setPostType(postType);
        String jump = json.optString("jump");
        if (!TextUtils.isEmpty(jump)) config.setJump(jump);
        String ground = json.optString("ground");
        if (!TextUtils.isEmpty(ground)) config.setGround(ground);
        String security = json.optString("security");
        if (!TextUtils.isEmpty(security)) config.setSecurity(security);
        String synSwitch = json.optString("synSwitch");
        if (!TextUtils.isEmpty(synSwitch)) config.setSynSwitch(synSwitch);
        String postSwitch = json.optString("postSwitch");
        if (!TextUtils.isEmpty(postSwitch)) config.setPostSwitch(postSwitch);
        String netType = json.optString("netType");
        if (!TextUtils.isEmpty(netType)) config.setNetType(netType);
        // Unlike the other strings, desensitize is set unconditionally, so a missing key stores an
        // empty string.
        config.setDesensitize(json.optString("desensitize"));
        String type = json.optString("type");
        if (!TextUtils.isEmpty(type)) config.setType(type);
        int ret = json.optInt("randomDelay", -1);
        if (ret != -1) config.setRandomDelay(ret);
        JSONArray eventArgs = json.optJSONArray("eventArgs");
        if (eventArgs != null) {
            ArrayList<String> list = new ArrayList<>();
            for (int i = 0; i < eventArgs.length(); i++) {
                String arg = eventArgs.optString(i);
                list.add(arg);
            }
            config.setEventArgs(list);
        }

        // Null entries are skipped, but a param whose name fails to decrypt is still added,
        // without a name, and the event's check flag records that failure. An empty array leaves
        // params unset.
        JSONArray params = json.optJSONArray("params");
        if (params != null && params.length() != 0) {
            List<ModuleConfig.Param> list = new ArrayList<>();
            for (int i = 0; i < params.length(); i++) {
                JSONObject paramObject = params.optJSONObject(i);
                if (paramObject == null) continue;
                ModuleConfig.Param param = jsonToParam(paramObject, isDecrypt, config);
                list.add(param);
            }
            config.setParams(list);
        }
        JSONArray mobileStatusList = json.optJSONArray("mobileStatusList");
        if (mobileStatusList != null) {
            List<String> list = new ArrayList<>();
            for (int i = 0; i < mobileStatusList.length(); i++) {
                String arg = mobileStatusList.optString(i);
                list.add(arg);
            }
            config.setMobileStatusList(list);
        }
        return config;
    }

    /**
     * Reverses paramToJson. With isDecrypt false, the stored name is used as is, including any
     * "::" suffix.
     */
    private static ModuleConfig.Param jsonToParam(JSONObject json, boolean isDecrypt, ModuleConfig.EventConfig config) {
        ModuleConfig.Param param = new ModuleConfig.Param();
        String paramName = json.optString("name");
        if (!TextUtils.isEmpty(paramName)) {
            if (isDecrypt) {//names ending with "::" were stored unencrypted, others are decrypted
                // replace strips every "::" in the name; for example, "abc::" becomes "abc".
                if (paramName.contains("::")) {
                    paramName = paramName.replace("::", "");
                } else {
                    paramName = SecUtils.decryptData(paramName);
                    // A null result marks the whole event via setCheckFlag(false), and the
                    // emptiness check below then leaves the param unnamed.
                    if (paramName == null) {
                        config.setCheckFlag(false);
                    }
                }
            }
            if (!TextUtils.isEmpty(paramName)) param.setName(paramName);
        }

        String desc = json.optString("ds");
        if (!TextUtils.isEmpty(desc)) param.setDescription(desc);
        return param;
    }
    //commonconfig 检查
    public static boolean canRequestConfig(String moduleId) {
        // Unlike isModuleReportable, this needs no module config and checks the fuse before the
        // tracker switch, logging through DebugLogger instead of LogUtil.
        if (FuseManager.getInstance().isFusing(moduleId)) {
            DebugLogger.log(tag, moduleId + " is fusing, can not request config");
            return false;
        }
        if (!TrackerConfigImpl.getInstance().isTrackerEnabled()) {
            DebugLogger.log(tag, "tracker not enable, can not request config");
            return false;
        }
        Context context = TrackerConfigImpl.getInstance().getContext();
        if (!NetworkUtils.isAvailable(context)) {//no network
            DebugLogger.log(tag, "network unavailable, can not request config");
            return false;
        }
        return true;
    }

    /**
     * The stored size is multiplied by 1024 * 1024; with no config, the default 400 becomes
     * 419,430,400. The three methods below follow the same pattern with defaults 20, 100 and 5, so
     * 20 becomes 20,971,520.
     */
    public static long getWifiMaxBytes(String moduleId) {
        ModuleConfig config = ConfigManager2.getInstance().getModuleConfig(moduleId);
        long size = config != null ? config.getModule().getWifiMax() : 400;
        return size * 1024 * 1024;
    }

    public static long getMobileMaxBytes(String moduleId) {
        ModuleConfig config = ConfigManager2.getInstance().getModuleConfig(moduleId);
        long size = config != null ? config.getModule().getMobileMax() : 20;
        return size * 1024 * 1024;
    }

    public static long getWifiFallbackMaxBytes(String moduleId){
        ModuleConfig config = ConfigManager2.getInstance().getModuleConfig(moduleId);
        long size = config != null ? config.getModule().getFileWifiMax() : 100;
        return size * 1024 * 1024;
    }

    public static long getMobileFallbackMaxBytes(String moduleId){
        ModuleConfig config = ConfigManager2.getInstance().getModuleConfig(moduleId);
        long size = config != null ? config.getModule().getFileMobileMax() : 5;
        return size * 1024 * 1024;
    }

    /**
     * These four getters return the module's value, or a fixed default when ConfigManager2 has no
     * config: 3 here, then 100, 3000 and 60 below. Unlike the size getters, they return values
     * unscaled.
     */
    public static long getPostDelay(String moduleId) {
        ModuleConfig config = ConfigManager2.getInstance().getModuleConfig(moduleId);
        return config == null ? 3 : config.getModule().getReportDelayTime();
    }

    public static long getPackageCountLimit(String moduleId) {
        ModuleConfig config = ConfigManager2.getInstance().getModuleConfig(moduleId);
        return config == null ? 100 : config.getModule().getTriggerUpSize();
    }

    public static long getLogCountLimit(String moduleId) {
        ModuleConfig config = ConfigManager2.getInstance().getModuleConfig(moduleId);
        return config == null ? 3000 : config.getModule().getMaxSize();
    }

    public static long getFrequency(String moduleId) {
        ModuleConfig config = ConfigManager2.getInstance().getModuleConfig(moduleId);
        return config == null ? 60 : config.getModule().getFrq();
    }

    /**
     * The threshold is 2 * 1024 * 10 = 20,480, and only strictly greater sizes count, so 20,480
     * itself returns false.
     */
    public static boolean isLargeSize(long size) {
        return size > 2 * 1024 * 10;
    }
}
