/*
 * Logs that acceptConnection succeeded for the given device and changes no connector state;
 * connected state is set only when onConnectionResult arrives.
 */
package com.vivo.handoff.connectbase.wifip2p;

import com.vivo.connect.tasks.OnSuccessListener;
import com.vivo.vsync.log.SyncLogger;

public class AcceptSuccessListener implements OnSuccessListener {
    public final String deviceId;

    public AcceptSuccessListener(WiFiP2pConnector wiFiP2pConnector, String deviceId) {
        this.deviceId = deviceId;
    }

    @Override
    public void onSuccess(Object o) {
        SyncLogger.logDebug(
            "WiFip2p_Connect",
            String.format(
                "WiFip2pConnectImpl onConnectionInitiated ConnectClient.acceptConnection dd:%s success",
                deviceId
            )
        );
    }
}
