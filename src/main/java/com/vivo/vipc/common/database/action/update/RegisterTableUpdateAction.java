/*
 * Updates this app's registration row for one module through a content provider. The constructor
 * records the type, reads the app's own package name from BuildInfo, and fixes the where clause to
 * type, package name and module path. after() mirrors the type and package name into URI query
 * parameters before chaining. executeOnCurrentThread delegates the update to UpdateAction, then
 * reports the row count through onUpdateModuleDone and returns it.
 */
package com.vivo.vipc.common.database.action.update;

import android.content.Context;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.vivo.vipc.common.database.action.untils.RegisterEntityBuilderDelegate;
import com.vivo.vipc.common.database.api.DatabaseActionCallBack;
import com.vivo.vipc.common.database.processor.ActionProcessor;
import com.vivo.vipc.common.utils.BuildInfo;

public final class RegisterTableUpdateAction extends UpdateAction<RegisterTableUpdateAction, RegisterEntityBuilderDelegate<RegisterTableUpdateAction>> {
    private static final String TAG = "RegisterTableUpdateAction";


    private final int mType;
    private final String mPkgName;
    private final String mModulePath;

    protected RegisterTableUpdateAction(@NonNull Context context, @NonNull Uri uri, int triggeredReason, @Nullable DatabaseActionCallBack DatabaseActionCallBack, int type, @NonNull String modulePath) {
        super(context, uri, triggeredReason, DatabaseActionCallBack);
        mType = type;
        // The package name comes from mContext, which is only set by the super constructor, so
        // this must follow it; callers cannot target another package's row.
        mPkgName = BuildInfo.getPackageName(mContext);
        mModulePath = modulePath;

        // All three values must match, so the update affects only this package's row for the given
        // type and module path.
        beginBuildExactlyWhere().setType(mType).setPkgName(mPkgName).setModulePath(mModulePath).endBuildExactlyWhere();
    }

    public static RegisterTableUpdateAction create(@NonNull Context context, @NonNull Uri uri, int triggeredReason, @Nullable DatabaseActionCallBack DatabaseActionCallBack, int type, @NonNull String modulePath) {
        return new RegisterTableUpdateAction(context, uri, triggeredReason, DatabaseActionCallBack, type, modulePath);
    }

    @Override
    public final ActionProcessor after(ActionProcessor next) {
        // The type is sent as its decimal text, e.g. type 3 gives arg_source_type=3. Each call to
        // after() appends both parameters again, because mUri itself is replaced.
        mUri = mUri.buildUpon().appendQueryParameter("arg_source_type", String.valueOf(mType))
                .appendQueryParameter("arg_pkg_name", mPkgName)
                .build();
        return super.after(next);
    }

    @Override
    public final RegisterEntityBuilderDelegate<RegisterTableUpdateAction> beginBuildEntity() {
        return super.beginBuildEntity();
    }

    @Override
    protected final RegisterEntityBuilderDelegate<RegisterTableUpdateAction> createBuildEntity() {
        return new RegisterEntityBuilderDelegate<>(this);
    }

    @Override
    public final RegisterEntityBuilderDelegate<RegisterTableUpdateAction> beginBuildExactlyWhere() {
        return super.beginBuildExactlyWhere();
    }

    @Override
    protected final RegisterEntityBuilderDelegate<RegisterTableUpdateAction> createBuildExactlyWhere() {
        return new RegisterEntityBuilderDelegate<>(this);
    }

    @Override
    public final Integer executeOnCurrentThread(int triggeredReason) {
        // The base call stores the row count, or leaves 0 on any failure, in mExecuteResult.
        super.executeOnCurrentThread(triggeredReason);

        // With no callback the result is only returned.
        if (mDatabaseActionCallBack != null) {
            //触发相应的回调。。。
            mDatabaseActionCallBack.onUpdateModuleDone(mActionId, mTriggeredReason, mType, mPkgName, mModulePath, mExecuteResult);
        }

        return mExecuteResult;
    }

    @Override
    public final int getType() {
        // Fixed type code for register-table updates.
        return 2001;
    }

    @Override
    public final String toString() {
        return "RegisterTableUpdateAction{" +
                "mType=" + mType +
                ", mPkgName='" + mPkgName + '\'' +
                ", mModulePath='" + mModulePath + '\'' +
                ", mUri=" + mUri +
                ", mActionId=" + mActionId +
                '}';
    }

}
