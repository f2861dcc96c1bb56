package com.vivo.handoff.connectbase.connect.device.wifip2p;

import androidx.annotation.Nullable;

import com.vivo.handoff.connectbase.connect.device.io.IWiFip2pIoControl;

/**
 * IWiFip2p的连接类
 */
public interface IWiFip2pConnect {
    /**
     * 连接结果回调
     */
    interface ConnectWiFip2pCallBack {
        /**
         * 连接Wi-Fi p2p成功
         * @param dd 设备deviceId
         * @param serviceId 服务ID
         */
        void onConnected(String dd, String serviceId);

        /**
         * 断开连接
         * @param dd 设备deviceId
         */
        void onDisconnected(String dd);

        /**
         * 连接Wi-Fi p2p失败
         * @param errorCode 错误码
         */
        void onConnectedFailed(String dd, int errorCode);
    }

    /**
     * 连接Wi-Fi p2p设备,跟接收端进行连接,有些项目可能在连接成功后需要标记连接成功状态
     *
     * @param callBack 连接Wi-Fi p2p的回调
     */
    void connect(@Nullable ConnectWiFip2pCallBack callBack);

    /**
     * 断开连接
     */
    void disConnect();

    /**
     * 是否处于连接中
     *
     * @return true Wi-Fi p2p连接中,不能重入,需要等待结果返回
     */
    boolean isConnecting();

    /**
     * 是否已经连接
     *
     * @return true Wi-Fi p2p已经连接
     */
    boolean isConnected();

    /**
     * 释放连接
     */
    void release();

    /**
     * 设置链接结果回调
     */
    void setConnectCallback(ConnectWiFip2pCallBack callBack);

    /**
     * 获取Wi-Fi p2p IO流控制
     *
     * @return 如果连接成功，返回{@link IWiFip2pIoControl}
     */
    @Nullable
    IWiFip2pIoControl getIoControl();
}
