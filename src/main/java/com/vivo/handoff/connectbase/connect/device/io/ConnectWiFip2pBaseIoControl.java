/*
 * Sends bytes, files and streams to the one device captured at construction, and turns the
 * transfer library's incoming callbacks into calls on registered read and write callbacks. Each
 * write method packages a Payload, stores the caller's WriteCallBack in writeCallBacks under the
 * payload id, then sends it. Later onPayloadTransferUpdate events look that id up to report
 * progress, completion, failure or cancel, while the send task's failure listener reports failures
 * directly. Incoming data arrives through onPayloadReceived for byte payloads and onFileReceived
 * for file and stream payloads, and is passed to every ReadCallBack in readCallBacks. close
 * empties both registries and drops the device control, after which the write methods return null.
 */
package com.vivo.handoff.connectbase.connect.device.io;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.vivo.connect.transfer.Payload;
import com.vivo.connect.transfer.PayloadCallback;
import com.vivo.connect.transfer.PayloadTransferUpdate;
import com.vivo.handoff.connectbase.connect.device.ConnectBaseDeviceControl;
import com.vivo.handoff.connectbase.connect.device.ble.entity.ConnectBaseDataPackage;
import com.vivo.handoff.connectbase.connect.device.entity.PayloadTransferUpdateWrapper;
import com.vivo.handoff.connectbase.connect.device.wrapper.PayloadWrapper;
import com.vivo.handoff.connectbase.tools.ConnectBaseTools;
import com.vivo.handoff.connectbase.tools.HandOffPackageTools;
import com.vivo.vsync.log.SyncLogger;

import java.io.Closeable;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Acts both as the PayloadCallback the transfer library calls with incoming payloads and updates,
 * and as the IWiFip2pIoControl that callers write through, so one instance sees both sides of each
 * transfer.
 */
