/*
 * Collects database actions into one processor and gives the whole batch a single id from a shared
 * counter. The first action's type picks the processor. Later actions are appended when the
 * processor accepts their type; otherwise the current processor is wrapped in a
 * MixedActionProcessor. Execution, listing and recycling are all delegated to the held processor.
 */
package com.vivo.vipc.common.database.action.base;

import androidx.annotation.NonNull;

import com.vivo.vipc.common.database.processor.ActionProcessor;
import com.vivo.vipc.common.database.processor.DeleteActionProcessor;
import com.vivo.vipc.common.database.processor.InsertActionProcessor;
import com.vivo.vipc.common.database.processor.MixedActionProcessor;
import com.vivo.vipc.common.database.processor.QueryActionProcessor;
import com.vivo.vipc.common.database.processor.UpdateActionProcessor;
import com.vivo.vipc.internal.utils.LogUtils;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * A wrapper to fit various cases, supports mixed actions, especially suitable for the first added action.
 */
public final class ActionProcessorWrapper implements ActionProcessor<ActionProcessorWrapper, DatabaseAction, Object> {

    private static final String TAG = "ActionProcessorWrapper";

    /**
     * Shared by every wrapper; holds the next id to hand out, starting at 1 and kept within
     * 1..0xFFFFFF.
     */
    private static final AtomicInteger sNextGeneratedId = new AtomicInteger(1);

    private ActionProcessor mActionProcessor;

    /**
     * Fixed at construction and passed to every processor this wrapper builds, so a mixed
     * processor keeps the id of the one it wraps.
     */
    private final int mActionId;

    private ActionProcessorWrapper() {
        mActionId = generateActionId();
    }

    public static ActionProcessorWrapper from(@NonNull DatabaseAction action) {
        return new ActionProcessorWrapper().addAction(action);
    }

    /**
     * Insert, update and delete share one processor kind for both register and notification, while
     * the two query types have separate factories; any other value, including ACTION_TYPE_UNKNOWN,
     * gets a mixed processor.
     */
    private static ActionProcessor from(@DatabaseAction.DatabaseActionType int actionType, int actionId) {
        switch (actionType) {
            case DatabaseAction.ACTION_TYPE_QUERY_REGISTER:
                return QueryActionProcessor.createRegister(actionId);
            case DatabaseAction.ACTION_TYPE_QUERY_NOTIFICATION:
                return QueryActionProcessor.createNotification(actionId);
            case DatabaseAction.ACTION_TYPE_INSERT_REGISTER:
            case DatabaseAction.ACTION_TYPE_INSERT_NOTIFICATION:
                return InsertActionProcessor.create(actionId);
            case DatabaseAction.ACTION_TYPE_UPDATE_REGISTER:
            case DatabaseAction.ACTION_TYPE_UPDATE_NOTIFICATION:
                return UpdateActionProcessor.create(actionId);
            case DatabaseAction.ACTION_TYPE_DELETE_REGISTER:
            case DatabaseAction.ACTION_TYPE_DELETE_NOTIFICATION:
                return DeleteActionProcessor.create(actionId);
            default:
                return MixedActionProcessor.create(actionId);
        }
    }

    /**
     * Returns the current counter and advances it with compare-and-set, retrying if another thread
     * moved it in between. For example, at 0xFFFFFF (16777215) the call returns 16777215 and
     * stores 1, so ids cycle through 1..16777215 and 0 is never produced.
     */
    protected static int generateActionId() {
        int ACTION_ID_MAX_VALUE = 0xFFFFFF;
        for (; ; ) {
            final int result = sNextGeneratedId.get();
            int newValue = result + 1;
            // Roll over to 1, not 0.
            if (newValue > ACTION_ID_MAX_VALUE) {
                newValue = 1;
            }
            if (sNextGeneratedId.compareAndSet(result, newValue)) {
                return result;
            }
        }
    }

    @Override
    public final ActionProcessorWrapper addAction(@NonNull DatabaseAction action) {
        // A fresh wrapper has no processor yet, so this action's type decides which one to build.
        if (mActionProcessor == null) {
            @DatabaseAction.DatabaseActionType
            int actionType = action.getType();
            mActionProcessor = from(actionType, mActionId).addAction(action);
            LogUtils.d(TAG, "addAction: create mActionProcessor=" + mActionProcessor);
        } else {
            if (mActionProcessor.match(action.getType())) {
                mActionProcessor.addAction(action);
                LogUtils.d(TAG, "addAction: append mActionProcessor=" + mActionProcessor);
            } else {
                // On a type mismatch the existing processor, with its actions so far, is wrapped
                // rather than discarded, and the action id stays the same.
                LogUtils.d(TAG, "addAction: mix before mActionProcessor=" + mActionProcessor);
                mActionProcessor = MixedActionProcessor.from(mActionId, mActionProcessor).addAction(action);
                LogUtils.d(TAG, "addAction: mix after mActionProcessor=" + mActionProcessor);
            }
        }
        return this;
    }

    @Override
    public final ActionProcessorWrapper addAllActions(@NonNull List<DatabaseAction> actions) {
        // Actions are added in list order, so the switch to a mixed processor happens at the first
        // action the current processor does not match.
        for (DatabaseAction action : actions) {
            addAction(action);
        }
        return this;
    }

    @Override
    public final
    int executeOnBackgroundThread() {
        return executeOnBackgroundThread(3);
    }

    @Override
    public final
    int executeOnBackgroundThread(int operationTypes) {
        LogUtils.d(TAG, "executeOnBackgroundThread: this=" + this);
        // With no actions added nothing runs, but the wrapper's id is still returned.
        if (mActionProcessor != null) {
            mActionProcessor.executeOnBackgroundThread(operationTypes);
        }
        return mActionId;
    }

    @Override
    public final Object executeOnCurrentThread() {
        return executeOnCurrentThread(3);
    }

    @Override
    public final Object executeOnCurrentThread(int operationTypes) {
        LogUtils.d(TAG, "executeOnCurrentThread: this=" + this);
        if (mActionProcessor != null) {
            return mActionProcessor.executeOnCurrentThread(operationTypes);
        }
        return null;
    }

    @Override
    public final
    int getActionId() {
        return mActionId;
    }

    @Override
    public final List<DatabaseAction> getAllActions() {
        // Returns null, not an empty list, when no action was ever added.
        if (mActionProcessor != null) {
            return mActionProcessor.getAllActions();
        }
        return null;
    }

    @Override
    public final boolean match(int actionType) {
        return false;
    }

    @Override
    public final void recycle() {
        mActionProcessor.recycle();
    }

    @Override
    public final String toString() {
        return "mActionId=" + mActionId;
    }
}
