/*
 * Names pool threads "Network Dispatcher#1", "#2" and so on.
 */
package com.vivo.vcodeimpl.net;

import androidx.annotation.NonNull;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

final class NetworkThreadFactory implements ThreadFactory {
    private final AtomicInteger threadCounter = new AtomicInteger(1);

    @Override
    public final Thread newThread(@NonNull Runnable r) {
        final Thread th = new Thread(r, "Network Dispatcher#" + threadCounter.getAndIncrement());
        // A new thread inherits its creator's daemon flag, so it is forced off here.
        th.setDaemon(false);
        return th;
    }
}
