/*
 * Handles an accepted ConnectClient.connect request from WlanConnectImpl.connect by logging the
 * target device and setting connecting; connected stays false until onConnectionResult reports a
 * status.
 */
package com.vivo.handoff.connectbase.wlanconnect;

import com.vivo.connect.tasks.OnSuccessListener;

public class ConnectSuccessListener implements OnSuccessListener {
    public final WlanConnectImpl connectImpl;

    public ConnectSuccessListener(WlanConnectImpl connectImpl) {
        this.connectImpl = connectImpl;
    }

    @Override
    public void onSuccess(Object o) {
        connectImpl.log("doConnect ConnectClient.connect dd:%s success.--->", connectImpl.targetDeviceId);
        connectImpl.connecting.set(true);
    }
}
