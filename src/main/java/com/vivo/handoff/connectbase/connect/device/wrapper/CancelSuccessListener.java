/*
 * Logs, at debug level, that a cancelTransmit request from PayloadWrapper.cancelSend succeeded,
 * giving the wrapper's client, device ID, service ID and payload ID; the result object passed in
 * is ignored.
 */
package com.vivo.handoff.connectbase.connect.device.wrapper;

import com.vivo.connect.tasks.OnSuccessListener;
import com.vivo.vsync.log.SyncLogger;

/**
 * 取消发送成功监听
 */
public class CancelSuccessListener implements OnSuccessListener{
    /**
     * Source of the logged fields.
     */
    public final PayloadWrapper wrapper;
    public CancelSuccessListener(PayloadWrapper wrapper) {
        this.wrapper = wrapper;
    }

    @Override
    public void onSuccess(Object o) {
        SyncLogger.logDebug(PayloadWrapper.TAG,String.format("cancelSend-> ConnectClient.cancelTransmit connectClient:%s dd:%s serviceId:%s payloadId:%s " +
                        "success",
                 wrapper.connectClient, wrapper.deviceId, wrapper.serviceId, wrapper.payload.getId()));

    }
}
