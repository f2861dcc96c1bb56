/*
 * Sends a disconnect described by CommonOptions, serialized to JSON, through the client's service
 * interface. When the interface is not yet set, the task waits on the client's latch and then
 * reads it again before calling. RemoteException and InterruptedException are logged; in every
 * case the finally block clears the client's bound flag, so the client counts as unbound after
 * this task whether or not the remote call worked.
 */
package com.vivo.connect.sdk.client;

import android.os.Messenger;
import android.os.RemoteException;

import com.vivo.connect.logger.EasyLog;
import com.vivo.connect.parames.CommonOptions;
import com.vivo.connect.sdk.util.JsonUtils2;

public class DisconnectParamsTask implements Runnable {
    public final ConnectClientImpl client;
    public final Messenger messenger;
    public final CommonOptions options;

    public DisconnectParamsTask(ConnectClientImpl client,
                          Messenger messenger,
                          CommonOptions options) {
        this.client = client;
        this.messenger = messenger;
        this.options = options;
    }

    @Override
    public void run() {
        try {
            if (ConnectClientImpl.getConnectApi(client) != null) {
                EasyLog.i("ConnectClientImpl", "mConnectApi is not null, call mConnectApi.disconnect()");
                // The options are serialized at call time in either branch, so later changes to
                // the object before run executes are included.
                ConnectClientImpl.getConnectApi(client).disconnectParames(messenger, JsonUtils2.toJson(options));
            } else {
                EasyLog.i("ConnectClientImpl", "disconnect await():" + ConnectClientImpl.getLatch(client).getCount());
                // With a count of zero the wait is already over, so this goes straight to the
                // call.
                if (ConnectClientImpl.getLatch(client).getCount() != 0) {
                    ConnectClientImpl.getLatch(client).await();
                    EasyLog.i("ConnectClientImpl", "await end, call mConnectApi.disconnect()");
                }
                ConnectClientImpl.getConnectApi(client).disconnectParames(messenger, JsonUtils2.toJson(options));
            }
            EasyLog.i("ConnectClientImpl", "disconnect");
        } catch (RemoteException | InterruptedException e) {
            EasyLog.e("ConnectClientImpl", "disconnect error:" + e);
        } finally {
            // Reached on every exit from the try, including uncaught runtime exceptions, which
            // still propagate after the flag is cleared.
            if (ConnectClientImpl.isBound(client)) {
                ConnectClientImpl.setBound(client, false);
            }
        }
    }
}
