/*
 * Logs that scanning started for the owner's target id; scan results arrive separately through the
 * owner's onFound and onLost.
 */
package com.vivo.handoff.connectbase.ble;

import com.vivo.connect.tasks.OnSuccessListener;
import com.vivo.vsync.log.SyncLogger;

public class ScanSuccessListener implements OnSuccessListener {
    public final BleConnectImpl owner;
    public ScanSuccessListener(BleConnectImpl owner) {
        this.owner = owner;
    }
    @Override
    public void onSuccess(Object o) {
        SyncLogger.logDebug("Ble_Connect", String.format("mIBLEConnect.startScan dd:%s success", owner.targetDeviceId));
    }
}
