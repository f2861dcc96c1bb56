/*
 * Base for query actions against a content provider. At execution it resolves the limit,
 * projection, where clause and sort order, each falling back to a subclass default when unset. It
 * then queries through an unstable provider client and appends one parsed entity per cursor row to
 * mExecuteResult. Failures are not thrown. They are logged and reported to the callback, and the
 * same list instance is returned either way. The setters return the concrete subclass for chaining
 * and take effect only if called before execution.
 */
package com.vivo.vipc.common.database.action.query;

import android.annotation.SuppressLint;
import android.content.ContentProviderClient;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.DeadObjectException;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.vivo.vipc.common.database.action.base.DatabaseAction;
import com.vivo.vipc.common.database.action.untils.ProjectionMap;
import com.vivo.vipc.common.database.api.DatabaseActionCallBack;
import com.vivo.vipc.common.database.constants.VipcDbConstants;
import com.vivo.vipc.common.database.entity.TableEntity;
import com.vivo.vipc.internal.utils.LogUtils;

import java.util.ArrayList;

/**
 * 代表查询Action的基类
 * <p>
 * Subclasses are created through their static {@code create()} method rather than directly
 * with the new operator.
 *
 * @param <QA> XxxQueryAction
 * @param <AEBD> XxxActionBuildEntityBuilderDelegate
 * @param <TE> XxxTableEntity
 * @see DatabaseAction
 */
