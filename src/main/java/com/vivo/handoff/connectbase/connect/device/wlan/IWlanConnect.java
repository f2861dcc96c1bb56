package com.vivo.handoff.connectbase.connect.device.wlan;

import androidx.annotation.Nullable;

import com.vivo.connect.ConnectionCallback;
import com.vivo.handoff.connectbase.connect.device.ble.entity.HandOffConnectInfo;
import com.vivo.handoff.connectbase.connect.device.io.IWlanIoControl;

/**
 * WLAN的连接类
 */
public interface IWlanConnect extends ConnectionCallback {

    /**
     * 设置WLAN连接监听回调
     */
    void setWlanConnectCallBack(WlanConnectCallBack callBack);

    /**
     * 连接WLAN设备,跟接收端进行连接,有些项目可能在连接成功后需要标记连接成功状态
     *
     * @param callBack 连接WLAN的回调
     */
    void connect(WlanConnectCallBack callBack);

    /**
     * 断开连接
     */
    void disConnect();

    /**
     * 是否处于连接中
     *
     * @return true WLAN连接中,不能重入,需要等待结果返回
     */
    boolean isConnecting();

    /**
     * 是否已经连接
     * @return true WLAN已经连接
     */
    boolean isConnected();

    /**
     * 释放连接
     */
    void release();
    /**
     * 获取WLAN IO流控制
     * @return 如果连接成功，返回{@link IWlanIoControl}
     */
    @Nullable
    IWlanIoControl getIoControl();

    /**
     * 连接结果回调
     */
    interface WlanConnectCallBack {
        /**
         * WLAN连接成功
         *
         * @param incomingConnection {@code true}是对端发起的连接
         */
        void onConnected(HandOffConnectInfo connectInfo, boolean incomingConnection);

        /**
         * 连接WLAN失败
         */
        void onConnectedFailed(HandOffConnectInfo connectInfo);

        /**
         * 断开连接
         */
        void onDisconnected(HandOffConnectInfo connectInfo);
    }
}
