/*
 * Builds the insert for one notification row and reports the outcome. The constructor fills the
 * row through the entity builder, after() adds the module path to the target Uri, and
 * executeOnCurrentThread runs the inherited insert and then calls the callback. Producer package,
 * module path and notification id are kept in fields so the callback can echo them with the
 * inserted Uri. The encrypt type is stored in the row's second reserved int column.
 */
package com.vivo.vipc.common.database.action.insert;

import android.content.Context;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.vivo.vipc.common.database.action.untils.NotificationEntityBuilderDelegate;
import com.vivo.vipc.common.database.api.DatabaseActionCallBack;
import com.vivo.vipc.common.database.processor.ActionProcessor;

/**
 * <p>
 *     notification表插入事务
 * </p>
 */
public final class NotificationTableInsertAction
    extends InsertAction<NotificationTableInsertAction,
    NotificationEntityBuilderDelegate<NotificationTableInsertAction>> {

    private static final String TAG = "NotificationTableInsertAction";

    /**
     * 生产端包名
     */
    private final String mProducerPkgName;

    /**
     * 模块路径
     */
    private final String mModulePath;

    /**
     * 通知id
     */
    private final String mNotificationId;

    /**
     * 加密类型
     */
    private final int mEncryptType;

    /**
     * 构造函数
     *
     * @param context                Context
     * @param uri                    预期插入的uri
     * @param actionId               事务id
     * @param databaseActionCallBack 事务回调
     * @param producerPkgName        生产端包名
     * @param modulePath             模块路径
     * @param notificationId         通知id
     * @param nuwaJsonContent        json内容
     * @param deepLink               deeplink
     * @param priority               优先级
     * @param expiredTime            过期时间
     * @param encryptType            加密类型
     */
    protected NotificationTableInsertAction(@NonNull Context context, @NonNull Uri uri, int actionId,
        @Nullable DatabaseActionCallBack databaseActionCallBack, @NonNull String producerPkgName,
        @NonNull String modulePath, @NonNull String notificationId, @NonNull String nuwaJsonContent,
        @Nullable String deepLink, int priority, long expiredTime, int encryptType) {
        // The entity is built once, at construction. Created and updated times come from two
        // separate clock reads, so they can differ by a millisecond.
        super(context, uri, actionId, databaseActionCallBack);
        this.mProducerPkgName = producerPkgName;
        this.mModulePath = modulePath;
        this.mNotificationId = notificationId;
        this.mEncryptType = encryptType;
        beginInternalBuildEntity()
            .setProducerPkgName(mProducerPkgName)
            .setModulePath(mModulePath)
            .setNotificationId(mNotificationId)
            .setNuwaJsonContent(nuwaJsonContent)
            .setDeepLink(deepLink)
            .setPriority(priority)
            .setCreatedTime(System.currentTimeMillis())
            .setUpdatedTime(System.currentTimeMillis())
            .setExpiredTime(expiredTime)
            .setReservedInt2(mEncryptType)
            .endBuildEntity();
    }

    /**
     * 提供create方法
     * @param context                Context
     * @param uri                    预期插入的uri
     * @param actionId               事务id
     * @param databaseActionCallBack 事务回调
     * @param producerPkgName        生产端包名
     * @param modulePath             模块路径
     * @param notificationId         通知id
     * @param nuwaJsonContent        json内容
     * @param deepLink               deeplink
     * @param priority               优先级
     * @param expiredTime            过期时间
     * @param encryptType            加密类型
     * @return NotificationTableInsertAction
     */
    public static NotificationTableInsertAction create(@NonNull Context context, @NonNull Uri uri,
        int actionId, @Nullable DatabaseActionCallBack databaseActionCallBack, @NonNull String producerPkgName,
        @NonNull String modulePath, @NonNull String notificationId, @NonNull String nuwaJsonContent,
        @Nullable String deepLink, int priority, long expiredTime, int encryptType) {
        // Static factory for this final class, whose constructor is protected.
        return new NotificationTableInsertAction(context, uri, actionId, databaseActionCallBack, producerPkgName,
            modulePath, notificationId, nuwaJsonContent, deepLink, priority, expiredTime, encryptType);
    }

    /**
     * 拼接模块路径
     * @param actionProcessor 事务处理器
     * @return ActionProcessor
     */
    @Override
    public final ActionProcessor after(ActionProcessor actionProcessor) {
        mUri = mUri.buildUpon().appendQueryParameter("arg_module_path", mModulePath).build();
        return super.after(actionProcessor);
    }

    @Override
    public final NotificationEntityBuilderDelegate<NotificationTableInsertAction> beginBuildEntity() {
        return super.beginBuildEntity();
    }

    /**
     * Supplies the notification builder delegate, bound to this action, as the entity builder type
     * the base class works with.
     */
    @Override
    protected final NotificationEntityBuilderDelegate<NotificationTableInsertAction> createBuildEntity() {
        return new NotificationEntityBuilderDelegate<>(this);
    }

    /**
     * The parent insert runs first, so mExecuteResult is set before the callback.
     * onInsertNotificationDone fires on every run that has a callback, including runs where the
     * insert was skipped or failed. In those cases it carries the unchanged earlier result.
     */
    @Override
    public final Uri executeOnCurrentThread(int triggeredReason) {
        super.executeOnCurrentThread(triggeredReason);
        if (mDatabaseActionCallBack != null) {
            mDatabaseActionCallBack.onInsertNotificationDone(
                mActionId, mTriggeredReason, mProducerPkgName, mModulePath, mNotificationId, mExecuteResult);
        }
        return mExecuteResult;
    }

    /**
     * Replaces the inherited 0 with this action's own type constant, which differs from the
     * register insert's.
     */
    @Override
    public final int getType() {
        return 1002;
    }

    /**
     * Prints only the fields the action keeps. The JSON content, deep link, priority and expiry go
     * straight into the entity and do not appear here.
     */
    @Override
    public final String toString() {
        return "NotificationTableInsertAction{"
            + "mProducerPkgName='" + mProducerPkgName + '\''
            + ", mEncryptType=" + mEncryptType
            + ", mModulePath='" + mModulePath + '\''
            + ", mNotificationId='" + mNotificationId + '\''
            + ", mUri=" + mUri
            + ", mActionId=" + mActionId
            + '}';
    }
}
