/*
 * Runnable that asks the remote connect API to switch the transfer layer for a connection,
 * identified by peer ID and remote name. The transferLayer value is passed through unchanged. When
 * the API is not set, the task waits on the client's latch first; remote and interrupt failures
 * are logged.
 */
package com.vivo.connect.sdk.client;

import android.os.Messenger;
import android.os.RemoteException;

import com.vivo.connect.logger.EasyLog;

public class SwitchTransferLayerTask implements Runnable {

    public final Messenger messenger;
    public final String peerId;
    public final String remoteName;
    /**
     * Forwarded to the service as given; no range check is done here.
     */
    public final int transferLayer;
    public final ConnectClientImpl connectClient;

    public SwitchTransferLayerTask(ConnectClientImpl client,
                                   Messenger messenger,
                                   String peerId,
                                   String remoteName,
                                   int transferLayer) {
        this.connectClient = client;
        this.messenger = messenger;
        this.peerId = peerId;
        this.remoteName = remoteName;
        this.transferLayer = transferLayer;
    }

    @Override
    public void run() {
        try {
            if (null != ConnectClientImpl.getConnectApi(connectClient)) {
                // Direct path: the API is already set, so the request goes out without touching
                // the latch.
                ConnectClientImpl.getConnectApi(connectClient).switchTransferLayer(messenger, peerId, remoteName, transferLayer);
            } else {
                EasyLog.i("ConnectClientImpl", "switchTransferLayer await():" + ConnectClientImpl.getLatch(connectClient).getCount());
                if (ConnectClientImpl.getLatch(connectClient).getCount() != 0) {
                    // The wait, and its "await end" log, happen only while the latch count is
                    // above zero. The API is then fetched again for the call.
                    ConnectClientImpl.getLatch(connectClient).await();
                    EasyLog.i("ConnectClientImpl", "switchTransferLayer await end.");
                }
                ConnectClientImpl.getConnectApi(connectClient).switchTransferLayer(messenger, peerId, remoteName, transferLayer);
            }
        } catch (RemoteException | InterruptedException e) {
            EasyLog.e("ConnectClientImpl", "switchTransferLayer error:" + e.toString());
        }
    }

}
