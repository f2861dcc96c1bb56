/*
 * Holds the reporting rules for each module and decides when to fetch fresh ones from the server;
 * it also exposes six endpoint URLs that are built once when the class loads. initConfig fills the
 * in-memory cache from the local store and schedules a fetch. requestConfig goes through
 * shouldRequest, then requestConfigDelayed either calls syncFromServer at once or posts a
 * DelayedRequest after a random delay, and syncFromServer hands the module to ConfigRequest.
 * Results return through handleConfigResult or increaseFailureCount, which set the refresh time
 * and failure count that shouldRequest reads on the next check. Reads go through getModuleConfig,
 * which falls back from memory to the store to a default config and trims the cache through
 * cacheConfig.
 */
package com.vivo.vcodeimpl.config;

import android.os.Handler;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.vivo.vcode.bean.ModuleInfo;
import com.vivo.vcodecommon.RuleUtil;
import com.vivo.vcodecommon.StringUtil;
import com.vivo.vcodecommon.SystemUtil;
import com.vivo.vcodecommon.logcat.LogUtil;
import com.vivo.vcodeimpl.TrackerConfigImpl;
import com.vivo.vcodeimpl.constant.Constants;
import com.vivo.vcodeimpl.common.MapJsonUtil;
import com.vivo.vcodeimpl.config.cache.ModuleConfigManager;
import com.vivo.vcodeimpl.config.store.ConfigStoreRegistry;
import com.vivo.vcodeimpl.core.ModuleIdManager;
import com.vivo.vcodeimpl.core.ThreadPoolHelper;
import com.vivo.vcodeimpl.core.VCodeThreadPool;
import com.vivo.vcodeimpl.log.DebugLogger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 规则管理
 */
public class ConfigManager2 {

    /**
     * The six endpoint URLs are assigned only by initServerUrls, which the static initializer runs
     * before any getter can be called.
     */
    private static String pdReportUrl;
    private static String prReportUrl;
    private static String odReportUrl;
    private static String orReportUrl;
    private static String ruleUrl;
    private static String fileUploadUrl;
    final static String logTag = RuleUtil.genTag("ConfigManager");

    /**
     * Posts delayed fetches on the ThreadPoolHelper looper. requestConfigDelayed may swap it for a
     * recreated handler when the helper reports it needs a restart.
     */
    private Handler handler;
    /**
     * Host package name, read once in the constructor. getCacheKey uses it to decide whether
     * modules share a request throttle.
     */
    private String packageName;

    // 规则拉重试间隔时间 单位：分钟(3,5,10,30,60,120,240,360)
    private static final int[] retryIntervals = {3, 5, 10, 30, 60, 120, 240, 360};

    /**
     * In-memory rule cache keyed by module id. cacheConfig evicts one entry once the map holds
     * more than 30.
     */
    private Map<String, ModuleConfig> moduleConfigs = new ConcurrentHashMap<>();
    /**
     * Time each cached config was stored, keyed like moduleConfigs. cacheConfig sorts on it to
     * pick the oldest entry to evict.
     */
    private Map<String, Long> configUpdateTimes = new ConcurrentHashMap<>();
    /**
     * Memoized time of the last successful refresh per module, loaded lazily from the store. Zero
     * means the module has never refreshed.
     */
    private Map<String, Long> lastRefreshTimes = new ConcurrentHashMap<>();
    /**
     * Time of the last request actually sent. It is keyed by getCacheKey rather than by module id,
     * so modules that share a key share one throttle.
     */
    private Map<String, Long> lastRequestTimes = new ConcurrentHashMap<>();
    /**
     * Consecutive failed fetches per module. A success resets it to 0, and it selects the retry
     * gap from retryIntervals.
     */
    private Map<String, Integer> failureCounts = new ConcurrentHashMap<>();

    /**
     * Static map of scheduled but not yet run DelayedRequests, keyed by module id.
     * requestConfigDelayed uses it to avoid scheduling twice, and syncFromServer clears the entry.
     */
    private static final Map<String, DelayedRequest> pendingRequests = new ConcurrentHashMap<>();

