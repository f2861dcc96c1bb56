/*
 * Handles a failed acceptConnection task for an incoming WiFi P2P link. It logs the error and
 * clears the owning connector's connecting flag. It then reports the fixed failure code 10006 for
 * the connector's target device to the registered callback, if the weak reference still holds one.
 */
package com.vivo.handoff.connectbase.wifip2p;

import com.vivo.connect.tasks.OnFailureListener;
import com.vivo.handoff.connectbase.connect.device.wifip2p.IWiFip2pConnect;
import com.vivo.vsync.log.SyncLogger;

public class AcceptFailureListener implements OnFailureListener {
    public final WiFiP2pConnector owner;
    public final String deviceId;

    public AcceptFailureListener(WiFiP2pConnector owner, String deviceId) {
        this.owner = owner;
        this.deviceId = deviceId;
    }

    @Override
    public void onFailure(Exception e) {
        SyncLogger.logDebugError("WiFip2p_Connect",
                String.format("WiFip2pConnectImpl onConnectionInitiated ConnectClient.acceptConnection dd:%s failed; e:", deviceId), e
        );
        // Clearing the flag lets a later connect() call start, because connect returns at once
        // while connecting is set.
        owner.connecting.set(false);
        String device = owner.targetDeviceId;
        IWiFip2pConnect.ConnectWiFip2pCallBack cWiFiCallBack = owner.connectCallBack.get();
        if (cWiFiCallBack != null) {
            try {
                cWiFiCallBack.onConnectedFailed(device, 10006);
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
    }
}
