package com.vivo.vsync.sdk.device;

import com.vivo.connect.discovery.ScanCallback;
import com.vivo.connect.discovery.ScanInfo;
import com.vivo.vsync.sdk.LinkLogger;
import com.vivo.vsync.sdk.ScanLogger;
import com.vivo.vsync.sdk.util.ExecutorCache;

public class ConnBaseClientProxy$3 implements ScanCallback {
    public final ConnBaseClientProxy clientProxy;

    public ConnBaseClientProxy$3(ConnBaseClientProxy connBaseClientProxy) {
        this.clientProxy = connBaseClientProxy;
    }

    @Override
    public void onFound(String str, ScanInfo scanInfo) {
        ScanLogger.i(ConnBaseClientProxy.TAG, "onFound:" + str + ", scanInfo:" + scanInfo.toString());
        ExecutorCache.getInstance().getCallbackExecutor().submit(new ConnBaseClientProxy$3$1(this, scanInfo));
    }

    @Override
    public void onLost(String str) {
        LinkLogger.i(ConnBaseClientProxy.TAG, "onLost" + str);
        this.clientProxy.linkCallback.onDeviceLost(DeviceCache.getInstance().getDeviceById(str));
    }
}
