/*
 * Mutable holder for the local device's connection details. LocalDeviceManager keeps one instance
 * and reads and writes only deviceId; the other fields are plain get/set pairs with no checks, and
 * toString prints all of them.
 */
package com.vivo.vsync.sdk.device;

public class VConnectionInfo {

    public String authToken;
    public String endPointName;
    /**
     * Written by LocalDeviceManager.initLocalDeviceId; it can hold an empty string when the device
     * id lookup failed.
     */
    public String deviceId;
    /**
     * Stored as a primitive, so it reads false until it is set.
     */
    public boolean isIncomingConnection;
    public String selfVivoNickName;
    public String selfOpenId;
    public String selfAvatarUrl;
    public String remoteAvatarUrl;
    public String extraInfo;
    public String ipString;

    public String getAuthToken() {
        return authToken;
    }

    public String getEndPointName() {
        return endPointName;
    }

    public boolean isIncomingConnection() {
        return isIncomingConnection;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getSelfVivoNickName() {
        return selfVivoNickName;
    }

    public void setSelfVivoNickName(String selfVivoNickName) {
        this.selfVivoNickName = selfVivoNickName;
    }

    public String getSelfOpenId() {
        return selfOpenId;
    }

    public void setSelfOpenId(String selfOpenId) {
        this.selfOpenId = selfOpenId;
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

    public String getExtraInfo() {
        return extraInfo;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    public String getIpString() {
        return ipString;
    }

    public void setIpString(String ipString) {
        this.ipString = ipString;
    }



    public void setAuthToken(String authToken) {
        this.authToken = authToken;
    }

    public void setEndPointName(String endPointName) {
        this.endPointName = endPointName;
    }

    public void setIncomingConnection(boolean incomingConnection) {
        isIncomingConnection = incomingConnection;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    /**
     * Prints every field, including authToken, so logging this object writes the token as well.
     */
    @Override
    public String toString() {
        return "VConnectionInfo{" +
                "authToken='" + authToken + '\'' +
                ", endPointName='" + endPointName + '\'' +
                ", isIncomingConnection=" + isIncomingConnection +
                ", deviceId='" + deviceId + '\'' +
                ", selfVivoNickName='" + selfVivoNickName + '\'' +
                ", selfOpenId='" + selfOpenId + '\'' +
                ", selfAvatarUrl='" + selfAvatarUrl + '\'' +
                ", remoteAvatarUrl='" + remoteAvatarUrl + '\'' +
                ", extraInfo='" + extraInfo + '\'' +
                ", ipString='" + ipString + '\'' +
                '}';
    }
}
