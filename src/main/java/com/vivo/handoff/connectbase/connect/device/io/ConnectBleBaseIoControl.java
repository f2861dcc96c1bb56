/*
 * Carries byte messages over an established connection to one device on one service id. writeBytes
 * packs bytes into a Payload, records the optional write callback under the payload id and sends
 * the payload through the device control's connect client. The client's PayloadCallback events
 * then arrive here. onPayloadTransferUpdate finds the recorded callback by payload id, and
 * onPayloadReceived passes incoming byte payloads to the registered read callbacks. close drops
 * all callbacks and the device control, after which writeBytes returns null.
 */
package com.vivo.handoff.connectbase.connect.device.io;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.vivo.connect.transfer.Payload;
import com.vivo.connect.transfer.PayloadCallback;
import com.vivo.connect.transfer.PayloadTransferUpdate;
import com.vivo.handoff.connectbase.connect.device.ConnectBaseDeviceControl;
import com.vivo.handoff.connectbase.connect.device.wrapper.PayloadWrapper;
import com.vivo.handoff.connectbase.tools.ConnectBaseTools;
import com.vivo.handoff.connectbase.tools.HandOffPackageTools;
import com.vivo.vsync.log.SyncLogger;

import java.io.Closeable;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ConnectBleBaseIoControl implements PayloadCallback, IBleIoControl, Closeable {
	/**
	 * Set to null by close; writeBytes checks it and refuses to send once it is null.
	 */
	public ConnectBaseDeviceControl deviceControl;
	
	public final String serviceId;
	
	/**
	 * Read once from the device control at construction. Incoming events are filtered against it,
	 * and outgoing payloads are addressed to it.
	 */
	public final String deviceId;
	
	/**
	 * Pending write callbacks keyed by payload id. An entry is removed when a success, failure or
	 * cancel status arrives for that id, and kept through in-progress updates.
	 */
	public final Map<Long, BleWriteCallBack> writeCallbacks = new ConcurrentHashMap<>();
	
	/**
	 * Registered read listeners; addReadCallBack keeps at most one equal entry.
	 */
	public final List<BleReadCallBack> readCallbacks = new ArrayList<>();
	
	public ConnectBleBaseIoControl(ConnectBaseDeviceControl deviceControl, String serviceId) {
		this.deviceControl = deviceControl;
		this.serviceId = serviceId;
		this.deviceId = deviceControl.getConnectedDeviceId();
	}
	
	public final void logInfo(String msgFormat, Object... params) {
		SyncLogger.logDebug("BLE_IoControl", String.format(msgFormat, params));
	}
	
	@Override
	public void close() {
		logInfo("close  dd:%s  ConnectBleBaseIoControl:%s  mReadCallBacks：%s ", deviceId, this, readCallbacks);
		writeCallbacks.clear();
		readCallbacks.clear();
		deviceControl = null;
	}
	
	@Override
	public void addReadCallBack(@NonNull BleReadCallBack readCallBack) {
		SyncLogger.logInfo("BLE_IoControl", String.format(String.format("addReadCallBack readCallBack :%s  ConnectBleBaseIoControl:%s", readCallBack, this)));
		// contains uses equals, so adding the same listener twice keeps one entry, and that
		// listener receives each payload once.
		if (!readCallbacks.contains(readCallBack)) {
			logInfo("addReadCallBack readCallBack :%s success ", readCallBack);
			readCallbacks.add(readCallBack);
		} else {
			logInfo("addReadCallBack readCallBack :%s  failed", readCallBack);
		}
	}
	
	/**
	 * File payloads are ignored by this class.
	 */
	@Override
	public void onFileReceived(String dd, Payload payload, InputStream inputStream) {
	
	}
	
	@Override
	public void onPayloadReceived(String dd, Payload payload) {
		logInfo("onPayloadReceived dd:%s payloadType:%s payloadId:%s ConnectBleBaseIoControl: %s", dd, payload.getType(), payload.getId(), this);
		// only byte payloads from the connected device are delivered
		if (!deviceId.equals(dd) || payload.getType() != 1) {
			return;
		}
		logInfo("onPayloadReceived onReadBytes dd:%s payloadId:%s mReadCallBacks：%s ", dd, payload.getId(), readCallbacks);
		// Listeners run in registration order. Each gets the same byte array, the app id extracted
		// by ConnectBaseTools and the payload id. An exception from one listener is caught and
		// printed, so the later listeners still run.
		for (BleReadCallBack bleReadCallBack : readCallbacks) {
			String customData = ConnectBaseTools.getAppIdFromPayLoad(payload);
			long payloadId = payload.getId();
			byte[] bytes = payload.asBytes();
			if (bleReadCallBack != null) {
				try {
					bleReadCallBack.onReadBytes(bytes, dd, customData, payloadId);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	@Override
	public void onPayloadTransferUpdate(String dd, PayloadTransferUpdate payloadTransferUpdate) {
		logInfo("onPayloadTransferUpdate dd：%s payloadId:%s status:%s ConnectBleBaseIoControl: %s", dd, (payloadTransferUpdate == null) ? "null" : payloadTransferUpdate.getPayloadId(), (payloadTransferUpdate == null) ? "null" : payloadTransferUpdate.getStatus(), this);
		// Null updates and updates for other devices are dropped before the status switch.
		if (payloadTransferUpdate == null || !deviceId.equals(dd)) {
			return;
		}
		BleWriteCallBack bleWriteCallBack;
		// Statuses 0, 302 and 303 end a transfer: the callback is looked up, removed and then told
		// complete, failed or cancelled. 301 reports progress and leaves the entry in place. So a
		// 1000-byte send can report 301 with 400 of 1000 bytes and then 0, and both reach the same
		// callback. Other statuses are ignored.
		switch (payloadTransferUpdate.getStatus()) {
			case 0: // success
				long payLoadId = payloadTransferUpdate.getPayloadId();
				bleWriteCallBack = writeCallbacks.get(payLoadId);
				// Removed before the callback runs, so an exception thrown by the callback cannot
				// leave the entry behind.
				writeCallbacks.remove(payLoadId);
				if (bleWriteCallBack != null) {
					try {
						bleWriteCallBack.onWriteComplete(dd, payLoadId);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				break;
			case 302: // failure
				payLoadId = payloadTransferUpdate.getPayloadId();
				bleWriteCallBack = writeCallbacks.get(payLoadId);
				writeCallbacks.remove(payLoadId);
				if (bleWriteCallBack != null) {
					try {
						bleWriteCallBack.onWriteFailed(dd, payLoadId);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				break;
			case 303: // cancel
				payLoadId = payloadTransferUpdate.getPayloadId();
				bleWriteCallBack = writeCallbacks.get(payLoadId);
				writeCallbacks.remove(payLoadId);
				if (bleWriteCallBack != null) {
					try {
						bleWriteCallBack.onWriteCancel(dd, payLoadId);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				break;
			case 301: // in progress
				payLoadId = payloadTransferUpdate.getPayloadId();
				bleWriteCallBack = writeCallbacks.get(payLoadId);
				long totalBytes = payloadTransferUpdate.getTotalBytes();
				long bytesTransferred = payloadTransferUpdate.getBytesTransferred();
				if (bleWriteCallBack != null) {
					try {
						bleWriteCallBack.onWriting(dd, payLoadId, totalBytes, bytesTransferred);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				break;
			default:
				break;
		}
	}
	
	/**
	 * Uses equals like addReadCallBack; removing a listener that was never added does nothing.
	 */
	public void removeReadCallBack(@NonNull BleReadCallBack readCallBack) {
		readCallbacks.remove(readCallBack);
	}
	
	@Nullable
	@Override
	public PayloadWrapper writeBytes(@NonNull byte[] writeBytes, String appId, @Nullable BleWriteCallBack bleWriteCallBack) {
		logInfo("writeBytes bs.length:%s serviceId%s dd:%s ConnectBleBaseIoControl:%s", (writeBytes == null ? "null" : writeBytes.length), serviceId, deviceId, this);
		if (deviceControl != null) {
			// The payload is built from the app id and the bytes. Its id is the key that later
			// transfer updates use to find the write callback.
			Payload payload = HandOffPackageTools.packageAppSendBytes(deviceId, appId, writeBytes, 0, "");
			// Registering before sendPayload means a status update that arrives while the send is
			// still being set up can already find the callback. Without a callback nothing is
			// recorded, and updates for this id are ignored.
			if (bleWriteCallBack != null) {
				writeCallbacks.put(payload.getId(), bleWriteCallBack);
			}
			// The success listener only logs. The failure listener calls onWriteFailed on the same
			// callback when the sendPayload task fails.
			deviceControl.getConnectClient().sendPayload(deviceId, serviceId, payload, 0).addOnSuccessListener(new WriteSuccessListener(this, writeBytes, payload)).addOnFailureListener(new WriteFailureListener(this, writeBytes, payload, bleWriteCallBack));
			// The wrapper gives the caller the payload together with the client, device id and
			// service id used to send it.
			return new PayloadWrapper(payload, deviceControl.getConnectClient(), deviceId, serviceId);
		}
		return null;
	}
}
