/*
 * Runnable that asks the remote connect API to open authorization, passing a Messenger and an
 * ICheckAuthorizationCallback. It takes the direct path when the API is set; otherwise it waits on
 * the client's latch first.
 */
package com.vivo.connect.sdk.client;

import android.os.Messenger;

import com.vivo.connbase.ICheckAuthorizationCallback;
import com.vivo.connect.logger.EasyLog;

public class OpenAuthorizationTask implements Runnable {
    public final Messenger messenger;
    public final ConnectClientImpl connectClient;
    public final ICheckAuthorizationCallback callback;

    public OpenAuthorizationTask(ConnectClientImpl client, Messenger messenger, ICheckAuthorizationCallback callback) {
        this.connectClient = client;
        this.messenger = messenger;
        this.callback = callback;
    }

    @Override
    public void run() {
        // Unlike the other tasks here, this catch takes any Exception. A failed remote call, an
        // interrupted wait or a runtime error is logged, and run() returns normally.
        try {
            EasyLog.i("ConnectClientImpl", "run openAuthorization ");
            if (null != ConnectClientImpl.getConnectApi(connectClient)) {
                ConnectClientImpl.getConnectApi(connectClient).openAuthorization(messenger, callback);
            } else {
                EasyLog.i("ConnectClientImpl", "run else openAuthorization");
                // A latch already at zero skips the wait; the API is read again before the call in
                // either case.
                if (ConnectClientImpl.getLatch(connectClient).getCount() != 0) {
                    ConnectClientImpl.getLatch(connectClient).await();
                }
                ConnectClientImpl.getConnectApi(connectClient).openAuthorization(messenger, callback);
            }
        } catch (Exception e) {
            EasyLog.e("ConnectClientImpl", "openAuthorization  error:" + e);
        }

    }

}
