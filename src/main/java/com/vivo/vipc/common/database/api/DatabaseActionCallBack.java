/*
 * Declares the callback contract through which database work on the module-register and
 * notification tables reports results, errors and producer availability, together with the int
 * code sets that tag each report. Every callback is marked @WorkerThread, so implementations
 * should expect calls off the main thread and must not touch UI directly. Most callbacks carry a
 * pair of codes from DatabaseActionTriggeredReason: databaseActionId names the operation being
 * reported and triggeredReason the operation that led to it. The producer availability callbacks
 * instead carry a ProducerCheckSource value telling which path detected the change.
 */
package com.vivo.vipc.common.database.api;

import android.net.Uri;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import com.vivo.vipc.common.database.entity.NotificationTableEntity;
import com.vivo.vipc.common.database.entity.RegisterTableEntity;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;

/**
 * 数据库操作反馈回调
 */
public interface DatabaseActionCallBack {

    //// 数据库操作反馈回调原因 begin ///

    //数据库操作ID,未指定
    int TRIGGERED_REASON_UNKNOWN = 0;
    //数据库操作ID,非法
    int TRIGGERED_REASON_INVALID = -1;

    //以下ID生成规则：第一位代表操作类型，后三位为递增数字

    //生产者 insert模块注册信息(别名、授权)表成功时，触发第一操作ID:1001
    int TRIGGERED_REASON_PRODUCER_INSERT_REGISTER = 1001;

    //生产者 update模块注册信息(别名、授权)表成功时，触发第一操作ID:3001
    int TRIGGERED_REASON_PRODUCER_UPDATE_REGISTER = 3001;

    //生产者 insert通知消息表成功时，触发第一操作ID:2001
    int TRIGGERED_REASON_PRODUCER_INSERT_NOTIFICATION = 2001;

    //生产者 update状态成功时，触发第一操作ID:4001
    int TRIGGERED_REASON_PRODUCER_UPDATE_NOTIFICATION = 4001;

    //生产者 查询模块注册信息(别名、授权)表成功时，触发第一操作ID:5001
    int TRIGGERED_REASON_PRODUCER_QUERY_REGISTER = 5001;

    //生产者 查询通知消息表成功时，触发第一操作ID:6001
    int TRIGGERED_REASON_PRODUCER_QUERY_NOTIFICATION = 6001;

    //生产者 删除模块注册信息(别名、授权)表成功时，触发第一操作ID:7001
    int TRIGGERED_REASON_PRODUCER_DELETE_REGISTER = 7001;

    //生产者 删除通知消息表成功时，触发第一操作ID:8001
    int TRIGGERED_REASON_PRODUCER_DELETE_NOTIFICATION = 8001;

    //生产者 删除通知消息表过期数据成功时，触发第一操作ID:8002
    int TRIGGERED_REASON_PRODUCER_DELETE_EXPIRED_NOTIFICATION = 8002;

    //消费者 insert模块注册信息(别名、授权)表成功时，触发第一操作ID:1102
    int TRIGGERED_REASON_CONSUMER_INSERT_REGISTER = 1102;

    //消费者 update模块注册信息(别名、授权)表成功时，触发第一操作ID:3102
    int TRIGGERED_REASON_CONSUMER_UPDATE_REGISTER = 3102;

    //消费者 insert通知消息表成功时，触发第一操作ID:2102
    int TRIGGERED_REASON_CONSUMER_INSERT_NOTIFICATION = 2102;

    //消费者 update状态成功时，触发第一操作ID:4102
    int TRIGGERED_REASON_CONSUMER_UPDATE_NOTIFICATION = 4102;

    //消费者 查询模块注册信息(别名、授权)表成功时，触发第一操作ID:5102
    int TRIGGERED_REASON_CONSUMER_QUERY_REGISTER = 5102;

