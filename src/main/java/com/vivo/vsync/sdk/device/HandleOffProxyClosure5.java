package com.vivo.vsync.sdk.device;

import com.vivo.handoff.connectbase.connect.device.io.IWiFip2pIoControl;
import com.vivo.vsync.sdk.LinkLogger;
import com.vivo.vsync.sdk.channel.RemoteInfo;

import java.io.InputStream;

public class HandleOffProxyClosure5 implements IWiFip2pIoControl.ReadCallBack {
    public final HandleOffProxy handleOffProxy;

    public HandleOffProxyClosure5(HandleOffProxy handleOffProxy) {
        this.handleOffProxy = handleOffProxy;
    }

    public void onReadBytes(byte[] msgs, String sessionCode, String deviceId, String appId, long payloadId) {
        this.handleOffProxy.debug("onReadBytes ===> byte[]:%s,deviceId:%s,appId:%s,payloadId:%s", msgs, deviceId, appId, payloadId);
        RemoteInfo remoteInfo = new RemoteInfo();
        remoteInfo.setDeviceId(deviceId);
        remoteInfo.setServiceId(this.handleOffProxy.localDeviceManager.getBaseServiceId());
        this.handleOffProxy.onReceiveData(remoteInfo, msgs);
    }

    public void onReadFileInputStream(InputStream inputStream, String fileName, long inputStreamSize, long offset, String extra, String deviceId, String appId, long payloadId) {
        this.handleOffProxy.debug("onReadFileInputStream ===> inputStream:%s,fileName:%s,inputStreamSize:%s,offset:%s,deviceId:%s,appId:%s,payloadId:%s,extra:%s", inputStream, fileName, Long.valueOf(inputStreamSize), Long.valueOf(offset), deviceId, appId, Long.valueOf(payloadId), extra);
        LinkLogger.i("HandleOffProxy", "onReadFileInputStream inputStream:" + inputStream);
        this.handleOffProxy.saveFile(inputStream, fileName);
    }

    public void onReadFailure(String deviceId, String appId, long payloadId) {
        this.handleOffProxy.debug("onReadFailure ===> deviceId:%s,appId:%s,payloadId:%s", deviceId, appId, payloadId);
    }

    public void onReadCancel(String deviceId, String appId, long payloadId) {
        this.handleOffProxy.debug("onReadCancel ===> deviceId:%s,appId:%s,payloadId:%s", deviceId, appId, payloadId);
    }
}
