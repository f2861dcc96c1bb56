/*
 * Holds the SDK's initialization settings. They can be filled by the no-argument constructor plus
 * setters, or by Builder, whose build() copies every builder field into a new Config. The two
 * routes start from different defaults: a builder starts with account checking on and an accept
 * timeout of 10000, while a bare Config starts with false and 0. Both start logLevel at 1 and the
 * channel type at 0, the value of HandleOffChannelType.BLE. All fields are public and mutable, so
 * values can also be written directly after construction, and isValid checks serviceId alone.
 */
package com.vivo.vsync.sdk;

import android.text.TextUtils;

import com.vivo.vsync.sdk.track.ITrackTool;

/**
 * 配置类，通过该类来设置vsync的初始化参数
 *
 */
public class Config {
    /**
     * Required: isValid rejects a config whose serviceId is null or empty.
     */
    public String serviceId;
    public boolean permanentScan;
    public boolean autoConnect;
    public String fileCachePatch;
    public boolean needHandleOff;
    public boolean isEnsureConnect;
    /**
     * No setter exists on Config for this flag; set it through Builder.isCheckVivoAccount or by
     * writing the field.
     */
    public boolean isCheckVivoAccount;
    /**
     * Defaults to 0 here, and setAcceptTimeout below stores 0 as given, unlike
     * Builder.setAcceptTimeout.
     */
    public long acceptTimeout;
    /**
     * BLE is 0, the same value the Builder's unset int field holds, so both construction routes
     * agree on the default channel.
     */
    public int handleOffChannelType = Constant.HandleOffChannelType.BLE;
    public int logLevel = 1;
    public ITrackTool trackTool;

    public Config() {
    }

    public long getAcceptTimeout() {
        return acceptTimeout;
    }

    public String getFileCachePatch() {
        return fileCachePatch;
    }

    public int getHandleOffChannelType() {
        return handleOffChannelType;
    }

    public int getLogLevel() {
        return logLevel;
    }

    public String getServiceId() {
        return serviceId;
    }

    public ITrackTool getTrackTool() {
        return trackTool;
    }

    public boolean isAutoConnect() {
        return autoConnect;
    }

    public boolean isCheckVivoAccount() {
        return isCheckVivoAccount;
    }

    public boolean isEnsureConnect() {
        return isEnsureConnect;
    }

    public boolean isNeedHandleOff() {
        return needHandleOff;
    }

    public boolean isPermanentScan() {
        return permanentScan;
    }

    public void setAcceptTimeout(long acceptTimeout) {
        this.acceptTimeout = acceptTimeout;
    }

    public void setAutoConnect(final boolean autoConnect) {
        this.autoConnect = autoConnect;
    }

    public void setEnsureConnect(final boolean ensureConnect) {
        isEnsureConnect = ensureConnect;
    }

    public void setFileCachePatch(final String fileCachePatch) {
        this.fileCachePatch = fileCachePatch;
    }

    public void setHandleOffChannelType(final int type) {
        handleOffChannelType = type;
    }

    public void setLogLevel(final int logLevel) {
        this.logLevel = logLevel;
    }

    public void setNeedHandleOff(boolean needHandleOff) {
        this.needHandleOff = needHandleOff;
    }

    /**
     * 设置是否开启永久性的扫描
     *
     * @param permanentScan 永久扫描开关
     */
    public void setPermanentScan(boolean permanentScan) {
        this.permanentScan = permanentScan;
    }

    /**
     * 设置业务id
     *
     * @param serviceId 业务id
     */
    public void setServiceId(String serviceId) {
        this.serviceId = serviceId;
    }

    public void setTrackTool(ITrackTool trackTool) {
        this.trackTool = trackTool;
    }

