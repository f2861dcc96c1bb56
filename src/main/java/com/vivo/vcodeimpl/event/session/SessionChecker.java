/*
 * Tells whether two timestamps, in either order, lie more than the configured session timeout
 * apart.
 */
package com.vivo.vcodeimpl.event.session;

import com.vivo.vcodeimpl.TrackerConfigImpl;

public final class SessionChecker {
    public static boolean isTimedOut(final long t1,
                              final long t2) {
        final long timeout = TrackerConfigImpl.getInstance().getSessionTimeoutMillis();
        return (Math.abs(t1 - t2) > timeout);
    }
}
