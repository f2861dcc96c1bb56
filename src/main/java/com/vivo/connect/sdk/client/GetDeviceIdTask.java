/*
 * Runnable that asks the client's connect API for the device id, passing the Messenger through as
 * the reply channel. If the API is not yet set, it first blocks on the client's latch while that
 * latch's count is non-zero.
 */
package com.vivo.connect.sdk.client;

import android.os.Messenger;
import android.os.RemoteException;

import com.vivo.connect.logger.EasyLog;

public class GetDeviceIdTask implements Runnable {

    public final Messenger messenger;
    public final ConnectClientImpl connectClient;

    public GetDeviceIdTask(ConnectClientImpl client, Messenger messenger) {
        this.connectClient = client;
        this.messenger = messenger;
    }

    @Override
    public void run() {
        try {
            if (null == ConnectClientImpl.getConnectApi(connectClient)) {
                EasyLog.i("ConnectClientImpl", "getDeviceId await():" + ConnectClientImpl.getLatch(connectClient).getCount());
                if (ConnectClientImpl.getLatch(connectClient).getCount() != 0) {
                    ConnectClientImpl.getLatch(connectClient).await();
                }
            }
            ConnectClientImpl.getConnectApi(connectClient).getDeviceId(messenger);
            EasyLog.i("ConnectClientImpl", "getDeviceId called");
        } catch (RemoteException | InterruptedException e) {
            EasyLog.e("ConnectClientImpl", "getDeviceId error:" + e);
        }
    }
}
