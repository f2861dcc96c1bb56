/*
 * Handles a failed ConnectClient.connect request from WlanConnectImpl.connect: it logs the target
 * device and error message, then clears connecting so connect may be called again.
 */
package com.vivo.handoff.connectbase.wlanconnect;

import com.vivo.connect.tasks.OnFailureListener;

public class ConnectFailureListener implements OnFailureListener {
    public final WlanConnectImpl connectImpl;

    public ConnectFailureListener(WlanConnectImpl connectImpl) {
        this.connectImpl = connectImpl;
    }

    @Override
    public void onFailure(Exception e) {
        connectImpl.log("doConnect ConnectClient.connect dd:%s failed. e:%s--->", connectImpl.targetDeviceId, e.getMessage());
        connectImpl.connecting.set(false);
    }
}
