/*
 * Runnable that calls isAccountLogin on the remote connect API, passing only the Messenger; any
 * return value is not read here. When the API is null, it first waits for the client's latch to
 * reach zero. RemoteException and InterruptedException are logged.
 */
package com.vivo.connect.sdk.client;

import android.os.Messenger;
import android.os.RemoteException;

import com.vivo.connect.logger.EasyLog;

public class IsAccountLoginTask implements Runnable {

    public final Messenger messenger;
    public final ConnectClientImpl connectClient;

    public IsAccountLoginTask(ConnectClientImpl client, Messenger messenger) {
        this.connectClient = client;
        this.messenger = messenger;
    }

    @Override
    public void run() {
        try {
            // The null state is logged first, which shows in the log whether this call takes the
            // direct path or the wait path.
            EasyLog.i("ConnectClientImpl", "mConnectApi is null:" + (null == ConnectClientImpl.getConnectApi(connectClient)));
            if (null != ConnectClientImpl.getConnectApi(connectClient)) {
                ConnectClientImpl.getConnectApi(connectClient).isAccountLogin(messenger);
            } else {
                EasyLog.i("ConnectClientImpl", "getDeviceId await():" + ConnectClientImpl.getLatch(connectClient).getCount());
                // The wait happens only while the latch count is above zero. After it, or straight
                // away when the count is zero, the API is fetched afresh for the call.
                if (ConnectClientImpl.getLatch(connectClient).getCount() != 0) {
                    ConnectClientImpl.getLatch(connectClient).await();
                    EasyLog.i("ConnectClientImpl", "countdownLatch await end and call getDeviceId");
                }
                ConnectClientImpl.getConnectApi(connectClient).isAccountLogin(messenger);
                EasyLog.i("ConnectClientImpl", "isAccountLogin called");
            }
        } catch (RemoteException | InterruptedException e) {
            EasyLog.e("ConnectClientImpl", "isAccountLogin error:" + e);
        }
    }

}
