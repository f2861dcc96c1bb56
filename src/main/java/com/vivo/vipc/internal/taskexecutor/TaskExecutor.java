/*
 * Contract for running work on a background thread or the main thread.
 */
package com.vivo.vipc.internal.taskexecutor;

public interface TaskExecutor {
    void executeOnBackgroundThread(Runnable runnable);
    void postToMainThread(Runnable runnable);
}
