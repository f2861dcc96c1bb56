/*
 * Gathers the Uri returned by each insert action into a list in action order. Null results are
 * dropped, so the list can be shorter than the number of actions.
 */
package com.vivo.vipc.common.database.processor;

import android.net.Uri;

import com.vivo.vipc.common.database.action.insert.InsertAction;
import com.vivo.vipc.internal.utils.LogUtils;

import java.util.ArrayList;

public class InsertActionProcessor<IA extends InsertAction>
        extends AbstractBatchActionProcessor<InsertActionProcessor, IA, Uri, ArrayList<Uri>> {
    private static final String TAG = "InsertActionProcessor";


    private InsertActionProcessor(int actionId) {
        super(actionId);
        // Starts empty, so a batch with no actions or only null results returns an empty list
        // rather than null.
        mBatchResult = new ArrayList<>();
    }

    public static <T extends InsertAction> InsertActionProcessor<T> create(int actionId) {
        return new InsertActionProcessor<>(actionId);
    }

    @Override
    public boolean match(int actionType) {
        return actionType == 1001 ||
                actionType == 1002;
    }

    @Override
    protected void combineResult(Uri result) {
        LogUtils.d(TAG, "combineResult uri=" + result);
        if (result == null) {
            return;
        }
        mBatchResult.add(result);
    }

    @Override
    public String toString() {
        return "InsertActionProcessor{" +
                "mActionId=" + mActionId +
                '}';
    }
}
