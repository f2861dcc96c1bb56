/*
 * Declares a byte-only read and write contract whose callbacks identify a transfer by device id
 * and payload id alone, with no app id, unlike the WriteCallBack calls made by
 * ConnectWiFip2pBaseIoControl.
 */
package com.vivo.handoff.connectbase.connect.device.io;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.vivo.handoff.connectbase.connect.device.wrapper.PayloadWrapper;

public interface IBleIoControl {

    void addReadCallBack(@NonNull BleReadCallBack callBack);

    @Nullable
    PayloadWrapper writeBytes(@NonNull byte[] bytes,
                              String bizType,
                              @Nullable BleWriteCallBack writeCallBack);

    interface BleReadCallBack {
        void onReadBytes(byte[] bytes,
                         String bizType,
                         String dd,
                         long payloadId);

    }

    interface BleWriteCallBack {

        void onWriteComplete(String dd, long payloadId);

        void onWriteFailed(String dd, long payloadId);

        /**
         * Progress is given as total and transferred byte counts for one payload id.
         */
        void onWriting(String dd, long payloadId,
                       long totalBytes,
                       long transferredBytes);

        void onWriteCancel(String dd, long payloadId);
    }
}
