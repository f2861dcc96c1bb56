/*
 * Collects database actions in a list and runs them one after another, folding each action's
 * result into mBatchResult through the subclass's combineResult. A batch can run inline, which
 * returns the combined result. It can also run by posting this Runnable to DefaultTaskExecutor,
 * which returns the action id at once and discards the result. Both paths recycle every action and
 * clear the list afterwards.
 */
package com.vivo.vipc.common.database.processor;

import androidx.annotation.NonNull;

import com.vivo.vipc.common.database.action.base.DatabaseAction;
import com.vivo.vipc.internal.taskexecutor.DefaultTaskExecutor;
import com.vivo.vipc.internal.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractBatchActionProcessor<
        APB extends AbstractBatchActionProcessor,
        DA extends DatabaseAction,
        ExecuteResult,
        Result>
        implements ActionProcessor<APB, DA, Result>, Runnable {
    private static final String TAG = "AbstractBatchActionProcessor";
    protected final int mActionId;
    protected List<DA> mActions = new ArrayList<>();
    protected Result mBatchResult;
    /**
     * Database version passed to each action when the caller gives none.
     * executeOnBackgroundThread(int) overwrites it so that run() later uses the caller's version.
     */
    protected int mDbVersion = 3;

    protected AbstractBatchActionProcessor(int actionId) {
        mActionId = actionId;
    }

    @Override
    public APB addAction(@NonNull DA action) {
        mActions.add(action);
        return (APB) this;
    }

    @Override
    public APB addAllActions(@NonNull List<DA> actions) {
        mActions.addAll(actions);
        return (APB) this;
    }

    protected abstract void combineResult(ExecuteResult executeResult);

    @Override
    public int executeOnBackgroundThread() {
        return executeOnBackgroundThread(mDbVersion);
    }

    @Override
    public int executeOnBackgroundThread(int dbVersion) {
        // Stored before posting because run() reads this field on the background thread instead of
        // taking a parameter.
        mDbVersion = dbVersion;
        DefaultTaskExecutor.getInstance().executeOnBackgroundThread(this);
        LogUtils.d(TAG, "executeOnBackgroundThread: taskId=" + mActionId);
        return mActionId;
    }

    @Override
    public Result executeOnCurrentThread() {
        return executeOnCurrentThread(mDbVersion);
    }

    @Override
    public Result executeOnCurrentThread(int dbVersion) {
        LogUtils.d(TAG, "executeOnCurrentThread: taskId=" + mActionId);
        for (DA action : mActions) {
            // Unchecked cast: each action's return value must be of the subclass's ExecuteResult
            // type for combineResult to accept it.
            ExecuteResult result = (ExecuteResult) action.executeOnCurrentThread(dbVersion);
            combineResult(result);
        }
        // The list is cleared here, so a second call runs nothing. It returns the mBatchResult
        // accumulated so far, which is never reset.
        recycle();
        return mBatchResult;
    }

    @Override
    public int getActionId() {
        return mActionId;
    }

    @Override
    public List<DA> getAllActions() {
        return mActions;
    }

    @Override
    public void recycle() {
        for (DA action : mActions) {
            action.recycle();
        }
        mActions.clear();
    }

    @Override
    public void run() {
        LogUtils.d(TAG, "run:" + this);
        executeOnCurrentThread(mDbVersion);
        recycle();
    }

    @Override
    public String toString() {
        return "mActionId=" + mActionId;
    }
}
