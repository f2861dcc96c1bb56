/*
 * Serializes an advertising configuration to JSON with Gson and passes it, with the given
 * Messenger, to the client's remote connect API on whatever thread runs this task. When the API
 * object is still null, the task blocks on the client's latch until its count reaches zero, then
 * reads the API again and makes the call. An interrupt or a RemoteException is only logged, so
 * run() gives its caller no error signal.
 */
package com.vivo.connect.sdk.client;

import android.os.Messenger;
import android.os.RemoteException;

import com.google.gson.Gson;
import com.vivo.connect.logger.EasyLog;
import com.vivo.connect.sdk.config.AdvertiseConfig2;

public class AddAdvertisingConfigTask implements Runnable {
    public final ConnectClientImpl client;
    public final AdvertiseConfig2 config;
    public final Messenger messenger;

    public AddAdvertisingConfigTask(ConnectClientImpl client, AdvertiseConfig2 config, Messenger messenger) {
        this.client = client;
        this.config = config;
        this.messenger = messenger;
    }

    @Override // java.lang.Runnable
    public void run() {
        try {
            // The JSON is built once, before the availability check, so both branches send the
            // same string.
            String json = new Gson().toJson(this.config);
            if (ConnectClientImpl.getConnectApi(this.client) != null) {
                ConnectClientImpl.getConnectApi(this.client).addAdvertisingConfig(this.messenger, json);
                return;
            }
            EasyLog.i("ConnectClientImpl", "addAdvertiseConfig await():" + ConnectClientImpl.getLatch(this.client).getCount());
            // If the count is already zero the wait is skipped and the API is read again at once.
            if (ConnectClientImpl.getLatch(this.client).getCount() != 0) {
                ConnectClientImpl.getLatch(this.client).await();
            }
            ConnectClientImpl.getConnectApi(this.client).addAdvertisingConfig(this.messenger, json);
        } catch (InterruptedException | RemoteException e) {
            EasyLog.e("ConnectClientImpl", "addAdvertiseConfig error:" + e);
        }
    }
}
