package com.vivo.vsync.sdk.device;

import com.vivo.connect.transfer.Payload;
import com.vivo.connect.transfer.PayloadCallback;
import com.vivo.connect.transfer.PayloadTransferUpdate;
import com.vivo.vsync.sdk.ErrorCode;
import com.vivo.vsync.sdk.LinkLogger;
import com.vivo.vsync.sdk.channel.ProcessFile;
import com.vivo.vsync.sdk.channel.RemoteInfo;

import java.io.InputStream;

/**
 * 接收数据
 */
public class ConnBaseBasicProxyClosure9 implements PayloadCallback {
    public final ConnBaseBasicProxy basicProxy;

    public final String serviceId;

    public ConnBaseBasicProxyClosure9(ConnBaseBasicProxy connBaseBasicProxy, String str) {
        this.basicProxy = connBaseBasicProxy;
        this.serviceId = str;
    }

    @Override
    public void onFileReceived(String str, Payload payload, InputStream inputStream) {
        LinkLogger.d("ConnBaseBasicProxy", "onFileReceived:" + payload);
        String extraInfo = payload.getExtraInfo();
        if (payload.getType() == 2) {
            this.basicProxy.saveFile(inputStream, extraInfo);
        } else if (payload.getType() == 3) {
            this.basicProxy.saveFile(inputStream, extraInfo);
        } else {
            LinkLogger.e("ConnBaseBasicProxy", "onFileReceived type error:" + payload.getType());
        }
    }

    @Override
    public void onPayloadReceived(String str, Payload payload) {
        LinkLogger.d("ConnBaseBasicProxy", "onPayloadReceived:" + str + ",payload:" + payload.getId());
        RemoteInfo remoteInfo = new RemoteInfo();
        remoteInfo.setDeviceId(str);
        remoteInfo.setServiceId(this.serviceId);
        if (payload.getType() == 1) {
            this.basicProxy.onReceiveData(remoteInfo, payload.asBytes());
        } else if (payload.getType() == 2) {
            LinkLogger.e("ConnBaseBasicProxy", "onPayloadReceived payload Type.FILE");
        }
    }

    @Override
    public void onPayloadTransferUpdate(String str, PayloadTransferUpdate payloadTransferUpdate) {
        try {
            if (payloadTransferUpdate == null) {
                LinkLogger.e("ConnBaseBasicProxy", "onPayloadTransferUpdate payloadTransferUpdate=null");
                return;
            }
            int status = payloadTransferUpdate.getStatus();
            LinkLogger.d("ConnBaseBasicProxy", "onPayloadTransferUpdate:" + payloadTransferUpdate.getStatus() + "total:" + payloadTransferUpdate.getTotalBytes());
            if (status == 0) {
                ProcessFile processFile = this.basicProxy.taskFileMap.get(payloadTransferUpdate.getPayloadId());
                if (processFile != null) {
                    processFile.onFileTransferListener.onSuccess(processFile);
                    this.basicProxy.taskFileMap.remove(payloadTransferUpdate.getPayloadId());
                }
            } else if (status == 301) {
                payloadTransferUpdate.getBytesTransferred();
                payloadTransferUpdate.getTotalBytes();
            } else if (status == 302) {
                ProcessFile processFile2 = this.basicProxy.taskFileMap.get(payloadTransferUpdate.getPayloadId());
                if (processFile2 != null) {
                    processFile2.onFileTransferListener.onFail(processFile2, ErrorCode.FILE_TRANSFER_ERROR);
                    this.basicProxy.taskFileMap.remove(payloadTransferUpdate.getPayloadId());
                }
            }
        } catch (Exception e) {
            LinkLogger.e("ConnBaseBasicProxy", "onPayloadTransferUpdate ERROR", e);
        }
    }
}
