/*
 * Sends byte payloads to one target device through the connect client and dispatches what comes
 * back. writeBytes packages the bytes, stores the optional WriteCallBack under the payload id and
 * sends the payload. onPayloadTransferUpdate later looks that id up to report progress,
 * completion, failure or cancellation. onPayloadReceived hands type 1 payloads from the target
 * device to every registered ReadCallBack. close() drops all callbacks and the device control,
 * after which writeBytes returns null.
 */
package com.vivo.handoff.connectbase.wlan;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.vivo.connect.transfer.Payload;
import com.vivo.connect.transfer.PayloadTransferUpdate;
import com.vivo.handoff.connectbase.connect.device.ConnectBaseDeviceControl;
import com.vivo.handoff.connectbase.connect.device.io.IWlanIoControl;
import com.vivo.handoff.connectbase.connect.device.wrapper.PayloadWrapper;
import com.vivo.handoff.connectbase.tools.ConnectBaseTools;
import com.vivo.handoff.connectbase.tools.HandOffPackageTools;
import com.vivo.vsync.log.SyncLogger;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * WLAN data transfer implement class, supply {@link ReadCallBack} to get bytes received from the connected device.
 */
public class WlanIoControlImpl implements IWlanIoControl {
    public ConnectBaseDeviceControl deviceControl;
    public String targetDeviceId;
    public String serviceId;
    /**
     * Keyed by payload id. An entry is removed on the statuses that end a write (0, 302, 303) but
     * kept through progress updates (301).
     */
    public final Map<Long, WriteCallBack> writeCallBacks = new ConcurrentHashMap<>();
    /**
     * addReadCallBack refuses duplicates, and close() clears the list.
     */
    public List<ReadCallBack> readCallBacks = new ArrayList<>();

    /**
     * Formats with String.format, so args must match the placeholders in msg.
     */
    public final void log(String msg, Object... args) {
        SyncLogger.logDebug(
            "WLAN_IoControl",
            String.format(msg, args)
        );
    }

    @Override
    public void addReadCallBack(@androidx.annotation.NonNull ReadCallBack readCallBack) {
        SyncLogger.logInfo(
            "WLAN_IoControl",
            String.format(String.format("addReadCallBack readCallBack :%s  ConnectBleBaseIoControl:%s", readCallBack, this))
        );
        // contains() compares with equals, so a callback added twice is registered once and
        // receives each payload once.
        if (!readCallBacks.contains(readCallBack)) {
            log("addReadCallBack readCallBack :%s success ", readCallBack);
            readCallBacks.add(readCallBack);
        } else {
            log("addReadCallBack readCallBack :%s  failed", readCallBack);
        }
    }

    @Override
    public void onFileReceived(String device, Payload fileEntity, InputStream fileContentStream) {
// do nothing
    }

