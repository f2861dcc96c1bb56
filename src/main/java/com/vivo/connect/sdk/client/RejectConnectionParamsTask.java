/*
 * Runnable that asks the remote connect API to reject a connection, with CommonOptions serialized
 * to JSON, by calling rejectConnectionParamError. If the API is not set, it waits for the client's
 * latch to reach zero before calling. RemoteException and InterruptedException are logged, not
 * thrown.
 */
package com.vivo.connect.sdk.client;

import android.os.Messenger;
import android.os.RemoteException;

import com.vivo.connect.logger.EasyLog;
import com.vivo.connect.parames.CommonOptions;
import com.vivo.connect.sdk.util.JsonUtils2;

public class RejectConnectionParamsTask implements Runnable {

    public final Messenger messenger;
    public final CommonOptions options;
    public final ConnectClientImpl connectClient;

    public RejectConnectionParamsTask(ConnectClientImpl client, Messenger messenger, CommonOptions options) {
        this.connectClient = client;
        this.messenger = messenger;
        this.options = options;
    }

    @Override
    public void run() {
        try {
            if (null != ConnectClientImpl.getConnectApi(connectClient)) {
                // Direct path: the API is already present, so no latch is involved.
                ConnectClientImpl.getConnectApi(connectClient).rejectConnectionParamError(messenger, JsonUtils2.toJson(options));
            } else {
                EasyLog.i("ConnectClientImpl", "reject connection await():" + ConnectClientImpl.getLatch(connectClient).getCount());
                // Skipping await when the count is zero avoids an extra blocking call. The API is
                // looked up again afterwards instead of reusing the earlier null result.
                if (ConnectClientImpl.getLatch(connectClient).getCount() != 0) {
                    ConnectClientImpl.getLatch(connectClient).await();
                }
                ConnectClientImpl.getConnectApi(connectClient).rejectConnectionParamError(messenger, JsonUtils2.toJson(options));
            }
        } catch (RemoteException | InterruptedException e) {
            EasyLog.e("ConnectClientImpl", "reject connection error:" + e);
        }
    }

}
