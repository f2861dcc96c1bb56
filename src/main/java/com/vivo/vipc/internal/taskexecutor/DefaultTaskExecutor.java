/*
 * A lazily created, process-wide singleton with three ways to run work. One background thread runs
 * tasks one at a time in submission order, an unbounded pool runs tasks in parallel, and a Handler
 * posts tasks to the main looper.
 */
package com.vivo.vipc.internal.taskexecutor;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class DefaultTaskExecutor implements TaskExecutor{
    private final ExecutorService mBackgroundExecutor = Executors.newSingleThreadExecutor();
    /**
     * A SynchronousQueue holds no tasks, so each task goes to an idle thread or a new one, with no
     * upper bound; threads beyond the single core thread end after 60 seconds idle.
     */
    private final ExecutorService mBackgroundPoolExecutor = new ThreadPoolExecutor(1, Integer.MAX_VALUE,
            60L, TimeUnit.SECONDS,
            new SynchronousQueue<Runnable>());
    /**
     * Bound to the main looper at construction, so getInstance can be called from any thread.
     */
    private final Handler mMainThreadHandler = new Handler(Looper.getMainLooper());
    private static DefaultTaskExecutor sInstance = null;

    private DefaultTaskExecutor(){}

    public static synchronized DefaultTaskExecutor getInstance(){
        if(sInstance == null){
            sInstance = new DefaultTaskExecutor();
        }
        return sInstance;
    }

    public void executeBackgroundPool(Runnable command) { mBackgroundPoolExecutor.execute(command); }

    @Override
    public void executeOnBackgroundThread(Runnable command) {
        mBackgroundExecutor.execute(command);
    }

    public Handler getMainThreadHandler(){
        return mMainThreadHandler;
    }

    @Override
    public void postToMainThread(Runnable command) {
        mMainThreadHandler.post(command);
    }
}
