/*
 * Handles a failed acceptConnection by clearing the owner's connecting flag and logging the
 * exception.
 */
package com.vivo.handoff.connectbase.ble;

import com.vivo.connect.tasks.OnFailureListener;
import com.vivo.vsync.log.SyncLogger;

public class AcceptFailureListener implements OnFailureListener {

    public final BleConnectImpl owner;

    public AcceptFailureListener(BleConnectImpl owner) {
        this.owner = owner;
    }

    @Override
    public void onFailure(Exception e) {
        // Clearing the flag lets a later doConnect start a fresh attempt.
        owner.connecting.set(false);

        SyncLogger.logDebugError("Ble_Connect", "onConnectionInitiated acceptConnection failed; e:--->", e);
    }
}
