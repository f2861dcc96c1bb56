/*
 * Starts advertising for a service id and device id through the client's remote API. It sends the
 * AdvertiseOptions as JSON and registers an IConnectionCallback binder, such as
 * ConnectionCallbackStub, which then receives connection events. The null-API case is tested
 * first: the task waits on the client's latch when its count is nonzero and then issues the same
 * call. Remote and interrupt errors are logged using only the exception message.
 */
package com.vivo.connect.sdk.client;

import android.os.Messenger;
import android.os.RemoteException;

import com.vivo.connbase.IConnectionCallback;
import com.vivo.connect.discovery.AdvertiseOptions;
import com.vivo.connect.logger.EasyLog;
import com.vivo.connect.sdk.util.JsonUtils2;

public class StartAdvertisingTask implements Runnable {
    public final ConnectClientImpl client;
    public final Messenger messenger;
    public final String serviceId;
    public final String deviceId;
    public final AdvertiseOptions options;
    public final IConnectionCallback callback;

    public StartAdvertisingTask(ConnectClientImpl client, Messenger messenger, String serviceId, String deviceId, AdvertiseOptions options, IConnectionCallback stub) {
        this.client = client;
        this.messenger = messenger;
        this.serviceId = serviceId;
        this.deviceId = deviceId;
        this.options = options;
        this.callback = stub;
    }

    @Override // java.lang.Runnable
    public void run() {
        try {
            if (ConnectClientImpl.getConnectApi(this.client) == null) {
                EasyLog.i("ConnectClientImpl", "startAdvertising await():" + ConnectClientImpl.getLatch(this.client).getCount());
                if (ConnectClientImpl.getLatch(this.client).getCount() != 0) {
                    ConnectClientImpl.getLatch(this.client).await();
                }
                // The options are serialized at each call site when the task runs, not when the
                // task is constructed.
                ConnectClientImpl.getConnectApi(this.client).startAdvertising(this.messenger, this.serviceId, this.deviceId, JsonUtils2.toJson(this.options), this.callback);
                return;
            }
            ConnectClientImpl.getConnectApi(this.client).startAdvertising(this.messenger, this.serviceId, this.deviceId, JsonUtils2.toJson(this.options), this.callback);
        } catch (RemoteException | InterruptedException e) {
            EasyLog.e("ConnectClientImpl", "start advertise err:" + e.getMessage());
        }
    }
}
