package com.vivo.vsync.sdk.device;

import com.vivo.handoff.appsdk.listener.WiFip2pConnectListener;
import com.vivo.handoff.connectbase.connect.device.wifip2p.IWiFip2pConnect;
import com.vivo.vsync.sdk.ErrorCode;
import com.vivo.vsync.sdk.LinkLogger;
import com.vivo.vsync.sdk.channel.ChannelType;
import com.vivo.vsync.sdk.track.TrackerUtil;

public class HandleOffProxyClosure4 implements WiFip2pConnectListener {
    public final HandleOffProxy handleOffProxy;

    public HandleOffProxyClosure4(HandleOffProxy handleOffProxy) {
        this.handleOffProxy = handleOffProxy;
    }

    public void onWiFip2pConnected(IWiFip2pConnect wiFip2pConnect) {
        LinkLogger.d("HandleOffProxy", String.format("onWiFip2pConnected == :%s", new Object[]{wiFip2pConnect}));
        if (wiFip2pConnect != null) {
            this.handleOffProxy.mConnectWiFip2pBaseIoControl = wiFip2pConnect.getIoControl();
            if (this.handleOffProxy.mConnectWiFip2pBaseIoControl == null) {
                LinkLogger.e("HandleOffProxy", "openChannelCallback mConnectWiFip2pBaseIoControl null");
                this.handleOffProxy.dispatchWifiConnectFail(ErrorCode.HANDLE_OFF_FILE_CHANNEL_NULL);
                return;
            }
        } else {
            LinkLogger.e("HandleOffProxy", "onWiFip2pConnected wiFip2pConnect = null");
        }
        this.handleOffProxy.mConnectWiFip2pBaseIoControl.addReadCallBack(this.handleOffProxy.readCallBack);
        this.handleOffProxy.wifiConnState = ConnState.CONNECTED;
        TrackerUtil.trackWifiConnectSuccess(System.currentTimeMillis() - this.handleOffProxy.wifiOpenTimeStart);
        this.handleOffProxy.dispatchWifiConnectSuccess(ChannelType.File);
    }

    public void onWiFip2pConnectFailed(int errorCode) {
        LinkLogger.d("HandleOffProxy", "onWiFip2pConnectFailed == errorCode:" + errorCode);
        // 201 is treated as an already established connection
        if (errorCode == 201) {
            this.handleOffProxy.wifiConnState = ConnState.CONNECTED;
            this.handleOffProxy.dispatchWifiConnectSuccess(ChannelType.File);
            return;
        }
        this.handleOffProxy.wifiConnState = ConnState.DISCONNECTED;
        this.handleOffProxy.dispatchWifiConnectFail(HandleOffUtil.transfer(errorCode));
    }

    public void onWiFip2pDisconnected() {
        LinkLogger.d("HandleOffProxy", String.format(" == onWiFip2pDisconnected ==", new Object[0]));
        this.handleOffProxy.wifiConnState = ConnState.DISCONNECTED;
    }
}
