/*
 * Runnable that asks the remote connect API to reject a connection identified by peer ID and
 * remote name. It is the plain-string counterpart of the options-based reject task. When the API
 * is not set, it waits on the client's latch first, and it only logs remote or interrupt failures.
 */
package com.vivo.connect.sdk.client;

import android.os.Messenger;
import android.os.RemoteException;

import com.vivo.connect.logger.EasyLog;

public class RejectConnectionTask implements Runnable {

    public final Messenger messenger;
    public final String peerId;
    public final String remoteName;
    public final ConnectClientImpl connectClient;

    public RejectConnectionTask(ConnectClientImpl client,
                                Messenger messenger,
                                String peerId,
                                String remoteName) {
        this.connectClient = client;
        this.messenger = messenger;
        this.peerId = peerId;
        this.remoteName = remoteName;
    }

    @Override
    public void run() {
        try {
            if (null != ConnectClientImpl.getConnectApi(connectClient)) {
                // Both strings are passed exactly as given; nothing here checks them for null or
                // emptiness.
                ConnectClientImpl.getConnectApi(connectClient).rejectConnection(messenger, peerId, remoteName);
            } else {
                EasyLog.i("ConnectClientImpl", "reject connection await():" + ConnectClientImpl.getLatch(connectClient).getCount());
                // The wait is entered only if the API was null and the latch count is still above
                // zero. The API is then fetched again for the call.
                if (ConnectClientImpl.getLatch(connectClient).getCount() != 0) {
                    ConnectClientImpl.getLatch(connectClient).await();
                }
                ConnectClientImpl.getConnectApi(connectClient).rejectConnection(messenger, peerId, remoteName);
            }
        } catch (RemoteException | InterruptedException e) {
            EasyLog.e("ConnectClientImpl", "reject connection error:" + e);
        }
    }

}
