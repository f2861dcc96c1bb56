/*
 * Runnable that registers an IAccountsUpdateCallback with the remote connect API, so account
 * updates from the service reach that callback. AccountsUpdateCallbackAdapter is one such callback
 * in this package. It checks for a missing API first and waits on the client's latch before
 * registering.
 */
package com.vivo.connect.sdk.client;

import android.os.Messenger;
import android.os.RemoteException;

import com.vivo.connbase.IAccountsUpdateCallback;
import com.vivo.connect.logger.EasyLog;

public class SetAccountsUpdateCallbackTask implements Runnable {

    public final Messenger messenger;
    public final ConnectClientImpl connectClient;
    public final IAccountsUpdateCallback callback;

    public SetAccountsUpdateCallbackTask(ConnectClientImpl client,
                                         Messenger messenger,
                                         IAccountsUpdateCallback callback) {
        this.connectClient = client;
        this.messenger = messenger;
        this.callback = callback;
    }

    @Override
    public void run() {
        try {
            // The branches are ordered the other way round from most tasks here, but both end in
            // the same setAccountsUpdateCallback call.
            if (null == ConnectClientImpl.getConnectApi(connectClient)) {
                EasyLog.i("ConnectClientImpl", "setAccountsUpdateCallback await():" + ConnectClientImpl.getLatch(connectClient).getCount());
                if (ConnectClientImpl.getLatch(connectClient).getCount() != 0) {
                    ConnectClientImpl.getLatch(connectClient).await();
                }
                ConnectClientImpl.getConnectApi(connectClient).setAccountsUpdateCallback(messenger, callback);
            } else {
                ConnectClientImpl.getConnectApi(connectClient).setAccountsUpdateCallback(messenger, callback);
            }
        } catch (RemoteException | InterruptedException e) {
            // Only the exception message is logged, not the exception itself.
            EasyLog.e("ConnectClientImpl", "setAccountsUpdateCallback  err:" + e.getMessage());
        }
    }

}
