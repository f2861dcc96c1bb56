/*
 * Holds one module's reporting rules: bookkeeping fields, a Module of module-wide settings and a
 * list of EventConfig entries looked up by event id. Module starts with built-in defaults,
 * including report URLs read from ConfigManager2 when each Module is created, and its setters
 * overwrite them one by one. Many getters are aliases that return the same field under another
 * name, so one setter changes every alias at once. String switches in EventConfig become booleans
 * or ints only through exact string comparison, so null and unexpected text fall to the off or
 * zero case.
 */
package com.vivo.vcodeimpl.config;

import android.text.TextUtils;

import com.vivo.vcodeimpl.constant.Constants;

import java.util.ArrayList;
import java.util.List;

/**
 * 模块上报规则: 模块级配置(Module)与各事件的配置(EventConfig)，与json的对应见ConfigUtils
 */
public class ModuleConfig {
    /**
     * Fixed at construction; all other fields start empty or at their defaults until set.
     */
    private final String moduleId;
    // mvs
    private String moduleVersion;
    // ptime
    private long lastCheckTime;
    // ctime
    private long updateTime;
    // forbid: 没有事件配置时禁止上报
    private boolean updated;
    /**
     * Starts as a default Module, and setModule replaces null with a fresh default, so getModule
     * never returns null.
     */
    private Module module = new Module();
    /**
     * Null until set; getEventConfig treats null as having no entries.
     */
    private List<EventConfig> eventConfigs;

    public ModuleConfig(String moduleId) {
        this.moduleId = moduleId;
    }

    public String getModuleId() {
        return moduleId;
    }

    public String getModuleVersion() {
        return moduleVersion;
    }

    public void setModuleVersion(String moduleVersion) {
        this.moduleVersion = moduleVersion;
    }

    /**
     * Alias of getModuleVersion; the version string is returned unchanged.
     */
    public String getVersionCode() {
        return moduleVersion;
    }

    public long getLastCheckTime() {
        return lastCheckTime;
    }

