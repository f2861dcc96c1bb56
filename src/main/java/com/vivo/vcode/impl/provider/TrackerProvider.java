/*
 * Lazily hands out the shared ITracker, returning null until TrackerConfigImpl has an instance and
 * caching the result after that.
 */
package com.vivo.vcode.impl.provider;

import com.vivo.vcode.interf.ITracker;
import com.vivo.vcodeimpl.TrackerConfigImpl;
import com.vivo.vcodeimpl.TrackerImpl;

/**
 * 提供ITracker的实现(com.vivo.vcodeimpl.TrackerImpl)，在组件初始化之后才创建
 */
public final class TrackerProvider {
    private static volatile ITracker sTracker;

    private TrackerProvider() {
    }

    /**
     * @return TrackerImpl, TrackerConfigImpl尚未初始化时为null
     */
    public static ITracker getTracker() {
        // Double-checked locking on a volatile field: the tracker is published once, and later
        // calls skip the lock.
        if (sTracker == null) {
            synchronized (TrackerProvider.class) {
                if (sTracker == null && TrackerConfigImpl.getInstance() != null) {
                    TrackerImpl impl = TrackerImpl.getInstance();
                    // An existing TrackerImpl singleton is reused; a new one is built only when
                    // none exists yet.
                    sTracker = impl != null ? impl : new TrackerImpl();
                }
            }
        }
        return sTracker;
    }
}
