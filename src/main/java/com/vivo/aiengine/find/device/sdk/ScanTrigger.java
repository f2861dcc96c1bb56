/*
 * Abstract API for starting BLE, Wi-Fi or combined scans with a timeout, stopping them, and adding
 * or removing BLE and Wi-Fi scan configs, whose outcome is reported through IResult.
 */
package com.vivo.aiengine.find.device.sdk;

import com.vivo.aiengine.find.device.sdk.config.BleConfig;
import com.vivo.aiengine.find.device.sdk.config.IResult;
import com.vivo.aiengine.find.device.sdk.config.WifiConfig;

import java.util.List;

/**
 * 触发底层扫描的接口
 */
public abstract class ScanTrigger {
    public abstract void triggerBleScan(long timeout);

    public abstract void triggerWifiScan(long timeout);

    public abstract void triggerBleAndWifiScan(long timeout);

    public abstract void quitScan();

    public abstract void addBleScanConfig(List<BleConfig> configs, IResult result);

    public abstract void removeBleScanConfig(IResult result);

    public abstract void addWifiScanConfig(List<WifiConfig> configs, IResult result);

    public abstract void removeWifiScanConfig(IResult result);
}