    /**
     * Cached result of the hourly memory check made in isMemoryAvailable. It starts at 0 so the
     * first call always queries the system.
     */
    private long lastMemoryCheckTime = 0;
    private boolean hasEnoughMemory = true;

    /**
     * The TrackerConfigImpl context must already be set, because the package name is read from it
     * here.
     */
    private ConfigManager2() {
        packageName = TrackerConfigImpl.getInstance().getContext().getPackageName();
        handler = new Handler(ThreadPoolHelper.getInstance().getLooper());
    }

    static {
        // Runs at class load. In overseas mode this reads TrackerConfigImpl's context, so that
        // context must be set before ConfigManager2 is first touched.
        initServerUrls();
    }

    static void initServerUrls() {

        String pdReportDomain;
        String prReportDomain;
        String odReportDomain;
        String orReportDomain;
        String ruleDomain;
        String fileUploadDomain;

        if (SystemUtil.isOversea()) {
            String sysCountryCode = SystemUtil.getCountryCode(TrackerConfigImpl.getInstance().getContext());
            int countryCode;
            // First maps the system country code to an index; any code not listed gives -1.
            switch (sysCountryCode) {
                case "IN": countryCode = 0; break;
                case "RU": countryCode = 1; break;
                case "MA": countryCode = 2; break;
                case "KZ": countryCode = 3; break;
                case "UK": countryCode = 4; break;
                case "CL": countryCode = 5; break;
                case "TR": countryCode = 6; break;
                case "CO": countryCode = 7; break;
                case "AU": countryCode = 8; break;
                case "PL": countryCode = 9; break;
                case "DE": countryCode = 10; break;
                case "CZ": countryCode = 11; break;
                case "CY": countryCode = 12; break;
                case "FR": countryCode = 13; break;
                case "LT": countryCode = 14; break;
                case "PT": countryCode = 15; break;
                case "RO": countryCode = 16; break;
                case "FI": countryCode = 17; break;
                case "EE": countryCode = 18; break;
                case "LV": countryCode = 19; break;
                case "IE": countryCode = 20; break;
                case "IT": countryCode = 21; break;
                case "AT": countryCode = 22; break;
                case "HU": countryCode = 23; break;
                case "SK": countryCode = 24; break;
                case "SI": countryCode = 25; break;
                case "GR": countryCode = 26; break;
                case "HR": countryCode = 27; break;
                case "BG": countryCode = 28; break;
                case "MT": countryCode = 29; break;
                case "NL": countryCode = 30; break;
                case "BE": countryCode = 31; break;
                case "LU": countryCode = 32; break;
                case "DK": countryCode = 33; break;
                case "SE": countryCode = 34; break;
                case "ES": countryCode = 35; break;
                case "IS": countryCode = 36; break;
                case "AD": countryCode = 37; break;
                case "LI": countryCode = 38; break;
                case "NO": countryCode = 39; break;
                case "CH": countryCode = 40; break;
                case "AL": countryCode = 41; break;
                case "BA": countryCode = 42; break;
                case "MK": countryCode = 43; break;
                case "MC": countryCode = 44; break;
                case "ME": countryCode = 45; break;
                case "RS": countryCode = 46; break;
                case "EEA": countryCode = 47; break;
                default: countryCode = -1; break;
            }

            // Then maps the index to a regional host set. Indexes 0 to 8 each have their own set.
            switch (countryCode) {
                case 0:
                    ruleDomain = fileUploadDomain = "in-cfg.stats-global.example";
                    prReportDomain = orReportDomain = "in-imd.stats-global.example";
                    pdReportDomain = odReportDomain = "in-dly.stats-global.example";
                    break;
                case 1:
                    ruleDomain = fileUploadDomain = "ru-cfg.stats-global.example";
                    prReportDomain = orReportDomain = "ru-imd.stats-global.example";
                    pdReportDomain = odReportDomain = "ru-dly.stats-global.example";
                    break;
                case 2:
                    ruleDomain = fileUploadDomain = "de-cfg.stats-global.example";
                    orReportDomain = prReportDomain = "de-imd.stats-global.example";
                    pdReportDomain = odReportDomain = "de-dly.stats-global.example";
                    break;
                case 3:
                    ruleDomain = fileUploadDomain = "kz-cfg.stats-global.example";
                    orReportDomain = prReportDomain = "kz-imd.stats-global.example";
                    pdReportDomain = odReportDomain = "kz-dly.stats-global.example";
                    break;
                case 4:
                    ruleDomain = fileUploadDomain = "uk-cfg.stats-global.example";
                    orReportDomain = prReportDomain = "uk-imd.stats-global.example";
                    pdReportDomain = odReportDomain = "uk-dly.stats-global.example";
                    break;
                case 5:
                    ruleDomain = fileUploadDomain = "cl-cfg.stats-global.example";
                    orReportDomain = prReportDomain = "cl-imd.stats-global.example";
                    pdReportDomain = odReportDomain = "cl-dly.stats-global.example";
                    break;
                case 6:
                    ruleDomain = fileUploadDomain = "tr-cfg.stats-global.example";
                    orReportDomain = prReportDomain = "tr-imd.stats-global.example";
                    pdReportDomain = odReportDomain = "tr-dly.stats-global.example";
                    break;
                case 7:
                    ruleDomain = fileUploadDomain = "co-cfg.stats-global.example";
                    orReportDomain = prReportDomain = "co-imd.stats-global.example";
                    pdReportDomain = odReportDomain = "co-dly.stats-global.example";
                    break;
                case 8:
                    ruleDomain = fileUploadDomain = "au-cfg.stats-global.example";
                    orReportDomain = prReportDomain = "au-imd.stats-global.example";
                    pdReportDomain = odReportDomain = "au-dly.stats-global.example";
                    break;
                // Indexes 9 to 47 all share one common host set.
                case 9: case 10: case 11: case 12:
                case 13: case 14: case 15: case 16:
                case 17: case 18: case 19: case 20:
                case 21: case 22: case 23: case 24:
                case 25: case 26: case 27: case 28:
                case 29: case 30: case 31: case 32:
                case 33: case 34: case 35: case 36:
                case 37: case 38: case 39: case 40:
                case 41: case 42: case 43: case 44:
                case 45: case 46: case 47:
                    ruleDomain = fileUploadDomain = "eu-cfg.stats-global.example";
                    orReportDomain = prReportDomain = "eu-imd.stats-global.example";
                    pdReportDomain = odReportDomain = "eu-dly.stats-global.example";
                    break;
                // Index -1, meaning an unlisted country, falls back to a default host set.
                default:
                    ruleDomain = fileUploadDomain = "asia-cfg.stats-global.example";
                    prReportDomain = "asia-imd.stats-global.example";
                    orReportDomain = "asia-imd.stats-global.example";
                    pdReportDomain = odReportDomain = "asia-dly.stats-global.example";
                    break;
            }
        } else {
            // Non-overseas builds use a single host set whatever the country.
            ruleDomain = fileUploadDomain = "cfg.stats-home.example";
            prReportDomain = orReportDomain = "imd.stats-home.example";
            pdReportDomain = odReportDomain = "dly.stats-home.example";
        }
        // 域名可由设置覆盖(ConfigManager3)
        pdReportDomain = ConfigManager3.getInstance().getString("com.vivo.vcode_trace_delay_key", pdReportDomain, "com.vivo.vcodeimpl");
        prReportDomain = ConfigManager3.getInstance().getString("com.vivo.vcode_trace_imd_key", prReportDomain, "com.vivo.vcodeimpl");
        odReportDomain = ConfigManager3.getInstance().getString("com.vivo.vcode_single_delay_key", odReportDomain, "com.vivo.vcodeimpl");
        orReportDomain = ConfigManager3.getInstance().getString("com.vivo.vcode_single_imd_key", orReportDomain, "com.vivo.vcodeimpl");
        ruleDomain = ConfigManager3.getInstance().getString("com.vivo.vcode_config_key", ruleDomain, "com.vivo.vcodeimpl");
        fileUploadDomain = ConfigManager3.getInstance().getString("com.vivo.vcode_file_key", fileUploadDomain, "com.vivo.vcodeimpl");

        pdReportUrl = StringUtil.concat("https://", pdReportDomain, "/api/v1/data/reportpd");
        prReportUrl = StringUtil.concat("https://", prReportDomain, "/api/v1/data/reportpr");
        odReportUrl = StringUtil.concat("https://", odReportDomain, "/api/v1/data/reportod");
        orReportUrl = StringUtil.concat("https://", orReportDomain, "/api/v1/data/reportor");
        ruleUrl = StringUtil.concat("https://", ruleDomain, "/api/v1/rule/get.do");
        fileUploadUrl = StringUtil.concat("https://", fileUploadDomain, "/api/v1/file/upload");
    }


