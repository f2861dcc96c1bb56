/*
 * Registers an IConnectionCallback stub for a package name through the client's service interface,
 * so later connection events from the service can reach it. When the interface is not set yet, the
 * task blocks on the client's latch and then reads the interface again. Only RemoteException and
 * InterruptedException are caught, and they are logged with their message alone.
 */
package com.vivo.connect.sdk.client;

import android.os.Messenger;
import android.os.RemoteException;

import com.vivo.connbase.IConnectionCallback;
import com.vivo.connect.logger.EasyLog;

public class SetConnectionCallbackTask implements Runnable {

    public final ConnectClientImpl client;
    public final Messenger messenger;
    public final String packageName;

    public final IConnectionCallback callback;

    public SetConnectionCallbackTask(ConnectClientImpl client,
                                     Messenger messenger,
                                     String packageName,
                                     IConnectionCallback callback) {
        this.client = client;
        this.messenger = messenger;
        this.packageName = packageName;
        this.callback = callback;
    }

    @Override
    public void run() {
        try {
            if (ConnectClientImpl.getConnectApi(client) == null) {
                EasyLog.i("ConnectClientImpl", "setConnectionCallback await():" + ConnectClientImpl.getLatch(client).getCount());
                // Await is skipped when the count is already zero, since the wait has then already
                // ended.
                if (ConnectClientImpl.getLatch(client).getCount() != 0) {
                    ConnectClientImpl.getLatch(client).await();
                }
                ConnectClientImpl.getConnectApi(client).setConnectionCallback(messenger, packageName, callback);
            } else {
                ConnectClientImpl.getConnectApi(client).setConnectionCallback(messenger, packageName, callback);
            }
        } catch (RemoteException | InterruptedException e) {
            EasyLog.e("ConnectClientImpl", "setConnectionCallback  err:" + e.getMessage());
        }
    }
}
