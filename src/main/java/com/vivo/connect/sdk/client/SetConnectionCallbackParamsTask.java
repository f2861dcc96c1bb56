/*
 * Registers a connection callback with options through the client's service interface, sending the
 * ConnectOptions as JSON together with the IConnectionCallback stub that will receive events. If
 * the interface is not yet set, the task waits on the client's latch and reads it again before
 * registering. RemoteException and InterruptedException are logged with their message only; other
 * exceptions leave run.
 */
package com.vivo.connect.sdk.client;

import android.os.Messenger;
import android.os.RemoteException;

import com.vivo.connbase.IConnectionCallback;
import com.vivo.connect.ConnectOptions;
import com.vivo.connect.logger.EasyLog;
import com.vivo.connect.sdk.util.JsonUtils2;

public class SetConnectionCallbackParamsTask implements Runnable {

    public final ConnectClientImpl client;
    public final Messenger messenger;
    public final ConnectOptions options;

    public final IConnectionCallback callback;

    public SetConnectionCallbackParamsTask(ConnectClientImpl client,
                                           Messenger messenger,
                                           ConnectOptions options,
                                           IConnectionCallback callback) {
        this.client = client;
        this.messenger = messenger;
        this.options = options;
        this.callback = callback;
    }

    @Override
    public void run() {
        try {
            if (ConnectClientImpl.getConnectApi(client) == null) {
                EasyLog.i("ConnectClientImpl", "setConnectionCallback await():" + ConnectClientImpl.getLatch(client).getCount());
                // A zero count means the wait already finished, so the registration goes ahead
                // without blocking.
                if (ConnectClientImpl.getLatch(client).getCount() != 0) {
                    ConnectClientImpl.getLatch(client).await();
                }
                // The interface is read again after the wait rather than reusing the earlier null
                // result.
                ConnectClientImpl.getConnectApi(client).setConnectionCallbackParames(messenger, JsonUtils2.toJson(options), callback);
            } else {
                ConnectClientImpl.getConnectApi(client).setConnectionCallbackParames(messenger, JsonUtils2.toJson(options), callback);
            }
        } catch (RemoteException | InterruptedException e) {
            EasyLog.e("ConnectClientImpl", "setConnectionCallback  err:" + e.getMessage());
        }
    }
}