    /**
     * Holder idiom: the instance, and with it the handler and package name, is created on the
     * first getInstance call.
     */
    private static class SingletonHolder {
        private static final ConfigManager2 instance = new ConfigManager2();
    }

    public static ConfigManager2 getInstance() {
        return SingletonHolder.instance;
    }

    public static String getPdReportUrl() {
        return pdReportUrl;
    }

    public static String getPrReportUrl() {
        return prReportUrl;
    }

    public static String getOdReportUrl() {
        return odReportUrl;
    }

    public static String getOrReportUrl() {
        return orReportUrl;
    }

    public static String getRuleUrl() {
        return ruleUrl;
    }

    public static String getFileUploadUrl() {
        return fileUploadUrl;
    }

    /**
     * Returns 0 for a module with no recorded failures, which gives the shortest retry gap.
     */
    private int getFailureCount(String moduleId) {
        return MapJsonUtil.getOrDefault(failureCounts, moduleId, 0);
    }

    /**
     * Converts a failure count into a wait time in milliseconds, taken from retryIntervals in
     * minutes.
     */
    private long getRetryIntervalMillis(int failureCount) {
        int index = -1;
        int retryInterval;
        try {
            // Counts past the last slot are clamped to it. For example, 10 failures gives index 7,
            // which is 360 minutes.
            index = failureCount >= retryIntervals.length ? retryIntervals.length - 1 : failureCount;
            retryInterval = retryIntervals[index];
        } catch (ArrayIndexOutOfBoundsException e) {
            LogUtil.e(logTag, "index is " + index, e);
            retryInterval = retryIntervals[retryIntervals.length - 1];
        }
        // Minutes to milliseconds. For example, 0 failures gives 3 × 60 × 1000 = 180,000 ms.
        return retryInterval * 60 * 1000L;
    }

