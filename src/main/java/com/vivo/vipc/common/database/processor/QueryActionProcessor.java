/*
 * Merges the entity lists returned by query actions into one list in action order, skipping null
 * or empty results. The two factories return anonymous subclasses whose match each accepts a
 * single type code. This narrows the base match, which accepts both codes. The package-private
 * constructor is what lets those subclasses and same-package code create instances.
 */
package com.vivo.vipc.common.database.processor;

import com.vivo.vipc.common.database.action.query.NotificationTableQueryAction;
import com.vivo.vipc.common.database.action.query.QueryAction;
import com.vivo.vipc.common.database.action.query.RegisterTableQueryAction;
import com.vivo.vipc.common.database.entity.NotificationTableEntity;
import com.vivo.vipc.common.database.entity.RegisterTableEntity;
import com.vivo.vipc.common.database.entity.TableEntity;
import com.vivo.vipc.internal.utils.LogUtils;

import java.util.ArrayList;

public class QueryActionProcessor
        <QA extends QueryAction, TE extends TableEntity>
        extends AbstractBatchActionProcessor
        <QueryActionProcessor, QA, ArrayList<TE>, ArrayList<TE>> {
    private static final String TAG = "QueryActionProcessor";

    QueryActionProcessor(int actionId) {
        super(actionId);
        mBatchResult = new ArrayList<>();
    }

    /**
     * Typed for register-table queries, so the result list holds RegisterTableEntity rows.
     */
    public static QueryActionProcessor<RegisterTableQueryAction, RegisterTableEntity> createRegister(int actionId) {
        return new QueryActionProcessor<RegisterTableQueryAction, RegisterTableEntity>(actionId) {
            @Override
            public boolean match(int actionType) {
                return actionType == 3001;
            }
        };
    }


    /**
     * Typed for notification-table queries, so the result list holds NotificationTableEntity rows.
     */
    public static QueryActionProcessor<NotificationTableQueryAction, NotificationTableEntity> createNotification(int actionId) {
        return new QueryActionProcessor<NotificationTableQueryAction, NotificationTableEntity>(actionId) {
            @Override
            public boolean match(int actionType) {
                return actionType == 3002;
            }
        };
    }

    @Override
    public boolean match(int actionType) {
        return actionType == 3001 ||
                actionType == 3002;
    }

    @Override
    protected void combineResult(ArrayList<TE> result) {
        LogUtils.d(TAG, "combineResult tableEntities=" + result);
        if (result == null || result.size() == 0) {
            return;
        }
        // Entities are appended without removing duplicates, so a row returned by two actions
        // appears twice.
        mBatchResult.addAll(result);
    }

    @Override
    public String toString() {
        return "QueryActionProcessor{" +
                "mActionId=" + mActionId +
                '}';
    }
}
