/*
 * Runnable that starts a scan on the client's connect API. If that API is not yet set, it first
 * blocks on the client's latch while the latch's count is non-zero. The messenger, service id and
 * callback are passed through as given, and the scan options are serialized with
 * JsonUtils2.toJson.
 */
package com.vivo.connect.sdk.client;

import android.os.Messenger;
import android.os.RemoteException;

import com.vivo.connbase.IScanCallback;
import com.vivo.connect.discovery.ScanOptions;
import com.vivo.connect.logger.EasyLog;
import com.vivo.connect.sdk.util.JsonUtils2;

public class StartScanTask implements Runnable {

    public final ConnectClientImpl client;
    public final Messenger messenger;
    public final String serviceId;
    public final ScanOptions options;
    public final IScanCallback callback;

    public StartScanTask(ConnectClientImpl client,
                         Messenger messenger,
                         String serviceId,
                         ScanOptions options,
                         IScanCallback callback) {
        this.client = client;
        this.messenger = messenger;
        this.serviceId = serviceId;
        this.options = options;
        this.callback = callback;
    }

    @Override
    public void run() {
        try {
            // The latch wait only happens when the API is still null; once the API is set, the
            // scan is issued at once.
            if (ConnectClientImpl.getConnectApi(client) == null) {
                EasyLog.i("ConnectClientImpl", "startScan await():" + ConnectClientImpl.getLatch(client).getCount());
                if (ConnectClientImpl.getLatch(client).getCount() != 0) {
                    ConnectClientImpl.getLatch(client).await();
                }
            }
            // The options object is converted to JSON here, at run time, so changes made to it
            // before the task runs are included.
            ConnectClientImpl.getConnectApi(client).startScan(messenger, serviceId, JsonUtils2.toJson(options), callback);
        } catch (InterruptedException | RemoteException e) {
            EasyLog.e("ConnectClientImpl", "start scan error:" + e);
        }
    }
}
