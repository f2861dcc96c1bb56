/*
 * Abstract base holding the settings shared by scan subscriptions: game-mode and screen-off
 * permission, subscriber package, time-window override, minimum RSSI, notify interval, minimum SDK
 * version, enabled flag, raw JSON and priority. The fields are public and mutable, and only
 * nextNotify and enabled also have setters.
 */
package com.vivo.aiengine.find.device.sdk.config;

public abstract class BaseConfig {

    /**
     * 是否允许在游戏模式下扫描
     */
    public boolean allowGameMode;

    /**
     * 是否允许在休眠情况下扫描
     */
    public boolean screenOffScan;

    /**
     * 订阅扫描回调的包名
     */
    public String pkg;

    /**
     * true 任何时候都允许扫描，false 只有在时间范围之内允许扫描
     */
    public boolean ignoreTime;

    /**
     * 支持的最低rssi值（负数）
     */
    public int min_rssi;

    /**
     * 扫描结果通知最小时间间隔
     */
    public long nextNotify = 0;

    /**
     * 最低支持sdk版本号
     */
    public long minVersionCode;

    /**
     * 是否可用
     */
    public boolean enabled;

    /**
     * 配置json字符串
     */
    public String fullJsonString;

    /**
     * 优先级
     */
    public int priority;

    public boolean isAllowGameMode() {
        return allowGameMode;
    }

    public boolean isScreenOffScan() {
        return screenOffScan;
    }

    public String getPkg() {
        return pkg;
    }

    public boolean isIgnoreTime() {
        return ignoreTime;
    }

    public int getMin_rssi() {
        return min_rssi;
    }

    public long getNextNotify() {
        return nextNotify;
    }

    /**
     * nextNotify starts at 0 and changes only through this setter or a direct field write.
     */
    public void setNextNotify(long nextNotify) {
        this.nextNotify = nextNotify;
    }

    public long getMinVersionCode() {
        return minVersionCode;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Sets six fields only; enabled stays false, fullJsonString null, priority 0 and nextNotify 0
     * until they are assigned afterwards.
     */
    public BaseConfig(boolean allowGameMode,
                      boolean screenOffScan,
                      String pkg,
                      boolean ignoreTime,
                      int min_rssi,
                      long minVersionCode) {
        this.allowGameMode = allowGameMode;
        this.screenOffScan = screenOffScan;
        this.pkg = pkg;
        this.ignoreTime = ignoreTime;
        this.min_rssi = min_rssi;
        this.minVersionCode = minVersionCode;
    }

    /**
     * Leaves every field at its default, for callers that fill the public fields one by one.
     */
    public BaseConfig() {

    }
}
