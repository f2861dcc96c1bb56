/*
 * Contract for driving one remote device over three links, BLE, WiFi P2P and WLAN, with per-link
 * connect and disconnect, link-state queries, accessors for each link's connector and I/O control,
 * and release variants. The manager calls the disconnect methods, release, releaseBleAndP2P and
 * getConnectedDeviceId on its controls.
 */
package com.vivo.handoff.connectbase.connect.device;

import androidx.annotation.Nullable;

import com.vivo.handoff.connectbase.connect.device.ble.IBleConnect;
import com.vivo.handoff.connectbase.connect.device.entity.ConnectBaseDevice;
import com.vivo.handoff.connectbase.connect.device.io.IBleIoControl;
import com.vivo.handoff.connectbase.connect.device.io.IWiFip2pIoControl;
import com.vivo.handoff.connectbase.connect.device.io.IWlanIoControl;
import com.vivo.handoff.connectbase.connect.device.wifip2p.IWiFip2pConnect;
import com.vivo.handoff.connectbase.connect.device.wlan.IWlanConnect;

public interface IDeviceControl {

    String getConnectedDeviceId();

    ConnectBaseDevice getConnectedDevice();

    boolean isBleConnected();

    boolean isWiFip2pConnected();

    boolean isWlanConnected();

    boolean isConnected();

    void setConnectCallback(IWiFip2pConnect.ConnectWiFip2pCallBack connectWiFip2pCallBack);

    void connectBle(IBleConnect.ConnectCallback connectCallback);

    void connectWiFip2p(IWiFip2pConnect.ConnectWiFip2pCallBack connectWiFip2pCallBack);

    void connectWlan(IWlanConnect.WlanConnectCallBack wlanConnectCallBack);

    void disconnectBle();

    void disconnectWiFiP2P();

    void disConnectWlan();

    void tryConnectWiFip2p(IWiFip2pConnect.ConnectWiFip2pCallBack connectWiFip2pCallBack);

    /**
     * Each accessor here may return null, so callers must check before use.
     */
    @Nullable
    IBleConnect getBleConnect();

    @Nullable
    IWiFip2pConnect getWiFip2pConnect();

    @Nullable
    IWlanConnect getWlanConnect();

    @Nullable
    IBleIoControl getBleIoControl();

    @Nullable
    IWiFip2pIoControl getWiFiP2pIoControl();

    @Nullable
    IWlanIoControl getWlanIoControl();

    /**
     * Full teardown; releaseBleAndP2P and releaseWlan free only part of the links, and the manager
     * calls releaseBleAndP2P when BLE drops.
     */
    void release();

    void releaseBleAndP2P();

    void releaseWlan();
}
