/*
 * Holds the description of a remote device used across the connection layer: identity (id, name,
 * type, MAC), avatar and nickname fields, the open id and the peer IP. Three constructors copy
 * these from a connection notification, a scan result or an AIDL HandoffDevice; the ConnectionInfo
 * one fills only part of them. supplementaryDeviceInfo later patches in the fields that a
 * connection result carries, and toString gives a summary for logs.
 */
package com.vivo.handoff.connectbase.connect.device.entity;

import androidx.annotation.NonNull;

import com.vivo.connect.ConnectionInfo;
import com.vivo.connect.ConnectionResult;
import com.vivo.connect.discovery.DeviceType;
import com.vivo.connect.discovery.ScanInfo;
import com.vivo.handoff.connectbase.tools.DeviceTools;
import com.vivo.handoff.service.aidl.HandoffDevice;
import com.vivo.handoff.util.ObjectUtils;

public class ConnectBaseDevice {
    
    /** 设备名称 */
    public String deviceName;
    
    public String selfVivoNickName;
    
    /**
     * Holds a DeviceType value. Only the ScanInfo constructor converts it through DeviceTools; the
     * HandoffDevice constructor copies the number unchanged.
     */
    public @DeviceType
    int deviceType;
    
    public String macAddress;
    
    public String deviceId;
    
    /**
     * 对端设备的头像
     */
    public String remoteAvatarUrl;
    /**
     * 自己设备的头像
     */
    public String selfAvatarUrl;
    /**
     * 用户openId
     */
    public String selfOpenId;
    
    public String remoteIp;
    
    /**
     * Leaves every string field null and deviceType 0, for callers that fill the object through
     * setters.
     */
    public ConnectBaseDevice() {
    }
    
    /**
     * Copies only id, name (from getEndPointName), nickname, both avatars and open id. deviceType
     * stays 0, and macAddress and remoteIp stay null until something sets them.
     */
    public ConnectBaseDevice(@NonNull ConnectionInfo connectionInfo) {
        deviceId = connectionInfo.getDeviceId();
        deviceName = connectionInfo.getEndPointName();
        selfVivoNickName = connectionInfo.getSelfVivoNickName();
        selfAvatarUrl = connectionInfo.getSelfAvatarUrl();
        remoteAvatarUrl = connectionInfo.getRemoteAvatarUrl();
        selfOpenId = connectionInfo.getSelfOpenId();
    }
    
    /**
     * Fills every field. The scan's device type is mapped through
     * DeviceTools.transforConnBaseDeviceType, and selfOpenId comes from getOpenId.
     */
    public ConnectBaseDevice(@NonNull ScanInfo scanInfo) {
        deviceId = scanInfo.getDeviceId();
        deviceName = scanInfo.getDeviceName();
        deviceType = DeviceTools.transforConnBaseDeviceType(scanInfo.getDeviceType());
        macAddress = scanInfo.getMacAddress();
        selfVivoNickName = scanInfo.getSelfVivoNickName();
        selfAvatarUrl = scanInfo.getSelfAvatarUrl();
        remoteAvatarUrl = scanInfo.getRemoteAvatarUrl();
        remoteIp = scanInfo.getRemoteIp();
        selfOpenId = scanInfo.getOpenId();
    }
    
    /**
     * Copies HandoffDevice field for field with no conversion, including deviceType.
     */
    public ConnectBaseDevice(@NonNull HandoffDevice handoffDevice) {
        this.deviceId = handoffDevice.deviceId;
        this.deviceName = handoffDevice.deviceName;
        this.deviceType = handoffDevice.deviceType;
        this.macAddress = handoffDevice.macAddress;
        this.selfVivoNickName = handoffDevice.selfVivoNickName;
        this.selfAvatarUrl = handoffDevice.selfAvatarUrl;
        this.remoteAvatarUrl = handoffDevice.remoteAvatarUrl;
        this.remoteIp = handoffDevice.remoteIp;
        this.selfOpenId = handoffDevice.selfOpenId;
    }
    
    public String getDeviceId() {
        return deviceId;
    }
    
    public String getDeviceName() {
        return deviceName;
    }
    
    public @DeviceType
    int getDeviceType() {
        return deviceType;
    }
    
    public String getMacAddress() {
        return macAddress;
    }
    
    public String getRemoteAvatarUrl() {
        return remoteAvatarUrl;
    }
    
    public String getRemoteIp() {
        return remoteIp;
    }
    
    public String getSelfAvatarUrl() {
        return selfAvatarUrl;
    }
    
    public String getSelfOpenId() {
        return selfOpenId;
    }
    
    public String getSelfVivoNickName() {
        return selfVivoNickName;
    }
    
    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }
    
    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }
    
    public void setDeviceType(@DeviceType int deviceType) {
        this.deviceType = deviceType;
    }
    
    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }
    
    public void setRemoteAvatarUrl(String remoteAvatarUrl) {
        this.remoteAvatarUrl = remoteAvatarUrl;
    }
    
    public void setRemoteIp(String remoteIp) {
        this.remoteIp = remoteIp;
    }
    
    public void setSelfAvatarUrl(String selfAvatarUrl) {
        this.selfAvatarUrl = selfAvatarUrl;
    }
    
    public void setSelfOpenId(String selfOpenId) {
        this.selfOpenId = selfOpenId;
    }
    
    public void setSelfVivoNickName(String selfVivoNickName) {
        this.selfVivoNickName = selfVivoNickName;
    }
    
    /**
     * 用 {@link ConnectionInfo} 和 {@link ConnectionResult} 补全当前设备信息。
     *
     * @param connectionResult {@link ConnectionResult}
     * @param connectionInfo {@link ConnectionInfo}
     */
    public void supplementaryDeviceInfo(ConnectionResult connectionResult, ConnectionInfo connectionInfo) {
        // Either argument may be null and is then skipped. connectionInfo is applied first, so
        // when both are given the open id from connectionResult overwrites the one just taken from
        // connectionInfo. remoteIp changes only when connectionResult is present. deviceId, name,
        // type and MAC are never touched here.
        if (connectionInfo != null) {
            selfAvatarUrl = connectionInfo.getSelfAvatarUrl();
            remoteAvatarUrl = connectionInfo.getRemoteAvatarUrl();
            selfVivoNickName = connectionInfo.getSelfVivoNickName();
            selfOpenId = connectionInfo.getSelfOpenId();
        }
        if (connectionResult != null) {
            remoteIp = connectionResult.getRemoteIpAddress();
            selfOpenId = connectionResult.getSelfOpenId();
        }
    }
    
    @Override
    public String toString() {
        // macAddress, nickname, avatar URLs and remoteIp pass through
        // ObjectUtils.judgeCurrentObject, while name and id print directly. The id is labelled dd,
        // and selfOpenId is not printed.
        return "ConnectBaseDevice{" + "deviceName='" + deviceName + '\'' + ", dd='" + deviceId + '\'' + ", macAddress='" + ObjectUtils.judgeCurrentObject(macAddress) + '\'' + ", deviceType=" + deviceType + ", selfVivoNickName='" + ObjectUtils.judgeCurrentObject(selfVivoNickName) + '\'' + ", selfAvatarUrl='" + ObjectUtils.judgeCurrentObject(selfAvatarUrl) + '\'' + ", remoteAvatarUrl='" + ObjectUtils.judgeCurrentObject(remoteAvatarUrl) + '\'' + ", remoteIp='" + ObjectUtils.judgeCurrentObject(remoteIp) + '\'' + '}';
    }
}
