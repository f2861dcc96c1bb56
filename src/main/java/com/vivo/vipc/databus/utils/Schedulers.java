/*
 * Provides one process-wide thread pool, created on the first getInstance() call with
 * double-checked locking on a volatile field. The same pool is returned for both io() and
 * calculate() work.
 */
package com.vivo.vipc.databus.utils;

import com.vivo.vipc.databus.interfaces.Scheduler;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 调度器
 */
public class Schedulers implements Scheduler {

    private ThreadPoolExecutor io;

    private static volatile Schedulers mInstance;

    private Schedulers() {

        // 初始化，SynchronousQueue是指不保存数据的队列
        io = new ThreadPoolExecutor(cpuCount(), cpuCount() * 4,
                60, TimeUnit.SECONDS
                , new SynchronousQueue<Runnable>(),
                threadFactory("vipc Schedulers", false),
                new ThreadPoolExecutor.CallerRunsPolicy());
        // Core threads also exit after 60 seconds idle, so the pool can shrink to zero.
        io.allowCoreThreadTimeOut(true);

    }

    public static Schedulers getInstance() {
        if (mInstance != null) {
            return mInstance;
        }
        synchronized (Schedulers.class) {
            if (mInstance != null) {
                return mInstance;
            }
            mInstance = new Schedulers();
        }
        return mInstance;
    }

    @Override
    public ExecutorService calculate() {
        return io;
    }

    @Override
    public ExecutorService io() {
        return io;
    }

    private ThreadFactory threadFactory(String name, boolean daemon) {
        return new ThreadFactory() {
            @Override
            public Thread newThread(Runnable runnable) {
                Thread result = new Thread(runnable, name);
                result.setDaemon(daemon);
                return result;
            }
        };
    }

    private static int cpuCount() {
        return Runtime.getRuntime().availableProcessors();
    }
}