    @Override
    public String toString() {
        // trackTool is printed through its own toString, so an unset tool appears as "null".
        return "Config{" +
                "serviceId='" + serviceId + '\'' +
                ", permanentScan=" + permanentScan +
                ", autoConnect=" + autoConnect +
                ", fileCachePatch=" + fileCachePatch +
                ", needHandleOff=" + needHandleOff +
                ", isEnsureConnect=" + isEnsureConnect +
                ", isCheckVivoAccount=" + isCheckVivoAccount +
                ", acceptTimeout=" + acceptTimeout +
                ", handleOffChannelType=" + handleOffChannelType +
                ", logLevel=" + logLevel +
                ", trackTool=" + trackTool +
                '}';
    }

    /**
     * Copies each builder field one by one; trackTool is the same reference, so the builder and
     * the Config share one tool object. A field added to both classes also needs a line here, or
     * built configs keep the Java default for it.
     */
    public Config(Builder builder) {
        this.serviceId = builder.serviceId;
        this.permanentScan = builder.permanentScan;
        this.autoConnect = builder.autoConnect;
        this.fileCachePatch = builder.fileCachePatch;
        this.needHandleOff = builder.needHandleOff;
        this.isEnsureConnect = builder.isEnsureConnect;
        this.isCheckVivoAccount = builder.isCheckVivoAccount;
        this.acceptTimeout = builder.acceptTimeout;
        this.logLevel = builder.logLevel;
        this.handleOffChannelType = builder.handleOffChannelType;
        this.trackTool = builder.trackTool;
    }

    /**
     * Returns true only for a non-null config whose serviceId is neither null nor "", since
     * TextUtils.isEmpty covers both; a whitespace-only id such as " " still passes, and no other
     * field is checked.
     */
    public static boolean isValid(final Config config) {
        if (config == null) {
            return false;
        }
        if (TextUtils.isEmpty(config.serviceId)) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * 配置类的建造者模式
     *
     */
    public static class Builder {
        public String serviceId;
        public boolean permanentScan;
        public boolean autoConnect;
        public String fileCachePatch;
        public boolean needHandleOff;
        public boolean isEnsureConnect;
        /**
         * Defaults to true here, unlike the false default of the bare Config field.
         */
        public boolean isCheckVivoAccount = true;
        public long acceptTimeout = 10000;
        public int handleOffChannelType;
        public int logLevel = 1;
        public ITrackTool trackTool;

        public Builder autoConnect(boolean autoConnect) {
            this.autoConnect = autoConnect;
            return this;
        }

        public Config build() {
            return new Config(this);
        }

        public Builder handleOffChannelType(int type) {
            handleOffChannelType = type;
            return this;
        }

        public Builder isCheckVivoAccount(boolean b) {
            this.isCheckVivoAccount = b;
            return this;
        }

        /**
         * Writes isEnsureConnect even though the method name differs from the field name.
         */
        public Builder needEnsureConnectByUser(boolean b) {
            isEnsureConnect = b;
            return this;
        }

        public Builder needHandleOff(boolean needHandleOff) {
            this.needHandleOff = needHandleOff;
            return this;
        }

        public Builder permanentScan(boolean permanentScan) {
            this.permanentScan = permanentScan;
            return this;
        }

        public Builder serviceId(String serviceId) {
            this.serviceId = serviceId;
            return this;
        }

        public Builder setAcceptTimeout(long time) {
            // A zero argument falls back to 10000, so setAcceptTimeout(0) yields 10000 and
            // setAcceptTimeout(3000) yields 3000; negative values are kept as given.
            acceptTimeout = time != 0 ? time : 10000;
            return this;
        }

        public Builder setFileCachePatch(String file) {
            this.fileCachePatch = file;
            return this;
        }

        /**
         * 设置打印日志的级别
         *
         * @param level 打印日志的级别
         */
        public Builder setLogLevel(int level) {
            logLevel = level;
            return this;
        }

        /**
         * 设置埋点工具
         *
         * @param util 埋点工具
         */
        public Builder trackUtil(ITrackTool util) {
            trackTool = util;
            return this;
        }
    }
}