    /**
     * Does nothing if the module's config is already cached in memory. Otherwise it seeds the
     * cache from local storage and asks for a fetch: immediately when nothing usable is stored,
     * delayed when stored rules were applied.
     */
    public void initConfig(ModuleInfo moduleInfo) {
        if (moduleConfigs.containsKey(moduleInfo.getModuleId())) {
            return;
        }
        String moduleId = moduleInfo.getModuleId();
        long updateTime = getLastRefreshTime(moduleId);
        LogUtil.d(logTag, "initConfig:  updateTime= " + updateTime);
        // A refresh time of 0 means the module has never fetched rules, so it requests right away.
        if (updateTime == 0) {
            requestConfig(moduleInfo, true, 2);
            return;
        }
        // A special module id can hold several stored configs. Each one is registered as its own
        // module, copying the caller's version, package and type, before it is applied.
        if (ModuleIdManager.isSpecialModuleId(moduleId)) {
            List<ModuleConfig> configs = ConfigStoreRegistry.loadAllConfigs(moduleId);
            if (configs == null || configs.size() == 0) {
                requestConfig(moduleInfo, true, 3);
                return;
            }
            for (ModuleConfig config : configs) {
                if (config != null) {
                    ModuleInfo info = new ModuleInfo(config.getModuleId(), moduleInfo.getVersionCode(),
                            moduleInfo.getVersionName(), moduleInfo.getPkgName(), moduleInfo.getType());
                    ModuleIdManager.addModule(info);
                    updateConfig(config, true);
                }
            }
            // Stored rules are in place, so the refresh can wait for the random delay.
            requestConfig(moduleInfo, false, 3);
        } else {
            ModuleConfig config = ConfigStoreRegistry.loadConfig(moduleId);
            if (config != null) {
                updateConfig(config, true);
                requestConfig(moduleInfo, false, 4);
            } else {
                requestConfig(moduleInfo, true, 4);
            }
        }
    }

