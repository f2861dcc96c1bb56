package com.vivo.connect;

/**
 * 连接状态。
 *
 */
public @interface ConnectState {
    /**
     * 连接状态：空闲状态
     */
    int IDLE = 0;
    /**
     * 连接状态：连接开始
     */
    int CONNECT_START = 100;
    /**
     * 连接状态：正在连接中
     */
    int CONNECTTING = 200;
    /**
     * 连接状态：连接失败
     */
    int CONNECT_FAILED = 300;
    /**
     * 连接状态：已连接
     */
    int CONNECTED = 400;
    /**
     * 连接状态：连接超时
     */
    int CONNECT_TIMEOUT = 500;
    /**
     * 连接状态：本地蓝牙不可用
     */
    int LOCAL_BT_DISABLE = 600;
}
