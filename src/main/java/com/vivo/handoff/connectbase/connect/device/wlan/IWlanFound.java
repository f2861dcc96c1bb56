package com.vivo.handoff.connectbase.connect.device.wlan;

import androidx.annotation.NonNull;

import com.vivo.connect.discovery.ScanCallback;
import com.vivo.handoff.connectbase.connect.device.ble.entity.RequestHandOffParams;
import com.vivo.handoff.connectbase.entity.WlanDeviceEntry;

import java.util.List;

/**
 * WLAN的发现类
 */
public interface IWlanFound {

    /**
     * 获取已经发现的WLAN设备
     *
     * @return WLAN设备列表
     */
    List<WlanDeviceEntry> getFoundWlanDevices();

    /**
     * 开始扫描
     */
    void startScan(ScanCallback scanCallback);

    /**
     * 取消扫描
     */
    void cancelScan();

    /**
     * 是否处于扫描中
     *
     * @return true 扫描中；false 未扫描
     */
    boolean isScan();

    /**
     * 开始广播
     */
    void startBroadCast(@NonNull RequestHandOffParams requestHandOffParams, IWlanConnect.WlanConnectCallBack callBack);

    /**
     * 结束广播
     */
    void cancelBroadCast();

    /**
     * 释放
     *
     * @noinspection unused
     */
    void release();


    /**
     * 添加发现设备回调
     */
    void addOnFoundDeviceChangeListener(OnFoundDeviceChangeListener listener);

    /**
     * 移除发现设备回调
     */
    void removeOnFoundDeviceChangeListener(OnFoundDeviceChangeListener listener);

    /**
     * 添加原层级设备对比
     *
     * @noinspection unused
     */
     void addOnFoundDeviceListChangeListener(OnFoundDeviceListChangeListener listener);

    /**
     * 移除原层级设备对比
     *
     * @noinspection unused
     */
     void removeOnFoundDeviceListChangeListener(OnFoundDeviceListChangeListener listener);
    /**
     * 发现设备回调
     */
    interface OnFoundDeviceChangeListener {
        /**
         * 发现设备
         *
         * @param foundWlanDeviceEntry 目标设备
         */
        void onFoundDevice(final WlanDeviceEntry foundWlanDeviceEntry);

        /**
         * 丢失设备
         *
         * @param lostWlanDeviceEntry 目标设备
         */
        void onLoseDevice(final WlanDeviceEntry lostWlanDeviceEntry);
    }

    /**
     * 原层级设备对比监听
     */
    interface OnFoundDeviceListChangeListener {
        /**
         * 设备变化
         * @param list 设备列表
         */
        void onFoundDeviceChanged(final List<WlanDeviceEntry> list);
    }
}
