/*
 * Logs that the connect client took the connect request, using the device captured when connect
 * was called. Connected state and the onConnected callback come later, through onConnectionResult.
 */
package com.vivo.handoff.connectbase.wifip2p;

import com.vivo.connect.tasks.OnSuccessListener;
import com.vivo.handoff.connectbase.connect.device.entity.ConnectBaseDevice;
import com.vivo.vsync.log.SyncLogger;

public class ConnectSuccessListener implements OnSuccessListener {
    public final WiFiP2pConnector owner;
    public final ConnectBaseDevice device;

    public ConnectSuccessListener(WiFiP2pConnector owner, ConnectBaseDevice device) {
        this.owner = owner;
        this.device = device;
    }

    @Override
    public void onSuccess(Object result) {
        SyncLogger.logDebug(
                "WiFip2p_Connect",
                String.format("WiFip2pConnectImpl mConnectClient.connect deviceName:%s dd:%s serviceId:%s success",
                        device.getDeviceName(), owner.targetDeviceId, owner.serviceId
                )
        );
    }

}