    public void setLastCheckTime(long lastCheckTime) {
        this.lastCheckTime = lastCheckTime;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public boolean isUpdated() {
        return updated;
    }

    public void setUpdated(boolean updated) {
        this.updated = updated;
    }

    /**
     * Returns the same updated flag as isUpdated, so setUpdated changes both.
     */
    public boolean isForbidden() {
        return updated;
    }

    public Module getModule() {
        return module;
    }

    public void setModule(Module module) {
        // A null argument installs a new default Module, whose URLs are read again from
        // ConfigManager2 at that moment.
        this.module = module == null ? new Module() : module;
    }

    public List<EventConfig> getEventConfigs() {
        return eventConfigs;
    }

    public void setEventConfigs(List<EventConfig> eventConfigs) {
        this.eventConfigs = eventConfigs;
    }

    public EventConfig getEventConfig(String eventId) {
        // Reads the field once into a local and scans it linearly; null entries are skipped, and
        // among duplicate ids the first in list order wins.
        List<EventConfig> configs = eventConfigs;
        if (configs == null || eventId == null) {
            return null;
        }
        for (EventConfig config : configs) {
            // The entry's id may be null; calling equals on the non-null eventId avoids a
            // NullPointerException.
            if (config != null && eventId.equals(config.getEventId())) {
                return config;
            }
        }
        return null;
    }

    @Override
    public String toString() {
        // Prints the updated flag as forbid and gives only the number of event configs.
        return "ModuleConfig{" + moduleId + ", mvs=" + moduleVersion + ", forbid=" + updated
                + ", events=" + (eventConfigs == null ? 0 : eventConfigs.size()) + "}";
    }

    /**
     * 模块级配置
     */
    public static class Module {
        /**
         * Evaluated on each Module construction, so a Module holds the ConfigManager2 URLs current
         * when it was built, not later values.
         */
        private String singleDelayUrl = ConfigManager2.getOdReportUrl();
        private String singleImdUrl = ConfigManager2.getOrReportUrl();
        private String traceDelayUrl = ConfigManager2.getPdReportUrl();
        private String traceImdUrl = ConfigManager2.getPrReportUrl();
        // 延时上报的时间，分钟
        private int reportDelayTime = 3;
        // 触发上报的条数
        private int triggerUpSize = 100;
        // 本地最多保存的条数
        private int maxSize = 3000;
        // MB
        private long wifiMax = 400;
        private long mobileMax = 20;
        private String uploadImei;
        // 规则同步间隔，小时
        private int syncConfigInterval = (int) Constants.SYNC_INTERVAL;
        // 每分钟允许的调用次数
        private int frq = 60;
        /**
         * Defaults 3, 100 and 5 hold until the matching setters run; getMaxRetryCount aliases
         * fileRetry.
         */
        private int fileRetry = 3;
        private int fileWifiMax = 100;
        private int fileMobileMax = 5;
        private String pkgName;
        private String sign;
        /**
         * Both lists stay null until set, and their getters return the stored lists themselves,
         * not copies.
         */
        private ArrayList<String> args;
        private ArrayList<String> commonParamList;

        public String getSingleDelayUrl() {
            return singleDelayUrl;
        }

        public void setSingleDelayUrl(String singleDelayUrl) {
            this.singleDelayUrl = singleDelayUrl;
        }

        public String getSingleImdUrl() {
            return singleImdUrl;
        }

        public void setSingleImdUrl(String singleImdUrl) {
            this.singleImdUrl = singleImdUrl;
        }

        public String getTraceDelayUrl() {
            return traceDelayUrl;
        }

        public void setTraceDelayUrl(String traceDelayUrl) {
            this.traceDelayUrl = traceDelayUrl;
        }

        public String getTraceImdUrl() {
            return traceImdUrl;
        }

        public void setTraceImdUrl(String traceImdUrl) {
            this.traceImdUrl = traceImdUrl;
        }

        public int getReportDelayTime() {
            return reportDelayTime;
        }

        public void setReportDelayTime(int reportDelayTime) {
            this.reportDelayTime = reportDelayTime;
        }

        /**
         * Alias of getReportDelayTime, the same minutes value.
         */
        public int getDelayTime() {
            return reportDelayTime;
        }

        public int getTriggerUpSize() {
            return triggerUpSize;
        }

        public void setTriggerUpSize(int triggerUpSize) {
            this.triggerUpSize = triggerUpSize;
        }

        /**
         * getTriggerSize and the five getters below all return triggerUpSize, default 100, so
         * setTriggerUpSize changes every one of them.
         */
        public int getTriggerSize() {
            return triggerUpSize;
        }

        public int getUploadLimit() {
            return triggerUpSize;
        }

        public int getUploadCount() {
            return triggerUpSize;
        }

        public int getUploadBatchSize() {
            return triggerUpSize;
        }

        public int getBatchSize() {
            return triggerUpSize;
        }

        public int getBatchCount() {
            return triggerUpSize;
        }

        public int getMaxSize() {
            return maxSize;
        }

        public void setMaxSize(int maxSize) {
            this.maxSize = maxSize;
        }

        /**
         * This and the next three getters return maxSize, default 3000, so setMaxSize changes all
         * four.
         */
        public int getMaxCount() {
            return maxSize;
        }

        public int getMaxStoreCount() {
            return maxSize;
        }

        public int getMaxStorageCount() {
            return maxSize;
        }

        public int getMaxRecordCount() {
            return maxSize;
        }

        public long getWifiMax() {
            return wifiMax;
        }

        public void setWifiMax(long wifiMax) {
            this.wifiMax = wifiMax;
        }

        public long getMobileMax() {
            return mobileMax;
        }

        public void setMobileMax(long mobileMax) {
            this.mobileMax = mobileMax;
        }

        public String getUploadImei() {
            return uploadImei;
        }

        public void setUploadImei(String uploadImei) {
            this.uploadImei = uploadImei;
        }

        public int getSyncConfigInterval() {
            return syncConfigInterval;
        }

        public void setSyncConfigInterval(int syncConfigInterval) {
            this.syncConfigInterval = syncConfigInterval;
        }

        /**
         * Alias of getSyncConfigInterval, the same hours value.
         */
        public int getConfigInterval() {
            return syncConfigInterval;
        }

        public int getFrq() {
            return frq;
        }

        public void setFrq(int frq) {
            this.frq = frq;
        }

        /**
         * Alias of getFrq, default 60 calls per minute.
         */
        public int getRateLimit() {
            return frq;
        }

        public int getFileRetry() {
            return fileRetry;
        }

        public void setFileRetry(int fileRetry) {
            this.fileRetry = fileRetry;
        }

        public int getMaxRetryCount() {
            return fileRetry;
        }

        public int getFileWifiMax() {
            return fileWifiMax;
        }

        public void setFileWifiMax(int fileWifiMax) {
            this.fileWifiMax = fileWifiMax;
        }

        public int getFileMobileMax() {
            return fileMobileMax;
        }

        public void setFileMobileMax(int fileMobileMax) {
            this.fileMobileMax = fileMobileMax;
        }

        public String getPkgName() {
            return pkgName;
        }

        public void setPkgName(String pkgName) {
            this.pkgName = pkgName;
        }

        public String getSign() {
            return sign;
        }

        public void setSign(String sign) {
            this.sign = sign;
        }

        /**
         * 规则的签名
         */
        public String getConfigKey() {
            // Alias of getSign; both return the same field.
            return sign;
        }

        public ArrayList<String> getArgs() {
            return args;
        }

        public void setArgs(ArrayList<String> args) {
            this.args = args;
        }

        public ArrayList<String> getCommonParamList() {
            return commonParamList;
        }

        public void setCommonParamList(ArrayList<String> commonParamList) {
            this.commonParamList = commonParamList;
        }
    }

    /**
     * 事件配置
     */
    public static class EventConfig {
        /**
         * Identity of the entry, matched by ModuleConfig.getEventConfig.
         */
        private final String eventId;
        // "0" 实时上报，其它为延时上报
        private String postType;
        private String jump;
        private String ground;
        private String security;
        // "1" 同步给aiengine
        private String synSwitch;
        // "1" 允许上报
        private String postSwitch;
        // "1" 仅wifi上报
        private String netType;
        private String desensitize;
        private String type;
        // 随机延时上报的最大时长，小时
        private int randomDelay;
        /**
         * These three lists are null until set, and their getters return the stored lists
         * themselves.
         */
        private ArrayList<String> eventArgs;
        private List<Param> params;
        private List<String> mobileStatusList;
        // 参数名解密成功，可以校验参数
        private boolean checkFlag = true;

        public EventConfig(String eventId) {
            this.eventId = eventId;
        }

        public String getEventId() {
            return eventId;
        }

        public String getPostType() {
            return postType;
        }

        public void setPostType(String postType) {
            this.postType = postType;
        }

        public boolean isDelay() {
            // Anything except exactly "0", including null, counts as delayed, so an entry without
            // a postType is reported with delay.
            return !"0".equals(postType);
        }

        public String getJump() {
            return jump;
        }

        public void setJump(String jump) {
            this.jump = jump;
        }

        public String getGround() {
            return ground;
        }

        public void setGround(String ground) {
            this.ground = ground;
        }

        public String getSecurity() {
            return security;
        }

        public void setSecurity(String security) {
            this.security = security;
        }

        public String getSynSwitch() {
            return synSwitch;
        }

        public void setSynSwitch(String synSwitch) {
            this.synSwitch = synSwitch;
        }

        public boolean isSyncToAiEngine() {
            // Only exactly "1" enables syncing; null or any other value disables it.
            return "1".equals(synSwitch);
        }

        public String getPostSwitch() {
            return postSwitch;
        }

        public void setPostSwitch(String postSwitch) {
            this.postSwitch = postSwitch;
        }

        public boolean isPostSwitchEnabled() {
            // The same exact-"1" rule applies, so an unset postSwitch means reporting is not
            // allowed.
            return "1".equals(postSwitch);
        }

        public boolean isPostSwitchOn() {
            // Alias of isPostSwitchEnabled.
            return isPostSwitchEnabled();
        }

        public String getNetType() {
            return netType;
        }

        public void setNetType(String netType) {
            this.netType = netType;
        }

        /**
         * @return 1 仅wifi，0 不限网络
         */
        public int getNetworkType() {
            // Exactly "1" gives 1; null, "0" or any other text gives 0.
            return "1".equals(netType) ? 1 : 0;
        }

        public String getDesensitize() {
            return desensitize;
        }

        public void setDesensitize(String desensitize) {
            this.desensitize = desensitize;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public int getRandomDelay() {
            return randomDelay;
        }

        public void setRandomDelay(int randomDelay) {
            this.randomDelay = randomDelay;
        }

        /**
         * Alias of getRandomDelay, the maximum delay in hours, which is 0 until set.
         */
        public int getRegularReportTime() {
            return randomDelay;
        }

        public ArrayList<String> getEventArgs() {
            return eventArgs;
        }

        public void setEventArgs(ArrayList<String> eventArgs) {
            this.eventArgs = eventArgs;
        }

        public List<Param> getParams() {
            return params;
        }

        public void setParams(List<Param> params) {
            this.params = params;
        }

        /**
         * 配置中的参数名，新的列表
         */
        public List<String> getParamsName() {
            // Null params give null, but a non-null list always yields a new list. Entries that
            // are null or have an empty name are dropped, so names a, "" and b give [a, b].
            if (params == null) {
                return null;
            }
            List<String> names = new ArrayList<>(params.size());
            for (Param param : params) {
                if (param != null && !TextUtils.isEmpty(param.getName())) {
                    names.add(param.getName());
                }
            }
            return names;
        }

        public List<String> getMobileStatusList() {
            return mobileStatusList;
        }

        public void setMobileStatusList(List<String> mobileStatusList) {
            this.mobileStatusList = mobileStatusList;
        }

        public boolean isCheckFlag() {
            // True by default, so checking stays on unless setCheckFlag(false) is called.
            return checkFlag;
        }

        public void setCheckFlag(boolean checkFlag) {
            this.checkFlag = checkFlag;
        }
    }

    /**
     * 事件参数
     */
    public static class Param {
        /**
         * Plain name and description pair; only the name is read by getParamsName.
         */
        private String name;
        private String description;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }
    }
}
