/*
 * Adapts Wi-Fi P2P connection callbacks to the app's WiFip2pConnectListener, catching any
 * exception the listener throws. On connect it looks up the current Wi-Fi P2P connection through
 * HandOffAppManager and passes it on. A failure forwards only its error code, and a disconnect
 * forwards nothing.
 */
package com.vivo.handoff.appsdk.wifip2p;

import com.vivo.handoff.appsdk.device.io.HandOffAppManager;
import com.vivo.handoff.appsdk.listener.WiFip2pConnectListener;
import com.vivo.handoff.connectbase.connect.device.IDeviceControl;
import com.vivo.handoff.connectbase.connect.device.wifip2p.IWiFip2pConnect;

public class WiFip2pConnectAdapter implements IWiFip2pConnect.ConnectWiFip2pCallBack {
    public final WiFip2pConnectListener listener;

    public WiFip2pConnectAdapter(WiFip2pConnectListener listener) {
        this.listener = listener;
    }

    @Override
    public void onConnected(String ipAddress, String wifiMac) {
        if (listener == null) {
            return;
        }
        // Connect events are dropped before the manager is initialised, yet failure and disconnect
        // events are still forwarded.
        if (!HandOffAppManager.isInited()) {
            return;
        }

        IDeviceControl iIDeviceControl = HandOffAppManager.getInstance().getWiFip2pControl();
        // Stays null when the manager has no Wi-Fi P2P control, and the listener is then told of
        // the connection with null.
        IWiFip2pConnect iWiFip2pConnect = null;
        if (iIDeviceControl != null) {
            iWiFip2pConnect = iIDeviceControl.getWiFip2pConnect();
        }
        try {
            listener.onWiFip2pConnected(iWiFip2pConnect);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onConnectedFailed(String s, int i) {
        if (listener != null) {
            try {
                listener.onWiFip2pConnectFailed(i);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onDisconnected(String wifiMac) {
        if (listener != null) {
            try {
                listener.onWiFip2pDisconnected();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


}
