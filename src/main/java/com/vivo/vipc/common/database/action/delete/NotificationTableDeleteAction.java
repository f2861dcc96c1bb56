/*
 * Deletes notification rows matched by producer package, module path and an optional notification
 * id, with optional fuzzy matching on the path. The constructor fixes these criteria in the
 * where-clause delegate. after() then tags the target URI with the module path, and
 * executeOnCurrentThread runs the base delete and reports the outcome through
 * onDeleteNotificationDone. create is the public way in, because the constructor is protected.
 */
package com.vivo.vipc.common.database.action.delete;

import android.content.Context;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.vivo.vipc.common.database.action.untils.NotificationEntityBuilderDelegate;
import com.vivo.vipc.common.database.api.DatabaseActionCallBack;
import com.vivo.vipc.common.database.processor.ActionProcessor;

public final class NotificationTableDeleteAction extends DeleteAction<NotificationTableDeleteAction, NotificationEntityBuilderDelegate<NotificationTableDeleteAction>> {
    private static final String TAG = "NotificationTableDeleteAction";

    //具体字段
    private final String mProducerPkgName;
    private final String mModulePath;
    private final String mNotificationId;


    /**
     * 这里hide创建，子类可以调用
     */
    protected NotificationTableDeleteAction(@NonNull Context context, @NonNull Uri targetUri, int actionId, @Nullable DatabaseActionCallBack databaseActionCallBack,
                                            @NonNull String producerPkgName, @Nullable String modulePath, @Nullable String notificationId, boolean isModulePathFuzzyMode) {
        super(context, targetUri, actionId, databaseActionCallBack);
        mProducerPkgName = producerPkgName;
        mModulePath = modulePath;
        mNotificationId = notificationId;
        // The criteria are set here so buildExactlyWhere() has them before any execution;
        // endBuildExactlyWhere closes the chain that beginBuildExactlyWhere opened.
        beginBuildExactlyWhere().setProducerPkgName(mProducerPkgName).setModulePath(mModulePath).setNotificationId(mNotificationId)
                .setIsModulePathFuzzyMode(isModulePathFuzzyMode).endBuildExactlyWhere();
    }

    /**
     * 创建
     *
     * @return 返回创建好的action
     */
    public static NotificationTableDeleteAction create(@NonNull Context context, @NonNull Uri targetUri, int actionId, @Nullable DatabaseActionCallBack databaseActionCallBack,
                                                       @NonNull String producerPkgName, @NonNull String modulePath, @Nullable String notificationId, boolean isModulePathFuzzyMode) {
        return new NotificationTableDeleteAction(context,
                targetUri,
                actionId,
                databaseActionCallBack,
                producerPkgName,
                modulePath,
                notificationId,
                isModulePathFuzzyMode);

    }

    /**
     * 关联私有字段，关联字段没有where
     */
    @Override
    public final ActionProcessor after(ActionProcessor actionProcessor) {
        mUri = mUri.buildUpon().appendQueryParameter("arg_module_path", mModulePath).build();
        return super.after(actionProcessor);
    }

    @Override
    public final NotificationEntityBuilderDelegate<NotificationTableDeleteAction> beginBuildExactlyWhere() {
        // The cast narrows to the notification delegate so its setters can chain. It holds because
        // createBuildExactlyWhere below builds that class bound to this action.
        return (NotificationEntityBuilderDelegate<NotificationTableDeleteAction>) super.beginBuildExactlyWhere();
    }

    @Override
    protected final NotificationEntityBuilderDelegate<NotificationTableDeleteAction> createBuildExactlyWhere() {
        return new NotificationEntityBuilderDelegate<>(this);
    }

    /**
     * 执行ContentProvider delete操作
     */
    @Override
    public final Integer executeOnCurrentThread(int pid) {
        // The base stores its count in mExecuteResult, so its return value is not needed here.
        super.executeOnCurrentThread(pid);
        if (mDatabaseActionCallBack != null) {
            // Fires after every run, even when the provider was missing or the delete failed. The
            // count is then whatever mExecuteResult held, which is 0 on a first run.
            mDatabaseActionCallBack.onDeleteNotificationDone(mActionId, mTriggeredReason, mProducerPkgName, mModulePath, mNotificationId, mExecuteResult);
        }
        return mExecuteResult;
    }

    /**
     * 获取Action类型
     */
    @Override
    public final int getType() {
        // Tells this action apart from the register-table delete (4001) and the base value 0.
        return 4002;
    }

    @Override
    public final String toString() {
        return "NotificationTableDeleteAction{" +
                "mProducerPkgName='" + mProducerPkgName + '\'' +
                ", mModulePath='" + mModulePath + '\'' +
                ", mNotificationId='" + mNotificationId + '\'' +
                ", mUri=" + mUri +
                ", mActionId=" + mActionId +
                '}';
    }
}
