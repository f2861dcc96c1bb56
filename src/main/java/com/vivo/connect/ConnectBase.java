/*
 * Hands out one shared connection client and one shared scene-sync client, each created lazily
 * under the class lock. The logger is set up once, when the class loads.
 */
package com.vivo.connect;

import android.content.Context;

import androidx.annotation.NonNull;

import com.vivo.connect.logger.EasyLog;
import com.vivo.connect.sdk.client.ConnectClientImpl;
import com.vivo.connect.sdk.client.ScenceSyncImpl;
import com.vivo.connect.utils.Preconditions;

/**
 * ConnectBase类。
 *
 */
public final class ConnectBase {
    public static final int BUFFER_SIZE = 20 * 1024;

    public static final String TAG = "ConnectBase";

    public static ConnectClientImpl connectionClient;
    public static ScenceSync scenceSync;

    static {
        // Runs once, when the class loads, so logging is configured before either factory method
        // runs.
        EasyLog.setPrefix("ConnSDK_");
        EasyLog.setLevel(4);
        EasyLog.i(TAG, "SDK BUILD_TIME: 2022-02-14 14:53\nversionCode:1024\nversionName:1.0.2.4");
    }
    /**
     * 获取一个ConnectClient客户端实例
     *
     * @param context 应用上下文对象 Context
     * @return ConnectClient 客户端实例
     */
    public static synchronized ConnectClient getConnectionClient(@NonNull Context context) {
        Preconditions.checkNotNull(context, "Context must not be null");
        EasyLog.i(TAG, "getConnectionClient:" + context);
        if (connectionClient == null) {
            connectionClient = new ConnectClientImpl(context);
        }

        // 传入的 Context 与当前实例不同时，释放旧实例并重新创建
        if (connectionClient.getContext() != null && !connectionClient.getContext().equals(context)) {
            // A context that is not equal to the stored one, compared with equals, releases the
            // old client and builds a new one. For example, a call with A and then one with B
            // leaves only a client on B, while repeated calls with A return the same object.
            connectionClient.release();
            connectionClient = new ConnectClientImpl(context);
        }
        return connectionClient;
    }

    /**
     * 获取一个ScenceSync客户端实例
     *
     * @param context 应用上下文对象 Context
     * @return ScenceSync 客户端实例
     */
    public static synchronized ScenceSync getScenceSync(@NonNull Context context) {
        Preconditions.checkNotNull(context, "Context must not be null");
        EasyLog.i(TAG, "getScenceSync:" + context);
        // The context matters only on the first call; later calls return that first instance
        // whatever context they pass.
        if (scenceSync == null) {
            scenceSync = new ScenceSyncImpl(context);
        }
        return scenceSync;
    }
}
