package com.vivo.handoff.appsdk.listener;

import com.vivo.handoff.connectbase.connect.device.wifip2p.IWiFip2pConnect;

/**
 * Outcome of a Wi-Fi P2P link. A failure carries only a code, never a connection.
 */
public interface WiFip2pConnectListener {

    /**
     * 配网成功
     *
     * @param connect 连接
     */
    void onWiFip2pConnected(IWiFip2pConnect connect);

    /**
     * @param code 错误码
     */
    void onWiFip2pConnectFailed(int code);

    /**
     * 配网断开连接
     */
    void onWiFip2pDisconnected();
}
