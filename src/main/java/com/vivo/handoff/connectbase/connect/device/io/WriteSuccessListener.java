/*
 * Handles success of the sendPayload task started in ConnectBleBaseIoControl.writeBytes. It only
 * logs the byte count, device id and payload id; onWriteComplete comes later from the
 * transfer-update path.
 */
package com.vivo.handoff.connectbase.connect.device.io;

import com.vivo.connect.tasks.OnSuccessListener;
import com.vivo.connect.transfer.Payload;

public class WriteSuccessListener implements OnSuccessListener {
	public final ConnectBleBaseIoControl control;
	
	public final byte[] bytes;
	
	public final Payload payload;
	
	public WriteSuccessListener(ConnectBleBaseIoControl connectBleBaseIoControl, byte[] bytes, Payload payload) {
		this.control = connectBleBaseIoControl;
		this.bytes = bytes;
		this.payload = payload;
	}
	
	@Override
	public void onSuccess(Object o) {
		control.logInfo("writeBytes.length:%s dd：%s payloadId:%s success", ((bytes == null) ? 0 : bytes.length), control.deviceId, payload.getId());
	}
}
