/*
 * Holds the service and App SDK version codes reported after an app logs in to the handoff
 * service; both are fixed when the object is built.
 */
package com.vivo.handoff.appsdk.entity;

/**
 * LoginInfo App登录服务成功的信息
 */
public class LoginInfo {
    public final int serviceVersionCode;
    public final int appSdkVersionCode;

    /**
     * 构建实例对象。
     */
    public LoginInfo(int serviceVersionCode, int appSdkVersionCode) {
        // Values are stored as given, with no range check.
        this.serviceVersionCode = serviceVersionCode;
        this.appSdkVersionCode = appSdkVersionCode;
    }

    /**
     * 获取AppSdk版本号
     */
    public int getAppSdkVersionCode() {
        return appSdkVersionCode;
    }

    /**
     * 获取服务版本号
     */
    public int getServiceVersionCode() {
        return serviceVersionCode;
    }

    @Override
    public String toString() {
        // Both version codes are printed as plain integers.
        return "LoginInfo{" + "serviceVersionCode=" + serviceVersionCode + ", appSdkVersionCode="
                + appSdkVersionCode + '}';
    }
}
