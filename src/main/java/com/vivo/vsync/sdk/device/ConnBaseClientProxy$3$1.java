package com.vivo.vsync.sdk.device;

import com.vivo.connect.discovery.ScanInfo;

public class ConnBaseClientProxy$3$1 implements Runnable {
    public final ConnBaseClientProxy$3 scanCallback;

    public final ScanInfo scanInfo;

    public ConnBaseClientProxy$3$1(ConnBaseClientProxy$3 connBaseClientProxy$3, ScanInfo scanInfo) {
        this.scanCallback = connBaseClientProxy$3;
        this.scanInfo = scanInfo;
    }

    @Override
    public void run() {
        this.scanCallback.clientProxy.onFoundDevice(this.scanInfo);
    }
}
