/*
 * Names each pool thread VCodeThreadPool#n, with n counting up from 1, at normal priority.
 */
package com.vivo.vcodeimpl.core;

import androidx.annotation.NonNull;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

final class PoolThreadFactory implements ThreadFactory {

    private final AtomicInteger threadNumber = new AtomicInteger(1);

    @Override
    public final Thread newThread(@NonNull Runnable r) {
        // EventDispatcher relies on this name prefix to detect pool threads.
        Thread t = new Thread(r, "VCodeThreadPool" + "#" + threadNumber.getAndIncrement());
        t.setPriority(Thread.NORM_PRIORITY);
        return t;
    }

}
