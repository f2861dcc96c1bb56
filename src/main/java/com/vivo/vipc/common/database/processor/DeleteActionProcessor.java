/*
 * Sums the row counts returned by delete actions into one Integer, starting from 0. Null and
 * non-positive counts are skipped, so results 2, null, 0 and 3 give 5.
 */
package com.vivo.vipc.common.database.processor;

import com.vivo.vipc.common.database.action.delete.DeleteAction;
import com.vivo.vipc.internal.utils.LogUtils;

public class DeleteActionProcessor
        <DA extends DeleteAction>
        extends AbstractBatchActionProcessor
        <DeleteActionProcessor, DA, Integer, Integer> {
    private static final String TAG = "DeleteActionProcessor";

    /**
     * Private, so instances come only from create, which infers the action type.
     */
    private DeleteActionProcessor(int actionId) {
        super(actionId);
        mBatchResult = 0;
    }

    public static <T extends DeleteAction> DeleteActionProcessor<T> create(int actionId) {
        return new DeleteActionProcessor<>(actionId);
    }

    @Override
    public boolean match(int actionType) {
        // Accepts exactly two action type codes and rejects every other type.
        return actionType == 4001 ||
                actionType == 4002;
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
        return "DeleteActionProcessor{" +
                "mActionId=" + mActionId +
                '}';
    }
}
