/*
 * Removes rows through a ContentProvider and yields the number deleted. Subclasses fill the
 * where-clause delegate when they are built. executeOnCurrentThread then checks the producer,
 * opens an unstable client for mUri, deletes with either the raw override clause or the built one,
 * and releases the client. Failures go to the optional callback instead of being thrown, and the
 * count stays in mExecuteResult for subclasses to read afterwards.
 */
package com.vivo.vipc.common.database.action.delete;

import android.annotation.SuppressLint;
import android.content.ContentProviderClient;
import android.content.Context;
import android.net.Uri;
import android.os.DeadObjectException;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.vivo.vipc.common.database.action.base.DatabaseAction;
import com.vivo.vipc.common.database.api.DatabaseActionCallBack;
import com.vivo.vipc.common.database.constants.VipcDbConstants;
import com.vivo.vipc.internal.utils.LogUtils;

/**
 * 删除Action
 *
 * @param <DA>  DeleteAction的类型
 * @param <AEBD>  action对于的EntityBuilderDelegate的类型
 */
public abstract class DeleteAction<DA extends DeleteAction, AEBD extends DatabaseAction.EntityBuilderDelegate> extends DatabaseAction<DA, AEBD, Integer> {
    private static final String TAG = "DeleteAction";

    /**
     * 这里hide创建，子类可以调用
     */
    protected DeleteAction(Context context, Uri targetUri, int actionId, @Nullable DatabaseActionCallBack databaseActionCallBack) {
        super(context, targetUri, actionId, databaseActionCallBack);
        // Starting at 0 means a first run that skips or fails the delete returns 0 rather than
        // null.
        mExecuteResult = 0;
    }

    /**
     * 删除不需要实体
     */
    @Override
    protected final AEBD createBuildEntity() {
        // Rows are matched only by the where clause, so no entity delegate is ever built for a
        // delete.
        throw new UnsupportedOperationException("delete action doesn't need entity");
    }

    /**
     * 执行ContentProvider delete操作
     */
    @Override
    public Integer executeOnCurrentThread(int pid) {
        LogUtils.d(TAG, "executeOnCurrentThread:" + this);
        if (checkProducerAndNotify()) {
            ContentProviderClient providerClient = null;
            try {
                providerClient = mContext.getContentResolver().acquireUnstableContentProviderClient(mUri);
                // A non-empty mOverrideRawWhereClause wins, and a null or empty one falls back to
                // buildExactlyWhere(). Selection args are null, so the clause must hold its values
                // inline.
                mExecuteResult = providerClient.delete(mUri, TextUtils.isEmpty(mOverrideRawWhereClause) ? buildExactlyWhere() : mOverrideRawWhereClause, null);
            } catch (DeadObjectException e) {
                // This catch must come before catch (Exception), since DeadObjectException is a
                // subclass of it; in the reverse order the code does not compile.
                LogUtils.e(TAG, "executeOnCurrentThread: DeadObjectException=" + e);
                // 告知服务端挂了
                if (mDatabaseActionCallBack != null) {
                    mDatabaseActionCallBack.onProducerUnavailable(1003, mActionId, mTriggeredReason, VipcDbConstants.getProducerPkgNameFromUri(mUri));
                }
            } catch (IllegalArgumentException e) {
                LogUtils.e(TAG, "executeOnCurrentThread: illegalArgumentException=" + e);
                // 告知服务端挂了
                if (mDatabaseActionCallBack != null) {
                    mDatabaseActionCallBack.onProducerUnavailable(1003, mActionId, mTriggeredReason, VipcDbConstants.getProducerPkgNameFromUri(mUri));
                }
            } catch (Exception e) {
                LogUtils.e(TAG, "executeOnCurrentThread: exception=" + e);
                if (mDatabaseActionCallBack != null) {
                    mDatabaseActionCallBack.onDatabaseError(mActionId, mTriggeredReason, e, null);
                }
            } catch (UnsatisfiedLinkError e) {
                LogUtils.e(TAG, "executeOnCurrentThread: error=" + e);
                if (mDatabaseActionCallBack != null) {
                    // UnsatisfiedLinkError is an Error, so catch (Exception) misses it; it is
                    // passed in the callback's last argument instead.
                    mDatabaseActionCallBack.onDatabaseError(mActionId, mTriggeredReason, null, e);
                }
            } finally {
                if (providerClient != null) {
                    try {
                        // Release failures are only logged, so the delete count is still returned.
                        providerClient.release();
                    } catch (Exception e) {
                        LogUtils.e(TAG, "executeOnCurrentThread: closeUnstableContentProvider:" + e);
                    }
                }
            }
            LogUtils.d(TAG, "executeOnCurrentThread: result=" + mExecuteResult);
        } else {
            LogUtils.d(TAG, "executeOnCurrentThread: provider doesn't exist");
        }
        return mExecuteResult;
    }

    /**
     * 获取Action类型
     */
    @Override
    @SuppressLint("WrongConstant")
    public int getType() {
        // Each subclass returns its own code; the annotation silences lint's WrongConstant check
        // on this literal.
        return 0;
    }

    @Override
    public String toString() {
        return "DeleteAction{" +
                ", mUri=" + mUri +
                ", mActionId=" + mActionId +
                '}';
    }
}
