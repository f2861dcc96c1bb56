package com.vivo.handoff.connectbase.connect.device.io;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.vivo.handoff.connectbase.connect.device.wrapper.PayloadWrapper;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;

/**
 * Wi-Fi p2p的IO方式将实现这个接口类
 *
 */
public interface IWiFip2pIoControl {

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
    PayloadWrapper writeBytes(@NonNull byte[] bytes, @Nullable String mServiceId, String dd, @Nullable WriteCallBack writeCallBack);

    /**
     * 写入文件类型的负载
     *
     * @param file          文件
     * @param length        文件长度
     * @param mServiceId    服务ID
     * @param dd            本机deviceId
     * @param writeCallBack 外部传入的{@link WriteCallBack}
     * @return 新创建的{@link PayloadWrapper}
     * @throws FileNotFoundException 如果文件无法创建，或者不存在。
     */
    @Nullable
    PayloadWrapper writeFile(@NonNull File file, long length, @Nullable String mServiceId, @NonNull String dd, @Nullable WriteCallBack writeCallBack) throws FileNotFoundException;

    /**
     * 写入流类型的负载
     *
     * @param inputStream   流
     * @param fileName      文件名
     * @param fileSize      文件大小
     * @param mServiceId    服务ID
     * @param dd            本机deviceId
     * @param writeCallBack 外部传入的{@link WriteCallBack}
     * @return 新创建的{@link PayloadWrapper}
     */
    @Nullable
    PayloadWrapper writeInputStream(@NonNull InputStream inputStream, @NonNull String fileName, long fileSize, @Nullable String mServiceId, @NonNull String dd, @Nullable WriteCallBack writeCallBack);


    /**
     * IO读取回调
     */
    interface ReadCallBack {
        /**
         * 字节类型负载读取完成
         *
         * @param bytes       传输的字节数组数据
         * @param fileName    文件名
         * @param mServiceId  服务Id
         * @param dd          发送端deviceId
         * @param payloadId   负载ID
         */
        void onReadBytes(byte[] bytes, @Nullable String fileName, String mServiceId, String dd, long payloadId);


        /**
         * 读取到文件流
         *
         * @param inputStream 文件流
         * @param fileName    文件名
         * @param fileSize    文件大小
         * @param payloadId   负载ID
         * @param serviceId   服务Id
         * @param dd          发送端deviceId
         * @param localDd     本机deviceId
         */
        void onReadFileInputStream(InputStream inputStream, String fileName, long fileSize, long payloadId, @Nullable String serviceId, String dd, String localDd, long mDeviceType);


        /**
         * 读取到负载被取消
         *
         * @param dd      发送端deviceId
         * @param serviceId 服务Id
         * @param payloadId 负载ID
         */
        void onReadCancel(String dd, String serviceId, long payloadId);

        /**
         * 读取负载失败
         *
         * @param dd      发送端deviceId
         * @param serviceId 服务Id
         * @param payloadId 负载ID
         */
        void onReadFailure(String dd, String serviceId, long payloadId);
    }


    /**
     * IO写入回调
     */
    interface WriteCallBack {

        /**
         * 返回写入进度
         *
         * @param dd      发送端deviceId
         * @param serviceId 服务Id
         * @param progress  进度
         * @param totalSent 已写入的负载
         * @param total     待写入负载
         */
        void onWriting(String dd, String serviceId, long progress, long totalSent, long total);

        /**
         * 负载写入完成
         *
         * @param dd      发送端deviceId
         * @param serviceId 服务Id
         * @param payloadId 负载ID
         */
        void onWriteComplete(String dd, String serviceId, long payloadId);

        /**
         * 负载写入失败
         *
         * @param dd      发送端deviceId
         * @param serviceId 服务Id
         * @param payloadId 负载ID
         */
        void onWriteFailed(String dd, String serviceId, long payloadId);

        /**
         * 负载写入被取消
         *
         * @param dd      发送端deviceId
         * @param serviceId 服务Id
         * @param payloadId 负载ID
         */
        void onWriteCancel(String dd, String serviceId, long payloadId);
    }
}
