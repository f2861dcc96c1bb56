/*
 * Binder stub that turns the service's advertising results into calls on a platform
 * AdvertiseCallback held by the app. Next to that callback, it keeps the AdvertiseSettings
 * supplied when the adapter was built.
 */
package com.vivo.connect.sdk.client;

import android.bluetooth.le.AdvertiseCallback;
import android.bluetooth.le.AdvertiseSettings;

import com.vivo.connbase.IAdvertiseCallback;
import com.vivo.connect.logger.EasyLog;

public class AdvertiseCallbackAdapter extends IAdvertiseCallback.Stub {

    public final ConnectClientImpl connectClient;
    public final AdvertiseCallback callback;
    public final AdvertiseSettings settings;

    public AdvertiseCallbackAdapter(ConnectClientImpl client, AdvertiseCallback callback, AdvertiseSettings settings) {
        this.connectClient = client;
        this.callback = callback;
        this.settings = settings;
    }

    /**
     * The error code is passed through as it is. A null callback drops it, and an exception from
     * the callback is only logged.
     */
    @Override
    public void onStartFailure(int errorCode) {
        EasyLog.i("ConnectClientImpl", "onStartFailure callback:" + this.callback);
        if (null != callback) {
            try {
                callback.onStartFailure(errorCode);
            } catch (Exception e) {
                EasyLog.e("ConnectClientImpl", "onStartFailure call error:" + e.toString());
            }
        }
    }

    /**
     * The settingsInEffect argument from the service is not read at all.
     */
    @Override
    public void onStartSuccess(AdvertiseSettings settingsInEffect) {
        EasyLog.i("ConnectClientImpl", "onStartSuccess callback:" + this.callback);
        if (null != callback) {
            try {
                // Reports the settings captured when advertising was requested
                callback.onStartSuccess(settings);
            } catch (Exception e) {
                EasyLog.e("ConnectClientImpl", "onStartSuccess call error:" + e.toString());
            }
        }
    }

}