    /**
     * Applies a config without persisting it. Unregistered or special module ids are ignored.
     * Modules of type 1, 2 or 3, or whose info type is 2, are handed to ModuleConfigManager; all
     * others are stored in this class's cache with a fresh timestamp.
     */
    void updateConfig(@NonNull ModuleConfig config, boolean initConfig) {
        String moduleId = config.getModuleId();
        ModuleInfo moduleInfo = ModuleIdManager.getModuleInfo(moduleId);
        if (moduleInfo == null) {
            return;
        }
        if (ModuleIdManager.isSpecialModuleId(moduleId)) {
            return;
        }
        LogUtil.i(logTag, "updateConfig " + moduleId);
        int moduleType = ModuleIdManager.getModuleType(moduleId);
        if (moduleType == 3
                || moduleType == 2
                || moduleType == 1
                || moduleInfo.getType() == 2) {
            ModuleConfigManager.getInstance().putConfig(config, initConfig);
        } else {
            moduleConfigs.put(moduleId, config);
            configUpdateTimes.put(moduleId, System.currentTimeMillis());
        }
    }

    /**
     * Stores the config with the current time, so a config that is read again moves to the back of
     * the eviction order. At most one entry is removed per call. For example, inserting a 31st
     * module evicts the one with the smallest stored time, leaving 30.
     */
    public void cacheConfig(ModuleConfig config) {
        if (config == null) {
            return;
        }
        moduleConfigs.put(config.getModuleId(), config);
        configUpdateTimes.put(config.getModuleId(), System.currentTimeMillis());
        if (moduleConfigs.size() > 30) {
            // 超出缓存上限时移除最早缓存的规则
            List<Map.Entry<String, Long>> list = new ArrayList<>(configUpdateTimes.entrySet());
            Collections.sort(list, new Comparator<Map.Entry<String, Long>>() {
                @Override
                public int compare(Map.Entry<String, Long> o1, Map.Entry<String, Long> o2) {
                    return (int) (o1.getValue() - o2.getValue());
                }
            });
            String firstKey = list.get(0).getKey();
            moduleConfigs.remove(firstKey);
            configUpdateTimes.remove(firstKey);
        }
    }

    /**
     * Returns null only when the module is not registered. Otherwise it tries memory, then local
     * storage, then builds a default config. Every result is re-cached, which refreshes its
     * timestamp and may evict another module.
     */
    public ModuleConfig getModuleConfig(String moduleId) {
        ModuleConfig config = null;
        ModuleInfo moduleInfo = ModuleIdManager.getModuleInfo(moduleId);
        if (moduleInfo == null) {
            LogUtil.w(logTag, "moduleInfo == null");
            return null;
        }
        config = moduleConfigs.get(moduleId);
        if (config == null) {
            config = ConfigStoreRegistry.loadConfig(moduleId);
        }
        if (config == null) {
            // 缓存和本地存储中都没有规则时使用默认规则
            config = new ModuleConfig(moduleId);
            config.setModuleVersion(moduleInfo.getVersionCode());
            config.setEventConfigs(SdkSelfEventConfigUtil.getDefaultEventConfigs(moduleId));
        }
        cacheConfig(config);
        return config;
    }

    /**
     * Collects cached configs whose module type equals the given module's type, including its own
     * if cached. Returns null for an empty cache or for types 4 and 0, and may return an empty
     * list.
     */
    public List<ModuleConfig> getConfigsOfSameType(String moduleId) {
        if (moduleConfigs.size() == 0) {
            return null;
        }
        int moduleType = ModuleIdManager.getModuleType(moduleId);
        if (moduleType == 4 || moduleType == 0) {
            return null;
        }
        List<ModuleConfig> configs = new ArrayList<>();
        Set<String> keys = moduleConfigs.keySet();
        for (String key : keys) {
            if (key == null) {
                continue;
            }
            if (moduleType == ModuleIdManager.getModuleType(key)) {
                ModuleConfig config = moduleConfigs.get(key);
                configs.add(config);
            }
        }
        return configs;
    }

