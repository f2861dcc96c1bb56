/*
 * Runnable that tells every listener registered for one app on the HandOffAppManager that
 * connecting to that app on a device failed. run() looks up the listener list by app id and builds
 * a single AppHandOffInfo from the device id, the app id and the device entry the manager holds
 * for that id. It then passes that info, with the error code and message, to each non-null
 * listener.
 */
package com.vivo.handoff.appsdk.dataio;

import com.vivo.handoff.appsdk.device.io.HandOffAppManager;
import com.vivo.handoff.appsdk.entity.AppHandOffInfo;
import com.vivo.handoff.appsdk.listener.AppHandOffListener;

import java.util.List;

public class AppConnectFailedTask implements Runnable {
    public final HandOffAppManager appManager;
    public final String appId;
    public final String deviceId;
    public final int errorCode;
    public final String errorMessage;

    public AppConnectFailedTask(final HandOffAppManager appManager, final String appId, final String deviceId,
                                final int errorCode, final String errorMessage) {
        this.appManager = appManager;
        this.appId = appId;
        this.deviceId = deviceId;
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    @Override
    public void run() {
        // A null list means no listener is registered for this app, so nothing is called.
        final List<AppHandOffListener> listeners = appManager.appOnlineListeners.get(appId);
        final AppHandOffInfo appHandOffInfo =
                new AppHandOffInfo(deviceId, appId, null, appManager.handoffDevices.get(deviceId));
        if (null != listeners) {
            for (final AppHandOffListener listener : listeners) {
                if (listener != null) {
                    try {
                        listener.onAppConnectFailed(appHandOffInfo, errorCode, errorMessage);
                    } catch (final Exception exception) {
                        exception.printStackTrace();
                    }
                }
            }
        }
    }
}
