/*
 * Runs background tasks on one process-wide pool of eight threads, reached through the INSTANCE
 * enum constant's instance field. The constructor builds the executor. excute logs the executor
 * state, rebuilds the executor if shutDown has cleared it, and submits the task. stop drops a task
 * that is still queued, and shutDown lets queued work finish and clears the reference so that the
 * next excute starts a fresh executor. Executor exceptions are logged, not passed to callers.
 */
package com.vivo.phonehandoff

import android.util.Log
import java.util.concurrent.ArrayBlockingQueue
import java.util.concurrent.BlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

class ThreadPool private constructor() {
    private var mExecutor: ThreadPoolExecutor? = null
    /**
     * Holds at most eight entries and is handed to every executor this object builds. With eight
     * threads busy and eight tasks waiting, a further submit is rejected, and excute catches and
     * logs that exception.
     */
    private val mWorkQueue: BlockingQueue<Runnable> = ArrayBlockingQueue(CORE_SIZE)

    enum class ThreadPoolSingletone {
        INSTANCE;

        // Created once, when the enum constant is initialized, so all callers share this single
        // ThreadPool.
        val instance = ThreadPool()
    }

    /**
     * Synchronized so that two concurrent excute calls cannot both see a null executor and each
     * build one.
     */
    @Synchronized
    fun excute(runnable: Runnable?) {
        try {
            Log.i(
                TAG,
                "now running : " + mExecutor?.activeCount+ "isShutDown = " + mExecutor?.isShutdown + " ; isTerminating = " + mExecutor?.isTerminating + " ; isTerminated = " + mExecutor?.isTerminated
            )
            if (mExecutor == null) {
                mExecutor = ThreadPoolExecutor(CORE_SIZE, CORE_SIZE, 0, TimeUnit.SECONDS, mWorkQueue)
            }
            if (runnable != null) {
                mExecutor?.execute(runnable)
            }
        } catch (e: Exception) {
            Log.e(TAG, "ThreadPool excute error :$e")
        }
    }

    /**
     * ThreadPoolExecutor.remove only takes the task out of the work queue, so a task that is
     * already running keeps running.
     */
    fun stop(runnable: Runnable?) {
        try {
            if (runnable != null) {
                Log.i(TAG, "ThreadPool stop")
                mExecutor?.remove(runnable)
            }
        } catch (e: Exception) {
            Log.e(TAG, "ThreadPool stop error :$e")
        }
    }

    /**
     * shutdown lets running and queued tasks complete but accepts no new ones. The reference is
     * cleared even if shutdown throws, so excute builds a new executor on its next call.
     */
    fun shutDown() {
        try {
            mExecutor?.shutdown()
        } catch (e: Exception) {
            Log.e(TAG, "ThreadPool shutdown error :$e")
        }
        mExecutor = null
    }

    companion object {
        private const val TAG = "ThreadPool"
        /**
         * Used as the core size, the maximum size and the queue capacity alike.
         */
        private const val CORE_SIZE = 8
    }

    init {
        if (mExecutor != null) {
            mExecutor!!.shutdownNow()
        }
        mExecutor = null
        mExecutor = ThreadPoolExecutor(CORE_SIZE, CORE_SIZE, 0, TimeUnit.SECONDS, mWorkQueue)
    }
}
