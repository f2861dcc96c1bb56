/*
 * Binder stub for scan events from the service. A found device arrives as a device id plus a JSON
 * scan description, which JsonUtils2 parses before the app's ScanCallback.onFound runs. A lost
 * device arrives as just its id and goes to onLost. Both paths log the event and skip it when no
 * app callback is set. Both also catch exceptions from parsing or app code, so these are logged
 * instead of being thrown back into the binder method.
 */
package com.vivo.connect.sdk.client;

import android.os.RemoteException;

import com.vivo.connbase.IScanCallback;
import com.vivo.connect.discovery.ScanCallback;
import com.vivo.connect.logger.EasyLog;
import com.vivo.connect.sdk.util.JsonUtils2;

public class ScanCallbackStub extends IScanCallback.ScanCallbackStub {
    public final ConnectClientImpl client;
    public final ScanCallback callback;

    public ScanCallbackStub(ConnectClientImpl client, ScanCallback callback) {
        this.client = client;
        this.callback = callback;
    }

    @Override // com.vivo.connbase.IScanCallback
    public void onFound(String deviceId, String scanInfo) throws RemoteException {
        EasyLog.i("ConnectClientImpl", "onFound dd = " + deviceId + ",info = " + scanInfo + ", scanCallback:" + this.callback);
        if (this.callback != null) {
            try {
                // Parsing sits inside the try, so malformed scan JSON ends up in the error log
                // instead of reaching the app.
                this.callback.onFound(deviceId, JsonUtils2.parseScanInfo(scanInfo));
                EasyLog.i("ConnectClientImpl", "invoke onFound end, dd:" + deviceId + ", info:" + scanInfo);
            } catch (Exception e) {
                EasyLog.e("ConnectClientImpl", "onFound call error:" + e.toString());
            }
        }
    }

    @Override // com.vivo.connbase.IScanCallback
    public void onLost(String deviceId) throws RemoteException {
        EasyLog.i("ConnectClientImpl", "onLost dd:" + deviceId + ", scanCallback:" + this.callback);
        if (this.callback != null) {
            try {
                this.callback.onLost(deviceId);
                EasyLog.i("ConnectClientImpl", "invoke onLost end, dd:" + deviceId);
            } catch (Exception e) {
                EasyLog.e("ConnectClientImpl", "invoke onLost error:" + e.toString());
            }
        }
    }
}
