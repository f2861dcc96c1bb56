/*
 * Declares the control surface for finding, advertising to and connecting with a PC, plus three
 * listener interfaces through which an implementation reports back. Callers register a
 * PcShareCallback for share and scan state, PCConnectListener instances for link results, and an
 * InfoListener for messages and requests from the PC. PCs are described by PCBean.
 */
package com.vivo.pcsuite.pcconnect;

public interface IPcShare {
    /**
     * 初始化
     */
    void init();
    void free();

    /**
     * 重新初始化
     */
    void reOpen();

    /**
     * 开启近距传输
     */
    void openShare();

    /**
     * 扫描pc，获取结果等onScanResult接口
     */
    void startScan();
    void stopScan();
    boolean isScanning();

    /**
     * 终端广播，获取结果等PcShareCallback接口
     */
    void startAdvert(boolean alwaysScan);
    void stopAdvert();

    /**
     * 发起连接
     * @param isResponse 是否是响应
     * @param pcBean 连接的pc
     */
    void connect(int isResponse, PCBean pcBean);
    void close();
    /**
     * Identifies the peer by a separate user name, device id and version instead of a PCBean;
     * isResponse has the same int form as in connect.
     */
    void connectByRfcommAddress(int isResponse, String userName, String deviceId, int version);
    void disconnect();
    boolean isConnected();

    void response(int response);

    void connectSuccess(String json);

    void sendInfo(String json);

    void sendIsAuto(String owner, boolean hasAutoLink);

    /**
     * deviceId is the same field that PCBean.equals compares.
     */
    boolean isInMatch(String deviceId);

    boolean isOpened();

    boolean isConnecting();

    void cancelConn();

    void setShareCallback(PcShareCallback shareCallback);

    /**
     * The add/remove pair allows several connect listeners, unlike the single setters for the
     * share callback and the info listener.
     */
    void addConnectListener(PCConnectListener listener);
    void removeConnectListener(PCConnectListener listener);

    void setInfoListener( InfoListener listener);

    interface InfoListener {
        /**
         * 接收包名等消息
         */
        void onReceiverSendInfo(String info);

        /**
         * 接收是否有登陆同一个id 是否在线等
         */
        void onReceiverAutoStatus(boolean alwaysScan, boolean hasAutoLink, boolean onLine, PCBean pcBean);

        /**
         * 接收来自pc的请求
         * @param owner 用户名
         * @param userName 用户昵称
         * @param json 相关ip和端口
         */
        void onRequest(String owner, String userName, String json);
    }

    /**
     * 链路相关
     */
    interface PCConnectListener {

        /**
         * 连接成功
         * @param owner 用户名
         * @param hasAutoLink 是否有开启接续
         * @param onLine 是否在线
         * @param response 业务id
         */
        void onConnected(String owner, boolean hasAutoLink, boolean onLine, int response);

        /**
         * 断开连接
         */
        void onDisconnected();

        /**
         * 连接失败
         * @param errorCode 错误码
         */
        void onConnectFailed(int errorCode);

        void onConnectStateChanged();

        void onOpenWifi();

        void onWifiEnabled();

        void onShareStateChanged();
    }

    /**
     * onShareStateChanged, onOpenWifi and onWifiEnabled are declared both here and in
     * PCConnectListener, so each such event can reach either kind of listener.
     */
    interface PcShareCallback {
        /**
         * 状态改变
         */
        void onShareStateChanged();

        void onOpenWifi();

        void onWifiEnabled();

        /**
         * 发现新pc
         */
        void add(PCBean newPc);

        /**
         * 有pc丢失
         */
        void remove(PCBean lossPc);

        /**
         * 扫描结果回调
         */
        void onScanResult(boolean result);

        void onOpenResult(boolean hasOpened);

        void onInitStatus(boolean isInit);
    }
}
