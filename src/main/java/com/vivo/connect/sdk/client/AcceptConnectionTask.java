/*
 * Runnable that asks the remote connect API to accept a connection from a peer, identified by peer
 * ID and remote name. Unlike the options-based variant, these are passed as plain strings rather
 * than JSON. When the API is not set, it waits on the client's latch first. Remote and interrupt
 * failures are only logged.
 */
package com.vivo.connect.sdk.client;

import android.os.Messenger;
import android.os.RemoteException;

import com.vivo.connbase.IPayloadCallback;
import com.vivo.connect.logger.EasyLog;

public class AcceptConnectionTask implements Runnable {

    public final Messenger messenger;
    public final String peerId;
    public final String remoteName;
    public final IPayloadCallback callback;
    public final ConnectClientImpl connectClient;

    public AcceptConnectionTask(ConnectClientImpl client,
                                Messenger messenger,
                                String peerId,
                                String remoteName,
                                IPayloadCallback callback) {
        this.connectClient = client;
        this.messenger = messenger;
        this.peerId = peerId;
        this.remoteName = remoteName;
        this.callback = callback;
    }

    @Override
    public void run() {
        try {
            if (null != ConnectClientImpl.getConnectApi(connectClient)) {
                // The callback object is handed to the service with the request, so payload events
                // for this connection can reach the client.
                ConnectClientImpl.getConnectApi(connectClient).acceptConnection(messenger, peerId, remoteName, callback);
            } else {
                EasyLog.i("ConnectClientImpl", "accept connection await():" + ConnectClientImpl.getLatch(connectClient).getCount());
                // This wait only happens when the API was null at the check above; a latch already
                // at zero skips it. The API is then read again for the call.
                if (ConnectClientImpl.getLatch(connectClient).getCount() != 0) {
                    ConnectClientImpl.getLatch(connectClient).await();
                }
                ConnectClientImpl.getConnectApi(connectClient).acceptConnection(messenger, peerId, remoteName, callback);
            }
        } catch (RemoteException | InterruptedException e) {
            EasyLog.e("ConnectClientImpl", "accept connection error:" + e);
        }
    }

}
