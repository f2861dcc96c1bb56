/*
 * Runs a checkConnectInfo request against the client's remote API, passing the given Messenger and
 * a CheckConnectInfoCallback binder that receives the boolean answer; BooleanResultCallback is one
 * such stub. When the API object is null, the task waits on the client's latch, unless its count
 * is already zero, before making the call.
 */
package com.vivo.connect.sdk.client;

import android.os.Messenger;

import com.vivo.connect.logger.EasyLog;
import com.vivo.connect.sdk.callback.CheckConnectInfoCallback;

public class CheckConnectInfoTask implements Runnable {
    public final ConnectClientImpl client;
    public final Messenger messenger;
    public final CheckConnectInfoCallback connectInfo;

    public CheckConnectInfoTask(ConnectClientImpl client, Messenger messenger, CheckConnectInfoCallback connectInfo2) {
        this.client = client;
        this.messenger = messenger;
        this.connectInfo = connectInfo2;
    }

    @Override // java.lang.Runnable
    public void run() {
        try {
            EasyLog.i("ConnectClientImpl", "run checkConnectInfo ");
            if (ConnectClientImpl.getConnectApi(this.client) != null) {
                ConnectClientImpl.getConnectApi(this.client).checkConnectInfo(this.messenger, this.connectInfo);
                return;
            }
            EasyLog.i("ConnectClientImpl", "run else checkConnectInfo");
            if (ConnectClientImpl.getLatch(this.client).getCount() != 0) {
                ConnectClientImpl.getLatch(this.client).await();
            }
            ConnectClientImpl.getConnectApi(this.client).checkConnectInfo(this.messenger, this.connectInfo);
        } catch (Exception e) {
            EasyLog.e("ConnectClientImpl", "checkConnectInfo  error:" + e);
        }
    }
}
