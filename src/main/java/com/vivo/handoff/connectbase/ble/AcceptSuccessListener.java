/*
 * Logs a successful acceptConnection; the owner is marked connected only later, in
 * onConnectionResult.
 */
package com.vivo.handoff.connectbase.ble;

import com.vivo.connect.tasks.OnSuccessListener;
import com.vivo.vsync.log.SyncLogger;

public class AcceptSuccessListener implements OnSuccessListener {
    public AcceptSuccessListener(BleConnectImpl owner) {
    }
    @Override
    public void onSuccess(Object o) {
        SyncLogger.logDebug("Ble_Connect", "onConnectionInitiated acceptConnection success--->");
    }
}
