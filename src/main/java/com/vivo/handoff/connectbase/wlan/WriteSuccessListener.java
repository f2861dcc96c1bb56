/*
 * Logs that sendPayload accepted a payload written by WlanIoControlImpl.writeBytes. It calls no
 * callback, because completion is reported by onPayloadTransferUpdate when status 0 arrives.
 */
package com.vivo.handoff.connectbase.wlan;

import com.vivo.connect.tasks.OnSuccessListener;
import com.vivo.connect.transfer.Payload;

public class WriteSuccessListener implements OnSuccessListener {
    public final WlanIoControlImpl writer;
    public final byte[] bytes;
    public final Payload payload;

    @Override
    public void onSuccess(Object o) {
        writer.log("writeBytes.length:%s dd：%s payloadId:%s success", bytes == null ? 0 : bytes.length, writer.targetDeviceId, payload.getId());
    }

    public WriteSuccessListener(WlanIoControlImpl writer, byte[] bytes, Payload payload) {
        this.writer = writer;
        this.bytes = bytes;
        this.payload = payload;
    }
}
