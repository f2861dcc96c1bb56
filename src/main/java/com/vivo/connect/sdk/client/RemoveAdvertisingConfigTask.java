/*
 * Asks the client's remote API to remove the advertising configuration for one service id, passing
 * the given Messenger. If the API object is not yet available, the task blocks on the client's
 * latch when its count is nonzero and then issues the same removal. An InterruptedException or
 * RemoteException is logged and ends the task.
 */
package com.vivo.connect.sdk.client;

import android.os.Messenger;
import android.os.RemoteException;

import com.vivo.connect.logger.EasyLog;

public class RemoveAdvertisingConfigTask implements Runnable {
    public final ConnectClientImpl client;
    public final Messenger messenger;
    public final String serviceId;

    public RemoveAdvertisingConfigTask(ConnectClientImpl client, Messenger messenger, String serviceId) {
        this.client = client;
        this.messenger = messenger;
        this.serviceId = serviceId;
    }

    @Override // java.lang.Runnable
    public void run() {
        try {
            if (ConnectClientImpl.getConnectApi(this.client) != null) {
                ConnectClientImpl.getConnectApi(this.client).removeAdvertisingConfig(this.messenger, this.serviceId);
                return;
            }
            EasyLog.i("ConnectClientImpl", "removeAdvertiseConfig await():" + ConnectClientImpl.getLatch(this.client).getCount());
            if (ConnectClientImpl.getLatch(this.client).getCount() != 0) {
                // This blocks the running thread until the latch count reaches zero. It returns
                // early with InterruptedException, which the catch below logs.
                ConnectClientImpl.getLatch(this.client).await();
            }
            ConnectClientImpl.getConnectApi(this.client).removeAdvertisingConfig(this.messenger, this.serviceId);
        } catch (InterruptedException | RemoteException e) {
            EasyLog.e("ConnectClientImpl", "removeAdvertiseConfig error:" + e);
        }
    }
}
