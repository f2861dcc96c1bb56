/*
 * Immutable record of a Wi-Fi P2P link for one app on one remote device, pairing the device and
 * app ids with the link's IP address as a string. All three values are fixed at construction.
 */
package com.vivo.handoff.appsdk.entity;

/**
 * WiFip2p的相关信息
 */
public class WiFip2pInfo {
    public final String deviceId;
    public final String appId;
    /**
     * Stored as given, with no format check on the address.
     */
    public final String ipAddress;

    /**
     * WiFip2p相关信息的构造函数
     *
     * @param deviceId  设备deviceId
     * @param appId     appId
     * @param ipAddress ip地址
     */
    public WiFip2pInfo(String deviceId, String appId, String ipAddress) {
        // No null or empty checks are made on any argument.
        this.deviceId = deviceId;
        this.appId = appId;
        this.ipAddress = ipAddress;
    }

    /**
     * 获取appId
     *
     * @return appId
     */
    public String getAppId() {
        return appId;
    }

    /**
     * 获取deviceId
     *
     * @return deviceId
     */
    public String getDeviceId() {
        return deviceId;
    }

    /**
     * 获取ip地址
     */
    public String getIpAddress() {
        return ipAddress;
    }

    @Override
    public String toString() {
        // The device id is printed under the label "dd", and the IP address is shown in quotes.
        return "WiFip2pInfo{"
                + "dd='"
                + deviceId
                + '\''
                + ", appId='"
                + appId
                + '\''
                + ", ipAddress='"
                + ipAddress
                + '\''
                + '}';
    }
}
