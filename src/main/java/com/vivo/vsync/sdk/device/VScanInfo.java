/*
 * Mutable holder for one scan result, delivered together with the device through onScanCallback to
 * LocalDeviceManager.onFoundDevice and passed on to DeviceLinkManager.notifyFoundDevice. Each
 * field has a get/set pair with no checks, and toString renders the byte payload through
 * Arrays.toString.
 */
package com.vivo.vsync.sdk.device;

import java.util.Arrays;

public class VScanInfo {

    public String deviceName;
    /**
     * The field name starts with a capital letter, but its accessors are getServiceId and
     * setServiceId, and toString labels it ServiceId.
     */
    public String ServiceId;
    public int deviceType;
    public String openId;
    public String macAddress;
    public String deviceId;
    /**
     * The setter and getter pass this array reference straight through, so changes made by the
     * caller to the array show up here.
     */
    public byte[] customizedData;
    /**
     * Stored on its own and not derived from openId anywhere in this class.
     */
    public boolean sameOpenId;
    public String selfAvatarUrl;
    public String remoteAvatarUrl;
    public String selfVivoNickName;

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getServiceId() {
        return ServiceId;
    }

    public void setServiceId(String serviceId) {
        this.ServiceId = serviceId;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public String getMacAddress() {
        return macAddress;
    }

    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public byte[] getCustomizedData() {
        return customizedData;
    }

    public void setCustomizedData(byte[] customizedData) {
        this.customizedData = customizedData;
    }

    public boolean isSameOpenId() {
        return sameOpenId;
    }

    public void setSameOpenId(boolean sameOpenId) {
        this.sameOpenId = sameOpenId;
    }

    public String getSelfAvatarUrl() {
        return selfAvatarUrl;
    }

    public void setSelfAvatarUrl(String selfAvatarUrl) {
        this.selfAvatarUrl = selfAvatarUrl;
    }

    public String getRemoteAvatarUrl() {
        return remoteAvatarUrl;
    }

    public void setRemoteAvatarUrl(String remoteAvatarUrl) {
        this.remoteAvatarUrl = remoteAvatarUrl;
    }

    public String getSelfVivoNickName() {
        return selfVivoNickName;
    }

    public void setSelfVivoNickName(String selfVivoNickName) {
        this.selfVivoNickName = selfVivoNickName;
    }

    /**
     * The byte payload is printed element by element, for example the bytes 1 and 2 appear as [1,
     * 2], and a null array prints as null.
     */
    @Override
    public String toString() {
        return "VScanInfo{" +
                "deviceName='" + deviceName + '\'' +
                ", ServiceId='" + ServiceId + '\'' +
                ", deviceType=" + deviceType +
                ", openId='" + openId + '\'' +
                ", macAddress='" + macAddress + '\'' +
                ", deviceId='" + deviceId + '\'' +
                ", customizedData=" + Arrays.toString(customizedData) +
                ", sameOpenId=" + sameOpenId +
                ", selfAvatarUrl='" + selfAvatarUrl + '\'' +
                ", remoteAvatarUrl='" + remoteAvatarUrl + '\'' +
                ", selfVivoNickName='" + selfVivoNickName + '\'' +
                '}';
    }
}