    /**
     * Returns a read-only snapshot; later cache changes do not show in it.
     */
    public List<ModuleConfig> getAllConfigs() {
        return Collections.unmodifiableList(new ArrayList<>(moduleConfigs.values()));
    }

    public ModuleConfig.EventConfig getEventConfig(String moduleId, String sceneId) {
        // Goes through getModuleConfig, so a missing config may be loaded or created as a default,
        // and then cached.
        ModuleConfig config = getModuleConfig(moduleId);
        if (config != null) {
            return config.getEventConfig(sceneId);
        }
        return null;
    }

    /**
     * 请求上报配置
     *
     * @param immediate 是否需要立即请求，true：表示立即请求，false：表示延时随机分钟之后再请求
     */
    public synchronized void requestConfig(ModuleInfo moduleInfo, boolean immediate, int reason) {
        if (moduleInfo == null || !RuleUtil.isLegalModuleId(moduleInfo.getModuleId())) {
            DebugLogger.i(logTag, "moduleId is not legal");
            return;
        }
        // shouldRequest is checked here and again in syncFromServer, because reqImmediateExtra is
        // passed as false and conditions may change during a delay.
        if (!shouldRequest(moduleInfo)) {
            return;
        }
        requestConfigDelayed(moduleInfo, immediate, false);
    }

    /**
     * For modules in the one host package checked here, every module of type 1, 2 or 3 shares a
     * single key per type, and unknown types share one key. Types 4 and 5, and every module in
     * other packages, are keyed by module id.
     */
    private String getCacheKey(String moduleId) {
        String cacheKey = moduleId;
        if ("com.vivo.aiengine".equals(packageName)) {
            int id = ModuleIdManager.getModuleType(moduleId);
            switch (id) {
                case 4:
                case 5:
                    cacheKey = moduleId;
                    break;
                case 1:
                    cacheKey = "K";
                    break;
                case 2:
                    cacheKey = "N";
                    break;
                case 3:
                    cacheKey = "F";
                    break;
                default:
                    cacheKey = "unknown";
                    break;
            }
        }
        return cacheKey;
    }

