/*
 * Logs a successful acceptConnection from WlanConnectImpl.onConnectionInitiated; the constructor
 * argument is not stored, and connection state is left to onConnectionResult.
 */
package com.vivo.handoff.connectbase.wlanconnect;

import com.vivo.connect.tasks.OnSuccessListener;
import com.vivo.vsync.log.SyncLogger;

@SuppressWarnings("unused")
public class AcceptSuccessListener implements OnSuccessListener {
    public AcceptSuccessListener(WlanConnectImpl connectImpl) {
    }

    @Override
    public void onSuccess(Object o) {
        SyncLogger.logDebug("Wlan_ConnectImpl", "onConnectionInitiated acceptConnection success--->");
    }
}