    //消费者 查询生产者注册信息(别名、授权)表成功时，触发第一操作ID:5103
    int TRIGGERED_REASON_CONSUMER_QUERY_PRODUCER_REGISTER = 5103;

    //消费者 查询通知表成功时，触发第一操作ID:6102 ，后续数据随着查询结果dataSet生成规则进行对应补充
    int TRIGGERED_REASON_CONSUMER_QUERY_NOTIFICATION = 6102;

    //消费者 查询通知表且查询结果dataSet里每条数据都是删除操作时，触发第一操作ID:6108
    int TRIGGERED_REASON_CONSUMER_QUERY_NOTIFICATION_DELETE = 6108;

    //消费者 查询通知表且查询结果dataSet里每条数据都是删除操作时，触发第一操作ID:6109
    int TRIGGERED_REASON_CONSUMER_QUERY_NOTIFICATION_DELETE_ID = 6109;

    //消费者 查询通知表触发回调，首次查询所有数据或其它原因都可能触发，触发第一操作ID:6103
    int TRIGGERED_REASON_CONSUMER_QUERY_NOTIFICATION_INIT = 6103;

    //消费者 查询通知表且查询结果dataSet里每条数据都是插入操作时，触发第一操作ID:6104
    int TRIGGERED_REASON_CONSUMER_QUERY_NOTIFICATION_INSERTED = 6104;

    //消费者 查询通知表且查询结果dataSet里每条数据都是插入操作时，触发第一操作ID:6105
    int TRIGGERED_REASON_CONSUMER_QUERY_NOTIFICATION_INSERTED_ID = 6105;

    //消费者 查询通知表且查询结果dataSet里每条数据都是更新操作时，触发第一操作ID:6106
    int TRIGGERED_REASON_CONSUMER_QUERY_NOTIFICATION_UPDATE = 6106;

    //消费者 查询通知表且查询结果dataSet里每条数据都是更新操作时，触发第一操作ID:6107
    int TRIGGERED_REASON_CONSUMER_QUERY_NOTIFICATION_UPDATE_ID = 6107;

    //消费者 查询通知表且查询结果dataSet里每条数据含有其它操作，或者未知操作等，触发第一操作ID:6110
    int TRIGGERED_REASON_CONSUMER_QUERY_NOTIFICATION_UNKNOWN = 6110;

    //消费者 删除模块注册信息(别名、授权)表成功时，触发第一操作ID:7101
    int TRIGGERED_REASON_CONSUMER_DELETE_REGISTER = 7101;

    //消费者 删除通知消息表成功时，触发第一操作ID:8102
    int TRIGGERED_REASON_CONSUMER_DELETE_NOTIFICATION = 8102;

    //消费者 LiveData使用，直接使用cursor，不产生回调，只有触发变化时才更新为此id
    int TRIGGERED_REASON_BY_LIVE_DATA_ACTION = 8103;

