/*
 * Asks the client's service interface to stop scanning for a package name, waiting on the client's
 * latch first when the interface is not set yet. An interrupted wait or a RemoteException is
 * logged and swallowed; any other exception leaves run.
 */
package com.vivo.connect.sdk.client;

import android.os.Messenger;
import android.os.RemoteException;

import com.vivo.connect.logger.EasyLog;

public class StopScanTask implements Runnable {

    public final ConnectClientImpl client;
    public final Messenger messenger;
    public final String packageName;

    public StopScanTask(ConnectClientImpl client,
                        Messenger messenger,
                        String packageName) {
        this.client = client;
        this.messenger = messenger;
        this.packageName = packageName;
    }

    @Override
    public void run() {
        try {
            if (ConnectClientImpl.getConnectApi(client) == null) {
                EasyLog.i("ConnectClientImpl", "stopScan await():" + ConnectClientImpl.getLatch(client).getCount());
                // Blocks only while the count is above zero, then re-reads the interface for the
                // call below.
                if (ConnectClientImpl.getLatch(client).getCount() != 0) {
                    ConnectClientImpl.getLatch(client).await();
                }
                ConnectClientImpl.getConnectApi(client).stopScan(messenger, packageName);
            } else {
                ConnectClientImpl.getConnectApi(client).stopScan(messenger, packageName);
            }
        } catch (InterruptedException | RemoteException e) {
            EasyLog.e("ConnectClientImpl", "stop advertise error:" + e);
        }
    }
}
