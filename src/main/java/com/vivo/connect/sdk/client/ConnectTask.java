/*
 * Sends a connect request for one device through the client's service interface, with the package
 * name, the ConnectOptions serialized to JSON, and the IConnectionCallback stub that will receive
 * the connection events. If the interface is not set yet, the task waits on the client's latch and
 * then reads the interface again before calling. Only RemoteException and InterruptedException are
 * caught and logged; any other exception, such as a runtime error from the JSON step, leaves run.
 */
package com.vivo.connect.sdk.client;

import android.os.Messenger;
import android.os.RemoteException;

import com.vivo.connbase.IConnectionCallback;
import com.vivo.connect.ConnectOptions;
import com.vivo.connect.logger.EasyLog;
import com.vivo.connect.sdk.util.JsonUtils2;

public class ConnectTask implements Runnable {

    public final ConnectClientImpl client;
    public final Messenger messenger;
    public final String packageName;
    public final String deviceId;
    public final ConnectOptions options;
    public final IConnectionCallback callback;

    public ConnectTask(ConnectClientImpl client,
                       Messenger messenger,
                       String packageName,
                       String deviceId,
                       ConnectOptions options,
                       IConnectionCallback callback) {
        this.client = client;
        this.messenger = messenger;
        this.packageName = packageName;
        this.deviceId = deviceId;
        this.options = options;
        this.callback = callback;
    }

    @Override
    public void run() {
        try {
            if (ConnectClientImpl.getConnectApi(client) != null) {
                ConnectClientImpl.getConnectApi(client).connect(messenger, packageName, deviceId,
                        JsonUtils2.toJson(options), callback);
            } else {
                EasyLog.i("ConnectClientImpl", "connect await():" + ConnectClientImpl.getLatch(client).getCount());
                // Await returns once the latch reaches zero; the call after it then reads the
                // interface again instead of reusing the null seen above.
                if (ConnectClientImpl.getLatch(client).getCount() != 0) {
                    ConnectClientImpl.getLatch(client).await();
                }
                ConnectClientImpl.getConnectApi(client).connect(messenger, packageName, deviceId,
                        JsonUtils2.toJson(options), callback);
            }

            // The null check is only logged, after the request has already gone out, so a null
            // callback does not stop the connect call.
            boolean connectCallbackisNull;
            connectCallbackisNull = this.callback == null;
            EasyLog.i("ConnectClientImpl", "connect, is connCallback null:" + connectCallbackisNull);
        } catch (RemoteException | InterruptedException e) {
            EasyLog.e("ConnectClientImpl", "connect error:" + e);
        }
    }
}
