/*
 * Entry point of the find-device SDK. create returns one process-wide instance backed by
 * FoundDeviceImpl. An app registers a ScanResultListener on it to receive BLE, Wi-Fi,
 * service-discovery, NFC and connection events.
 */
package com.vivo.aiengine.find.device.sdk;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanResult;
import android.content.Context;

import com.vivo.aiengine.find.device.sdk.impl.FoundDeviceImpl;
import com.vivo.connbase.nfc.NfcTouchedInfo;
import com.vivo.connect.ConnectionInfo;
import com.vivo.connect.ConnectionResult;
import com.vivo.connect.SwitchLayerResult;
import com.vivo.connect.discovery.ScanInfo;

import java.util.List;

/**
 * 自助扫描接口：系统的发现服务绑定本应用的 FoundDeviceService，推送发现的设备与连接事件
 */
public abstract class FoundDeviceApi {
    private static FoundDeviceApi sInstance;

    /**
     * Synchronized so that concurrent first calls build only one instance; only the context from
     * the first call is used, and later contexts are ignored.
     */
    public static synchronized FoundDeviceApi create(Context context) {
        if (sInstance == null) {
            sInstance = new FoundDeviceImpl(context);
        }
        return sInstance;
    }

    public abstract void setResultListener(ScanResultListener listener);

    /**
     * 扫描结果监听器，按需重写
     */
    public abstract static class ScanResultListener {
        /**
         * Every callback here has an empty body, so a subclass overrides only the events it needs;
         * the others are dropped silently.
         */
        public void onFoundBleDevice(BluetoothDevice device, ScanResult scanResult, String configJson) {
        }

        /**
         * Same event as onFoundBleDevice, but the device comes as a name string and a MAC string
         * instead of a BluetoothDevice.
         */
        public void onFoundBleDeviceForS(String bomDeviceName, String mac, ScanResult scanResult, String configJson) {
        }

        public void onBleDeviceUpdate(BluetoothDevice device, ScanResult scanResult, String configJson) {
        }

        public void onBleDeviceUpdateForS(String bomDeviceName, String mac, ScanResult scanResult, String configJson) {
        }

        /**
         * The Wi-Fi ScanResult is written fully qualified because the BLE ScanResult holds the
         * imported short name.
         */
        public void onFoundWifiDevice(android.net.wifi.ScanResult scanResult, String configJson) {
        }

        public void onFoundService(ScanInfo scanInfo) {
        }

        public void onNfcTouched(List<NfcTouchedInfo> nfcTouchedInfos, int connState) {
        }

        public void onNfcTouchedSecondCallback(List<NfcTouchedInfo> nfcTouchedInfos, int connState) {
        }

        public void onConnectionInitiated(String deviceId, ConnectionInfo connectionInfo) {
        }

        public void onConnectionResult(String deviceId, ConnectionResult connectionResult) {
        }

        public void onTransferLayerSwitched(String deviceId, SwitchLayerResult switchLayerResult) {
        }

        public void onDisconnected(String deviceId, int dataAmount) {
        }
    }
}
