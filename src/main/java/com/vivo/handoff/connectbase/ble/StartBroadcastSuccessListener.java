/*
 * Handles a successful start-broadcast task by moving the owning BleBroadcastConnectImpl from
 * pending to broadcasting; the same flags are otherwise cleared by cancelBroadcast or the failure
 * listener.
 */
package com.vivo.handoff.connectbase.ble;

import com.vivo.connect.tasks.OnSuccessListener;
import com.vivo.vsync.log.SyncLogger;

public class StartBroadcastSuccessListener implements OnSuccessListener {
    public StartBroadcastSuccessListener(BleBroadcastConnectImpl bleBroadcastConnect) {
        this.owner = bleBroadcastConnect;
    }

    public final BleBroadcastConnectImpl owner;

    @Override
    public void onSuccess(Object result) {
        SyncLogger.logDebug("TestLaunch_BleBroadcastConnectImpl","mIBLEConnect.startBroadcast success----->");
        owner.pendingBroadcast = false;
        owner.broadcasting = true;
    }
}
