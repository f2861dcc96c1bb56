/*
 * Runs posted Runnables one at a time, in order, on a single background HandlerThread shared
 * through a lazily created singleton. The thread is started once in the constructor. postTask
 * queues work and cancelTask removes queued copies of a Runnable, and both do nothing but log when
 * the thread produced no Looper.
 */
package com.vivo.tipssdk.data;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import com.vivo.tipssdk.util.Logger;

public class WorkerThreadManager {

    /**
     * volatile lets the double-checked creation in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile WorkerThreadManager instance;

    private Handler handler;
    private final HandlerThread thread;
    /**
     * Set only in the constructor, when getLooper returned null, and never reset; handler is then
     * null, which is why both methods check this first.
     */
    private boolean exited;

    private WorkerThreadManager() {
        exited = false;
        thread = new HandlerThread("WorkerThread");
        thread.start();
        Looper looper = thread.getLooper();
        if (looper == null) {
            exited = true;
        }
        if (looper != null) {
            handler = new Handler(looper);
        }
    }

    public static WorkerThreadManager getInstance(){
        if (instance == null) {
            synchronized (WorkerThreadManager.class) {
                if (instance == null) {
                    instance = new WorkerThreadManager();
                }
            }
        }
        return instance;
    }

    public boolean postTask(Runnable runnable) {
        if (exited) {
            Logger.error("WorkerThread", "post: thread has exit");
            return false;
        }
        // Also returns false if the Looper is quitting, because Handler.post reports that.
        return handler.post(runnable);
    }

    public void cancelTask(Runnable runnable) {
        if (exited) {
            Logger.error("WorkerThread", "cancelTask: thread has exit");
            return;
        }
        if (runnable != null) {
            handler.removeCallbacks(runnable);
        }
    }
}
