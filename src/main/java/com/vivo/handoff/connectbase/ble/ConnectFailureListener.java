/*
 * Handles a failed connect request by logging the device name and target id, clearing the owner's
 * connecting flag and reporting error 10001 to the callback given to doConnect.
 */
package com.vivo.handoff.connectbase.ble;

import com.vivo.connect.tasks.OnFailureListener;
import com.vivo.handoff.connectbase.connect.device.ble.IBleConnect;
import com.vivo.handoff.connectbase.connect.device.entity.ConnectBaseDevice;
import com.vivo.vsync.log.SyncLogger;

public class ConnectFailureListener implements OnFailureListener {
    public final BleConnectImpl owner;
    public final ConnectBaseDevice device;
    public final IBleConnect.ConnectCallback callback;
    public ConnectFailureListener(BleConnectImpl owner, ConnectBaseDevice device, IBleConnect.ConnectCallback callback) {
        this.owner = owner;
        this.device = device;
        this.callback = callback;
    }
    @Override
    public void onFailure(Exception e) {
        SyncLogger.logDebugError("Ble_Connect",
                String.format("mConnectClient.connect deviceName:%s dd:%s failed; e:--->", device.getDeviceName(), owner.targetDeviceId), e);
        // Clearing connecting before notifying lets the callback call connect again; otherwise
        // doConnect would skip the attempt.
        owner.connecting.set(false);
        owner.notifyConnectFailed(owner.deviceControl.getConnectedDevice(), callback, 10001);
    }
}
