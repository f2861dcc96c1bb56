/*
 * A Task that is completed exactly once, either through the ResultListener methods or through the
 * set/on methods, which all end in setSuccess or setFailure. The first completion wins and later
 * ones return early. Listeners added before completion are queued under the object's lock, then
 * snapshotted, cleared and called outside the lock in the order success, failure, complete. The
 * stored result is separate from completion and must be set before setSuccess for success
 * listeners to see it.
 */
package com.vivo.connect.sdk.operation;

import com.vivo.connect.sdk.listener.ResultListener;
import com.vivo.connect.tasks.OnCompleteListener;
import com.vivo.connect.tasks.OnFailureListener;
import com.vivo.connect.tasks.OnSuccessListener;
import com.vivo.connect.tasks.Task;

import java.util.ArrayList;
import java.util.List;

/**
 * 操作任务：API 返回的 Task，服务端的回复（Messenger）将其完成。
 * 完成后再添加的监听器立即回调。
 */
public class OperationCallback<T> extends Task<T> implements ResultListener {
    private final List<OnCompleteListener<T>> completeListeners = new ArrayList<>();
    private final List<OnFailureListener> failureListeners = new ArrayList<>();
    private final List<OnSuccessListener<? super T>> successListeners = new ArrayList<>();
    /**
     * Set by setResult without completing the task; onSuccess(T) stores it first, so listeners
     * notified by setSuccess read the new value.
     */
    private T result;
    private Exception exception;
    private int errorCode;
    /**
     * Guards single completion: set under the lock by whichever of setSuccess or setFailure runs
     * first.
     */
    private boolean complete;
    private boolean successful;

    public OperationCallback() {
    }

    public synchronized void setResult(T result) {
        this.result = result;
    }

    /**
     * 操作成功，任务完成
     */
    public void setSuccess(boolean success) {
        synchronized (this) {
            if (complete) {
                return;
            }
            complete = true;
            successful = success;
            errorCode = 0;
        }
        // Called after leaving the synchronized block, so listener code runs without this object's
        // monitor held.
        notifyListeners();
    }

    /**
     * 操作失败，任务完成
     */
    public void setFailure(Exception e, int code) {
        synchronized (this) {
            if (complete) {
                return;
            }
            complete = true;
            successful = false;
            exception = e;
            errorCode = code;
        }
        notifyListeners();
    }

    /**
     * setException, onFailure and onError all go through setFailure, so they share its
     * first-completion-wins rule.
     */
    public void setException(Exception e, int code) {
        setFailure(e, code);
    }

    /**
     * Stores the value, then completes as successful; if the task was already complete, the result
     * still changes but no listener fires.
     */
    public void onSuccess(T result) {
        setResult(result);
        setSuccess(true);
    }

    public void onFailure(Exception e, int code) {
        setFailure(e, code);
    }

    @Override
    public void onSuccess(boolean success) {
        setSuccess(success);
    }

    @Override
    public void onError(Exception e, int errorCode) {
        setFailure(e, errorCode);
    }

    /**
     * Snapshotting and clearing under the lock means each queued listener runs at most once, even
     * if completion raced with an add.
     */
    private void notifyListeners() {
        List<OnSuccessListener<? super T>> successes;
        List<OnFailureListener> failures;
        List<OnCompleteListener<T>> completes;
        synchronized (this) {
            successes = new ArrayList<>(successListeners);
            failures = new ArrayList<>(failureListeners);
            completes = new ArrayList<>(completeListeners);
            successListeners.clear();
            failureListeners.clear();
            completeListeners.clear();
        }
        for (OnSuccessListener<? super T> listener : successes) {
            notifySuccess(listener);
        }
        for (OnFailureListener listener : failures) {
            notifyFailure(listener);
        }
        for (OnCompleteListener<T> listener : completes) {
            listener.onComplete(this);
        }
    }

    private void notifySuccess(OnSuccessListener<? super T> listener) {
        // Success listeners fire only for a successful task; notifyFailure below covers the
        // opposite case, so each listener type fires for exactly one outcome.
        if (successful) {
            listener.onSuccess(result);
        }
    }

    private void notifyFailure(OnFailureListener listener) {
        if (!successful) {
            listener.onFailure(exception);
        }
    }

    @Override
    public Task<T> addOnCompleteListener(OnCompleteListener<T> listener) {
        synchronized (this) {
            if (!complete) {
                completeListeners.add(listener);
                return this;
            }
        }
        listener.onComplete(this);
        return this;
    }

    @Override
    public Task<T> addOnFailureListener(OnFailureListener listener) {
        synchronized (this) {
            if (!complete) {
                failureListeners.add(listener);
                return this;
            }
        }
        notifyFailure(listener);
        return this;
    }

    @Override
    public Task<T> addOnSuccessListener(OnSuccessListener<? super T> listener) {
        synchronized (this) {
            if (!complete) {
                successListeners.add(listener);
                return this;
            }
        }
        notifySuccess(listener);
        return this;
    }

    @Override
    public synchronized int getErrorCode() {
        return errorCode;
    }

    @Override
    public synchronized Exception getException() {
        return exception;
    }

    @Override
    public synchronized T getResult() {
        return result;
    }

    @Override
    public boolean isCanceled() {
        // No cancel path exists, so this is constant.
        return false;
    }

    @Override
    public synchronized boolean isComplete() {
        return complete;
    }

    @Override
    public synchronized boolean isSuccessful() {
        // Requires completion as well, so an unfinished task always reports false.
        return complete && successful;
    }
}
