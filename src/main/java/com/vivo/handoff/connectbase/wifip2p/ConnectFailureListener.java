/*
 * Handles failure of the outgoing connect task started by WiFiP2pConnector.connect. It logs the
 * device name, target id and service id with the exception, then clears the connecting flag so
 * connect can be tried again. Finally it passes the fixed failure code 10006 for the target device
 * to the callback held by the connector's weak reference.
 */
package com.vivo.handoff.connectbase.wifip2p;

import com.vivo.connect.tasks.OnFailureListener;
import com.vivo.handoff.connectbase.connect.device.entity.ConnectBaseDevice;
import com.vivo.handoff.connectbase.connect.device.wifip2p.IWiFip2pConnect;
import com.vivo.vsync.log.SyncLogger;

public class ConnectFailureListener implements OnFailureListener {
    public final WiFiP2pConnector owner;
    public final ConnectBaseDevice device;

    public ConnectFailureListener(WiFiP2pConnector owner, ConnectBaseDevice device) {
        this.owner = owner;
        this.device = device;
    }

    @Override
    public void onFailure(Exception e) {
        SyncLogger.logDebugError(
                "WiFip2p_Connect",
                String.format("WiFip2pConnectImpl mConnectClient.connect deviceName:%s dd:%s serviceId:%s failed; e:",
                        device.getDeviceName(), owner.targetDeviceId, owner.serviceId
                ),
                e
        );
        owner.connecting.set(false);
        String device = owner.targetDeviceId;
        // The callback is held weakly, so it may already be gone and is skipped; an exception
        // thrown by the callback is printed, not rethrown.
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
