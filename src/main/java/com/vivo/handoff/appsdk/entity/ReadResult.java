package com.vivo.handoff.appsdk.entity;

import androidx.annotation.NonNull;

/**
 * 接续App数据读取的信息
 */
public class ReadResult {
    /**
     * All fields are fixed at construction. The readResult code is stored as given and is not
     * interpreted in this class.
     */
    public final String deviceId;
    public final String appId;

    /**
     * 读取结果
     */
    public final int readResult;

    /**
     * 接续App数据读取的信息
     *
     * @param deviceId 读取对端应用数据 设备deviceId
     * @param appId    读取对端应用数据 appId
     * @param result   读取结果
     */
    public ReadResult(String deviceId, String appId, int result) {
        this.deviceId = deviceId;
        this.appId = appId;
        readResult = result;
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
     * 数据读取结果
     *
     * @return readResult
     */
    public int getReadResult() {
        return readResult;
    }

    @NonNull
    @Override
    public String toString() {
        return "ReadResult{" + "dd='" + deviceId + '\'' + ", appId='" + appId + '\'' + ", readResult="
                + readResult + '}';
    }
}
