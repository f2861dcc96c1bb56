package com.vivo.vsync.sdk.device;

import com.vivo.aiengine.find.device.sdk.FoundDeviceApi;
import com.vivo.connect.discovery.ScanInfo;
import com.vivo.vsync.sdk.LinkLogger;

public class ConnBaseClientProxy$1 extends FoundDeviceApi.ScanResultListener {
    public final ConnBaseClientProxy clientProxy;

    public ConnBaseClientProxy$1(ConnBaseClientProxy connBaseClientProxy) {
        this.clientProxy = connBaseClientProxy;
    }

    @Override
    public void onFoundService(ScanInfo scanInfo) {
        super.onFoundService(scanInfo);
        LinkLogger.d(ConnBaseClientProxy.TAG, "found service " + scanInfo);
        this.clientProxy.onFoundDevice(scanInfo);
    }
}
