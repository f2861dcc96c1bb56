package com.vivo.handoff.connectbase.connect.device;

import android.content.Context;

import androidx.annotation.NonNull;

import com.vivo.connect.discovery.ScanInfo;
import com.vivo.handoff.connectbase.connect.BleManager;
import com.vivo.handoff.connectbase.connect.IConnectBaseBroadcast;
import com.vivo.handoff.connectbase.connect.device.ble.IBleConnect;

/**
 * An incoming BLE connection request from a scanned device. Accept and refuse both hand this
 * object to BleManager, which answers the request.
 */
public class ConnectBaseBroadcast implements IConnectBaseBroadcast {
    public ConnectBaseDeviceControl mConnectBaseDevice;
    public ScanInfo mScanInfo;
    public Context mContext;

    public ConnectBaseBroadcast(ScanInfo info, Context context){
        mScanInfo = info;
        mContext = context;

    }

    @Override
    public void accept(IBleConnect.ConnectCallback callback) {
        BleManager.getInstance().acceptBleConnect(this,callback);
    }

    /**
     * Resolved lazily and cached. An already connected control for the same device id wins;
     * otherwise the manager provides one built from the scan info. Returns null while mScanInfo is
     * null and nothing was set. Synchronized so concurrent callers share one instance.
     */
    public synchronized ConnectBaseDeviceControl getConnectBaseDevice(){
        if (mConnectBaseDevice == null) {
            if (mScanInfo != null) {
                String deviceId = mScanInfo.getDeviceId();
                ConnectBaseDeviceControl connectBaseDevice = ConnectBaseDeviceManager.getInstance().
                        getConnectedBleDevice(deviceId);

                if (connectBaseDevice == null) {
                    mConnectBaseDevice = ConnectBaseDeviceManager.getInstance().
                            providerScanDeviceControl(mContext, mScanInfo);
                } else {
                    mConnectBaseDevice = connectBaseDevice;
                }
            }
        }
        return mConnectBaseDevice;
    }

    public void setConnectBaseDevice(ConnectBaseDeviceControl connectBaseDevice){
        mConnectBaseDevice = connectBaseDevice;
    }

    @Override
    public void refuse(int reason,String message) {
        BleManager.getInstance().refuseBleConnect(this,reason,message);
    }

    @NonNull
    @Override
    public String toString() {
        return "ConnectBaseBroadcast{" +
                "mConnectBaseDevice=" + mConnectBaseDevice +
                ", mScanInfo=" + mScanInfo +
                ", mContext=" + mContext +
                '}';
    }
}
