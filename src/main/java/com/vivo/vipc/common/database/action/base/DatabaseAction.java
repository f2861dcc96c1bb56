/*
 * Base for one database operation on a content URI; it holds the context, URI, triggering reason
 * and optional callback. It lazily creates two builder delegates, one producing the row's
 * ContentValues and one producing an exact where clause. after() attaches the action to a
 * processor and takes that processor's id, which later goes into callback reports such as the
 * missing-producer notice. Subclasses supply the type code, the delegate factories and execution,
 * and recycle() drops every reference once the action is done.
 */
package com.vivo.vipc.common.database.action.base;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.vivo.vipc.common.database.api.DatabaseActionCallBack;
import com.vivo.vipc.common.database.constants.VipcDbConstants;
import com.vivo.vipc.common.database.entity.TableEntity;
import com.vivo.vipc.common.database.processor.ActionProcessor;
import com.vivo.vipc.internal.utils.LogUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Abstract database action, base action provides base action information and common method.
 *
 * @param <DA> DA: DatabaseAction, implementation of DatabaseAction
 */
public abstract class DatabaseAction<DA extends DatabaseAction,
        DAEBD extends DatabaseAction.EntityBuilderDelegate,
        Result> {

    private static final String TAG = "DatabaseAction";

    @Retention(RetentionPolicy.SOURCE)
    public @interface DatabaseActionType {

    }

    /**
     * In these codes the thousands digit separates insert (1), update (2), query (3) and delete
     * (4), and the last digit separates register (1) from notification (2); ActionProcessorWrapper
     * switches on these values.
     */
    public static final int ACTION_TYPE_UNKNOWN = 0;
    public static final int ACTION_TYPE_INSERT_REGISTER = 1001;
    public static final int ACTION_TYPE_UPDATE_REGISTER = 2001;
    public static final int ACTION_TYPE_DELETE_REGISTER = 4001;
    public static final int ACTION_TYPE_QUERY_REGISTER = 3001;
    public static final int ACTION_TYPE_INSERT_NOTIFICATION = 1002;
    public static final int ACTION_TYPE_UPDATE_NOTIFICATION = 2002;
    public static final int ACTION_TYPE_DELETE_NOTIFICATION = 4002;
    public static final int ACTION_TYPE_QUERY_NOTIFICATION = 3002;

    /**
     * Zero until after() copies the owning processor's id, and -1 after recycle().
     */
    protected
    int mActionId;

    @NonNull
    protected Context mContext;

    @NonNull
    protected Uri mUri;

    protected int mTriggeredReason;

    @Nullable
    protected DatabaseActionCallBack mDatabaseActionCallBack;

    protected Result mExecuteResult;

    protected DAEBD mTableEntityBuilder;
    protected DAEBD mExactlyWhereBuilder;

    protected String mOverrideRawWhereClause;

    protected DatabaseAction(@NonNull Context context, @NonNull Uri uri,
                             int triggeredReason,
                             @Nullable DatabaseActionCallBack databaseActionCallBack) {
        mContext = context;
        mUri = uri;
        mTriggeredReason = triggeredReason;
        mDatabaseActionCallBack = databaseActionCallBack;
    }

    /**
     * Bridge method between {@link DatabaseAction} and {@link ActionProcessor}.
     *
     * @param parentActionProcessor the parent actionProcessor
     * @return actionProcessor
     */
    public
    @Nullable
    ActionProcessor after(@Nullable ActionProcessor parentActionProcessor) {
        LogUtils.d(TAG, "after: parentActionProcessor=" + parentActionProcessor);
        ActionProcessor ownerActionProcessor;
        // No parent means this is the first action of a batch, so a new wrapper with a fresh id is
        // built around it; otherwise the action joins the parent processor.
        if (parentActionProcessor == null) {
            ownerActionProcessor = ActionProcessorWrapper.from(this);
        } else {
            ownerActionProcessor = parentActionProcessor.addAction(this);
        }
        // Callbacks from this action then report the same id as the processor that owns it.
        mActionId = ownerActionProcessor.getActionId();
        LogUtils.d(TAG, "after: done processor=" + ownerActionProcessor);
        return ownerActionProcessor;
    }

    protected abstract DAEBD createBuildEntity();

    protected abstract DAEBD createBuildExactlyWhere();

    /**
     * The entity delegate is created once and reused. A public build clears the internal flag, so
     * fields guarded by checkInternalModifying reject writes from callers.
     */
    protected DAEBD beginBuildEntity() {
        if (mTableEntityBuilder == null) {
            mTableEntityBuilder = createBuildEntity();
        }
        mTableEntityBuilder.setInternalModifying(false);
        return mTableEntityBuilder;
    }

    /**
     * Where-clause building always runs with the internal flag raised, so guarded fields can be
     * used as filters.
     */
    protected DAEBD beginBuildExactlyWhere() {
        if (mExactlyWhereBuilder == null) {
            mExactlyWhereBuilder = createBuildExactlyWhere();
        }
        mExactlyWhereBuilder.setInternalModifying(true);
        return mExactlyWhereBuilder;
    }

    /**
     * Uses the same delegate as beginBuildEntity, but raises the flag afterwards so guarded fields
     * may be written; endBuildEntity lowers it again.
     */
    public final DAEBD beginInternalBuildEntity() {
        DAEBD entityBuilderDelegate = beginBuildEntity();
        entityBuilderDelegate.setInternalModifying(true);
        return entityBuilderDelegate;
    }

    protected ContentValues buildContentValues() {
        if (mTableEntityBuilder != null) {
            return mTableEntityBuilder.buildContentValues();
        }
        return null;
    }

    protected String buildExactlyWhere() {
        if (mExactlyWhereBuilder != null) {
            return mExactlyWhereBuilder.buildExactlyWhere();
        }
        return null;
    }

    /**
     * Returns false when VipcDbConstants finds no producer behind the URI. In that case it also
     * informs the callback, if one is set, passing code 1003, this action's id, the triggering
     * reason and the producer package name taken from the URI.
     */
    protected boolean checkProducerAndNotify() {
        if (!VipcDbConstants.checkProducerExist(mContext, mUri)) {
            LogUtils.d(TAG, "checkProducerAndNotify: provider doesn't exist");
            if (mDatabaseActionCallBack != null) {
                mDatabaseActionCallBack.onProducerUnavailable(1003,
                        mActionId,
                        mTriggeredReason,
                        VipcDbConstants.getProducerPkgNameFromUri(mUri));
            }
            return false;
        }
        return true;
    }

    @DatabaseActionType
    public abstract int getType();

    public abstract Result executeOnCurrentThread(int operationTypes);

    /**
     * Returns this cast to DA so that subclass calls can be chained.
     */
    protected DA overrideRawWhereClause(String rawWhereClause) {
        mOverrideRawWhereClause = rawWhereClause;
        return (DA) this;
    }

    public DA overrideUri(@NonNull Uri uri) {
        mUri = uri;
        return (DA) this;
    }

    /**
     * Sets the id to -1 and recycles both delegates, which also clears their back-reference to
     * this action.
     */
    public void recycle() {
        LogUtils.d(TAG, "dispose:" + this);
        if (mContext != null) {
            mContext = null;
        }
        if (mUri != null) {
            mUri = null;
        }
        if (mDatabaseActionCallBack != null) {
            mDatabaseActionCallBack = null;
        }
        mActionId = -1;

        if (mTableEntityBuilder != null) {
            mTableEntityBuilder.recycle();
            mTableEntityBuilder = null;
        }
        if (mExactlyWhereBuilder != null) {
            mExactlyWhereBuilder.recycle();
            mExactlyWhereBuilder = null;
        }
        if (mOverrideRawWhereClause != null) {
            mOverrideRawWhereClause = null;
        }
        if (mExecuteResult != null) {
            mExecuteResult = null;
        }
    }

    @Override
    public String toString() {
        return "DatabaseAction{" + ", mUri=" + mUri
                + ", mActionId=" + mActionId + '}';
    }

    public static class EntityBuilderDelegate<DO extends DatabaseAction, TB extends TableEntity.Builder> {

        @NonNull
        private DO mOwner;

        @NonNull
        protected TB mBuilder;

        @NonNull
        Context mContext;

        protected boolean isInternalModifying = false;

        /**
         * The context is copied from the owner here. mBuilder is not assigned in this class, so it
         * must be set before any build method runs.
         */
        protected EntityBuilderDelegate(DO databaseAction) {
            this.mContext = databaseAction.mContext;
            this.mOwner = databaseAction;
        }

        /**
         * Throws unless the flag was raised through beginInternalBuildEntity or
         * beginBuildExactlyWhere.
         */
        protected void checkInternalModifying() {
            if (!isInternalModifying()) {
                throw new UnsupportedOperationException("this action is disallowed, because upper layer should not modify any filed occupied by SDK, try other fields are not occupied by SDK");
            }
        }

        protected ContentValues buildContentValues() {
            return mBuilder.buildContentValues(mContext);
        }

        protected String buildExactlyWhere() {
            return mBuilder.buildExactlyWhere(mContext);
        }

        /**
         * Both end methods lower the internal flag and return the owning action, so the call chain
         * can continue on it.
         */
        public DO endBuildEntity() {
            isInternalModifying = false;
            return mOwner;
        }

        public DO endBuildExactlyWhere() {
            isInternalModifying = false;
            return mOwner;
        }

        protected boolean isEncryptNeeded(String columnName) {
            return mBuilder.isEncryptNeeded(columnName);
        }

        protected boolean isInternalModifying() {
            return isInternalModifying;
        }

        /**
         * Clears the owner and the table builder but leaves mContext in place.
         */
        protected void recycle() {
            if (mOwner != null) {
                mOwner = null;
            }
            if (mBuilder != null) {
                mBuilder = null;
            }
        }

        protected void setInternalModifying(boolean internalModifying) {
            isInternalModifying = internalModifying;
        }

        @Override
        public String toString() {
            return "EntityBuilderDelegate{" +
                    ", mBuilder=" + mBuilder + '}';
        }
    }
}