    /**
     * Two gates in order. The time since the last sent request for the module's cache key must
     * exceed the failure-based retry gap. Then either the app version differs from the cached
     * config's version, or the time since the last refresh exceeds the config interval.
     */
    private boolean shouldRequest(ModuleInfo moduleInfo) {
        //不能获取规则
        if (!ConfigUtils.canRequestConfig(moduleInfo.getModuleId())) {
            return false;
        }
        String moduleId = moduleInfo.getModuleId();
        long now = System.currentTimeMillis();
        // With no recorded request the base is 0, so sp equals the current time and always passes
        // the retry gate.
        long sp = Math.abs(now - (lastRequestTimes.get(getCacheKey(moduleId)) == null
                ? 0 : lastRequestTimes.get(getCacheKey(moduleId))));
        long rt = getRetryIntervalMillis(getFailureCount(moduleId));
        StringBuffer sb = new StringBuffer(moduleInfo.getModuleId());
        sb.append(" check config ");
        sb.append(" spilt time:");
        sb.append(sp);
        sb.append("; retry time:");
        sb.append(rt);
        sb.append(";");

        // For example, after 2 failures rt is 600,000 ms, so a request made 5 minutes after the
        // last one is refused.
        if (sp <= rt) {
            DebugLogger.i(logTag, sb.toString() + " return false");
            return false;
        }
        // getModuleConfig may create and cache a default config here; it returns null only for an
        // unregistered module.
        ModuleConfig moduleConfig = ConfigManager2.getInstance().getModuleConfig(moduleId);
        if (moduleConfig == null) {
            sb.append("module config id null! do not request!;");
            DebugLogger.i(logTag, sb.toString() + " return false");
            return false;
        }

        long lastUpdateTime = getLastRefreshTime(moduleId);
        long spTime = Math.abs(now - lastUpdateTime);
        long configInterval = getConfigInterval(moduleId);
        sb.append("lastRefreshTime:");
        sb.append(lastUpdateTime);
        sb.append("; configInterval:");
        sb.append(configInterval);
        sb.append("; spTime:");
        sb.append(spTime);
        sb.append("; versioncode:");
        sb.append(moduleInfo.getVersionCode());
        sb.append("; modulever:");
        sb.append(moduleConfig.getModuleVersion());
        // A version change forces a request regardless of how recently rules were refreshed.
        if (!TextUtils.equals(moduleInfo.getVersionCode(), moduleConfig.getModuleVersion())
                || spTime > configInterval) {
            DebugLogger.i(logTag, sb.toString() + " return true");
            return true;
        }
        DebugLogger.i(logTag, sb.toString() + " return false");
        return false;
    }
    /**
     * 延时多久获取规则
     * @param immediate 是否立即请求
     * @param reqImmediateExtra 是否跳过请求条件检查
     */
    public void requestConfigDelayed(ModuleInfo moduleInfo, boolean immediate, boolean reqImmediateExtra) {
        // An immediate request runs syncFromServer on the caller's thread; only the delayed path
        // uses the handler and thread pool.
        if (immediate) {
            DebugLogger.d(logTag, moduleInfo.getModuleId() + " request immediately");
            syncFromServer(moduleInfo, reqImmediateExtra);
            return;
        }
        // Only one delayed request per module is scheduled at a time; later calls are dropped
        // until syncFromServer removes the entry.
        if (pendingRequests.containsKey(moduleInfo.getModuleId())) {
            DebugLogger.d(logTag, moduleInfo.getModuleId() + " requesting");
            return;
        }

        DelayedRequest request = new DelayedRequest(moduleInfo, reqImmediateExtra);
        if (ThreadPoolHelper.getInstance().needsRestart(handler)) {
            handler = ThreadPoolHelper.getInstance().recreateHandler(handler);
        }
        // Uniform delay from 0 to 599,999 ms, which spreads requests over up to ten minutes.
        long delay = new Random().nextInt(60 * 10 * 1000);
        DebugLogger.d(logTag, moduleInfo.getModuleId() + " request delay:" + delay);
        handler.postDelayed(request, delay);
        pendingRequests.put(moduleInfo.getModuleId(), request);
    }
    /**
     * Returns the refresh interval in milliseconds. The configured value is multiplied as hours,
     * and a fresh random 0 to 59 minutes is added on each call.
     */
    private long getConfigInterval(String moduleId) {
        // Used when this class has no cached config for the module, including modules whose
        // configs go to ModuleConfigManager.
        long value = Constants.SYNC_INTERVAL;
        ModuleConfig config = moduleConfigs.get(moduleId);
        if (config != null) {
            value = config.getModule().getConfigInterval();
        }
        long jitter = new Random().nextInt(60) * 60 * 1000;
        // For example, a value of 24 gives 86,400,000 ms plus up to 3,540,000 ms of jitter.
        return value * 60 * 60 * 1000 + jitter;
    }

    /**
     * 发送网络请求，获取上报规则
     */
    private void syncFromServer(ModuleInfo moduleInfo, boolean reqImmediateExtra) {
        // The pending entry is cleared first, so a new delayed request can be scheduled even if
        // this one is refused.
        pendingRequests.remove(moduleInfo.getModuleId());
        long now = System.currentTimeMillis();
        DebugLogger.i(logTag, "sync from server !!!! " + moduleInfo.getModuleId() + " time = " + now);
        if (reqImmediateExtra || shouldRequest(moduleInfo)) {
            // The request time is recorded before sending, so the retry gap applies whether the
            // fetch later succeeds or fails.
            lastRequestTimes.put(getCacheKey(moduleInfo.getModuleId()), now);
            ConfigRequest.sendRequest(moduleInfo);
        } else {
            DebugLogger.d(logTag, moduleInfo.getModuleId() + "can not request config");
        }
    }

