package com.vivo.vsync.sdk.device;

import android.os.Build;

import com.vivo.aiengine.find.device.sdk.FoundDeviceApi;
import com.vivo.connect.ConnectBase;
import com.vivo.connect.ConnectOptions;
import com.vivo.connect.ConnectionCallback;
import com.vivo.connect.discovery.ScanInfo;
import com.vivo.connect.discovery.ScanOptions;
import com.vivo.vsync.sdk.Config;
import com.vivo.vsync.sdk.ErrorCode;
import com.vivo.vsync.sdk.LinkLogger;
import com.vivo.vsync.sdk.channel.OpCallback;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class ConnBaseClientProxy extends ConnBaseBasicProxy implements IClientProxy {
    public static final String TAG = "ConnBaseClientProxy";
    public ConnectionCallback connectionCallback = new ConnBaseClientProxy$5(this);
    public long timeConnectBegin;

    public ConnBaseClientProxy(LocalDeviceManager localDeviceManager, Config config) {
        super(localDeviceManager, config);
    }

    final void onFoundDevice(ScanInfo scanInfo) {
        this.linkCallback.onScanCallback(DeviceCache.getInstance().getOrCreateDevice(scanInfo.getDeviceId(), this), ConnBaseUtil.transfer(scanInfo));
    }

    public static ErrorCode transferConnState(int i) {
        if (i == 0) {
            return ErrorCode.SUCCESS;
        }
        if (i == 103) {
            return ErrorCode.BLUETOOTH_DISABLE;
        }
        return ErrorCode.DEVICE_DISCONNECT;
    }

    @Override
    public void cancelScan(String str) {
        LinkLogger.i(TAG, "cancelScan:" + str);
        ConnectBase.getConnectionClient(getContext()).stopScan(str);
    }

    @Override
    public void connectAsync(IDevice iDevice, String str) {
        LinkLogger.i(TAG, "connectAsync:" + this.config.getAcceptTimeout() + ",extra:" + str);
        if (this.config.getAcceptTimeout() == 0) {
            this.config.setAcceptTimeout(10000);
            LinkLogger.e(TAG, "connectAsync check accept timeout 10000");
        }
        this.timeConnectBegin = System.currentTimeMillis();
        ConnectOptions build = new ConnectOptions.Builder().setTransferMode(0).setDataAmount(0).setServiceId(iDevice.getBaseServiceId()).setAcceptTimeout(this.config.getAcceptTimeout()).setExtraInfo(str).build();
        ConnectBase.getConnectionClient(getContext()).connect(Build.MODEL, iDevice.getDeviceId(), build, this.connectionCallback);
    }

    @Override
    public void disconnectDevice(IDevice iDevice) {
        LinkLogger.i(TAG, "disconnectDevice:" + iDevice);
        ConnectBase.getConnectionClient(getContext()).disconnect(iDevice.getBaseServiceId(), iDevice.getDeviceId());
    }

    @Override
    public String getBaseServiceId() {
        return this.localDeviceManager.getBaseServiceId();
    }

    @Override
    public void init(Config config) {
        LinkLogger.d(TAG, "init");
        FoundDeviceApi.create(getContext()).setResultListener(new ConnBaseClientProxy$1(this));
        if (!config.isNeedHandleOff() && config.isCheckVivoAccount()) {
            LinkLogger.d(TAG, "init setAccountsUpdateCallback");
            ConnectBase.getConnectionClient(getContext()).setAccountsUpdateCallback(new ConnBaseClientProxy$2(this));
        }
    }

    @Override
    public void openFileChannel(IDevice iDevice, OpCallback opCallback) {
        LinkLogger.i(TAG, "openFileChannel:" + iDevice);
        addWifiConnectOpCallback(opCallback);
        ConnectBase.getConnectionClient(getContext()).switchTransferLayer(iDevice.getBaseServiceId(), iDevice.getDeviceId(), 1);
    }

    @Override
    public ErrorCode release() {
        LinkLogger.d(TAG, "release");
        ConnectBase.getConnectionClient(getContext()).release();
        return ErrorCode.SUCCESS;
    }

    @Override
    public ErrorCode startScan(String sessionId) {
        LinkLogger.i(TAG, "startScan" + sessionId + ",isCheckVivoAccount:" + this.config.isCheckVivoAccount());
        ConnBaseClientProxy$3 scanCallback = new ConnBaseClientProxy$3(this);
        ScanOptions build = new ScanOptions.Builder().setDeviceType(0).setStrategy(3).setScanMode(1).setCheckVivoAccount(this.config.isCheckVivoAccount()).build();
        final CountDownLatch countDownLatch = new CountDownLatch(1);
        final ErrorCode[] errorCodeArr = {ErrorCode.UNKNOWN};
        ConnectBase.getConnectionClient(getContext()).startScan(sessionId, build, scanCallback).addOnCompleteListener(new ConnBaseClientProxy$4(this, errorCodeArr, countDownLatch));
        try {
            countDownLatch.await(5000, TimeUnit.MILLISECONDS);
        } catch (Exception e) {
            e.printStackTrace();
        }
        LinkLogger.i(TAG, "startScan result:" + errorCodeArr[0]);
        return errorCodeArr[0];
    }
}
