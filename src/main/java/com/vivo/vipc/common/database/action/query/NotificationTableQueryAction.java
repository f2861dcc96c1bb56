/*
 * Queries notification rows of one producer package through a content provider, narrowed by module
 * path and notification id, with module-path fuzzy matching as a flag. The constructor fills the
 * where-clause delegate once, so every run of the action uses the same filter. after() appends the
 * module path to mUri as a query parameter before the base class proceeds. buildExactlyWhere()
 * drops the filter when the URI already ends in a positive row id. executeOnCurrentThread() lets
 * the base class fill mExecuteResult, then hands that list to the callback with the original
 * filter values.
 */
package com.vivo.vipc.common.database.action.query;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.vivo.vipc.common.database.action.untils.NotificationEntityBuilderDelegate;
import com.vivo.vipc.common.database.action.untils.ProjectionMap;
import com.vivo.vipc.common.database.api.DatabaseActionCallBack;
import com.vivo.vipc.common.database.entity.NotificationTableEntity;
import com.vivo.vipc.common.database.processor.ActionProcessor;
import com.vivo.vipc.common.database.tables.NotificationTable;

import java.util.ArrayList;

/**
 * 查询Notification表的Action
 */
public final class NotificationTableQueryAction
        extends QueryAction<NotificationTableQueryAction,
        NotificationEntityBuilderDelegate<NotificationTableQueryAction>, NotificationTableEntity> {
    private static final String TAG = "NotificationTableQueryAction";

    /**
     * These three values also go to onGetNotificationsDone, so the callback can match results to
     * the request that produced them.
     */
    private final String mProducerPkgName;
    private final String mModulePath;
    private final String mNotificationId;

    protected NotificationTableQueryAction(@NonNull Context context,
                                           @NonNull Uri uri,
                                           int actionId,
                                           @Nullable DatabaseActionCallBack databaseActionCallBack,
                                           @NonNull String producerPkgName,
                                           @Nullable String modulePath,
                                           @Nullable String notificationId,
                                           boolean isModulePathFuzzyMode) {
        super(context, uri, actionId, databaseActionCallBack);
        this.mProducerPkgName = producerPkgName;
        this.mModulePath = modulePath;
        this.mNotificationId = notificationId;
        // The filter is recorded here at construction, and the base class only runs the query
        // later. Null module path or notification id are passed to the delegate as given.
        beginBuildExactlyWhere().setProducerPkgName(mProducerPkgName).setModulePath(mModulePath).
                setNotificationId(mNotificationId).setIsModulePathFuzzyMode(isModulePathFuzzyMode).
                endBuildExactlyWhere();
    }

    public static NotificationTableQueryAction create(@NonNull Context context,
                                                      @NonNull Uri uri,
                                                      int actionId,
                                                      @Nullable DatabaseActionCallBack databaseActionCallBack,
                                                      @NonNull String producerPkgName,
                                                      @Nullable String modulePath,
                                                      @Nullable String notificationId,
                                                      boolean isModulePathFuzzyMode) {
        return new NotificationTableQueryAction(context, uri, actionId, databaseActionCallBack, producerPkgName,
                modulePath, notificationId, isModulePathFuzzyMode);
    }

    /**
     * Parses the last path segment as a row id. For example, a path ending in "/42" gives 42. A
     * non-numeric segment, or no segment at all (Long.parseLong(null) throws
     * NumberFormatException), gives -1.
     */
    private static long getIdFromUri(Uri uri) {
        try {
            return Long.parseLong(uri.getLastPathSegment());
        } catch (NumberFormatException e) {
        }
        return -1;
    }

    @Override
    public final ActionProcessor after(ActionProcessor actionProcessor) {
        // mUri is replaced in place, so the query and getIdFromUri both see the new URI. Adding a
        // query parameter leaves the path segments unchanged, so the id check still reads the same
        // last segment.
        mUri = mUri.buildUpon().appendQueryParameter("arg_module_path", mModulePath).build();
        return super.after(actionProcessor);
    }

    @Override
    public final NotificationEntityBuilderDelegate<NotificationTableQueryAction> beginBuildExactlyWhere() {
        // Narrows the return type so the notification-specific setters can be chained, as the
        // constructor does.
        return (NotificationEntityBuilderDelegate<NotificationTableQueryAction>) super.beginBuildExactlyWhere();
    }

    @Override
    protected final String buildExactlyWhere() {
        // For a URI ending in "/7" the id is 7 and the where clause is null, so the row is
        // selected by the URI alone. An id of 0 or -1 falls back to the clause built from package,
        // module path and notification id.
        return getIdFromUri(mUri) > 0 ? null : super.buildExactlyWhere();
    }

    @Override
    protected final NotificationEntityBuilderDelegate<NotificationTableQueryAction> createBuildExactlyWhere() {
        return new NotificationEntityBuilderDelegate<>(this);
    }

    @Override
    public final ArrayList<NotificationTableEntity> executeOnCurrentThread(int providerVersionUnderProvider) {
        // The base call fills mExecuteResult or leaves it empty on a missing producer or a
        // failure. The callback therefore fires on every run, possibly with an empty list.
        super.executeOnCurrentThread(providerVersionUnderProvider);
        if (mDatabaseActionCallBack != null) {
            mDatabaseActionCallBack.onGetNotificationsDone(mActionId, mTriggeredReason, mProducerPkgName, mModulePath,
                    mNotificationId, mExecuteResult);
        }
        return mExecuteResult;
    }

    @Override
    protected final String getDefaultLimit() {
        // Null means the base class adds no query_limit parameter, so every matching row is
        // returned unless setLimit was called.
        return null;
    }

    @Override
    protected final ProjectionMap getDefaultProjectMap(int providerVersionUnderProvider) {
        // A provider database version of 3 or higher uses the full column set. For example,
        // version 2 gets FULL_PROJECTION_OLD.
        if (providerVersionUnderProvider >= 3) {
            return NotificationTable.FULL_PROJECTION;
        }
        return NotificationTable.FULL_PROJECTION_OLD;
    }

    @Override
    protected final String getDefaultSortOrder() {
        // expired_time has no direction, so SQL sorts it ascending. Ties are broken by priority
        // ascending, then by updated_time newest first.
        return "expired_time,priority ASC,updated_time DESC";
    }

    @Override
    public final int getType() {
        return 3002;
    }

    @SuppressWarnings("unchecked")
    @Override
    protected final NotificationTableEntity parseEntity(@NonNull Cursor cursor) {
        // Called by the base loop once per row, with the cursor already positioned on that row.
        return new NotificationTableEntity(mContext, cursor);
    }

    @Override
    public final String toString() {
        // The base class logs this string at the start of each execution.
        return "NotificationTableQueryAction{" +
                "mProducerPkgName='" + mProducerPkgName + '\'' +
                ", mModulePath='" + mModulePath + '\'' +
                ", mNotificationId='" + mNotificationId + '\'' +
                ", mUri=" + mUri +
                ", mActionId=" + mActionId +
                '}';
    }
}