public class ConnectWiFip2pBaseIoControl implements PayloadCallback,
        IWiFip2pIoControl, Closeable {

    /**
     * Formats with String.format before logging under a fixed tag; the listener classes call it
     * too, so their messages share this tag.
     */
    public final void log(String format, Object... args) {
        SyncLogger.logDebug("WiFip2p_IoControl", String.format(format, args));
    }

    /**
     * Pending writes keyed by payload id. Only non-null callbacks are put, because
     * ConcurrentHashMap rejects null values. Entries are removed on write statuses 0, 302 and 303
     * but kept on 301, so later progress updates still find them.
     */
    public final Map<Long, WriteCallBack> writeCallBacks =
            new ConcurrentHashMap<>();
    /**
     * Listeners that receive every incoming payload, read failure and read cancel; addReadCallBack
     * keeps the list free of duplicates, so each listener is called once per event.
     */
    public final List<ReadCallBack> readCallBacks =
            new ArrayList<>();
    /**
     * Not final because close sets it to null; the write methods test it for null and refuse to
     * send after close.
     */
    public ConnectBaseDeviceControl deviceControl;
    /**
     * Read once from deviceControl in the constructor and never refreshed. Incoming byte payloads
     * and transfer updates are compared against it, and every outgoing payload is addressed to it.
     */
    public final String connectedDeviceId;
    /**
     * Passed with each sendPayload call and into each returned PayloadWrapper.
     */
    public final String serviceId;

    /**
     * Handles payloads that come with an InputStream. Unlike onPayloadReceived, it does not
     * compare dd with connectedDeviceId, so it dispatches for whatever device id it is given. Type
     * 2 takes name, size and offset from the file descriptor, type 3 takes name and size from the
     * stream with offset 0, and other types are ignored.
     */
    @Override
    public void onFileReceived(String dd, @NonNull Payload payload, @NonNull InputStream inputStream) {
        log("onFileReceived dd：%s payloadId:%s type:%s ConnectWiFip2pBaseIoControl:%s",
                dd, payload.getId(), payload.getType(), this);
        switch (payload.getType()) {
            case 2:
                // File payload is received.
                log("onPayloadReceived onReadFile dd:%s payloadId:%s", dd, payload.getId());
                Payload.File fileInfo = payload.asFile();
                // The wrapper supplies the custom extra JSON, which is passed on as the bizType
                // argument.
                ConnectBaseDataPackage handOffWrapper = new ConnectBaseDataPackage(payload);
                String appId = ConnectBaseTools.getAppIdFromPayLoad(payload);
                // Either asFile or asJavaFile returning null sends a read failure to all read
                // callbacks instead of delivering the stream.
                if (fileInfo != null) {
                    java.io.File javaFile = fileInfo.asJavaFile();
                    if (javaFile != null) {
                        long offset = fileInfo.getOffset();
                        long size = fileInfo.getSize();
                        String fileName = javaFile.getName();
                        log("onPayloadReceived onReadFile; " +
                                "dispatchOnReadFileInputStream callback.size:%s dd:%s appId:%s payloadId:%s",
                                readCallBacks.size(), dd, appId, payload.getId());
                        // Every callback receives the same InputStream object, so they share its
                        // read position; with no callbacks registered nothing reads it.
                        for (ReadCallBack callBack : readCallBacks) {
                            dispatchOnReadFileInputStream(dd, appId, payload.getId(), fileName, size, offset, inputStream,
                                    handOffWrapper.getExtraPackage().getCustomExtraJson(), callBack);
                        }
                    } else {
                        dispatchOnReadFailed(dd, appId, payload.getId());
                    }
                } else {
                    log("onPayloadReceived onReadFile " +
                            " file is null; dispatchOnReadFailed dd:%s appId:%s payloadId:%s", dd, appId, payload.getId());
                    dispatchOnReadFailed(dd, appId, payload.getId());
                }
                break;
            case 3:
                // Stream payload is received.
                SyncLogger.logInfo("WiFip2p_IoControl",
                        String.format("onPayloadReceived onReadFileStream dd:%s payloadId:%s",
                                dd, payload.getId()));
                Payload.Stream readStream = payload.asStream();
                ConnectBaseDataPackage handOffWrapperStream = new ConnectBaseDataPackage(payload);
                String appIdStream = ConnectBaseTools.getAppIdFromPayLoad(payload);
                if (readStream != null) {
                    String streamName = readStream.getFileName();
                    long size = readStream.getSize();
                    log("onPayloadReceived onReadFileStream WiFiIoControl:%s; " +
                                    "dispatchOnReadFileInputStream callback.size:%s dd:%s appId:%s payloadId:%s",
                            this, readCallBacks.size(), dd, appIdStream, payload.getId());
                    for (ReadCallBack callBack : readCallBacks) {
                        // Offset is passed as 0 for every stream payload.
                        dispatchOnReadFileInputStream(dd, ConnectBaseTools.getAppIdFromPayLoad(payload), payload.getId(), streamName, size, 0, inputStream,
                                handOffWrapperStream.getExtraPackage().getCustomExtraJson(), callBack);
                    }
                } else {
                    log("onPayloadReceived onReadFileStream WiFiIoControl:%s stream is null; " +
                            "dispatchOnReadFailed dd:%s appId:%s payloadId:%s", this, dd, appIdStream, payload.getId());
                    dispatchOnReadFailed(dd, ConnectBaseTools.getAppIdFromPayLoad(payload), payload.getId());
                }
                break;
            default:
                break;
        }
    }

    /**
     * Delivers byte payloads only. Events from any device other than connectedDeviceId are dropped
     * before the type switch. Type 1 goes to every read callback; types 2 and 3 are ignored here,
     * and onFileReceived has the branches for them.
     */
    @Override
    public void onPayloadReceived(String dd, @NonNull Payload payload) {
        log("onPayloadReceived dd:%s payloadType:%s WiFiIoControl:%s",
                dd, payload.getType(), this);
        // equals returns false for a null dd, so such events are dropped as well.
        if (!connectedDeviceId.equals(dd)) {
            return;
        }
        switch (payload.getType()) {
            case 1:
                log("onPayloadReceived onReadBytes dd:%s payloadId:%s mReadCallBacks.size:%s"
                        , dd, payload.getId(), readCallBacks.size());
                // Built once outside the loop so every callback gets the same custom extra JSON,
                // while asBytes is still called once per callback.
                ConnectBaseDataPackage handOffWrapper = new ConnectBaseDataPackage(payload);
                for (ReadCallBack callBack : readCallBacks) {

                    dispatchOnReadBytes(dd,
                            ConnectBaseTools.getAppIdFromPayLoad(payload),
                            payload.getId(),
                            payload.asBytes(),
                            handOffWrapper.getExtraPackage().getCustomExtraJson(),
                            callBack);
                }
                break;
            case 2:
            case 3:
                break;
        }
    }

    /**
     * Chooses a branch by comparing the device id embedded in the update's extra package with
     * connectedDeviceId, then notifies the write or read callbacks according to the update's
     * status.
     */
    @Override
    public void onPayloadTransferUpdate(String dd,
                                        @NonNull PayloadTransferUpdate update) {
        String targetDd = connectedDeviceId;
        String msgDd = new ConnectBaseDataPackage(update).getExtraPackage().getDeviceId();
        PayloadTransferUpdateWrapper updateWrapper;
        // Either id empty gives 163, which reaches only the default branch and is logged. Equal
        // ids give 161, the write branch, and different ids give 162, the read branch. For
        // example, with connectedDeviceId "A", an update carrying "A" reaches the pending
        // WriteCallBack, while one carrying "B" reaches the read callbacks.
        if (TextUtils.isEmpty(targetDd) || TextUtils.isEmpty(msgDd)) {
            updateWrapper = new PayloadTransferUpdateWrapper(update, 163);
        } else if (targetDd.equals(msgDd)) {
            updateWrapper = new PayloadTransferUpdateWrapper(update, 161);
        } else {
            updateWrapper = new PayloadTransferUpdateWrapper(update, 162);
        }

        log(
                "getPayloadTransferUpdateWrapper targetDd：%s msgdd:%s payloadId:%s transferType:%s ConnectWiFip2pBaseIoControl:%s",
                targetDd, msgDd, update.getPayloadId(), updateWrapper.getTransferType(), this);
        log(
                "onPayloadTransferUpdate mTargetdd:%s dd：%s payloadId:%s status:%s transferType:%s " +
                        "extraInfo:%s ConnectWiFip2pBaseIoControl:%s",
                connectedDeviceId, dd, update.getPayloadId(), update.getStatus(),
                updateWrapper.getTransferType(), update.getExtraInfo(), this);

        // Both branches also require the callback's dd to equal connectedDeviceId: the embedded id
        // chooses the branch, while dd decides whether anything is delivered.
        switch (updateWrapper.getTransferType()) {
            // Read
            case 162:
                log("onReadPayloadTransferUpdate dd:%s payloadId:%s status:%s",
                        dd, update.getPayloadId(), update.getStatus());
                if (!connectedDeviceId.equals(dd)) {
                    return;
                }
                // Statuses 301 and 0 are acknowledged without any callback, 302 reports a failure
                // and 303 a cancel to every read callback, and any other status does nothing.
                switch (update.getStatus()) {
                    case 301:
                        break;
                    case 0:
                        break;
                    case 302:
                        dispatchOnReadFailed(dd,
                                ConnectBaseTools.getAppIdFromPayloadUpdate(update),
                                update.getPayloadId());
                        break;
                    case 303:
                        long payloadId1 = update.getPayloadId();
                        String appId1 = ConnectBaseTools.getAppIdFromPayloadUpdate(update);
                        log("dispatchOnReadCancel dd:%s appId:%s payloadId:%s mReadCallBacks.size:%s"
                                , dd, appId1, payloadId1, readCallBacks.size());
                        for (ReadCallBack callBack : readCallBacks) {
                            dispatchOnReadCancel(dd, appId1, payloadId1, callBack);
                        }
                        break;
                }
                break;
            case 161:
                // Write Call Back
                log("onWritePayloadTransferUpdate dd:%s payloadId:%s status:%s",
                        dd, update.getPayloadId(), update.getStatus());
                if (!connectedDeviceId.equals(dd)) {
                    return;
                }
                // Statuses 0, 302 and 303 remove the map entry after reading it, while 301 only
                // reads it, so later updates for the same payload id still find the callback. A
                // missing entry yields null, which the dispatch helpers skip.
                switch (update.getStatus()) {
                    case 0:
                        long payloadId0 = update.getPayloadId();
                        WriteCallBack writeCallBack0 = writeCallBacks.get(payloadId0);
                        writeCallBacks.remove(payloadId0);
                        String appId0 = ConnectBaseTools.getAppIdFromPayloadUpdate(update);
                        log("dispatchOnWriteComplete dd:%s appId:%s payloadId:%s writeCallBack:%s",
                                dd, appId0, payloadId0, writeCallBack0);
                        dispatchOnWriteComplete(dd, appId0, payloadId0, writeCallBack0);
                        break;
                    case 301:
                        long payloadId301 = update.getPayloadId();
                        WriteCallBack writeCallBack301 = writeCallBacks.get(payloadId301);
                        String appId301 = ConnectBaseTools.getAppIdFromPayloadUpdate(update);
                        // Byte counts are passed through unchanged; for example, 4096 transferred
                        // of 10240 total reaches onWriting as exactly those two numbers.
                        long totalBytes301 = update.getTotalBytes();
                        long byteTransferred301 = update.getBytesTransferred();
                        log("dispatchOnWriting dd:%s appId:%s payloadId:%s writeCallBack:%s",
                                dd, appId301, payloadId301, writeCallBack301);
                        dispatchOnWriting(dd, appId301, payloadId301, totalBytes301,
                                byteTransferred301, writeCallBack301);
                        break;
                    case 302:
                        long payloadId302 = update.getPayloadId();
                        WriteCallBack writeCallBack302 = writeCallBacks.get(payloadId302);
                        writeCallBacks.remove(payloadId302);
                        dispatchOnWriteFailed(dd, ConnectBaseTools.getAppIdFromPayloadUpdate(update),
                                payloadId302, writeCallBack302);
                        break;
                    case 303:
                        long payloadId303 = update.getPayloadId();
                        WriteCallBack writeCallBack303 = writeCallBacks.get(payloadId303);
                        writeCallBacks.remove(payloadId303);
                        String appId303 = ConnectBaseTools.getAppIdFromPayloadUpdate(update);
                        log("dispatchOnWriteCancel dd:%s appId:%s payloadId:%s writeCallBack:%s",
                                dd, appId303, payloadId303, writeCallBack303);
                        dispatchOnWriteCancel(dd, appId303, payloadId303, writeCallBack303);
                        break;
                }
                break;
            default:
                // Reached by transfer type 163, when either device id is empty.
                log("onPayloadTransferUpdate UnKnow transferType");
                break;
        }
    }


    /**
     * deviceControl must be non-null, because its connected device id is read here, and that id
     * stays fixed for the life of the instance.
     */
    public ConnectWiFip2pBaseIoControl(ConnectBaseDeviceControl deviceControl,
                                       String serviceId) {
        this.deviceControl = deviceControl;
        this.serviceId = serviceId;
        this.connectedDeviceId = deviceControl.getConnectedDeviceId();
    }


    /**
     * Notifies all registered read callbacks, unlike the other helpers, which take a single
     * callback. Each call is guarded, so an exception from one listener is printed and the loop
     * moves on to the next.
     */
    public final void dispatchOnReadFailed(String dd, String appId, long payloadId) {
        log("dispatchOnReadFailed dd:%s appId:%s payloadId:%s mReadCallBacks.size:%s",
                dd, appId, payloadId, readCallBacks.size());
        for (ReadCallBack callBack : readCallBacks) {
            if (callBack != null) {
                try {
                    callBack.onReadFailure(dd, appId, payloadId);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Delivers to the one callback it is given; callers loop over readCallBacks themselves. Null
     * callbacks are skipped, and exceptions are printed instead of propagating to onFileReceived's
     * caller.
     */
    public final void dispatchOnReadFileInputStream(String dd,
                                               String appId,
                                               long payloadId,
                                               String fileName,
                                               long size,
                                               long offset,
                                               InputStream inputStream,
                                               @Nullable String bizType,
                                               ReadCallBack readCallBack) {
        log("dispatchOnReadFileInputStream dd:%s appId:%s payloadId:%s readCallBack:%s",
                dd, appId, payloadId, readCallBack);
        if (readCallBack != null) {
            try {
                readCallBack.onReadFileInputStream(
                        inputStream, fileName, size, offset, bizType, dd, appId, payloadId);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Uses the same single-callback guard as dispatchOnReadFileInputStream, for byte payloads from
     * a type 1 event.
     */
    private void dispatchOnReadBytes(String dd,
                                     String appId,
                                     long payloadId,
                                     byte[] bytes,
                                     String bizType,
                                     ReadCallBack readCallBack) {
        log("dispatchOnReadBytes dd:%s appId:%s payloadId:%s readCallBack:%s",
                dd, appId, payloadId, readCallBack);
        if (readCallBack != null) {
            try {
                readCallBack.onReadBytes(bytes, bizType, dd, appId, payloadId);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Called once per read callback for a status 303 read update.
     */
    private void dispatchOnReadCancel(String dd, String appId, long payloadId, ReadCallBack readCallBack) {
        if (readCallBack != null) {
            try {
                readCallBack.onReadCancel(dd, appId, payloadId);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Receives a callback already removed from writeCallBacks; it is null when the writer passed
     * none or the entry was removed by an earlier update.
     */
    private void dispatchOnWriteComplete(String dd, String appId, long payloadId,
                                         WriteCallBack writeCallBack) {
        if (writeCallBack != null) {
            try {
                writeCallBack.onWriteComplete(dd, appId, payloadId);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Called both from the status 302 write update and from the three failure listener classes
     * when a send task fails, so a writer can get onWriteFailed from either path.
     */
    public final void dispatchOnWriteFailed(String dd, String appId, long payloadId,
                                       WriteCallBack writeCallBack) {
        log("dispatchOnWriteFailed dd:%s appId:%s payloadId:%s writeCallBack:%s",
                dd, appId, payloadId, writeCallBack);
        if (writeCallBack != null) {
            try {
                writeCallBack.onWriteFailed(dd, appId, payloadId);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Progress is passed on exactly as reported; no percentage is computed here.
     */
    private void dispatchOnWriting(String dd, String appId, long payloadId, long totalBytes,
                                   long transferredBytes, WriteCallBack writeCallBack) {
        if (writeCallBack != null) {
            try {
                writeCallBack.onWriting(dd, appId, payloadId, totalBytes, transferredBytes);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Receives the callback removed from writeCallBacks by a status 303 write update.
     */
    private void dispatchOnWriteCancel(String dd, String appId, long payloadId, WriteCallBack writeCallBack) {
        if (writeCallBack != null) {
            try {
                writeCallBack.onWriteCancel(dd, appId, payloadId);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * contains compares with equals, so registering an equal listener a second time is only
     * logged.
     */
    @Override
    public void addReadCallBack(@NonNull ReadCallBack readCallBack) {
        if (!readCallBacks.contains(readCallBack)) {
            log("addReadCallBack success; readCallBack:%s WiFiIoControl:%s", readCallBack, this);
            readCallBacks.add(readCallBack);
        } else {
            log("addReadCallBack failed; readCallBack:%s WiFiIoControl:%s", readCallBack, this);
        }
    }


    /**
     * After close, incoming events find no callbacks, and the write methods return null because
     * deviceControl is null; connectedDeviceId and serviceId stay set because they are final.
     */
    @Override
    public void close() {
        writeCallBacks.clear();
        readCallBacks.clear();
        deviceControl = null;
    }

    /**
     * Removes the first equal entry; removing a listener that was never registered leaves the list
     * unchanged.
     */
    public void removeReadCallBack(@NonNull ReadCallBack readCallBack) {
        log("removeReadCallBack readCallBack:%s WiFiIoControl:%s", readCallBack, this);
        readCallBacks.remove(readCallBack);
    }

    /**
     * Returns null once closed. Otherwise the callback is stored under the new payload id before
     * sendPayload is called, so any transfer update for that id can find it. The returned
     * PayloadWrapper pairs the payload with the client, device id and service id used.
     */
    @Nullable
    @Override
    public PayloadWrapper writeBytes(@NonNull byte[] bytes,
                                     @Nullable String bizType,
                                     String appId,
                                     @Nullable WriteCallBack writeCallBack) {
        // bytes is checked for null only for this log line, which shows a length of 0 in that
        // case.
        log("writeBytes bs.length:%s serviceId:%s dd:%s ConnectWiFip2pBaseIoControl:%s",
                bytes == null ? 0 : bytes.length, serviceId, connectedDeviceId, this);
        if (deviceControl == null) {
            return null;
        }
        // Write bytes
        Payload payload = HandOffPackageTools.packageAppSendBytes(connectedDeviceId, appId, bytes, 1, bizType);
        if (writeCallBack != null) {
            writeCallBacks.put(payload.getId(), writeCallBack);
        }
        // The success listener only logs; completion reaches the WriteCallBack through a status 0
        // update in onPayloadTransferUpdate, while the failure listener calls
        // dispatchOnWriteFailed with the callback it was given.
        deviceControl.getConnectClient()
                .sendPayload(connectedDeviceId, serviceId, payload, 1)
                .addOnSuccessListener(new WriteBytesSuccessListener(ConnectWiFip2pBaseIoControl.this, payload))
                .addOnFailureListener(new WriteBytesFailureListener(ConnectWiFip2pBaseIoControl.this,
                        payload, appId, writeCallBack));
        return new PayloadWrapper(payload, deviceControl.getConnectClient(),
                connectedDeviceId, serviceId);
    }

    /**
     * Follows the same flow as writeBytes for a file sent from the given offset.
     * FileNotFoundException is declared rather than caught, and if packaging throws, no callback
     * is registered.
     */
    @Nullable
    @Override
    public PayloadWrapper writeFile(@NonNull File file,
                                    long offset,
                                    @Nullable String bizType,
                                    @NonNull String appId,
                                    @Nullable WriteCallBack writeCallBack)
            throws FileNotFoundException {
        log("writeFile File serviceId:%s dd:%s ConnectWiFip2pBaseIoControl:%s",
                serviceId, connectedDeviceId, this);
        if (deviceControl == null) {
            return null;
        }
        Payload p = HandOffPackageTools.packageAppSendFile(connectedDeviceId, appId,
                file, offset, 1, bizType);
        if (writeCallBack != null) {
            writeCallBacks.put(p.getId(), writeCallBack);
        }
        deviceControl.getConnectClient()
                .sendPayload(connectedDeviceId, serviceId, p, 1)
                .addOnSuccessListener(new WriteFileSuccessListener(ConnectWiFip2pBaseIoControl.this, p))
                .addOnFailureListener(new WriteFileFailureListener(ConnectWiFip2pBaseIoControl.this, p, appId, writeCallBack));
        return new PayloadWrapper(p, deviceControl.getConnectClient(), connectedDeviceId, serviceId);
    }

    /**
     * Follows the same flow again for a stream of the given name and size; the stream goes to the
     * packaging call and is not closed here.
     */
    @Nullable
    @Override
    public PayloadWrapper writeInputStream(@NonNull InputStream inputStream,
                                           @NonNull String fileName,
                                           long size,
                                           @Nullable String bizType,
                                           @NonNull String appId,
                                           @Nullable WriteCallBack writeCallBack) {
        log("writeInputStream inputStream serviceId:%s dd:%s ConnectWiFip2pBaseIoControl:%s",
                serviceId, connectedDeviceId, this);
        if (deviceControl == null) {
            return null;
        }
        Payload p = HandOffPackageTools.packageAppSendStream(connectedDeviceId, appId, inputStream, fileName, size,
                1, bizType);
        if (writeCallBack != null) {
            writeCallBacks.put(p.getId(), writeCallBack);
        }
        deviceControl.getConnectClient()
                .sendPayload(connectedDeviceId, serviceId, p, 1)
                .addOnSuccessListener(new WriteStreamSuccessListener(ConnectWiFip2pBaseIoControl.this, p))
                .addOnFailureListener(new WriteStreamFailureListener(ConnectWiFip2pBaseIoControl.this,
                        p, appId, writeCallBack));
        return new PayloadWrapper(p, deviceControl.getConnectClient(), connectedDeviceId, serviceId);
    }


}
