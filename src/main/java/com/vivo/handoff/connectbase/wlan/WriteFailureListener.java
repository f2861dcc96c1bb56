/*
 * Reports a failed sendPayload task started by WlanIoControlImpl.writeBytes. It logs the byte
 * count, the writer's target id, the payload id and the exception message. It then calls
 * onWriteFailed on the callback given at send time, if there was one.
 */
package com.vivo.handoff.connectbase.wlan;

import com.vivo.connect.tasks.OnFailureListener;
import com.vivo.connect.transfer.Payload;
import com.vivo.handoff.connectbase.connect.device.io.IWlanIoControl;

public class WriteFailureListener implements OnFailureListener {
    public final WlanIoControlImpl writer;
    public final byte[] bytes;
    public final Payload payload;
    public final IWlanIoControl.WriteCallBack callback;

    @Override
    public void onFailure(Exception e) {
        // A null byte array is logged as length 0.
        writer.log("writeBytes.length:%s dd：%s payloadId:%s e:%s, failure", bytes == null ? 0 : bytes.length, writer.targetDeviceId, payload.getId(), e.getMessage());
        // The device id is read from the writer when the failure arrives, not from the payload.
        String device = writer.targetDeviceId;
        long payLoadId = payload.getId();
        IWlanIoControl.WriteCallBack cb = callback;
        if (cb != null) {
            try {
                cb.onWriteFailed(device, payLoadId);
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
    }

    public WriteFailureListener(WlanIoControlImpl writer, byte[] bytes, Payload payload, IWlanIoControl.WriteCallBack callback) {
        this.writer = writer;
        this.bytes = bytes;
        this.payload = payload;
        this.callback = callback;
    }
}
