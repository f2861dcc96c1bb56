/*
 * Handles a failed startScan by clearing the owner's scanning flag and logging the target id.
 */
package com.vivo.handoff.connectbase.ble;

import com.vivo.connect.tasks.OnFailureListener;
import com.vivo.vsync.log.SyncLogger;

public class ScanFailureListener implements OnFailureListener {
    public final BleConnectImpl owner;
    public ScanFailureListener(BleConnectImpl owner) {
        this.owner = owner;
    }
    @Override
    public void onFailure(Exception e) {
        // Without this reset, startScan would ignore every later call.
        this.owner.scanning.set(false);
        SyncLogger.logDebugError("Ble_Connect", String.format("mIBLEConnect.startScan dd:%s failed; e:", owner.targetDeviceId), e);
    }
}
