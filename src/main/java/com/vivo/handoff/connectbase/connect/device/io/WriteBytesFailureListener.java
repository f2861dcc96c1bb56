/*
 * Reports a failed byte send: when the send task for a writeBytes payload fails, it logs the
 * exception message and calls the control's dispatchOnWriteFailed with the connected device id,
 * the app id and the WriteCallBack captured at send time.
 */
package com.vivo.handoff.connectbase.connect.device.io;

import com.vivo.connect.tasks.OnFailureListener;
import com.vivo.connect.transfer.Payload;

public class WriteBytesFailureListener implements OnFailureListener {

    public final ConnectWiFip2pBaseIoControl control;
    public final Payload payload;
    public final String appId;
    public final IWiFip2pIoControl.WriteCallBack writeCallBack;

    public WriteBytesFailureListener(ConnectWiFip2pBaseIoControl baseIoControl,
                                     Payload payload,
                                     String appId,
                                     IWiFip2pIoControl.WriteCallBack writeCallBack) {
        this.control = baseIoControl;
        this.payload = payload;
        this.appId = appId;
        this.writeCallBack = writeCallBack;
    }

    /**
     * If e.getMessage() returns null, String.format writes the text "null" in the log line.
     */
    @Override
    public void onFailure(Exception e) {
        control.log("writeBytes dd：%s payloadId:%s e:%s failure", control.connectedDeviceId, payload.getId(), e.getMessage());
        control.dispatchOnWriteFailed(control.connectedDeviceId, appId, payload.getId(), writeCallBack);
    }
}
