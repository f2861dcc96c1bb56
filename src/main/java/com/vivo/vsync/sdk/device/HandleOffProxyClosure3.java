package com.vivo.vsync.sdk.device;

import com.vivo.handoff.connectbase.connect.device.io.IWiFip2pIoControl;
import com.vivo.vsync.sdk.ErrorCode;
import com.vivo.vsync.sdk.LinkLogger;
import com.vivo.vsync.sdk.channel.ProcessFile;
import com.vivo.vsync.sdk.track.TrackerUtil;

public class HandleOffProxyClosure3 implements IWiFip2pIoControl.WriteCallBack {
    public final HandleOffProxy handleOffProxy;
    public final ProcessFile processFile;
    public final long timeBegin;

    public HandleOffProxyClosure3(HandleOffProxy handleOffProxy, ProcessFile file, long timeBegin) {
        this.handleOffProxy = handleOffProxy;
        this.processFile = file;
        this.timeBegin = timeBegin;
    }

    public void onWriting(String deviceId, String appId, long payloadId, long total, long byteWritten) {
        LinkLogger.d("HandleOffProxy", String.format("writeCallBack onWriting == deviceId:%s,appId:%s,payloadId:%s,totalBytes:%s,bytesTransferred:%s", new Object[]{deviceId, appId, Long.valueOf(payloadId), Long.valueOf(total), Long.valueOf(byteWritten)}));
    }

    public void onWriteComplete(String deviceId, String appId, long payloadId) {
        LinkLogger.d("HandleOffProxy", String.format("writeCallBack onWriteComplete == deviceId:%s,appId:%s,payloadId:%s", new Object[]{deviceId, appId, Long.valueOf(payloadId)}));
        if (this.processFile != null) {
            this.processFile.onFileTransferListener.onSuccess(this.processFile);
            TrackerUtil.trackFileTransferSuccess(System.currentTimeMillis() - this.timeBegin, this.processFile.fileSize / 1000L);
        }
    }

    public void onWriteFailed(String deviceId, String appId, long payloadId) {
        LinkLogger.d("HandleOffProxy", String.format("writeCallBack onWriteFailed == deviceId:%s,appId:%s,payloadId:%s", new Object[]{deviceId, appId, Long.valueOf(payloadId)}));
        TrackerUtil.trackFileTransferFail(ErrorCode.FILE_TRANSFER_ERROR.getCode());
        if (this.processFile != null) {
            this.processFile.onFileTransferListener.onFail(this.processFile, ErrorCode.FILE_TRANSFER_ERROR);
        }
    }

    public void onWriteCancel(String deviceId, String appId, long payloadId) {
        LinkLogger.d("HandleOffProxy", String.format("writeCallBack onWriteCancel == deviceId:%s,appId:%s,payloadId:%s", new Object[]{deviceId, appId, Long.valueOf(payloadId)}));
        if (this.processFile != null) {
            this.processFile.onFileTransferListener.onFail(this.processFile, ErrorCode.FILE_TRANSFER_ERROR);
        }
    }
}
