/*
 * Sums the row counts returned by update actions into one Integer, starting from 0. Null and
 * non-positive counts are skipped, so results 1, -1 and 4 give 5.
 */
package com.vivo.vipc.common.database.processor;

import com.vivo.vipc.common.database.action.update.UpdateAction;
import com.vivo.vipc.internal.utils.LogUtils;

public class UpdateActionProcessor
        <UA extends UpdateAction>
        extends AbstractBatchActionProcessor
        <UpdateActionProcessor, UA, Integer, Integer> {
    private static final String TAG = "UpdateActionProcessor";


    /**
     * Private, so instances come only from create, which infers the action type.
     */
    private UpdateActionProcessor(int actionId) {
        super(actionId);
        mBatchResult = 0;
    }

    public static <T extends UpdateAction> UpdateActionProcessor<T> create(int actionId) {
        return new UpdateActionProcessor<>(actionId);
    }


    @Override
    public boolean match(int actionType) {
        // Accepts exactly two action type codes and rejects every other type.
        return actionType == 2001
                || actionType == 2002;
    }

    @Override
    protected void combineResult(Integer result) {
        LogUtils.d(TAG, "combineResult integer=" + result);
        if (result != null && result > 0) {
            LogUtils.d(TAG, "combineResult mBatchResult before=" + mBatchResult);
            mBatchResult += result;
            LogUtils.d(TAG, "combineResult mBatchResult after =" + mBatchResult);
        }
    }

    @Override
    public String toString() {
        return "UpdateActionProcessor{" +
                "mActionId=" + mActionId +
                '}';
    }
}