    /**
     * Lint-only constraint: with SOURCE retention the annotation is dropped from bytecode, so any
     * int still compiles and runs. Reading the listed values, the first digit gives the operation
     * (1 insert register, 2 insert notification, 3 update register, 4 update notification, 5 query
     * register, 6 query notification, 7 delete register, 8 delete notification) and the second
     * digit gives the side (0 producer, 1 consumer). For example, 4102 is a consumer updating a
     * notification, and 7001 is a producer deleting a register row.
     */
    @IntDef({TRIGGERED_REASON_INVALID,TRIGGERED_REASON_UNKNOWN,
            TRIGGERED_REASON_PRODUCER_INSERT_REGISTER,TRIGGERED_REASON_PRODUCER_UPDATE_REGISTER
            ,TRIGGERED_REASON_PRODUCER_INSERT_NOTIFICATION,TRIGGERED_REASON_PRODUCER_UPDATE_NOTIFICATION
            ,TRIGGERED_REASON_PRODUCER_QUERY_REGISTER
            ,TRIGGERED_REASON_PRODUCER_DELETE_REGISTER,TRIGGERED_REASON_PRODUCER_DELETE_NOTIFICATION,TRIGGERED_REASON_PRODUCER_DELETE_EXPIRED_NOTIFICATION
            ,TRIGGERED_REASON_CONSUMER_INSERT_REGISTER,TRIGGERED_REASON_CONSUMER_UPDATE_REGISTER
            ,TRIGGERED_REASON_CONSUMER_INSERT_NOTIFICATION,TRIGGERED_REASON_CONSUMER_UPDATE_NOTIFICATION
            ,TRIGGERED_REASON_CONSUMER_QUERY_REGISTER,TRIGGERED_REASON_CONSUMER_QUERY_PRODUCER_REGISTER
            ,TRIGGERED_REASON_CONSUMER_DELETE_REGISTER,TRIGGERED_REASON_CONSUMER_DELETE_NOTIFICATION,TRIGGERED_REASON_BY_LIVE_DATA_ACTION
            ,TRIGGERED_REASON_CONSUMER_QUERY_NOTIFICATION,TRIGGERED_REASON_CONSUMER_QUERY_NOTIFICATION_INSERTED,TRIGGERED_REASON_CONSUMER_QUERY_NOTIFICATION_INSERTED_ID
            ,TRIGGERED_REASON_CONSUMER_QUERY_NOTIFICATION_UPDATE, TRIGGERED_REASON_CONSUMER_QUERY_NOTIFICATION_UPDATE_ID
            ,TRIGGERED_REASON_CONSUMER_QUERY_NOTIFICATION_DELETE
            ,TRIGGERED_REASON_CONSUMER_QUERY_NOTIFICATION_DELETE_ID
            ,TRIGGERED_REASON_CONSUMER_QUERY_NOTIFICATION_INIT
            ,TRIGGERED_REASON_CONSUMER_QUERY_NOTIFICATION_UNKNOWN

    })
    @Retention(RetentionPolicy.SOURCE)
    @interface DatabaseActionTriggeredReason{}

    //////// 数据库操作反馈回调原因 end //////////

    /////// producer可见度检测区分场景 ///////////////

    //检测到producer无效是由于管理类直接显式调用
    int SOURCE_MANAGER_CALL = 1001;

    //检测到producer无效是由于发生检测producer合法性的数据库操作
    int SOURCE_CHECK_PRODUCER = 1002;

    //检测到producer无效是由于发生其它数据库操作，例如插入通知，注册模块等
    int SOURCE_DATABASE_ACTION = 1003;


    /**
     * These values reuse numbers from the reason set: SOURCE_MANAGER_CALL and
     * TRIGGERED_REASON_PRODUCER_INSERT_REGISTER are both 1001. A value's meaning therefore comes
     * only from the parameter it is passed in, never from the number alone.
     */
    @IntDef({SOURCE_CHECK_PRODUCER,SOURCE_MANAGER_CALL,SOURCE_DATABASE_ACTION
    })
    @Retention(RetentionPolicy.SOURCE)
    @interface ProducerCheckSource{}

    //////// producer可见度检测区分场景 end //////////

    @WorkerThread
    void onDatabaseError(@DatabaseActionTriggeredReason int databaseActionId, @DatabaseActionTriggeredReason int triggeredReason, @Nullable @SuppressWarnings("NullableProblems") Exception e, @Nullable Error exception);


    /**
     * modulePath and notificationId may be null here, unlike in the insert callback. result is the
     * int that the base class logs as the deleted-row count.
     */
    @WorkerThread
    void onDeleteNotificationDone(@DatabaseActionTriggeredReason int databaseActionId, @DatabaseActionTriggeredReason int triggeredReason, @NonNull @SuppressWarnings("NullableProblems") String producerPkgName, @Nullable String modulePath, @Nullable String notificationId, int result);

