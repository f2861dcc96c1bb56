/*
 * Callback reporting bytes of traffic used, with a type and a Wi-Fi flag.
 */
package com.vivo.vcode.interf.net;

/**
 * 网络流量统计
 */
public interface INetworkTraffic {
    void onTrafficUsed(long usedBytes, int type, boolean isWifi);
}
