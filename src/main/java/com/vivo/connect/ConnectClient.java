package com.vivo.connect;

import android.bluetooth.le.AdvertiseCallback;
import android.bluetooth.le.AdvertiseData;
import android.bluetooth.le.AdvertiseSettings;

import androidx.annotation.NonNull;

import com.vivo.connect.discovery.AdvertiseOptions;
import com.vivo.connect.discovery.ScanCallback;
import com.vivo.connect.discovery.ScanOptions;
import com.vivo.connect.parames.CommonOptions;
import com.vivo.connect.sdk.config.AdvertiseConfig2;
import com.vivo.connect.sdk.client.ResultCallback;
import com.vivo.connect.sdk.operation.OperationCallback;
import com.vivo.connect.tasks.Task;
import com.vivo.connect.transfer.DataAmount;
import com.vivo.connect.transfer.Payload;
import com.vivo.connect.transfer.PayloadCallback;

/**
 * 包含各种连接能力的API集合。
 *
 */
public abstract class ConnectClient {
    /**
     * 5 * 1024 = 5120 bytes. The P2P and BLE limits are equal, but they are separate constants, so
     * either can change on its own.
     */
    public static final int MAX_BYTES_LENGTH_PERMIT_P2P = 5 * 1024;
    public static final int MAX_BYTES_LENGTH_PERMIT_BLE = 5 * 1024;

    /**
     * 服务监听
     * @param connectServiceListener 服务监听器
     */
    public abstract void setServiceListener(ConnectServiceListener connectServiceListener);

    /**
     * 释放资源。
     */
    public abstract void release();

    /**
     * 广播自身设备，以便其他设备可以发现本设备。
     *
     * @param serviceId 服务标识
     * @param deviceId 设备Id
     * @param options 广播相关的参数集合
     * @param connectionCallback 连接状态回调
     * @return 发现状态请看{@link Task}
     */
    public abstract Task<Void> startAdvertising(@NonNull String serviceId, @NonNull String deviceId, @NonNull AdvertiseOptions options, @NonNull ConnectionCallback connectionCallback);
    
    /**
     * 断开自身设备的已连接状态
     * @param serviceId 服务标识
     * @param deviceId 设备Id
     */
    @Deprecated
    public abstract void disconnect(@NonNull String serviceId, @NonNull String deviceId);

    /**
     * 断开自身设备的已连接状态。
     *
     * @param connectionOptions 连接相关的参数集合
     */
    public abstract void disconnect(@NonNull CommonOptions connectionOptions);

    /**
     * 断开自身设备和指定设备的已连接状态。
     * @param serviceId 服务标识
     * @param deviceId 设备Id
     * @return 断开状态请看{@link Task}
     */
    @Deprecated
    public abstract Task<Void> disconnectP2p(@NonNull String serviceId, @NonNull String deviceId);

    /**
     * 断开自身设备和指定设备的已连接状态。
     *
     * @param connectionOptions 连接相关的参数集合
     * @return 断开状态请看{@link Task}
     */
    public abstract Task<Void> disconnectP2p(@NonNull CommonOptions connectionOptions);

    /**
     * 接受来自其他设备的连接请求。
     *
     * @param serviceId 服务标识
     * @param deviceId 设备Id
     * @param payloadCallback 数据收发回调
     * @return 接受连接请求状态请看{@link Task}
     */
    @Deprecated
    public abstract Task<Void> acceptConnection(@NonNull String serviceId, @NonNull String deviceId, @NonNull PayloadCallback payloadCallback);

    /**
     * 接受来自其他设备的连接请求。
     *
     * @param connectionOptions 连接相关的参数集合
     * @param payloadCallback 数据收发回调
     * @return 接受连接请求状态请看{@link Task}
     */
    public abstract Task<Void> acceptConnection(@NonNull CommonOptions connectionOptions, @NonNull PayloadCallback payloadCallback);

    /**
     * 拒绝来自其他设备的连接请求。
     * @param serviceId 服务标识
     * @param deviceId 设备Id
     * @return 拒绝连接请求状态请看{@link Task}
     */
    public abstract Task<Void> rejectConnection(@NonNull String serviceId, @NonNull String deviceId);
    
    /**
     * 拒绝来自其他设备的连接请求。
     * @param connectionOptions 连接相关的参数集合
     * @return 拒绝连接请求状态请看{@link Task}
     */
    public abstract Task<Void> rejectConnection(@NonNull CommonOptions connectionOptions);

    /**
     * 搜索其他设备。
     * @param serviceId 服务标识
     * @param scanOptions 发现其他设备的相关参数集合
     * @param scanCallback 搜索结果回调
     * @return 搜索设备状态请看{@link Task}
     */
    public abstract Task<Void> startScan(@NonNull String serviceId, @NonNull ScanOptions scanOptions, @NonNull ScanCallback scanCallback);

    /**
     * 停止此设备的广播行为。
     * @param serviceId 服务标识
     */
    public abstract void stopAdvertising(@NonNull String serviceId);

    /**
     * 停止搜索其他设备。
     * @param serviceId 服务标识
     */
    public abstract void stopScan(@NonNull String serviceId);

