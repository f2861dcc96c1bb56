/*
 * Abstract base for a transfer task, holding the message, current state, task id and listener list
 * that subclasses share. Subclasses implement execute and the identity methods, then call
 * onTaskSuccess, onTaskError or onTaskProgress. Those calls fan the event out to every registered
 * listener while holding the list's lock.
 */
package com.vivo.vsync.sdk.channel.task;

import com.vivo.vsync.sdk.ErrorCode;
import com.vivo.vsync.sdk.LinkLogger;
import com.vivo.vsync.sdk.data.Message;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseTask {
    public static final String TAG = "BaseTask";
    public Message   messageAssemble;
    /**
     * Starts at INIT. Only setTaskState changes it, with no check on the transition.
     */
    public TaskState taskState          = TaskState.INIT;
    public String    taskId;
    /**
     * Every method here guards the list with its own monitor, and listeners are called while that
     * lock is held. A callback that adds a listener on the same thread would therefore change the
     * list mid-iteration and fail with ConcurrentModificationException.
     */
    public List<OnTaskListener> onTaskListeners = new ArrayList<OnTaskListener>();
    public ErrorCode            errorCode;

    abstract public void execute();

    /**
     * 处理接收到的单个数据
     */
    public void onReceiveData(Message request) {
        //DO Nothing
    }

    abstract public TaskDirection getDirection();

    abstract public String getSeqId();

    abstract public String getTaskId();

    abstract public boolean isAssembleTask();

    /**
     * Null listeners and ones already registered (compared by equals) are ignored with a warning,
     * so each listener gets each event at most once.
     */
    public void addOnTaskListener(OnTaskListener onTaskListener) {
        LinkLogger.d(TAG, "addOnTaskListener onTaskListener:" + onTaskListener);
        if (onTaskListener == null) {
            LinkLogger.w(TAG, "addOnTaskListener null cb");
            return;
        }
        synchronized (onTaskListeners) {
            if (!onTaskListeners.contains(onTaskListener)) {
                onTaskListeners.add(onTaskListener);
            } else {
                LinkLogger.w(TAG, "addOnTaskListener duplicated cb:" + onTaskListener);
            }
        }
    }

    /**
     * Does nothing by default; subclasses that can stop their work override it.
     */
    public void cancelTask() {


    }

    public ErrorCode getErrorCode() {
        return errorCode;
    }

    public TaskState getTaskState() {
        return taskState;
    }

    public void onTaskError(ErrorCode errorCode) {
        LinkLogger.e(TAG, "onTaskError:" + errorCode);
        synchronized (onTaskListeners) {
            for (OnTaskListener onTaskListener : onTaskListeners) {
                if (onTaskListener != null) {
                    onTaskListener.onError(this, errorCode);
                } else {
                    LinkLogger.e(TAG, "onTaskError onTaskError = null");
                }
            }
        }

    }

    public void onTaskProgress(long current, long total) {
        LinkLogger.i(TAG, "onTaskProgress:" + current + "," + total);
        synchronized (onTaskListeners) {
            for (OnTaskListener onTaskListener : onTaskListeners) {
                if (onTaskListener != null) {
                    onTaskListener.onProgress(this, current, total);
                } else {
                    LinkLogger.e(TAG, "onTaskProgress onTaskError = null");
                }
            }
        }
    }

    /**
     * Listeners receive this task together with messageAssemble, the message the task was built
     * for.
     */
    public void onTaskSuccess() {
        LinkLogger.i(TAG, "onTaskSuccess");
        synchronized (onTaskListeners) {
            for (OnTaskListener onTaskListener : onTaskListeners) {
                if (onTaskListener != null) {
                    onTaskListener.onSuccess(this, messageAssemble);
                } else {
                    LinkLogger.e(TAG, "onTaskSuccess onTaskListener = null");
                }
            }
        }
    }

    public void setTaskState(TaskState taskState) {
        LinkLogger.d(TAG, "setTaskState:" + taskState);
        this.taskState = taskState;
    }
}
