/*
 * Checks the session state for a device and service through the client's remote API and routes the
 * answer to the app's CheckConnectStateCallback. The task wraps itself in a CheckSessionCallback,
 * which reads this task's callback field when the service replies. The task object therefore stays
 * reachable for as long as that binder stub is held. When the API is not available yet, the task
 * blocks on the client's latch and then calls checkSession.
 */
package com.vivo.connect.sdk.client;

import android.os.Messenger;
import android.os.RemoteException;

import com.vivo.connect.CheckConnectStateCallback;
import com.vivo.connect.logger.EasyLog;

public class CheckConnectStateTask implements Runnable {
    public final ConnectClientImpl client;
    public final CheckConnectStateCallback callback;
    public final Messenger messenger;
    public final String deviceId;
    public final String serviceId;

    public CheckConnectStateTask(ConnectClientImpl client, CheckConnectStateCallback callback, Messenger messenger, String deviceId, String serviceId) {
        this.client = client;
        this.callback = callback;
        this.messenger = messenger;
        this.deviceId = deviceId;
        this.serviceId = serviceId;
    }

    @Override // java.lang.Runnable
    public void run() {
        try {
            // The stub is created once, before the branch, so both paths register the same binder
            // object with the service.
            CheckSessionCallback checkSessionCallback = new CheckSessionCallback(this);
            if (ConnectClientImpl.getConnectApi(this.client) != null) {
                EasyLog.d("ConnectClientImpl", "mConnectApi is not null, call checkSession directly.");
                ConnectClientImpl.getConnectApi(this.client).checkSession(this.messenger, this.deviceId, this.serviceId, checkSessionCallback);
                return;
            }
            EasyLog.i("ConnectClientImpl", "checkConnectState await():" + ConnectClientImpl.getLatch(this.client).getCount());
            if (ConnectClientImpl.getLatch(this.client).getCount() != 0) {
                ConnectClientImpl.getLatch(this.client).await();
            }
            ConnectClientImpl.getConnectApi(this.client).checkSession(this.messenger, this.deviceId, this.serviceId, checkSessionCallback);
        } catch (RemoteException | InterruptedException e) {
            EasyLog.e("ConnectClientImpl", "checkConnectState error:" + e.toString());
        }
    }
}
