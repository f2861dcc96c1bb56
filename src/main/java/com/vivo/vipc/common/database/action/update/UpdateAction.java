/*
 * Shared base that runs a content-provider update on the calling thread and keeps the affected-row
 * count in mExecuteResult. The count starts at 0 and stays 0 when the producer check fails, no
 * values were built, or the update throws. Subclasses supply entity and where builders and wrap
 * executeOnCurrentThread to send their own completion callbacks. Failures go to the optional
 * callback: DeadObjectException and IllegalArgumentException as an unavailable producer, other
 * exceptions and UnsatisfiedLinkError as a database error. An acquired client is released on every
 * path.
 */
package com.vivo.vipc.common.database.action.update;

import android.annotation.SuppressLint;
import android.content.ContentProviderClient;
import android.content.ContentValues;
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
 * UA is the concrete action type and AEBD its builder delegate, and the Integer result is the
 * updated row count.
 */
public abstract class UpdateAction<UA extends UpdateAction, AEBD extends DatabaseAction.EntityBuilderDelegate> extends DatabaseAction<UA, AEBD, Integer> {
    private static final String TAG = "UpdateAction";


    protected UpdateAction(Context context, Uri uri, int triggeredReason, @Nullable DatabaseActionCallBack DatabaseActionCallBack) {
        super(context, uri, triggeredReason, DatabaseActionCallBack);
        // Zero is the default, so every early return and every failure reports no rows updated.
        mExecuteResult = 0;
    }

    @Override
    public Integer executeOnCurrentThread(int triggeredReason) {
        LogUtils.d(TAG, "executeOnCurrentThread:" + this);
        // When the producer check fails, no provider is contacted and 0 is returned.
        if (!checkProducerAndNotify()) {
            LogUtils.d(TAG, "executeOnCurrentThread: provider doesn't exist");
            return mExecuteResult;
        }

        ContentProviderClient client = null;
        try {
            //构造数据
            ContentValues values = buildContentValues();
            // An update with no columns is skipped. The finally block still runs but finds no
            // client.
            if (values == null || values.size() == 0) {
                LogUtils.d(TAG, "executeOnCurrentThread: values is invalid");
                return mExecuteResult;
            }

            //获取ContentProvider并更新数据
            client = mContext.getContentResolver().acquireUnstableContentProviderClient(mUri);
            // A non-empty raw where clause always wins. Otherwise buildExactlyWhere is used, which
            // subclasses may override. Selection arguments are null, so the clause must be
            // complete text.
            mExecuteResult = client.update(mUri, values, TextUtils.isEmpty(mOverrideRawWhereClause) ? buildExactlyWhere() : mOverrideRawWhereClause, null);
        } catch (DeadObjectException e) {
            // The producer package named in this callback is parsed from mUri, the same URI the
            // update used.
            LogUtils.e(TAG, "executeOnCurrentThread: DeadObjectException=" + e);
            if (mDatabaseActionCallBack != null) {
                //触发回调,告知Producer端不可用
                mDatabaseActionCallBack.onProducerUnavailable(1003, mActionId, mTriggeredReason, VipcDbConstants.getProducerPkgNameFromUri(mUri));
            }
        } catch (IllegalArgumentException e) {
            LogUtils.e(TAG, "executeOnCurrentThread: illegalArgumentException=" + e);
            if (mDatabaseActionCallBack != null) {
                //触发回调,告知Producer端不可用
                mDatabaseActionCallBack.onProducerUnavailable(1003, mActionId, mTriggeredReason, VipcDbConstants.getProducerPkgNameFromUri(mUri));
            }
        } catch (Exception e) {
            LogUtils.e(TAG, "executeOnCurrentThread: exception=" + e);
            if (mDatabaseActionCallBack != null) {
                //触发相应的回调。。。
                mDatabaseActionCallBack.onDatabaseError(mActionId, mTriggeredReason, e, null);
            }
        } catch (UnsatisfiedLinkError error) {
            // UnsatisfiedLinkError is an Error, not an Exception, so it needs its own catch and is
            // reported with a null exception.
            LogUtils.e(TAG, "executeOnCurrentThread: error=" + error);
            if (mDatabaseActionCallBack != null) {
                //触发相应的回调。。。
                mDatabaseActionCallBack.onDatabaseError(mActionId, mTriggeredReason, null, error);
            }
        } finally {
            //不管执行成功与否，都执行关闭UnstableContentProviderClient
            try {
                // The client is null when values were empty or acquisition failed before
                // assignment.
                if (client != null) {
                    client.release();
                }
            } catch (Exception e) {
                // A release failure is only logged, so it cannot replace the result already
                // stored.
                LogUtils.e(TAG, "executeOnCurrentThread: closeUnstableContentProvider:" + e);
            }
        }

        return mExecuteResult;
    }

    @Override
    @SuppressLint("WrongConstant")
    public int getType() {
        // Base code 0, which both subclasses replace with their own fixed codes.
        return 0;
    }

    @Override
    public String toString() {
        return "UpdateAction{" +
                ", mUri=" + mUri +
                ", mActionId=" + mActionId +
                '}';
    }

}
