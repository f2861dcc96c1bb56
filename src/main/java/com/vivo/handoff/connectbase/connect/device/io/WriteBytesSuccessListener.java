/*
 * Logs that the send task for a writeBytes payload succeeded; it calls no WriteCallBack, because
 * completion comes from the status 0 transfer update.
 */
package com.vivo.handoff.connectbase.connect.device.io;

import com.vivo.connect.tasks.OnSuccessListener;
import com.vivo.connect.transfer.Payload;

public class WriteBytesSuccessListener implements OnSuccessListener {

    public final ConnectWiFip2pBaseIoControl control;
    public final Payload payload;

    public WriteBytesSuccessListener(ConnectWiFip2pBaseIoControl control,
                                     Payload payload) {
        this.control = control;
        this.payload = payload;
    }

    /**
     * The result object is not used.
     */
    @Override
    public void onSuccess(Object o) {
        control.log("writeBytes dd：%s payloadId:%s success", control.connectedDeviceId, payload.getId());
    }
}
