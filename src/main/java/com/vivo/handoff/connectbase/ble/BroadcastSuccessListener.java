/*
 * Logs that advertising started; startBroadcast has already set the broadcasting flag, so no state
 * changes.
 */
package com.vivo.handoff.connectbase.ble;

import com.vivo.connect.tasks.OnSuccessListener;
import com.vivo.vsync.log.SyncLogger;

public class BroadcastSuccessListener implements OnSuccessListener {
    public BroadcastSuccessListener(BleConnectImpl owner) {}
    @Override
    public void onSuccess(Object o) {
        SyncLogger.logDebug("Ble_Connect", "mIBLEConnect.startBroadcast success.");
    }
}
