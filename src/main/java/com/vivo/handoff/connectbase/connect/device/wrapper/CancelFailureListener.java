/*
 * Logs, at debug level, a failed cancelTransmit request started by PayloadWrapper.cancelSend,
 * giving the wrapper's client, device ID, service ID and payload ID plus the exception message; it
 * changes no state.
 */
package com.vivo.handoff.connectbase.connect.device.wrapper;

import com.vivo.connect.tasks.OnFailureListener;
import com.vivo.vsync.log.SyncLogger;

/**
 * 取消发送失败监听
 */
public class CancelFailureListener implements OnFailureListener{
    /**
     * Wrapper whose cancel request is reported; it is read only for the logged fields.
     */
    public final PayloadWrapper wrapper;
    public CancelFailureListener(PayloadWrapper wrapper) {
        this.wrapper = wrapper;
    }

    @Override
    public void onFailure(Exception e) {
        SyncLogger.logDebug(PayloadWrapper.TAG,String.format("cancelSend-> ConnectClient.cancelTransmit connectClient:%s dd:%s serviceId:%s payloadId:%s " +
                        "failed e:%s",
                 wrapper.connectClient, wrapper.deviceId, wrapper.serviceId, wrapper.payload.getId(),
                e.getMessage()));
    }
}
