/*
 * Runnable that forwards an accept-connection request to the remote connect API held by
 * ConnectClientImpl, with its CommonOptions serialized to JSON by JsonUtils2. If that API is not
 * set yet, it blocks on the client's latch until the count reaches zero and then makes the call.
 * RemoteException and InterruptedException are logged instead of being thrown.
 */
package com.vivo.connect.sdk.client;

import android.os.Messenger;
import android.os.RemoteException;

import com.vivo.connbase.IPayloadCallback;
import com.vivo.connect.logger.EasyLog;
import com.vivo.connect.parames.CommonOptions;
import com.vivo.connect.sdk.util.JsonUtils2;

public class AcceptConnectionParamsTask implements Runnable {

    public final Messenger messenger;
    public final CommonOptions options;
    public final IPayloadCallback callback;
    /**
     * The owning client; the API reference and the latch are read through ConnectClientImpl's
     * static accessors each time they are used.
     */
    public final ConnectClientImpl connectClient;

    public AcceptConnectionParamsTask(ConnectClientImpl client,
                                      Messenger messenger,
                                      CommonOptions options,
                                      IPayloadCallback callback) {
        this.connectClient = client;
        this.messenger = messenger;
        this.options = options;
        this.callback = callback;
    }

    @Override
    public void run() {
        try {
            if (null != ConnectClientImpl.getConnectApi(connectClient)) {
                // Fast path: the service is already bound, so the call goes straight through with
                // no waiting.
                ConnectClientImpl.getConnectApi(connectClient).acceptConnectionParames(messenger, JsonUtils2.toJson(options), callback);
            } else {
                EasyLog.i("ConnectClientImpl", "accept connection await():" + ConnectClientImpl.getLatch(connectClient).getCount());
                // A count already at zero would make await return at once, so the wait is skipped;
                // the API is then fetched again, not reused from the null check.
                if (ConnectClientImpl.getLatch(connectClient).getCount() != 0) {
                    ConnectClientImpl.getLatch(connectClient).await();
                }
                ConnectClientImpl.getConnectApi(connectClient).acceptConnectionParames(messenger, JsonUtils2.toJson(options), callback);
            }
        } catch (RemoteException | InterruptedException e) {
            EasyLog.e("ConnectClientImpl", "accept connection error:" + e);
        }
    }

}
