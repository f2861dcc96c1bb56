/*
 * Handles an asynchronous startAdvertising failure by logging it and reporting error 10004 to the
 * callback passed to startBroadcast.
 */
package com.vivo.handoff.connectbase.ble;

import com.vivo.connect.tasks.OnFailureListener;
import com.vivo.handoff.connectbase.connect.device.ble.IBleConnect;
import com.vivo.vsync.log.SyncLogger;

public class BroadcastFailureListener implements OnFailureListener {
    public final BleConnectImpl owner;
    public final IBleConnect.ConnectCallback callback;
    public BroadcastFailureListener(BleConnectImpl owner, IBleConnect.ConnectCallback callback) {
        this.owner = owner;
        this.callback = callback;
    }
    @Override
    public void onFailure(Exception e) {
        SyncLogger.logDebugError("Ble_Connect", "mIBLEConnect.startBroadcast failed", e);
        // Uses the callback held strongly here rather than the owner's weak reference; the
        // broadcasting flag is not cleared.
        owner.notifyConnectFailed(owner.deviceControl.getConnectedDevice(), callback, 10004);
    }
}
