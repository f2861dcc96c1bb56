/*
 * Receives link events: scan results with VScanInfo, device online, offline and lost notices,
 * connection progress, intercepted connects, account changes and dock pull-ups.
 */
package com.vivo.vsync.sdk.device;

import com.vivo.vsync.sdk.ErrorCode;

public interface LinkCallback {
    void onAccountChange();

    void onAppPullUpByDock();

    void onDeviceConnected(IDevice iDevice, ConnAction connAction);

    void onDeviceConnecting(IDevice iDevice, ConnAction connAction);

    /**
     * A disconnect reports an ErrorCode as well as the ConnAction.
     */
    void onDeviceDisConnected(IDevice iDevice, ErrorCode errorCode, ConnAction connAction);

    void onDeviceLost(IDevice iDevice);

    void onDeviceOffline(IDevice iDevice);

    void onDeviceOnline(IDevice iDevice);

    void onInterceptConnect(IDevice iDevice);

    void onScanCallback(IDevice iDevice, VScanInfo vScanInfo);
}
