/*
 * Handles a failed acceptConnection from WlanConnectImpl.onConnectionInitiated by clearing the
 * connecting flag, so connect is no longer ignored, and logging the exception.
 */
package com.vivo.handoff.connectbase.wlanconnect;

import com.vivo.connect.tasks.OnFailureListener;
import com.vivo.vsync.log.SyncLogger;

public class AcceptFailureListener implements OnFailureListener {
    public final WlanConnectImpl connectImpl;

    public AcceptFailureListener(WlanConnectImpl connectImpl) {
        this.connectImpl = connectImpl;
    }

    @Override
    public void onFailure(Exception e) {
        connectImpl.connecting.set(false);
        SyncLogger.logDebugError("Wlan_ConnectImpl", "onConnectionInitiated acceptConnection failed; e:%s--->", e);
    }
}
