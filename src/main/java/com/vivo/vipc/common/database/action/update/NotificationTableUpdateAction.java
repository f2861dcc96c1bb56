/*
 * Updates one notification row through the producer's content provider. The constructor stamps the
 * current time as the updated time and fixes the where clause to the producer package, module path
 * and notification id. after() appends the module path to the URI before chaining.
 * executeOnCurrentThread runs the shared update in UpdateAction, passes the stored row count to
 * onUpdateNotificationDone and returns it. buildExactlyWhere lets an _id query parameter on the
 * URI replace the field-based clause.
 */
package com.vivo.vipc.common.database.action.update;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.vivo.vipc.common.database.action.untils.NotificationEntityBuilderDelegate;
import com.vivo.vipc.common.database.api.DatabaseActionCallBack;
import com.vivo.vipc.common.database.processor.ActionProcessor;

public final class NotificationTableUpdateAction extends UpdateAction<NotificationTableUpdateAction, NotificationEntityBuilderDelegate<NotificationTableUpdateAction>> {
    private static final String TAG = "NotificationTableUpdateAction";


    /**
     * These three identifiers select the row, and they are repeated in the callback and in
     * toString.
     */
    private final String mProducerPkgName;
    private final String mModulePath;
    private final String mNotificationId;

    protected NotificationTableUpdateAction(@NonNull Context context, @NonNull Uri uri, int triggeredReason, @Nullable DatabaseActionCallBack DatabaseActionCallBack, @NonNull String producerPkgName, @NonNull String modulePath, @NonNull String notificationId) {
        super(context, uri, triggeredReason, DatabaseActionCallBack);
        mProducerPkgName = producerPkgName;
        mModulePath = modulePath;
        mNotificationId = notificationId;

        // Each update from this action writes the wall-clock time at construction as the updated
        // time, not the time of execution.
        beginInternalBuildEntity().setUpdatedTime(System.currentTimeMillis()).endBuildEntity();
        // The where clause is fixed here to the three identifiers, so the update only reaches rows
        // matching all of them unless buildExactlyWhere or a raw override replaces it.
        beginBuildExactlyWhere().setProducerPkgName(mProducerPkgName).setModulePath(mModulePath).setNotificationId(mNotificationId).endBuildExactlyWhere();
    }

    public static NotificationTableUpdateAction create(@NonNull Context context, @NonNull Uri uri, int triggeredReason, @Nullable DatabaseActionCallBack DatabaseActionCallBack, @NonNull String producerPkgName, @NonNull String modulePath, @NonNull String notificationId) {
        return new NotificationTableUpdateAction(context, uri, triggeredReason, DatabaseActionCallBack, producerPkgName, modulePath, notificationId);
    }

    @Override
    public final ActionProcessor after(ActionProcessor next) {
        // mUri itself is rewritten, so each call to after() appends one more arg_module_path
        // parameter.
        mUri = mUri.buildUpon().appendQueryParameter("arg_module_path", mModulePath).build();
        return super.after(next);
    }

    @Override
    public final NotificationEntityBuilderDelegate<NotificationTableUpdateAction> beginBuildEntity() {
        return super.beginBuildEntity();
    }

    @Override
    protected final NotificationEntityBuilderDelegate<NotificationTableUpdateAction> createBuildEntity() {
        return new NotificationEntityBuilderDelegate<>(this);
    }

    @Override
    public final NotificationEntityBuilderDelegate<NotificationTableUpdateAction> beginBuildExactlyWhere() {
        return super.beginBuildExactlyWhere();
    }

    @Override
    protected final NotificationEntityBuilderDelegate<NotificationTableUpdateAction> createBuildExactlyWhere() {
        return new NotificationEntityBuilderDelegate<>(this);
    }

    @Override
    public final Integer executeOnCurrentThread(int triggeredReason) {
        // The base call stores the row count in mExecuteResult, which is read below instead of the
        // returned value.
        super.executeOnCurrentThread(triggeredReason);

        // Without a callback the count is still returned, just not reported.
        if (mDatabaseActionCallBack != null) {
            //触发相应的回调。。。
            mDatabaseActionCallBack.onUpdateNotificationDone(mActionId, mTriggeredReason, mProducerPkgName, mModulePath, mNotificationId, mExecuteResult);
        }

        return mExecuteResult;
    }

    @Override
    protected final String buildExactlyWhere() {
        String exactlyWhere;
        // For a URI ending in ?_id=42 the clause becomes "_id = 42". A missing or empty _id falls
        // back to the field-based clause built in the constructor.
        String queryId = mUri.getQueryParameter("_id");
        if (!TextUtils.isEmpty(queryId)) {
            //如果查询的全路径中包含id标记就拼接一个全名称限定条件
            exactlyWhere = "_id = " + queryId;
        } else {
            //走通用拼接逻辑
            exactlyWhere = super.buildExactlyWhere();
        }
        return exactlyWhere;
    }

    @Override
    public final int getType() {
        // Fixed type code for notification-table updates, while the register-table update returns
        // 2001.
        return 2002;
    }

    @Override
    public final String toString() {
        return "NotificationTableUpdateAction{" +
                "mProducerPkgName='" + mProducerPkgName + '\'' +
                ", mModulePath='" + mModulePath + '\'' +
                ", mNotificationId='" + mNotificationId + '\'' +
                ", mUri=" + mUri +
                ", mActionId=" + mActionId +
                '}';
    }

}
