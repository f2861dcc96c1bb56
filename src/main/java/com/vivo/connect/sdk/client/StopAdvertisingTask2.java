/*
 * Stops advertising for one service id through the remote API's stopOriginalAdvertising, passing
 * the given Messenger. Like the start task, it tests for a null API first. In that case it waits
 * on the client's latch when the count is nonzero, then makes the call. Errors are logged by
 * message only.
 */
package com.vivo.connect.sdk.client;

import android.os.Messenger;
import android.os.RemoteException;

import com.vivo.connect.logger.EasyLog;

public class StopAdvertisingTask2 implements Runnable {
    public final ConnectClientImpl client;
    public final Messenger messenger;
    public final String serviceId;

    public StopAdvertisingTask2(ConnectClientImpl client, Messenger messenger, String serviceId) {
        this.client = client;
        this.messenger = messenger;
        this.serviceId = serviceId;
    }

    @Override // java.lang.Runnable
    public void run() {
        try {
            if (ConnectClientImpl.getConnectApi(this.client) == null) {
                EasyLog.i("ConnectClientImpl", "stopOriginalAdvertising await():" + ConnectClientImpl.getLatch(this.client).getCount());
                // A zero count skips await(), and the API is read again right away.
                if (ConnectClientImpl.getLatch(this.client).getCount() != 0) {
                    ConnectClientImpl.getLatch(this.client).await();
                }
                ConnectClientImpl.getConnectApi(this.client).stopOriginalAdvertising(this.messenger, this.serviceId);
                return;
            }
            ConnectClientImpl.getConnectApi(this.client).stopOriginalAdvertising(this.messenger, this.serviceId);
        } catch (RemoteException | InterruptedException e) {
            EasyLog.e("ConnectClientImpl", "stopOriginalAdvertising err:" + e.getMessage());
        }
    }
}
