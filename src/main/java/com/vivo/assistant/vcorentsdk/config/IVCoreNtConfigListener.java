package com.vivo.assistant.vcorentsdk.config;

/**
 * 原子通知配置变化的回调（由 VCoreNtClient.init 传入）
 */
public interface IVCoreNtConfigListener {
    /**
     * Jovi 配置变化
     */
    void onJoviConfigChange();

    /**
     * Jovi 版本变化
     */
    void onJoviVersionChange();

    /**
     * 本业务的原子通知开关变化
     */
    void onBusinessSwitchChange();

    /**
     * 原子通知总开关变化
     */
    void onVCoreSwitchChange();

    /**
     * 某个显示位置的开关变化，location 为 VCoreNtLocation 的值
     */
    void onVCoreLocationChange(int location);
}
