/*
 * Asks the client's remote API to cancel a transfer named by service id, transfer id and device
 * id. If the API is not available yet, it first waits on the client's latch. After the call it
 * compares the payload the client is currently flushing, which SendPayloadTask publishes, with the
 * cancelled transfer id. On a match it stops flushing for that device and service. RemoteException
 * and InterruptedException are logged and end the task.
 */
package com.vivo.connect.sdk.client;

import android.os.Messenger;
import android.os.RemoteException;

import com.vivo.connect.logger.EasyLog;

public class CancelTransmitTask implements Runnable {
    public final ConnectClientImpl client;
    public final Messenger messenger;
    public final String serviceId;
    public final long transferId;
    public final String deviceId;

    public CancelTransmitTask(ConnectClientImpl client, Messenger messenger, String serviceId, long transferId, String deviceId) {
        this.client = client;
        this.messenger = messenger;
        this.serviceId = serviceId;
        this.transferId = transferId;
        this.deviceId = deviceId;
    }

    @Override // java.lang.Runnable
    public void run() {
        try {
            EasyLog.i("ConnectClientImpl", "run ");
            if (ConnectClientImpl.getConnectApi(this.client) != null) {
                ConnectClientImpl.getConnectApi(this.client).cancelTransmit(this.messenger, this.serviceId, this.transferId, this.deviceId);
            } else {
                EasyLog.i("ConnectClientImpl", "run else");
                if (ConnectClientImpl.getLatch(this.client).getCount() != 0) {
                    ConnectClientImpl.getLatch(this.client).await();
                }
                ConnectClientImpl.getConnectApi(this.client).cancelTransmit(this.messenger, this.serviceId, this.transferId, this.deviceId);
            }
            // Flushing stops only for the in-flight payload whose getId() equals transferId. A
            // null payload or a different id leaves it running, and this check never runs if the
            // remote call throws.
            if (ConnectClientImpl.getPayload(this.client) != null && ConnectClientImpl.getPayload(this.client).getId() == this.transferId) {
                ConnectClientImpl.stopPayloadFlushFor(this.client, this.deviceId, this.serviceId);
            }
        } catch (RemoteException | InterruptedException e) {
            EasyLog.e("ConnectClientImpl", "cancel transmit error:" + e);
        }
    }
}
