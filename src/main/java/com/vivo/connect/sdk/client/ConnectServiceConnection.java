/*
 * ServiceConnection that keeps ConnectClientImpl's remote API reference, work thread and bound
 * flag in step with the Android service binding. It also notifies the client's service listener
 * when the binding drops.
 */
package com.vivo.connect.sdk.client;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.vivo.connbase.IClient;
import com.vivo.connect.logger.EasyLog;

public class ConnectServiceConnection implements ServiceConnection {
    public final ConnectClientImpl connectClient;

    public ConnectServiceConnection(ConnectClientImpl client) {
        this.connectClient = client;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        EasyLog.i("ConnectClientImpl", "onServiceConnected, service=" + service);
        // 连接成功，获取远程服务
        ConnectClientImpl.setConnectApi(connectClient, IClient.Stub.asInterface(service));
        ConnectClientImpl.finishBindingOf(connectClient);
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        EasyLog.i("ConnectClientImpl", "onServiceDisconnected");
        // 断开连接
        ConnectClientImpl.getWorkThread(connectClient).quit();
        ConnectClientImpl.setBound(connectClient, false);
        ConnectClientImpl.setConnectApi(connectClient, (IClient) null);
        if (ConnectClientImpl.getServiceListener(connectClient) != null) {
            ConnectClientImpl.getServiceListener(connectClient).onServiceDisconnect();
        }
    }
}
