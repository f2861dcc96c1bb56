/*
 * Logs that the client accepted the connect request for the device; the link is marked established
 * only later, in the owner's onConnectionResult.
 */
package com.vivo.handoff.connectbase.ble;

import com.vivo.connect.tasks.OnSuccessListener;
import com.vivo.handoff.connectbase.connect.device.entity.ConnectBaseDevice;
import com.vivo.vsync.log.SyncLogger;

public class ConnectSuccessListener implements OnSuccessListener{
    public final BleConnectImpl owner;
    public final ConnectBaseDevice device;
    public ConnectSuccessListener(BleConnectImpl owner, ConnectBaseDevice device) {
        this.owner = owner;
        this.device = device;
    }
    @Override
    public void onSuccess(Object o) {
        // The device is the record captured when doConnect ran.
        SyncLogger.logDebug("Ble_Connect", String.format("mConnectClient.connect deviceName:%s dd:%s success--->", device.getDeviceName(), owner.targetDeviceId));
    }
}