    @Override
    public void onPayloadReceived(String device, Payload payload) {
        // Payloads from any other device are ignored; TextUtils.equals treats two nulls as equal
        // and one null as unequal.
        if (!TextUtils.equals(targetDeviceId, device)) {
            return;
        }
        // Only payloads of type 1 reach the readers; other types are dropped here.
        if (payload.getType() == 1) {
            final List<ReadCallBack> cbList = readCallBacks;
            // The app id, payload id and bytes are read again for each reader, and every reader
            // gets the same array. An exception from one reader is printed without stopping the
            // rest.
            for (ReadCallBack cb : cbList) {
                String appId = ConnectBaseTools.getAppIdFromPayLoad(payload);
                long payLoadId = payload.getId();
                byte[] data = payload.asBytes();
                if (cb != null) {
                    try {
                        cb.onReadBytes(data, device, appId, payLoadId);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    @Override
    public void onPayloadTransferUpdate(String device, PayloadTransferUpdate update) {
        // The update may be null at this point, so the log prints the text null in its place.
        log("onPayloadTransferUpdate dd：%s payloadId:%s status:%s ConnectBleBaseIoControl: %s", device,
                update == null ? "null" : update.getPayloadId(),
                update != null ? update.getStatus() : "null", this);

        if (update == null || !TextUtils.equals(targetDeviceId, device)) {
            return;
        }
        final int status = update.getStatus();
        switch (status) {
            case 0: {
                long payLoadId = update.getPayloadId();
                // Removed on this final status so the map does not keep finished payloads; a
                // payload sent without a callback finds nothing and is skipped.
                WriteCallBack cb = writeCallBacks.get(payLoadId);
                writeCallBacks.remove(payLoadId);
                if (cb != null) {
                    try {
                        cb.onWriteComplete(device, payLoadId);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            break;
            case 301: {
                long payLoadId = update.getPayloadId();
                WriteCallBack cb = writeCallBacks.get(payLoadId);
                // Progress keeps the entry, so each later update for the same payload still
                // reaches the callback. For example, totalBytes 1000 and bytesTransferred 400 are
                // forwarded unchanged.
                long totalBytes = update.getTotalBytes();
                long bytesTransferred = update.getBytesTransferred();
                if (cb != null) {
                    try {
                        cb.onWriting(device, payLoadId, totalBytes, bytesTransferred);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            break;
            case 302: {
                long payLoadId = update.getPayloadId();
                WriteCallBack cb = writeCallBacks.get(payLoadId);
                writeCallBacks.remove(payLoadId);
                if (cb != null) {
                    try {
                        cb.onWriteFailed(device, payLoadId);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            break;
            case 303: {
                long payLoadId = update.getPayloadId();
                WriteCallBack cb = writeCallBacks.get(payLoadId);
                writeCallBacks.remove(payLoadId);
                if (cb != null) {
                    try {
                        cb.onWriteCancel(device, payLoadId);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            break;
            // Any other status is ignored and leaves the entry in the map.
            default:
                break;
        }
    }

    /**
     * The target id is read once here, so this writer keeps the same device even if the device
     * control later reports another one.
     */
    public WlanIoControlImpl(ConnectBaseDeviceControl deviceControl, String serviceId) {
        this.deviceControl = deviceControl;
        this.serviceId = serviceId;
        this.targetDeviceId = deviceControl.getConnectedDeviceId();
    }

    @Nullable
    @Override
    public PayloadWrapper writeBytes(@androidx.annotation.NonNull byte[] bytes,
                                     final String bussinessId,
                                     @Nullable final WriteCallBack writeCallBack) {
        log("writeBytes bs.length:%s serviceId%s dd:%s ConnectBleBaseIoControl:%s",
                bytes == null ? "null" : bytes.length, serviceId, targetDeviceId, this);
        // After close() the device control is null, so nothing is sent and null is returned.
        if (deviceControl != null) {
            final Payload p = HandOffPackageTools.packageAppSendBytes(targetDeviceId, bussinessId, bytes, -1, "");
            if (writeCallBack != null) {
                // Stored before sending, so an update that arrives quickly still finds the
                // callback.
                writeCallBacks.put(p.getId(), writeCallBack);
            }
            deviceControl.getConnectClient().sendPayload(targetDeviceId, serviceId, p, -1).addOnSuccessListener(new WriteSuccessListener(this, bytes, p)).addOnFailureListener(new WriteFailureListener(this, bytes, p, writeCallBack));
            // Returns a wrapper that carries the payload with the client, target id and service id
            // it was sent through.
            return new PayloadWrapper(p, deviceControl.getConnectClient(), targetDeviceId, serviceId);
        }
        return null;
    }

    @Override
    public void close() throws IOException {
        log("close  dd:%s  ConnectBleBaseIoControl:%s  mReadCallBacks：%s ", targetDeviceId, this, readCallBacks);
        // Pending write callbacks are dropped without being notified, and updates that arrive
        // later find no entry.
        writeCallBacks.clear();
        readCallBacks.clear();
        deviceControl = null;
    }


}
