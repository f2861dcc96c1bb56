/*
 * Keeps one shared set of executors. A single-thread executor runs init tasks one at a time in
 * submit order, and two separate cached pools serve general tasks and callbacks. Only the task
 * executor can be replaced.
 */
package com.vivo.vsync.sdk.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ExecutorCache {

    public static ExecutorCache client = new ExecutorCache();
    public ExecutorService initTask = Executors.newSingleThreadExecutor();
    public ExecutorService mTaskExecutor = Executors.newCachedThreadPool();
    public ExecutorService callbackExecutor = Executors.newCachedThreadPool();

    public static ExecutorCache getInstance() {
        return client;
    }

    public ExecutorService getInitTask() {
        return initTask;
    }

    public ExecutorService getTaskExecutor() {
        return mTaskExecutor;
    }

    public ExecutorService getCallbackExecutor() {
        return callbackExecutor;
    }

    /**
     * The previous task executor is not shut down here, so work already submitted to it keeps
     * running.
     */
    public void setTaskExecutor(ExecutorService mTaskExecutor) {
        this.mTaskExecutor = mTaskExecutor;
    }
}