    /**
     * 向指定设备发送数据体。
     * @param serviceId 服务标识
     * @param deviceId 设备Id
     * @param payload 数据体
     * @param dataAmount 数据量等级
     * @return 发送状态请看{@link Task}
     */
    public abstract Task<Void> sendPayload(@NonNull String serviceId, @NonNull String deviceId, @NonNull Payload payload, @DataAmount int dataAmount);

    /**
     * 设置连接状态回调。
     *
     * @param options 连接参数
     * @param connectionCallback 连接状态回调接口
     */
    public abstract void setConnectionCallback(@NonNull ConnectOptions options, @NonNull ConnectionCallback connectionCallback);


    /**
     * 取消数据发送。
     * @param serviceId 服务标识
     * @param deviceId 设备Id
     * @param payloadId 要取消传输的对象Id
     * @return 发送状态请看{@link Task}
     */
    public abstract Task<Void> cancelTransmit(@NonNull String serviceId, @NonNull String deviceId, @NonNull long payloadId);

    /**
     * 获取设备deviceId。
     * @return 设备deviceId
     */
    public abstract Task<String> getDeviceId();

    /**
     * 设置连接状态回调。
     *
     * @param serviceId   服务标识
     * @param connectionCallback 连接状态回调接口
     */
    @Deprecated
    public abstract void setConnectionCallback(@NonNull String serviceId, @NonNull ConnectionCallback connectionCallback);

    /**
     * 连接其它设备。
     *
     * @param serviceId 服务标识
     * @param deviceId 设备Id
     * @param options  连接其他设备的相关参数集合
     * @param callback 连接状态回调接口
     */
    public abstract Task<Void> connect(@NonNull String serviceId, @NonNull String deviceId, @NonNull ConnectOptions options, @NonNull ConnectionCallback callback);

    /**
     * 使用原始蓝牙广播参数开始广播。
     * @param serviceId 服务标识
     * @param settings 广播设置
     * @param advertiseData 广播数据
     * @param scanResponse 扫描响应数据
     * @param callback 广播回调
     * @return 广播状态请看{@link Task}
     */
    public abstract Task<Void> startOriginalAdvertising(@NonNull String serviceId, AdvertiseSettings settings, AdvertiseData advertiseData, AdvertiseData scanResponse, AdvertiseCallback callback);

    /**
     * 停止原始蓝牙广播。
     * @param serviceId 服务标识
     */
    public abstract Task<Void> stopOriginalAdvertising(@NonNull String serviceId);

    /**
     * 添加广播配置
     * @param advertiseConfig2 广播配置
     */
    public abstract void addAdvertiseConfig(@NonNull AdvertiseConfig2 advertiseConfig2);

    /**
     * 启用serviceId对应的广播配置
     * @param serviceId 服务标识
     */
    public abstract void enableAdvertiseConfigByServiceID(@NonNull String serviceId);

    /**
     * 禁用serviceId对应的广播配置
     * @param serviceId 服务标识
     */
    public abstract void disableAdvertiseConfigByServiceID(@NonNull String serviceId);

    /**
     * 删除serviceId对应的广播配置
     * @param serviceId 服务标识
     */
    public abstract void removeAdvertiseConfig(@NonNull String serviceId);

    /**
     * 获取serviceId对应的广播配置
     * @param serviceId 服务标识
     * @return 广播配置
     */
    public abstract Task<String> getAdvertiseConfigByServiceID(@NonNull String serviceId);

    /**
     * 检查连接信息
     *
     */
    public abstract OperationCallback<Void> checkConnectInfo(@NonNull ResultCallback resultCallback);

    /**
     * 检查是否已登录账户
     *
     * @return 是否已登录
     */
    public abstract Task<Boolean> isAccountLogin();

    /**
     * 设置账号更新的回调。
     *
     * @param accountsUpdateCallback 账号更新回调
     */
    public abstract void setAccountsUpdateCallback(@NonNull AccountsUpdateCallback accountsUpdateCallback);

    /**
     * 显示账号登录提示。
     *
     * @param serviceId            服务标识
     * @param accountLoginCallback 登录结果回调接口
     * @return 显示登录页面状态请看{@link Task}
     */
    public abstract Task<Void> showAccountLoginPrompt(@NonNull String serviceId, @NonNull AccountLoginCallback accountLoginCallback);

    /**
     * 获取当前SDK版本号。
     *
     * @return SDK版本号。
     */
    public abstract int getConnectBaseVersion();

    /**
     * 切换传输层。
     * @param serviceId 服务标识
     * @param targetId 对端设备的Device id
     * @param dataAmount 数据量等级
     */
    public abstract Task<Void> switchTransferLayer(@NonNull String serviceId, @NonNull String targetId, @DataAmount int dataAmount);

    /**
     * 检查与目标设备的连接状态。
     * @param serviceId   服务标识
     * @param targetId        对端设备的Device Id
     * @param callback 查询会话状态回调
     */
    public abstract Task<Void> checkConnectState(@NonNull String serviceId, @NonNull String targetId, @NonNull CheckConnectStateCallback callback);

    /**
     * 检查应用授权。
     *
     */
    public abstract Task<Boolean> checkAppAuthorization();

    /**
     * 打开授权。
     *
     * @param callback 授权结果回调
     */
    public abstract Task<Boolean> openAuthorization(@NonNull CheckAuthorizationCallback callback);
}
