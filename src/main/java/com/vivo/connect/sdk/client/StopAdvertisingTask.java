/*
 * Asks the client's service interface to stop advertising for a package name. If the interface is
 * not set yet, the task waits on the client's latch and reads it again before calling. An
 * interrupted wait or a RemoteException is logged and swallowed; other exceptions leave run.
 */
package com.vivo.connect.sdk.client;

import android.os.Messenger;
import android.os.RemoteException;

import com.vivo.connect.logger.EasyLog;

public class StopAdvertisingTask implements Runnable {

    public final ConnectClientImpl client;
    public final Messenger messenger;
    public final String packageName;

    public StopAdvertisingTask(ConnectClientImpl client,
                               Messenger messenger,
                               String packageName) {
        this.client = client;
        this.messenger = messenger;
        this.packageName = packageName;
    }

    @Override
    public void run() {
        try {
            if (ConnectClientImpl.getConnectApi(client) == null) {
                EasyLog.i("ConnectClientImpl", "stopAdvertising await():" + ConnectClientImpl.getLatch(client).getCount());
                // The latch only blocks while its count is above zero; after that the call
                // proceeds immediately.
                if (ConnectClientImpl.getLatch(client).getCount() != 0) {
                    ConnectClientImpl.getLatch(client).await();
                }
                ConnectClientImpl.getConnectApi(client).stopAdvertising(messenger, packageName);
            } else {
                ConnectClientImpl.getConnectApi(client).stopAdvertising(messenger, packageName);
            }
        } catch (InterruptedException | RemoteException e) {
            EasyLog.e("ConnectClientImpl", "stop advertise error:" + e);
        }
    }
}
