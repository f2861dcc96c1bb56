/*
 * Result object returned by the IDataIoControl send methods, naming the device and app the data
 * was sent to. The ids are fixed at construction, while sendResult starts at 0 and is filled in
 * later through setSendResult.
 */
package com.vivo.handoff.appsdk.entity;

import androidx.annotation.NonNull;

/**
 * 接续App数据发送的信息
 */
public class SendResult {
    public final String deviceId;
    public final String appId;
    /**
     * 发送result
     */
    public int sendResult;

    /**
     * 接续App数据发送的信息
     *
     * @param deviceId 发送对端应用数据 设备deviceId
     * @param appId    发送对端应用数据 appId
     */
    public SendResult(String deviceId, String appId) {
        // sendResult is not set here, so it reads 0 until setSendResult is called.
        this.deviceId = deviceId;
        this.appId = appId;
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
     * 获取发送result
     *
     * @return result
     */
    public int getSendResult() {
        return sendResult;
    }

    /**
     * 设置发送result
     */
    public void setSendResult(int sendResult) {
        // No range check; any int code is stored as given.
        this.sendResult = sendResult;
    }

    @NonNull
    @Override
    public String toString() {
        // The device id is printed under the label "dd", as in the other entity classes.
        return "SendResult{"
                + "dd='"
                + deviceId
                + '\''
                + ", appId='"
                + appId
                + '\''
                + ", sendResult="
                + sendResult
                + '}';
    }
}
