package com.vivo.vipc.consumer.api;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.vivo.vipc.common.database.api.DatabaseActionCallBack;
import com.vivo.vipc.common.database.entity.NotificationTableEntity;

import java.util.ArrayList;

/**
 * 消费者发送、更新、删除等操作结果信息侦听
 */
public interface ConsumerCallback extends DatabaseActionCallBack {

    /**
     * 新增数据
     *
     * @param actionId              如果是通过消费者支持的query、add，update，del进行数据操作的话，这个actionId会是操作时候返回的php值
     * @param producerPkgName       生产者包名
     * @param producerModulePath    生产者模块名
     * @param notificationIdStr     数据schema
     * @param entities              数据
     */
    @MainThread
    void onNewNotification(int actionId, @NonNull String producerPkgName, @NonNull String producerModulePath, @Nullable String notificationIdStr,
                           @NonNull ArrayList<NotificationTableEntity> entities);

    /**
     * 数据删除了
     *
     * @param actionId              如果是通过消费者支持的query、add，update，del进行数据操作的话，这个actionId会是操作时候返回的php值
     * @param producerPkgName       生产者包名
     * @param producerModulePath    生产者模块名
     * @param id                    删除的数据表里面的索引ID（不是数据ID）
     */
    @MainThread
    void onNotificationRemoved(int actionId, @NonNull String producerPkgName, @Nullable String producerModulePath, long id);

    /**
     * 数据被更新了
     *
     * @param actionId              如果是通过消费者支持的query、add，update，del进行数据操作的话，这个actionId会是操作时候返回的php值
     * @param producerPkgName       生产者包名
     * @param producerModulePath    生产者模块名
     * @param notificationIdStr     数据schema
     * @param entities              数据
     */
    @MainThread
    void onNotificationUpdated(int actionId, @NonNull String producerPkgName, @Nullable String producerModulePath,
                               @Nullable String notificationIdStr, @NonNull ArrayList<NotificationTableEntity> entities);

}
