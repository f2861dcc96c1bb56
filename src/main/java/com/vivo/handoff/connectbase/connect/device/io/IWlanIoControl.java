package com.vivo.handoff.connectbase.connect.device.io;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.vivo.connect.transfer.PayloadCallback;
import com.vivo.handoff.connectbase.connect.device.wrapper.PayloadWrapper;

import java.io.Closeable;

/**
 * WLAN的IO方式将实现这个接口类
 */
public interface IWlanIoControl extends PayloadCallback, Closeable {
    /**
     * 添加读取回调,连接建立后,对端会有数据写入，通过这个接口读取
     *
     * @param readCallBack 外部传入的{@link ReadCallBack}
     */
    void addReadCallBack(@NonNull ReadCallBack readCallBack);

    /**
     * 写入字节数组类型的负载
     *
     * @param bytes         字节数组
     * @param mServiceId    服务ID
     * @param writeCallBack 外部传入的{@link WriteCallBack}
     * @return 新创建的{@link PayloadWrapper}
     */
    @Nullable
    PayloadWrapper writeBytes(@NonNull byte[] bytes, String mServiceId, @Nullable WriteCallBack writeCallBack);

    /**
     * IO读取回调
     */
    interface ReadCallBack {

        /**
         * 字节类型负载读取完成
         *
         * @param bytes       传输的字节数组数据
         * @param dd          发送端deviceId
         * @param mServiceId  服务Id
         * @param payloadId   负载ID
         */
        void onReadBytes(byte[] bytes, String dd, String mServiceId, long payloadId);
    }

    /**
     * IO写入回调
     */
    interface WriteCallBack {
        /**
         * 返回写入进度
         *
         * @param dd          发送端deviceId
         * @param payloadId   负载ID
         * @param totalSent   已写入的负载
         * @param totalLength 待写入负载
         */
        void onWriting(String dd, long payloadId, long totalSent, long totalLength);

        /**
         * 负载写入完成
         *
         * @param dd          发送端deviceId
         * @param payloadId   负载ID
         */
        void onWriteComplete(String dd, long payloadId);

        /**
         * 负载写入失败
         *
         * @param dd          发送端deviceId
         * @param payloadId   负载ID
         */
        void onWriteFailed(String dd, long payloadId);

        /**
         * 负载写入被取消
         *
         * @param dd          发送端deviceId
         * @param payloadId   负载ID
         */
        void onWriteCancel(String dd, long payloadId);
    }
}
