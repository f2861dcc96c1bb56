/*
 * Handles failure of the task returned by sendPayload in ConnectBleBaseIoControl.writeBytes. It
 * logs the byte count, device id, payload id and error message, then calls onWriteFailed on the
 * caller's write callback if one was given.
 */
package com.vivo.handoff.connectbase.connect.device.io;

import com.vivo.connect.tasks.OnFailureListener;
import com.vivo.connect.transfer.Payload;

public class WriteFailureListener implements OnFailureListener {
	public final ConnectBleBaseIoControl control;
	
	public final byte[] bytes;
	
	public final Payload payload;
	
	public final IBleIoControl.BleWriteCallBack callback;
	
	public WriteFailureListener(ConnectBleBaseIoControl connectBleBaseIoControl, byte[] bytes, Payload payload, IBleIoControl.BleWriteCallBack callback) {
		this.control = connectBleBaseIoControl;
		this.bytes = bytes;
		this.payload = payload;
		this.callback = callback;
	}
	
	@Override
	public void onFailure(Exception e) {
		control.logInfo("writeBytes.length:%s dd：%s payloadId:%s e:%s, failure", ((bytes == null) ? 0 : bytes.length), control.deviceId, payload.getId(), e.getMessage());
		String dd = control.deviceId;
		long payloadId = payload.getId();
		if (callback != null) {
			// Exceptions from the callback are caught and printed, so they do not propagate into
			// the task's listener dispatch.
			try {
				callback.onWriteFailed(dd, payloadId);
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		}
	}
}
