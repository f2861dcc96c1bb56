/*
 * Answers a scanned broadcast: accept with a connection callback, or refuse with a reason and
 * message.
 */
package com.vivo.handoff.connectbase.connect;

import com.vivo.handoff.connectbase.connect.device.ble.IBleConnect;

/**
 * 扫描到的广播：接受或拒绝与其建立 BLE 连接
 */
public interface IConnectBaseBroadcast {
    void accept(IBleConnect.ConnectCallback callback);

    void refuse(int reason, String message);
}
