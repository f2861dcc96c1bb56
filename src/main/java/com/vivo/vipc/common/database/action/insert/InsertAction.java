/*
 * Inserts one row of ContentValues into the content provider at mUri and stores the returned Uri
 * in mExecuteResult. The base DatabaseAction holds the context, Uri, action id and callback, and
 * builds the values. This class runs the insert and turns each failure into a callback. Where
 * clauses are refused because an insert has no selection. Subclasses add their own Uri parameters,
 * builder delegate and completion callback around executeOnCurrentThread.
 */
package com.vivo.vipc.common.database.action.insert;

import android.annotation.SuppressLint;
import android.content.ContentProviderClient;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.DeadObjectException;

import androidx.annotation.Nullable;

import com.vivo.vipc.common.database.action.base.DatabaseAction;
import com.vivo.vipc.common.database.api.DatabaseActionCallBack;
import com.vivo.vipc.common.database.constants.VipcDbConstants;
import com.vivo.vipc.internal.utils.LogUtils;

/**
 * <p>
 *     插入事务
 * </p>
 */
public abstract class InsertAction<IA extends InsertAction, AEBD extends DatabaseAction.EntityBuilderDelegate>
    extends DatabaseAction<IA, AEBD, Uri> {

    private static final String TAG = "InsertAction";

    /**
     * 构造函数
     *
     * @param context Context
     * @param uri 预期插入的uri
     * @param actionId 事务id
     * @param databaseActionCallBack 事务回调
     */
    protected InsertAction(Context context, Uri uri, int actionId,
        @Nullable DatabaseActionCallBack databaseActionCallBack) {
        super(context, uri, actionId, databaseActionCallBack);
    }

    /**
     * This method and overrideRawWhereClause below are final and throw, so no subclass can attach
     * a selection to an insert.
     */
    @Override
    protected final AEBD createBuildExactlyWhere() {
        throw new UnsupportedOperationException("insert action doesn't need where clause");
    }

    @Override
    protected final IA overrideRawWhereClause(String rawWhereClause) {
        throw new UnsupportedOperationException("insert action doesn't need overrideRawWhereClause clause");
    }

    @SuppressLint("WrongConstant")
    @Override
    public int getType() {
        return 0;
    }

    /**
     * Runs the insert synchronously. mExecuteResult changes only when client.insert returns. If
     * the producer check fails, the values are empty or a failure is caught, the earlier value is
     * returned unchanged.
     */
    @Override
    public Uri executeOnCurrentThread(int triggeredReason) {
        LogUtils.d(TAG, "executeOnCurrentThread:" + this);
        if (checkProducerAndNotify()) {
            ContentProviderClient client = null;
            try {
                ContentValues contentValues = buildContentValues();
                // Null or empty values stop the run before a provider client is acquired, so
                // nothing is inserted and no callback fires here.
                if (contentValues == null || contentValues.size() == 0) {
                    LogUtils.d(TAG, "executeOnCurrentThread: values is invalid");
                    return mExecuteResult;
                }
                // With an unstable client, the death of the provider's process does not bring the
                // calling process down. It surfaces as a DeadObjectException on the insert
                // instead.
                client = mContext.getContentResolver().acquireUnstableContentProviderClient(mUri);
                mExecuteResult = client.insert(mUri, contentValues);
            } catch (DeadObjectException deadObjectException) {
                LogUtils.e(TAG, "executeOnCurrentThread: DeadObjectException=" + deadObjectException);
                if (mDatabaseActionCallBack != null) {
                    mDatabaseActionCallBack.onProducerUnavailable(
                        1003,
                        mActionId,
                        mTriggeredReason,
                        VipcDbConstants.getProducerPkgNameFromUri(mUri));
                }
            } catch (IllegalArgumentException illegalArgumentException) {
                LogUtils.e(TAG,"executeOnCurrentThread: illegalArgumentException=" + illegalArgumentException);
                if (mDatabaseActionCallBack != null) {
                    mDatabaseActionCallBack.onProducerUnavailable(
                        1003,
                        mActionId,
                        mTriggeredReason,
                        VipcDbConstants.getProducerPkgNameFromUri(mUri));
                }
            } catch (Exception exception) {
                LogUtils.e(TAG,"executeOnCurrentThread: exception=" + exception);
                if (mDatabaseActionCallBack != null) {
                    mDatabaseActionCallBack.onDatabaseError(mActionId, mTriggeredReason, exception, null);
                }
            } catch (UnsatisfiedLinkError error) {
                LogUtils.e(TAG,"executeOnCurrentThread: error=" + error);
                if (mDatabaseActionCallBack != null) {
                    mDatabaseActionCallBack.onDatabaseError(mActionId, mTriggeredReason, null, error);
                }
            } finally {
                // The client is released on every path that acquired one. A failure while
                // releasing is only logged, so it cannot replace the result or a callback already
                // made.
                if (client != null) {
                    try {
                        client.release();
                    } catch (Exception releaseException) {
                        LogUtils.e(TAG, "executeOnCurrentThread: closeUnstableContentProvider:" + releaseException);
                    }
                }
            }
        } else {
            LogUtils.d(TAG, "executeOnCurrentThread: provider doesn't exist");
        }
        LogUtils.d(TAG, "executeOnCurrentThread: result=" + mExecuteResult);
        return mExecuteResult;
    }

    @Override
    public String toString() {
        return "InsertAction{"
            + ", mUri=" + mUri
            + ", mActionId=" + mActionId + '}';
    }
}
