/*
 * Lets a client be told when its link to the service drops.
 */
package com.vivo.connect;

public interface ConnectServiceListener {
    /**
     * 服务断开时的通知
     */
    void onServiceDisconnect();
}
