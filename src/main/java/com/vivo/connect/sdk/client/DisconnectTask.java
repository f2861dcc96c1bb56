/*
 * Sends a disconnect for a device id and peer id through the client's service interface, waiting
 * on the client's latch and reading the interface again when it was null at first. Errors from the
 * remote call or an interrupted wait are logged and swallowed. The finally block always clears the
 * client's bound flag, so once this task runs the client counts as unbound even if the disconnect
 * never reached the service.
 */
package com.vivo.connect.sdk.client;

import android.os.Messenger;
import android.os.RemoteException;

import com.vivo.connect.logger.EasyLog;

public class DisconnectTask implements Runnable {
    public final ConnectClientImpl client;
    public final Messenger messenger;
    public final String deviceId;
    public final String peerId;

    public DisconnectTask(ConnectClientImpl client,
                          Messenger messenger,
                          String deviceId,
                          String peerId) {
        this.client = client;
        this.messenger = messenger;
        this.deviceId = deviceId;
        this.peerId = peerId;
    }

    @Override
    public void run() {
        try {
            if (ConnectClientImpl.getConnectApi(client) != null) {
                EasyLog.i("ConnectClientImpl", "mConnectApi is not null, call mConnectApi.disconnect()");
                ConnectClientImpl.getConnectApi(client).disconnect(messenger, deviceId, peerId);
            } else {
                EasyLog.i("ConnectClientImpl", "disconnect await():" + ConnectClientImpl.getLatch(client).getCount());
                // Skips the wait when the latch is already at zero; otherwise blocks until another
                // thread counts it down.
                if (ConnectClientImpl.getLatch(client).getCount() != 0) {
                    ConnectClientImpl.getLatch(client).await();
                    EasyLog.i("ConnectClientImpl", "await end, call mConnectApi.disconnect()");
                }
                ConnectClientImpl.getConnectApi(client).disconnect(messenger, deviceId, peerId);
            }
            EasyLog.i("ConnectClientImpl", "disconnect");
        } catch (RemoteException | InterruptedException e) {
            EasyLog.e("ConnectClientImpl", "disconnect error:" + e);
        } finally {
            // Runs on success, after a logged error, and before any runtime exception escapes run.
            if (ConnectClientImpl.isBound(client)) {
                ConnectClientImpl.setBound(client, false);
            }
        }
    }
}
