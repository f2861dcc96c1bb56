/*
 * Runnable that asks the remote connect API to start BLE advertising. It passes the device name,
 * the platform AdvertiseSettings, the advertise data, the scan response data and an
 * IAdvertiseCallback through unchanged. AdvertiseCallbackAdapter in this package is one
 * IAdvertiseCallback implementation. If the API is not set, the task waits on the client's latch
 * before calling. RemoteException and InterruptedException are logged by message.
 */
package com.vivo.connect.sdk.client;

import android.bluetooth.le.AdvertiseData;
import android.bluetooth.le.AdvertiseSettings;
import android.os.Messenger;
import android.os.RemoteException;

import com.vivo.connbase.IAdvertiseCallback;
import com.vivo.connect.logger.EasyLog;

public class StartOriginalAdvertisingTask implements Runnable {

    public final Messenger messenger;
    public final String deviceName;
    public final AdvertiseData advertiseData;
    public final IAdvertiseCallback callback;
    public final AdvertiseSettings advertiseSettings;
    public final AdvertiseData scanResponseData;
    public final ConnectClientImpl connectClient;

    public StartOriginalAdvertisingTask(ConnectClientImpl client,
                                        Messenger messenger,
                                        String deviceName,
                                        AdvertiseSettings advertiseSettings,
                                        AdvertiseData advertiseData,
                                        AdvertiseData scanResponseData,
                                        IAdvertiseCallback callback) {
        this.connectClient = client;
        this.messenger = messenger;
        this.deviceName = deviceName;
        // The constructor takes settings before the two data objects, while the remote call takes
        // them in that same order after deviceName.
        this.advertiseSettings = advertiseSettings;
        this.advertiseData = advertiseData;
        this.scanResponseData = scanResponseData;
        this.callback = callback;
    }

    @Override
    public void run() {
        try {
            // The missing-API case is checked first. After the optional wait, the same
            // startOriginalAdvertising call as in the else branch is made.
            if (null == ConnectClientImpl.getConnectApi(connectClient)) {
                EasyLog.i("ConnectClientImpl", "startOriginalAdvertising await():" + ConnectClientImpl.getLatch(connectClient).getCount());
                // A latch count of zero means the wait is skipped and the API is read again at
                // once.
                if (ConnectClientImpl.getLatch(connectClient).getCount() != 0) {
                    ConnectClientImpl.getLatch(connectClient).await();
                }
                ConnectClientImpl.getConnectApi(connectClient).startOriginalAdvertising(messenger, deviceName, advertiseSettings, advertiseData, scanResponseData, callback);
            } else {
                ConnectClientImpl.getConnectApi(connectClient).startOriginalAdvertising(messenger, deviceName, advertiseSettings, advertiseData, scanResponseData, callback);
            }
        } catch (RemoteException | InterruptedException e) {
            // Only getMessage() is logged, so an exception with no message shows as "null" in the
            // log.
            EasyLog.e("ConnectClientImpl", "start original advertise err:" + e.getMessage());
        }
    }

}
