/*
 * Asks the client's service interface to check this app's authorization, passing the given
 * Messenger along, on whatever thread runs the task. If the interface is not yet set, it first
 * blocks on the client's latch and then reads the interface again. Every exception, including
 * runtime ones, is caught and logged, so run never throws to its executor.
 */
package com.vivo.connect.sdk.client;

import android.os.Messenger;

import com.vivo.connect.logger.EasyLog;

public class CheckAppAuthorizationTask implements Runnable {

    public final ConnectClientImpl client;
    public final Messenger messenger;

    public CheckAppAuthorizationTask(ConnectClientImpl client,
                                     Messenger messenger) {
        this.client = client;
        this.messenger = messenger;
    }

    @Override
    public void run() {
        try {
            EasyLog.i("ConnectClientImpl", "run checkAppAuthorization ");
            if (ConnectClientImpl.getConnectApi(client) != null) {
                ConnectClientImpl.getConnectApi(client).checkAppAuthorization(messenger);
            } else {
                EasyLog.i("ConnectClientImpl", "run else checkAppAuthorization");
                // A count of zero means the wait has already ended, so await is skipped and the
                // call goes ahead at once.
                if (ConnectClientImpl.getLatch(client).getCount() != 0) {
                    ConnectClientImpl.getLatch(client).await();
                }
                ConnectClientImpl.getConnectApi(client).checkAppAuthorization(messenger);
            }
        } catch (Exception e) {
            EasyLog.e("ConnectClientImpl", "checkAppAuthorization  error:" + e);
        }
    }
}
