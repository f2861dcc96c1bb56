/*
 * Receives app connection callbacks from the service over binder and forwards each one to the
 * HandOffAppManager singleton, doing nothing while the manager is not initialised. On connect it
 * first reports the device online, then attaches the stored Wi-Fi P2P callback to the manager's
 * Wi-Fi P2P control if one exists, and only after that reports the app online. Failures and
 * disconnects are forwarded with their error code and text unchanged.
 */
package com.vivo.handoff.appsdk.listeners;

import android.content.Context;
import android.os.RemoteException;

import com.vivo.handoff.IAppConnectedListener;
import com.vivo.handoff.appsdk.device.io.HandOffAppManager;
import com.vivo.handoff.connectbase.connect.device.IDeviceControl;
import com.vivo.handoff.connectbase.connect.device.wifip2p.IWiFip2pConnect;
import com.vivo.handoff.service.aidl.HandoffDevice;
import com.vivo.vsync.log.SyncLogger;

public class AppConnectListener extends IAppConnectedListener.Stub {
    public final Context context;
    /**
     * Attached to the Wi-Fi P2P control on every app connect, so each connect reuses the instance
     * given at construction.
     */
    public final IWiFip2pConnect.ConnectWiFip2pCallBack wifiCallback;
    public final String packageName;

    public final void log(String format, Object... objects) {
        SyncLogger.logDebug("AppConnectListener", String.format(format, objects));
    }

    public AppConnectListener(Context context, String packageName, IWiFip2pConnect.ConnectWiFip2pCallBack wifiCallback) {
        this.context = context;
        this.packageName = packageName;
        this.wifiCallback = wifiCallback;
    }

    @Override
    public void onAppConnectFail(String appId, String dd, int errorCode, String msg) throws RemoteException {
        log("AppConnectListener onAppConnectFail dd:%s appId:%s errorCode:%s errorStr:%s", dd, appId, errorCode, msg);
        if (HandOffAppManager.isInited()) {
            HandOffAppManager.getInstance().onHandOffAppConnectFailed(dd, appId, errorCode, msg);
        }
    }

    @Override
    public void onAppConnected(String appId, String dd) throws RemoteException {
        log("AppConnectListener onAppConnected dd:%s appId:%s", dd, appId);

        if (HandOffAppManager.isInited()) {
            // The callback supplies only the device id, so the device record passed on carries
            // just that field.
            HandoffDevice device = new HandoffDevice();
            device.deviceId = dd;
            HandOffAppManager.getInstance().onHandOffDeviceOnline(context, device, appId, packageName);

            IDeviceControl iDeviceControl = HandOffAppManager.getInstance().getWiFip2pControl();
            // With no Wi-Fi P2P control the callback is not attached, but the app is still
            // reported online below.
            if (iDeviceControl != null) {
                log("AppConnectListener onAppConnected dd:%s iDeviceControl.setConnectCallback(mWiFIConnectCallBack)", dd);
                iDeviceControl.setConnectCallback(wifiCallback);
            }
            // Runs after the device-online step and callback attachment, so the app is reported
            // online only once its device is registered.
            HandOffAppManager.getInstance().onHandOffAppOnline(dd, appId);
        }
    }

    @Override
    public void onAppDisconnected(String appId, String dd, int errorCode, String msg) throws RemoteException {
        log("AppConnectListener onAppDisconnected dd:%s appId:%s errorCode:%s errorStr:%s", dd, appId, errorCode, msg);
        if (HandOffAppManager.isInited()) {
            HandOffAppManager.getInstance().onHandOffAppOffline(dd, appId, errorCode, msg);
        }
    }
}
