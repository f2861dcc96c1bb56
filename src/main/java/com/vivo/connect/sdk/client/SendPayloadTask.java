/*
 * Sends one payload to a device and service through the client's remote API. It serializes the
 * payload to JSON with JsonUtils2 and, when getType() returns 3, also passes the file descriptors
 * from asStream(). If the API is not available yet, the task waits on the client's latch first.
 * For those same type-3 payloads it then publishes the payload on the client, flushes the stream
 * on this thread and clears the slot. This lets CancelTransmitTask find the in-flight payload by
 * id and stop its flush.
 */
package com.vivo.connect.sdk.client;

import android.os.Messenger;
import android.os.RemoteException;

import com.vivo.connect.logger.EasyLog;
import com.vivo.connect.sdk.util.JsonUtils2;
import com.vivo.connect.transfer.Payload;

public class SendPayloadTask implements Runnable {
    public final ConnectClientImpl client;
    public final Payload payload;
    public final Messenger messenger;
    public final String deviceId;
    public final String serviceId;
    public final int payloadId;

    public SendPayloadTask(ConnectClientImpl client, Payload payload, Messenger messenger, String deviceId, String serviceId, int payloadId) {
        this.client = client;
        this.payload = payload;
        this.messenger = messenger;
        this.deviceId = deviceId;
        this.serviceId = serviceId;
        this.payloadId = payloadId;
    }

    @Override // java.lang.Runnable
    public void run() {
        try {
            String json = JsonUtils2.toJson(this.payload);
            EasyLog.i("ConnectClientImpl", "payload json:" + json);
            if (ConnectClientImpl.getConnectApi(this.client) != null) {
                // For any other type the descriptor argument is null, so only the JSON and
                // payloadId go to the service.
                ConnectClientImpl.getConnectApi(this.client).sendPayload(this.messenger, this.deviceId, this.serviceId, json, this.payloadId, this.payload.getType() == 3 ? this.payload.asStream().getParcelFileDescriptors() : null);
            } else {
                EasyLog.i("ConnectClientImpl", "send payload await():" + ConnectClientImpl.getLatch(this.client).getCount());
                if (ConnectClientImpl.getLatch(this.client).getCount() != 0) {
                    ConnectClientImpl.getLatch(this.client).await();
                }
                ConnectClientImpl.getConnectApi(this.client).sendPayload(this.messenger, this.deviceId, this.serviceId, json, this.payloadId, this.payload.getType() == 3 ? this.payload.asStream().getParcelFileDescriptors() : null);
            }
            // Stream payloads are flushed after the descriptors were handed over
            if (this.payload.getType() == 3) {
                // The payload must be set before flush() so that a concurrent CancelTransmitTask
                // can match its getId() against a transfer id. It is reset to null once flush
                // returns.
                ConnectClientImpl.setPayload(this.client, this.payload);
                this.payload.asStream().flush();
                ConnectClientImpl.setPayload(this.client, null);
            }
        } catch (RemoteException | InterruptedException e) {
            // A failure before or during the remote call skips the flush step entirely.
            EasyLog.e("ConnectClientImpl", "send payload error:" + e);
        }
    }
}
