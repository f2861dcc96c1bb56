/*
 * Adapts the full ConsumerCallback signatures to simpler hooks: each interface method logs all of
 * its arguments at debug level, then calls a same-named overload that takes only the producer
 * package name and the entities or row id. The short overloads are empty, so a subclass overrides
 * only the ones it needs and the rest do nothing.
 */
package com.vivo.vipc.consumer.api;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.vivo.vipc.common.database.api.DatabaseActionCallBackBase;
import com.vivo.vipc.common.database.entity.NotificationTableEntity;
import com.vivo.vipc.internal.utils.LogUtils;

import java.util.ArrayList;

/**
 * 消费者发送、更新、删除等操作结果信息侦听实现类
 */
public class ConsumerCallbackBase extends DatabaseActionCallBackBase implements ConsumerCallback  {
    private static final String TAG = "ConsumerCallbackBase";

    public ConsumerCallbackBase() {
        // The fixed tag is handed to the database callback base class.
        super(TAG);
    }

    @Override
    @MainThread
    public void onNewNotification(int actionId, @NonNull String producerPkgName, @NonNull String modulePath, @Nullable String notificationId, @NonNull ArrayList<NotificationTableEntity> entities) {
        LogUtils.d(TAG, "onNewNotification: actionId=" + actionId + ",producerPkgName=" + producerPkgName + ",modulePath=" + modulePath + ",notificationId=" + notificationId + ",entities=" + entities);
        // actionId, modulePath and notificationId are dropped here; a subclass that needs them
        // must override this longer form instead.
        onNewNotification(producerPkgName, entities);
    }

    @MainThread
    public void onNewNotification(@NonNull String producerPkgName, @NonNull ArrayList<NotificationTableEntity> entities){
    }

    @Override
    public void onNotificationRemoved(int actionId, @NonNull String producerPkgName, @Nullable String modulePath, long id) {
        LogUtils.d(TAG, "onNotificationRemoved: actionId=" + actionId + ",producerPkgName=" + producerPkgName + ",modulePath=" + modulePath + ",id=" + id);
        onNotificationRemoved(producerPkgName, id);
    }

    /**
     * Empty by default; override it to react to removals when only the producer package and row id
     * matter.
     */
    @MainThread
    public void onNotificationRemoved(@NonNull String producerPkgName, long id){
    }

    @Override
    @MainThread
    public void onNotificationUpdated(int actionId, @NonNull String producerPkgName, @Nullable String modulePath, @Nullable String notificationId, @NonNull ArrayList<NotificationTableEntity> entities) {
        LogUtils.d(TAG, "onNotificationUpdated: actionId=" + actionId + ",producerPkgName=" + producerPkgName + ",modulePath=" + modulePath + ",notificationId=" + notificationId + ",entities=" + entities);
        onNotificationUpdated(producerPkgName, entities);
    }

    @MainThread
    public void onNotificationUpdated(@NonNull String producerPkgName, @NonNull ArrayList<NotificationTableEntity> entities){
    }
}
