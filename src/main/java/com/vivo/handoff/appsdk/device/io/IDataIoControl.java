package com.vivo.handoff.appsdk.device.io;

import com.vivo.handoff.appsdk.entity.SendResult;
import com.vivo.handoff.appsdk.listener.SmallDataReadCallback;
import com.vivo.handoff.service.aidl.HandoffMsg;

/**
 * IDataIoControl
 * 接续应用数据传输的控制的接口
 **/
public interface IDataIoControl {
    /**
     * 释放连接
     */
    void release();

    /**
     * 发送二进制数据
     *
     * @param data 二进制数据
     */
    SendResult sendBytes(byte[] data);

    /**
     * 发送字符串
     *
     * @param data 字符串
     */
    SendResult sendString(String data);

    /**
     * 发送 HandOffMessage 数据
     *
     * @param data HandoffMsg
     */
    SendResult sendHandOffMessage(HandoffMsg data);

    /**
     * 设置读取监听
     *
     * @param readListener 数据读取监听
     */
    void setReadListener(SmallDataReadCallback readListener);
}
