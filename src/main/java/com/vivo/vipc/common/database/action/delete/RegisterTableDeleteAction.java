/*
 * Deletes register-table rows for the calling app, matched by source type, the app's own package
 * name and an optional module path, with fuzzy matching as an option. The constructor puts these
 * criteria into the where-clause delegate. after() adds the type and package as URI query
 * parameters, and executeOnCurrentThread runs the base delete and then reports through
 * onUnregisterModuleDone.
 */
package com.vivo.vipc.common.database.action.delete;

import android.content.Context;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.vivo.vipc.common.database.action.untils.RegisterEntityBuilderDelegate;
import com.vivo.vipc.common.database.api.DatabaseActionCallBack;
import com.vivo.vipc.common.database.processor.ActionProcessor;
import com.vivo.vipc.common.utils.BuildInfo;

public final class RegisterTableDeleteAction extends DeleteAction<RegisterTableDeleteAction, RegisterEntityBuilderDelegate<RegisterTableDeleteAction>> {
    private static final String TAG = "RegisterTableDeleteAction";
    //具体字段
    private final int mType;
    private final String mPkgName;
    private final String mModulePath;

    /**
     * 这里hide创建，子类可以调用
     */
    protected RegisterTableDeleteAction(@NonNull Context context, @NonNull Uri targetUri, int actionId, @Nullable DatabaseActionCallBack databaseActionCallBack, int type,
                                        @Nullable String modulePath, boolean isModulePathFuzzyMode) {
        super(context, targetUri, actionId, databaseActionCallBack);
        mType = type;
        // Read from the context that the super constructor stored, so it cannot come before super.
        // Callers never pass a package name, so only rows under the app's own package can match.
        mPkgName = BuildInfo.getPackageName(mContext);
        mModulePath = modulePath;
        beginBuildExactlyWhere().setType(mType).setPkgName(mPkgName).setModulePath(mModulePath).setIsModulePathFuzzyMode(isModulePathFuzzyMode).endBuildExactlyWhere();
    }

    /**
     * 创建
     *
     * @return 返回创建好的action
     */
    public static RegisterTableDeleteAction create(@NonNull Context context, @NonNull Uri targetUri, int actionId, @Nullable DatabaseActionCallBack databaseActionCallBack,
                                                   int type, @Nullable String modulePath, boolean isModulePathFuzzyMode) {
        return new RegisterTableDeleteAction(context, targetUri, actionId, databaseActionCallBack, type, modulePath, isModulePathFuzzyMode);
    }

    /**
     * 关联私有字段，关联字段没有where
     */
    @Override
    public final ActionProcessor after(ActionProcessor actionProcessor) {
        // The type is sent in decimal, so type 3 gives arg_source_type=3, next to arg_pkg_name.
        // Unlike the notification delete, the module path stays only in the where clause.
        mUri = mUri.buildUpon()
                .appendQueryParameter("arg_source_type", String.valueOf(mType))
                .appendQueryParameter("arg_pkg_name", mPkgName)
                .build();
        return super.after(actionProcessor);
    }

    @Override
    public final RegisterEntityBuilderDelegate<RegisterTableDeleteAction> beginBuildExactlyWhere() {
        // Narrows to the register delegate so setType and setPkgName can chain. The cast holds
        // because createBuildExactlyWhere below supplies that class, bound to this action.
        return (RegisterEntityBuilderDelegate<RegisterTableDeleteAction>) super.beginBuildExactlyWhere();
    }

    @Override
    protected final RegisterEntityBuilderDelegate<RegisterTableDeleteAction> createBuildExactlyWhere() {
        return new RegisterEntityBuilderDelegate<>(this);
    }

    /**
     * 执行ContentProvider delete操作
     */
    @Override
    public final Integer executeOnCurrentThread(int pid) {
        super.executeOnCurrentThread(pid);
        if (mDatabaseActionCallBack != null) {
            // Reported after every run, even when nothing was deleted or the provider was missing,
            // so listeners always receive the type, package, path and count.
            mDatabaseActionCallBack.onUnregisterModuleDone(mActionId, mTriggeredReason, mType, mPkgName, mModulePath, mExecuteResult);
        }
        return mExecuteResult;
    }

    /**
     * 获取Action类型
     */
    @Override
    public final int getType() {
        // Distinct from the notification delete's 4002 and the base's 0.
        return 4001;
    }

    @Override
    public final String toString() {
        return "RegisterTableDeleteAction{" +
                "mType=" + mType +
                ", mPkgName='" + mPkgName + '\'' +
                ", mModulePath='" + mModulePath + '\'' +
                ", mUri=" + mUri +
                ", mActionId=" + mActionId +
                '}';
    }
}
