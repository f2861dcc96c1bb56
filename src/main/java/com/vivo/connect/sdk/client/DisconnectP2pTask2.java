/*
 * Runnable that asks the remote connect API to disconnect a P2P link, with the options sent as
 * JSON. If the API is not set yet, it waits on the client's latch first. Whatever the outcome, it
 * then marks the client as no longer bound.
 */
package com.vivo.connect.sdk.client;

import android.os.Messenger;
import android.os.RemoteException;

import com.vivo.connect.logger.EasyLog;
import com.vivo.connect.parames.CommonOptions;
import com.vivo.connect.sdk.util.JsonUtils2;

public class DisconnectP2pTask2 implements Runnable {

    public final CommonOptions options;
    public final Messenger messenger;
    public final ConnectClientImpl connectClient;

    public DisconnectP2pTask2(ConnectClientImpl client, Messenger messenger, CommonOptions options) {
        this.connectClient = client;
        this.messenger = messenger;
        this.options = options;
    }

    @Override
    public void run() {
        try {
            if (null != ConnectClientImpl.getConnectApi(connectClient)) {
                // Options are serialized on each call, so the JSON reflects the options object as
                // it is when the task runs.
                ConnectClientImpl.getConnectApi(connectClient).disconnectP2pParames(messenger, JsonUtils2.toJson(options));
            } else {
                EasyLog.i("ConnectClientImpl", "disconnectP2p await():" + ConnectClientImpl.getLatch(connectClient).getCount());
                if (ConnectClientImpl.getLatch(connectClient).getCount() != 0) {
                    ConnectClientImpl.getLatch(connectClient).await();
                }
                ConnectClientImpl.getConnectApi(connectClient).disconnectP2pParames(messenger, JsonUtils2.toJson(options));
            }
        } catch (RemoteException | InterruptedException e) {
            EasyLog.e("ConnectClientImpl", "disconnectP2p error:" + e);
        } finally {
            // This runs after success, a logged failure or an interrupted wait alike, so the bound
            // flag is false once the task finishes.
            if (ConnectClientImpl.isBound(connectClient)) {
                ConnectClientImpl.setBound(connectClient, false);
            }
        }
    }

}
