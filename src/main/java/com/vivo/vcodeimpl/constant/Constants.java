/*
 * Holds shared constants; the default rule sync interval is 24 hours.
 */
package com.vivo.vcodeimpl.constant;

public final class Constants {
    /**
     * 规则同步的默认间隔，小时
     */
    public static final long SYNC_INTERVAL = 24;

    private Constants() {
    }
}
