/*
 * Runs any mix of database actions as one batch, accepting every action type, and keeps no result.
 * combineResult only logs and mBatchResult is never set, so executeOnCurrentThread returns null.
 */
package com.vivo.vipc.common.database.processor;

import androidx.annotation.NonNull;

import com.vivo.vipc.common.database.action.base.DatabaseAction;
import com.vivo.vipc.internal.utils.LogUtils;

public class MixedActionProcessor
        extends AbstractBatchActionProcessor
        <MixedActionProcessor, DatabaseAction, Object, Void> {
    private static final String TAG = "MixedActionProcessor";

    private MixedActionProcessor(int actionId) {
        super(actionId);
    }


    public static MixedActionProcessor create(int actionId) {
        return new MixedActionProcessor(actionId);
    }

    public static MixedActionProcessor from(int actionId, @NonNull ActionProcessor action) {
        // Adds references to the source processor's action objects, so running this batch recycles
        // those same objects. Only this processor's own list is cleared.
        return new MixedActionProcessor(actionId).addAllActions(action.getAllActions());
    }

    @Override
    public boolean match(int actionType) {
        return true;
    }

    @Override
    protected void combineResult(Object result) {
        LogUtils.d(TAG, "combineResult: ignore:" + result);
    }

    @Override
    public String toString() {
        return "MixedActionProcessor{" +
                "mActionId=" + mActionId +
                '}';
    }
}
