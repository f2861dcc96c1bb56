/*
 * Handles a failed start-broadcast task: it logs the exception, clears both broadcast flags on the
 * owning BleBroadcastConnectImpl, and reports reason 10004 for the owner's currentDeviceId through
 * notifyConnectFailed.
 */
package com.vivo.handoff.connectbase.ble;

import com.vivo.connect.tasks.OnFailureListener;
import com.vivo.vsync.log.SyncLogger;

public class StartBroadcastFailureListener implements OnFailureListener {
    public StartBroadcastFailureListener(BleBroadcastConnectImpl bleBroadcastConnect) {
        this.owner = bleBroadcastConnect;
    }
    public final BleBroadcastConnectImpl owner;

    @Override
    public void onFailure(Exception e) {
        SyncLogger.logDebugError("TestLaunch_BleBroadcastConnectImpl", "mIBLEConnect.startBroadcast failed; e:", e);
        owner.pendingBroadcast = false;
        owner.broadcasting = false;
        owner.notifyConnectFailed(owner.currentDeviceId, "", "", 10004);
    }
}
