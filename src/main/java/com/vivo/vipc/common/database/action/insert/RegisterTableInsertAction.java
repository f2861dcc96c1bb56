/*
 * Builds the insert that registers a module of the calling app. The constructor fills the row
 * through the entity builder, using the app's own package name and version from BuildInfo. after()
 * adds the source type and package to the target Uri, and executeOnCurrentThread runs the
 * inherited insert and then calls onRegisterModuleDone. Type, package and module path are kept in
 * fields for that callback.
 */
package com.vivo.vipc.common.database.action.insert;

import android.content.Context;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.vivo.vipc.common.database.action.untils.RegisterEntityBuilderDelegate;
import com.vivo.vipc.common.database.api.DatabaseActionCallBack;
import com.vivo.vipc.common.database.processor.ActionProcessor;
import com.vivo.vipc.common.utils.BuildInfo;

/**
 * <p>
 *     register表插入事务
 * </p>
 */
public final class RegisterTableInsertAction
    extends InsertAction<RegisterTableInsertAction, RegisterEntityBuilderDelegate<RegisterTableInsertAction>> {

    private static final String TAG = "RegisterTableInsertAction";

    /**
     * 类型
     */
    private final int mType;

    /**
     * 包名
     */
    private final String mPkgName;

    /**
     * 模块路径
     */
    private final String mModulePath;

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
     * @param type 类型
     * @param modulePath 模块路径
     * @param nuwaLayoutPath nuwaLayoutPath
     * @param wakeUpFlag 唤醒标志
     * @param encryptType 加密类型
     */
    protected RegisterTableInsertAction(@NonNull Context context, @NonNull Uri uri, int actionId,
        @Nullable DatabaseActionCallBack databaseActionCallBack, int type, @NonNull String modulePath,
        @NonNull String nuwaLayoutPath, int wakeUpFlag, int encryptType) {
        super(context, uri, actionId, databaseActionCallBack);
        this.mType = type;
        // The package name is read from the app's own context instead of being passed in, so a
        // registration describes the calling app. mContext is already set by the super call.
        this.mPkgName = BuildInfo.getPackageName(mContext);
        this.mModulePath = modulePath;
        this.mEncryptType = encryptType;
        // Version code and name are read from the installed package at construction time. The SDK
        // version string is fixed in code. As in the notification insert, the encrypt type goes
        // into the second reserved int column.
        beginInternalBuildEntity()
            .setType(mType)
            .setPkgName(mPkgName)
            .setVersionCode(BuildInfo.getPackageVersionCode(mContext))
            .setVersionName(BuildInfo.getPackageVersionName(mContext))
            .setModulePath(mModulePath)
            .setWakeUpFlag(1)
            .setNuwaLayoutPath(nuwaLayoutPath)
            .setWakeUpFlag(wakeUpFlag)
            .setSdkVersion("3.0.0.2")
            .setReservedInt2(mEncryptType)
            .endBuildEntity();
    }

    /**
     * 提供create方法
     * @param context                Context
     * @param uri                    预期插入的uri
     * @param actionId               事务id
     * @param databaseActionCallBack 事务回调
     * @param type 类型
     * @param modulePath 模块路径
     * @param nuwaLayoutPath nuwaLayoutPath
     * @param wakeUpFlag 唤醒标志
     * @param encryptType 加密类型
     * @return RegisterTableInsertAction
     */
    public static RegisterTableInsertAction create(@NonNull Context context, @NonNull Uri uri, int actionId,
        @Nullable DatabaseActionCallBack databaseActionCallBack, int type, @NonNull String modulePath,
        @Nullable String nuwaLayoutPath, int wakeUpFlag, int encryptType) {
        return new RegisterTableInsertAction(context, uri, actionId, databaseActionCallBack, type, modulePath,
            nuwaLayoutPath, wakeUpFlag, encryptType);
    }

    /**
     * 拼接参数
     * @param actionProcessor 事务处理器
     * @return ActionProcessor
     */
    @Override
    public final ActionProcessor after(ActionProcessor actionProcessor) {
        // Both parameters are appended on each call. For type 2 and package p, the Uri gains
        // ?arg_source_type=2&arg_pkg_name=p, with the type written as its decimal string.
        mUri = mUri.buildUpon()
            .appendQueryParameter("arg_source_type", String.valueOf(mType))
            .appendQueryParameter("arg_pkg_name", mPkgName)
            .build();
        return super.after(actionProcessor);
    }

    @Override
    public final RegisterEntityBuilderDelegate<RegisterTableInsertAction> beginBuildEntity() {
        return super.beginBuildEntity();
    }

    /**
     * Supplies the register builder delegate, bound to this action, as the entity builder type the
     * base class works with.
     */
    @Override
    protected final RegisterEntityBuilderDelegate<RegisterTableInsertAction> createBuildEntity() {
        return new RegisterEntityBuilderDelegate<>(this);
    }

    /**
     * Runs the parent insert first. It then reports the type, package, module path and resulting
     * Uri to onRegisterModuleDone whenever a callback is set, even if nothing was inserted.
     */
    @Override
    public final Uri executeOnCurrentThread(int triggeredReason) {
        super.executeOnCurrentThread(triggeredReason);
        if (mDatabaseActionCallBack != null) {
            mDatabaseActionCallBack.onRegisterModuleDone(
                mActionId, mTriggeredReason, mType, mPkgName, mModulePath, mExecuteResult);
        }
        return mExecuteResult;
    }

    /**
     * Replaces the inherited 0 with this action's own type constant, which differs from the
     * notification insert's.
     */
    @Override
    public final int getType() {
        return 1001;
    }

    /**
     * Prints only the kept fields. The layout path and wake-up flag go straight into the entity
     * and do not appear.
     */
    @Override
    public final String toString() {
        return "RegisterTableInsertAction{"
            + "mType=" + mType
            + "mEncryptType=" + mEncryptType
            + ", mPkgName='" + mPkgName + '\''
            + ", mModulePath='" + mModulePath + '\''
            + ", mUri=" + mUri
            + ", mActionId=" + mActionId
            + '}';
    }
}
