/*
 * Runnable that tells every listener registered for one appId that the app's data channel to a
 * device is up. HandOffAppManager posts it to the main-thread handler. run reads the listener list
 * from the manager's shared appOnlineListeners map and builds one AppHandOffInfo. That info
 * carries the device record cached in handoffDevices at run time, and each listener gets the same
 * object. An exception from one listener is printed and the remaining listeners are still called.
 */
package com.vivo.handoff.appsdk.device.io;

import com.vivo.handoff.appsdk.entity.AppHandOffInfo;
import com.vivo.handoff.appsdk.listener.AppHandOffListener;

import java.util.List;

/**
 * App连接成功的通知
 */
public class AppConnectedNotifier implements Runnable {

    /**
     * Read at run time, not when the task is posted, so it sees the manager's maps as they are on
     * the main thread.
     */
    public final HandOffAppManager manager;
    public final IDataIoControl dataIoControl;
    public final String deviceId;
    public final String appId;

    /**
     * AppConnectedNotifier
     *
     * @param manager       HandOffAppManager
     * @param appId         appId
     * @param deviceId      deviceId
     * @param dataIoControl dataIoControl
     */
    public AppConnectedNotifier(HandOffAppManager manager, String appId, String deviceId,
            IDataIoControl dataIoControl) {
        this.manager = manager;
        this.appId = appId;
        this.deviceId = deviceId;
        this.dataIoControl = dataIoControl;
    }

    @Override
    public void run() {
        // A removeAppOnlineListener call made between posting and running deletes the key, so no
        // listener hears of the connection.
        List<AppHandOffListener> listeners = manager.appOnlineListeners.get(appId);
        // The device record may be null if the device went offline or was never cached.
        AppHandOffInfo appHandOffInfo =
                new AppHandOffInfo(deviceId, appId, dataIoControl, manager.handoffDevices.get(deviceId));
        // The info object is built before this check and is simply discarded when nobody is
        // listening.
        if (listeners == null) {
            return;
        }
        for (AppHandOffListener listener : listeners) {
            notifyAppOnline(listener, appHandOffInfo);
        }
    }

    /**
     * 通知App上线广播
     */
    private static void notifyAppOnline(AppHandOffListener listener, AppHandOffInfo appInfo) {
        if (listener != null) {
            // Catching here keeps one failing listener from blocking delivery to the others in the
            // loop.
            try {
                listener.onAppConnected(appInfo);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
