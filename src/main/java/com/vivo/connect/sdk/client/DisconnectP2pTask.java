/*
 * Sends a P2P disconnect for the given device and peer ids through the client's service interface,
 * waiting on the client's latch first if the interface is not yet set. A finally block then clears
 * the client's bound flag on every path, so after this task the client reports itself not bound
 * even when the call failed or was interrupted.
 */
package com.vivo.connect.sdk.client;

import android.os.Messenger;
import android.os.RemoteException;

import com.vivo.connect.logger.EasyLog;

public class DisconnectP2pTask implements Runnable {

    public final ConnectClientImpl client;
    public final Messenger messenger;
    public final String deviceId;
    public final String peerId;

    public DisconnectP2pTask(ConnectClientImpl client,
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
            // Without braces, only the single call below is the body of this if.
            if (ConnectClientImpl.getConnectApi(client) != null)
                ConnectClientImpl.getConnectApi(client).disconnectP2P(messenger, deviceId, peerId);
            else {
                EasyLog.i("ConnectClientImpl", "disconnectP2p await():" + ConnectClientImpl.getLatch(client).getCount());
                if (ConnectClientImpl.getLatch(client).getCount() != 0)
                    ConnectClientImpl.getLatch(client).await();
                ConnectClientImpl.getConnectApi(client).disconnectP2P(messenger, deviceId, peerId);
            }
        } catch (RemoteException | InterruptedException e) {
            EasyLog.e("ConnectClientImpl", "disconnectP2p error:" + e);
        } finally {
            // Runs after success, after a caught RemoteException or InterruptedException, and also
            // before any uncaught runtime exception leaves run.
            if (ConnectClientImpl.isBound(client)) {
                ConnectClientImpl.setBound(client, false);
            }
        }
    }
}
