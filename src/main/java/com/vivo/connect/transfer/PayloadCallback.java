package com.vivo.connect.transfer;

import java.io.InputStream;

/**
 * @description 数据接收回调类
 */
public interface PayloadCallback {
    /**
     * 收到数据回调
     * @param endpointId 源端
     * @param payload 数据对象
     */
    void onPayloadReceived(String endpointId, Payload payload);

    /**
     * 收到文件数据回调
     * @param endpointId 源端
     * @param payload 收到的Payload
     * @param inputStream 数据流
     */
    void onFileReceived(String endpointId, Payload payload, InputStream inputStream);

    /**
     * payload传输状态回调
     * @param endpointId 源端
     * @param payloadTransferUpdate 传输状态
     */
    void onPayloadTransferUpdate(String endpointId, PayloadTransferUpdate payloadTransferUpdate);
}
