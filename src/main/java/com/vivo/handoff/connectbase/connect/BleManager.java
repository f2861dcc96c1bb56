/*
 * Singleton that acts on a scanned broadcast's device control. Accepting starts a BLE connection
 * with the caller's callback, and refusing rejects the connection through the device's connect
 * client. Both do nothing when the broadcast has no device control.
 */
package com.vivo.handoff.connectbase.connect;

import com.vivo.handoff.connectbase.connect.device.ConnectBaseBroadcast;
import com.vivo.handoff.connectbase.connect.device.ConnectBaseDeviceControl;
import com.vivo.handoff.connectbase.connect.device.ble.IBleConnect;
import com.vivo.vsync.log.SyncLogger;

/**
 * 处理扫描到的广播：接受时建立 BLE 连接，拒绝时拒绝对端的连接请求
 */
public class BleManager {
    public static final String TAG = "BleManager";
    /**
     * Created when the class loads, so getInstance never returns null.
     */
    private static final BleManager INSTANCE = new BleManager();

    public static BleManager getInstance() {
        return INSTANCE;
    }

    public void acceptBleConnect(ConnectBaseBroadcast broadcast, IBleConnect.ConnectCallback callback) {
        ConnectBaseDeviceControl deviceControl = broadcast.getConnectBaseDevice();
        SyncLogger.logDebug(TAG, "acceptBleConnect deviceControl:" + deviceControl);
        if (deviceControl != null) {
            deviceControl.connectBle(callback);
        }
    }

    public void refuseBleConnect(ConnectBaseBroadcast broadcast, int reason, String message) {
        ConnectBaseDeviceControl deviceControl = broadcast.getConnectBaseDevice();
        SyncLogger.logDebug(TAG, "refuseBleConnect reason:" + reason + " message:" + message + " deviceControl:" + deviceControl);
        if (deviceControl != null) {
            // The reason and message are only logged; the rejection sends the BLE service id and
            // the connected device id.
            deviceControl.getConnectClient().rejectConnection(deviceControl.getBleServiceId(), deviceControl.getConnectedDeviceId());
        }
    }
}
