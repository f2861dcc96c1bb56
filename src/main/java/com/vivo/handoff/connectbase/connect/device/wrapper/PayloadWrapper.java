/*
 * Pairs a transfer Payload with the ConnectClient, device ID and service ID it was sent under, so
 * that the send can later be identified by its payload ID or cancelled. cancelSend passes those
 * three values to cancelTransmit and hands itself to CancelSuccessListener and
 * CancelFailureListener, which read the same public fields to log the outcome.
 */
package com.vivo.handoff.connectbase.connect.device.wrapper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.vivo.connect.ConnectClient;
import com.vivo.connect.transfer.Payload;
import com.vivo.vsync.log.SyncLogger;

/**
 * 负载类型抽象
 */
public class PayloadWrapper{
    /**
     * Log tag, also used by the two cancel listeners through package access.
     */
    static final String TAG = "PayloadWrapper_IoControl";
    @NonNull
    public final Payload payload;
    @Nullable
    public final ConnectClient connectClient;
    public final  String serviceId;
    public final String deviceId;
    public PayloadWrapper(@NonNull Payload payload, @Nullable ConnectClient connectClient, String deviceId, String serviceId) {
        this.payload = payload;
        this.connectClient = connectClient;
        this.serviceId = serviceId;
        this.deviceId = deviceId;
    }

    public long getPayloadId() {
        return payload.getId();
    }

    @Override
    public String toString() {
        return "PayloadWrapper{" +
                "mPayload.getId=" + payload.getId() +
                '}';
    }

    /**
     * 取消负载
     */
    public void cancelSend() {
        SyncLogger.logDebug(TAG,String.format("cancelSend-> ConnectClient.cancelTransmit connectClient:%s dd:%s serviceId:%s payloadId:%s",
                connectClient, deviceId, serviceId, payload.getId()));
        // With no client nothing is cancelled; only the debug line above is written.
        if (null != connectClient) {
            connectClient.cancelTransmit(deviceId, serviceId, payload.getId())
                    .addOnSuccessListener(new CancelSuccessListener(this))
                    .addOnFailureListener(new CancelFailureListener(this));
        }
    }
}