    /**
     * type is passed through unchanged. The result list of RegisterTableEntity carries no
     * nullability annotation, so implementations should be ready for a null or empty list.
     */
    @WorkerThread
    void onGetModulesDone(@DatabaseActionTriggeredReason int databaseActionId, @DatabaseActionTriggeredReason int triggeredReason, int type, @NonNull @SuppressWarnings("NullableProblems") String pkgName, @Nullable String modulePath, ArrayList<RegisterTableEntity> result);

    /**
     * modulePath and notificationId may be null, so the query may not be narrowed to one module or
     * notification. The result list has no nullability annotation, so handle null as well as
     * empty.
     */
    @WorkerThread
    void onGetNotificationsDone(@DatabaseActionTriggeredReason int databaseActionId, @DatabaseActionTriggeredReason int triggeredReason, @NonNull @SuppressWarnings("NullableProblems") String producerPkgName, @Nullable String modulePath, @Nullable String notificationId, ArrayList<NotificationTableEntity> result);

    /**
     * All three identifiers are non-null because an insert always targets one notification. result
     * is the Uri returned for the inserted row, which the base class logs as resultUri.
     */
    @WorkerThread
    void onInsertNotificationDone(@DatabaseActionTriggeredReason int databaseActionId, @DatabaseActionTriggeredReason int triggeredReason, @NonNull @SuppressWarnings("NullableProblems") String producerPkgName, @NonNull @SuppressWarnings("NullableProblems") String modulePath, @NonNull @SuppressWarnings("NullableProblems") String notificationId, Uri result);

    /**
     * Only the detection source and the package are reported. Unlike the unavailable case, no
     * database action ids accompany it.
     */
    @WorkerThread
    void onProducerAvailable(@ProducerCheckSource int source, @NonNull @SuppressWarnings("NullableProblems") String producerPkgName);

    /**
     * Besides the detection source, this callback carries the action id pair of the database
     * operation during which the producer was found unavailable. That pair lets a listener tell
     * which request failed because of it.
     */
    @WorkerThread
    void onProducerUnavailable(@ProducerCheckSource int source, @DatabaseActionTriggeredReason int databaseActionId, @DatabaseActionTriggeredReason int triggeredReason, @NonNull @SuppressWarnings("NullableProblems") String producerPkgName);

    /**
     * Module registration reports a Uri result, like a notification insert. The other module
     * callbacks report an int row count instead.
     */
    @WorkerThread
    void onRegisterModuleDone(@DatabaseActionTriggeredReason int databaseActionId, @DatabaseActionTriggeredReason int triggeredReason, int type, @NonNull @SuppressWarnings("NullableProblems") String pkgName, @Nullable String modulePath, Uri result);

    /**
     * result is the int that the base class logs as the number of register rows deleted.
     */
    @WorkerThread
    void onUnregisterModuleDone(@DatabaseActionTriggeredReason int databaseActionId, @DatabaseActionTriggeredReason int triggeredReason, int type, @NonNull @SuppressWarnings("NullableProblems") String pkgName, @Nullable String modulePath, int result);

    /**
     * result is the int that the base class logs as the number of register rows updated.
     */
    @WorkerThread
    void onUpdateModuleDone(@DatabaseActionTriggeredReason int databaseActionId, @DatabaseActionTriggeredReason int triggeredReason, int type, @NonNull @SuppressWarnings("NullableProblems") String pkgName, @Nullable String modulePath, int result);

    /**
     * modulePath is non-null here but notificationId may be null. result is the int that the base
     * class logs as the number of notification rows updated.
     */
    @WorkerThread
    void onUpdateNotificationDone(@DatabaseActionTriggeredReason int databaseActionId, @DatabaseActionTriggeredReason int triggeredReason, @NonNull @SuppressWarnings("NullableProblems") String producerPkgName, @NonNull @SuppressWarnings("NullableProblems") String modulePath, @Nullable String notificationId, int result);
}
