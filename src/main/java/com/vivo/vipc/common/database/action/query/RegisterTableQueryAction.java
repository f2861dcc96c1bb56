/*
 * Queries register-table rows matching a type, package name and module path, with fuzzy
 * module-path matching as an option, through the shared query flow of the base class. The filter
 * is handed to the where-clause delegate once, in the constructor. After the base class fills
 * mExecuteResult, the rows and the original filter values go to onGetModulesDone. Every column is
 * requested whatever the provider version, and there is no default row limit, sort order or URI
 * rewriting.
 */
package com.vivo.vipc.common.database.action.query;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.vivo.vipc.common.database.action.untils.ProjectionMap;
import com.vivo.vipc.common.database.action.untils.RegisterEntityBuilderDelegate;
import com.vivo.vipc.common.database.api.DatabaseActionCallBack;
import com.vivo.vipc.common.database.entity.RegisterTableEntity;
import com.vivo.vipc.common.database.tables.RegisterTable;

import java.util.ArrayList;

/**
 * Query action for the register table.
 */
public final class RegisterTableQueryAction
        extends QueryAction<RegisterTableQueryAction,
        RegisterEntityBuilderDelegate<RegisterTableQueryAction>, RegisterTableEntity> {
    private static final String TAG = "RegisterTableQueryAction";

    /**
     * Kept so onGetModulesDone and toString can report which request produced the rows.
     */
    private final int mType;
    private final String mPkgName;
    private final String mModulePath;

    protected RegisterTableQueryAction(@NonNull Context context,
                                       @NonNull Uri uri,
                                       int actionId,
                                       @Nullable DatabaseActionCallBack databaseActionCallBack,
                                       int type,
                                       @NonNull String pkgName,
                                       @NonNull String modulePath,
                                       boolean isModulePathFuzzyMode) {
        super(context, uri, actionId, databaseActionCallBack);
        this.mType = type;
        this.mPkgName = pkgName;
        this.mModulePath = modulePath;
        // Fixes the filter at construction. Later setLimit, setProjectionMap or setSortOrder calls
        // do not change it.
        beginBuildExactlyWhere().setType(mType).setPkgName(mPkgName).setModulePath(mModulePath).
                setIsModulePathFuzzyMode(isModulePathFuzzyMode).endBuildExactlyWhere();
    }

    public static RegisterTableQueryAction create(@NonNull Context context,
                                                  @NonNull Uri uri,
                                                  int actionId,
                                                  @Nullable DatabaseActionCallBack databaseActionCallBack,
                                                  int type,
                                                  @NonNull String pkgName,
                                                  @NonNull String modulePath,
                                                  boolean isModulePathFuzzyMode) {
        // Static factory, matching how the base class expects query actions to be obtained.
        return new RegisterTableQueryAction(context, uri, actionId, databaseActionCallBack,
                type, pkgName, modulePath, isModulePathFuzzyMode);
    }

    @Override
    public final RegisterEntityBuilderDelegate<RegisterTableQueryAction> beginBuildExactlyWhere() {
        // Narrows the return type so the register-specific setters can be chained.
        return (RegisterEntityBuilderDelegate<RegisterTableQueryAction>) super.beginBuildExactlyWhere();
    }

    @Override
    protected final RegisterEntityBuilderDelegate<RegisterTableQueryAction> createBuildExactlyWhere() {
        return new RegisterEntityBuilderDelegate<>(this);
    }

    @Override
    public final ArrayList<RegisterTableEntity> executeOnCurrentThread(int providerVersionUnderProvider) {
        // Fills mExecuteResult, which stays empty when the producer is missing or the query fails.
        // The callback below then fires either way.
        super.executeOnCurrentThread(providerVersionUnderProvider);
        if (mDatabaseActionCallBack != null) {
            mDatabaseActionCallBack.onGetModulesDone(mActionId, mTriggeredReason, mType, mPkgName, mModulePath, mExecuteResult);
        }
        return mExecuteResult;
    }

    @Override
    protected final String getDefaultLimit() {
        // Null means no query_limit parameter is sent, so all matching rows are returned unless
        // setLimit was called.
        return null;
    }

    @Override
    protected final ProjectionMap getDefaultProjectMap(int providerVersionUnderProvider) {
        // Unlike the notification query, the provider version is ignored and the full column set
        // is always used.
        return RegisterTable.FULL_PROJECTION;
    }

    @Override
    protected final String getDefaultSortOrder() {
        // Null leaves the row order to the provider unless setSortOrder was called.
        return null;
    }

    @Override
    public final int getType() {
        // 3001 distinguishes this action from the notification query, which returns 3002.
        return 3001;
    }

    @SuppressWarnings("unchecked")
    @Override
    protected final RegisterTableEntity parseEntity(@NonNull Cursor cursor) {
        // Called once per row, with the cursor already positioned on that row by the base loop.
        return new RegisterTableEntity(mContext, cursor);
    }

    @Override
    public final String toString() {
        // Logged by the base class at the start of each execution.
        return "RegisterTableQueryAction{" +
                "mType=" + mType +
                ", mPkgName='" + mPkgName + '\'' +
                ", mModulePath='" + mModulePath + '\'' +
                ", mUri=" + mUri +
                ", mActionId=" + mActionId +
                '}';
    }
}
