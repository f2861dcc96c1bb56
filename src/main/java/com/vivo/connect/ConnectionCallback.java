package com.vivo.connect;

import androidx.annotation.NonNull;

import com.vivo.connect.transfer.DataAmount;

/**
 * 连接状态的回调行为。
 *
 */
public interface ConnectionCallback {
    /**
     * 连接发起时回调。
     *
     * @param deviceId    对端设备的Device Id
     * @param connectionInfo 连接信息
     */
    void onConnectionInitiated(@NonNull String deviceId, @NonNull ConnectionInfo connectionInfo);

    /**
     * 返回连接结果。
     *
     * @param deviceId         对端设备的Device Id
     * @param connectionResult 连接结果
     */
    void onConnectionResult(@NonNull String deviceId, @NonNull ConnectionResult connectionResult);

    /**
     * 连接断开时回调。
     * @param deviceId     已连接设备的deviceId
     * @param reason       断开的原因
     */
    void onDisconnected(@NonNull String deviceId, @DataAmount int reason);

    /**
     * 传输层切换完成时回调。
     * @param deviceId      对端设备的deviceId
     * @param switchLayerResult 传输层切换的结果
     */
    void onTransferLayerSwitched(@NonNull String deviceId, @NonNull SwitchLayerResult switchLayerResult);
}