public abstract class QueryAction<QA extends QueryAction, AEBD extends DatabaseAction.EntityBuilderDelegate, TE extends TableEntity>
        extends DatabaseAction<QA, AEBD, ArrayList<TE>> {
    private static final String TAG = "QueryAction";

    /**
     * A null or empty mLimit or mSortOrder, and a null mProjectionMap, mean the subclass default
     * is used.
     */
    protected String mLimit;
    protected ProjectionMap mProjectionMap;
    protected String mSortOrder;

    protected QueryAction(Context context, Uri uri, int actionId, @Nullable DatabaseActionCallBack databaseActionCallBack) {
        super(context, uri, actionId, databaseActionCallBack);
        // The list is created once and executeOnCurrentThread only appends to it, so a second run
        // adds its rows after those of the first.
        this.mExecuteResult = new ArrayList<>();
    }

    @SuppressWarnings("unchecked")
    @Override
    protected final AEBD createBuildEntity() {
        // Queries send no row values, so only the where-clause delegate is used.
        throw new UnsupportedOperationException("query action doesn't need entity");
    }

    /**
     * Executes the query directly in the current thread and collects the parsed rows.
     *
     * @param providerVersionUnderProvider The version of database helper under the provider
     */
    @Override
    public ArrayList<TE> executeOnCurrentThread(int providerVersionUnderProvider) {
        LogUtils.d(TAG, "executeOnCurrentThread:" + this);
        // When this check fails no query runs, and the list is returned as it stands.
        if (!checkProducerAndNotify()) {
            LogUtils.d(TAG, "executeOnCurrentThread: provider doesn't exist");
        } else {
            ContentProviderClient contentProviderClient = null;
            Cursor cursor = null;
            try {
                // An empty string counts as unset. For example, a limit of "10" adds
                // query_limit=10 to the URI, while a null default adds nothing.
                String limit = TextUtils.isEmpty(mLimit) ? getDefaultLimit() : mLimit;
                Uri queryUri = mUri;
                if (!TextUtils.isEmpty(limit)) {
                    queryUri = queryUri.buildUpon().appendQueryParameter("query_limit", limit).build();
                }
                LogUtils.d(TAG, "executeOnCurrentThread: queryUri=" + queryUri);
                // acquireUnstableContentProviderClient returns null when no provider matches. The
                // following query call then throws a NullPointerException, which lands in the
                // generic Exception branch.
                contentProviderClient = mContext.getContentResolver().acquireUnstableContentProviderClient(mUri);
                // The selection is mOverrideRawWhereClause when it is non-empty, otherwise
                // buildExactlyWhere(). Selection args are null, so any values must already be
                // written into the clause.
                cursor = contentProviderClient.query(queryUri,
                        (mProjectionMap == null ? getDefaultProjectMap(providerVersionUnderProvider) : mProjectionMap).
                                getColumnNames(), TextUtils.isEmpty(mOverrideRawWhereClause) ? buildExactlyWhere() : mOverrideRawWhereClause,
                        null, TextUtils.isEmpty(mSortOrder) ? getDefaultSortOrder() : mSortOrder
                );
                // moveToFirst() is false for an empty cursor, so no rows leaves the list
                // unchanged.
                if (cursor != null && cursor.moveToFirst()) {
                    do {
                        mExecuteResult.add(parseEntity(cursor));
                    } while (cursor.moveToNext());
                }
            } catch (DeadObjectException deadObjectException) {
                // A DeadObjectException means the provider process died during the call. It is
                // reported as producer-unavailable with code 1003 and the package name taken from
                // the URI.
                LogUtils.e(TAG, "executeOnCurrentThread: DeadObjectException=" + deadObjectException);
                if (mDatabaseActionCallBack != null) {
                    mDatabaseActionCallBack.onProducerUnavailable(1003, mActionId, mTriggeredReason, VipcDbConstants.getProducerPkgNameFromUri(mUri));
                }
            } catch (IllegalArgumentException illegalArgumentException) {
                // This is reported the same way as a dead provider, not as a database error. It
                // must be caught before the generic Exception branch to keep that distinction.
                LogUtils.e(TAG, "executeOnCurrentThread: illegalArgumentException=" + illegalArgumentException);
                if (mDatabaseActionCallBack != null) {
                    mDatabaseActionCallBack.onProducerUnavailable(1003, mActionId, mTriggeredReason, VipcDbConstants.getProducerPkgNameFromUri(mUri));
                }
            } catch (Exception exception) {
                // Any other exception is passed to the callback as a database error, with a null
                // error argument.
                LogUtils.e(TAG, "executeOnCurrentThread: exception=" + exception);
                if (mDatabaseActionCallBack != null) {
                    mDatabaseActionCallBack.onDatabaseError(mActionId, mTriggeredReason, exception, null);
                }
            } catch (UnsatisfiedLinkError unsatisfiedLinkError) {
                // UnsatisfiedLinkError is an Error, not an Exception, so the branch above does not
                // catch it. It is reported in the error slot instead.
                LogUtils.e(TAG, "executeOnCurrentThread: error=" + unsatisfiedLinkError);
                if (mDatabaseActionCallBack != null) {
                    mDatabaseActionCallBack.onDatabaseError(mActionId, mTriggeredReason, null, unsatisfiedLinkError);
                }
            } finally {
                // Runs on every path, so the cursor is closed and the client released even after a
                // failure. A failing release is only logged and leaves the result intact.
                if (cursor != null) {
                    cursor.close();
                }
                if (contentProviderClient != null) {
                    try {
                        contentProviderClient.release();
                    } catch (Exception e) {
                        LogUtils.e(TAG, "executeOnCurrentThread: closeUnstableContentProvider:" + e);
                    }
                }
            }
            LogUtils.d(TAG, "executeOnCurrentThread: result=" + mExecuteResult);
        }
        return mExecuteResult;
    }

    /**
     * Return the default limit clause, when NOT specified.
     */
    protected abstract String getDefaultLimit();

    /**
     * Return the default {@link ProjectionMap}, when NOT specified.
     */
    protected abstract ProjectionMap getDefaultProjectMap(int providerVersionUnderProvider);

    /**
     * Return the default sort order clause, when NOT specified.
     */
    protected abstract String getDefaultSortOrder();

    @Override
    @SuppressLint("WrongConstant")
    public int getType() {
        // 0 is the base value, and each concrete query overrides it with its own code.
        return 0;
    }

    /**
     * Parse an entity from cursor which points to a record.
     *
     * @param cursor point to a record.
     */
    protected abstract TE parseEntity(@NonNull Cursor cursor);

    public QA setLimit(String limit) {
        this.mLimit = limit;
        // The unchecked cast lets chained calls keep the subclass type, such as
        // NotificationTableQueryAction.
        return (QA) this;
    }

    public QA setProjectionMap(ProjectionMap projectionMap) {
        this.mProjectionMap = projectionMap;
        return (QA) this;
    }

    public QA setSortOrder(String sortOrder) {
        this.mSortOrder = sortOrder;
        return (QA) this;
    }

    @Override
    public String toString() {
        // Subclasses override this with their filter fields added.
        return "QueryAction{" +
                ", mUri=" + mUri +
                ", mActionId=" + mActionId +
                '}';
    }
}