    /**
     * Reads the stored update time once per module and memoizes it; markRefreshed replaces the
     * memoized value later.
     */
    public long getLastRefreshTime(String moduleId) {
        long lastUpdateTime;
        if (lastRefreshTimes.containsKey(moduleId)) {
            lastUpdateTime = lastRefreshTimes.get(moduleId);
        } else {
            lastUpdateTime = ConfigStoreRegistry.getUpdateTime(moduleId);
            lastRefreshTimes.put(moduleId, lastUpdateTime);
        }
        return lastUpdateTime;
    }

    /**
     * Updates both the in-memory time and the stored marker, so the refresh survives a restart and
     * initConfig sees a nonzero time.
     */
    void markRefreshed(String moduleId) {
        long refreshTime = System.currentTimeMillis();
        LogUtil.d(logTag, "refreshTime:" + refreshTime);
        lastRefreshTimes.put(moduleId, refreshTime);
        ConfigStoreRegistry.markStoreUpdated(moduleId);
    }

    /**
     * Queries the system at most once an hour and reports whether more than 100 MiB is free.
     */
    public boolean isMemoryAvailable() {
        long now = System.currentTimeMillis();
        long spTime = Math.abs(now - lastMemoryCheckTime);
        if (spTime > 3600 * 1000) {
            long availMemSize = SystemUtil.getAvailableMemorySize();
            // A reading of 0 reports memory as available but leaves the check time unchanged, so
            // the next call queries again.
            if (availMemSize == 0) {
                return true;
            }
            lastMemoryCheckTime = now;
            hasEnoughMemory = availMemSize > 100 * 1024 * 1024;
        }
        return hasEnoughMemory;
    }

    /**
     * 请求成功回调
     * 重置失败次数并更新刷新时间；config不为null时更新缓存并保存到本地存储
     */
    void handleConfigResult(@NonNull String moduleId, @Nullable ModuleConfig config) {
        // Runs even when config is null, so a response with no new rules still resets the retry
        // gap and restarts the refresh interval.
        failureCounts.put(moduleId, 0);
        markRefreshed(moduleId);
        if (config != null) {
            updateConfig(config, false);
            ConfigStoreRegistry.saveConfig(moduleId, config);
        }
    }

    /**
     * Each call lengthens the next retry gap by one step of retryIntervals, up to the last step.
     */
    void increaseFailureCount(String moduleId) {
        int failures = MapJsonUtil.getOrDefault(failureCounts, moduleId, 0);
        failureCounts.put(moduleId, failures + 1);
    }

    /**
     * True once a refresh time is stored or memoized; zero means never refreshed.
     */
    public boolean hasRefreshed(String moduleId) {
        return getLastRefreshTime(moduleId) > 0;
    }

    /**
     * Collects the non-empty config keys of cached configs. Returns null when the cache is empty
     * or no config has a key.
     */
    List<String> getConfigKeys() {
        if (moduleConfigs.size() == 0) {
            return null;
        }
        List<String> configs = new ArrayList<>(moduleConfigs.size());
        Set<String> keys = moduleConfigs.keySet();
        for (String key : keys) {
            ModuleConfig config = moduleConfigs.get(key);
            if (config == null) {
                continue;
            }
            String configKey = config.getModule().getConfigKey();
            if (!TextUtils.isEmpty(configKey)) {
                configs.add(configKey);
            }
        }
        if (configs.size() == 0) {
            return null;
        }
        return configs;
    }

    /**
     * Runs on the handler's looper when the random delay ends, then hands syncFromServer to
     * VCodeThreadPool so the network call happens on a pool thread. skipCheck is passed through as
     * reqImmediateExtra.
     */
    static class DelayedRequest implements Runnable {
        ModuleInfo info;
        boolean skipCheck;

        private DelayedRequest(ModuleInfo info, boolean skipCheck) {
            this.info = info;
            this.skipCheck = skipCheck;
        }

        @Override
        public void run() {
            VCodeThreadPool.getInstance().submit(new Runnable() {
                @Override
                public void run() {
                    ConfigManager2.getInstance().syncFromServer(info, skipCheck);
                }
            });
        }
    }

}
