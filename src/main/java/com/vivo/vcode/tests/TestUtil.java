/*
 * Exposes four test-mode switches, each read once from a system property when the class loads,
 * plus a Runnable that throws on purpose.
 */
package com.vivo.vcode.tests;

import com.vivo.vcodecommon.SystemUtil;

/**
 * 测试模式开关，由系统属性debug.vcode.*打开(值为1)，默认全部关闭
 */
public final class TestUtil {
    /**
     * Values are fixed at class load, so a property changed later takes effect only in a new
     * process.
     */
    private static final boolean LOG_SENSITIVE = isOn("debug.vcode.log_sensitive");
    private static final boolean EXCEPTION = isOn("debug.vcode.exception");
    private static final boolean INNER = isOn("debug.vcode.inner");
    private static final boolean DEBUG = isOn("debug.vcode.debug");

    private TestUtil() {
    }

    private static boolean isOn(String property) {
        // Only the exact text "1" turns a switch on; any other value, including the "0" default,
        // leaves it off.
        return "1".equals(SystemUtil.getSystemProperties(property, "0"));
    }

    /**
     * 日志中输出敏感信息(明文)
     */
    public static boolean isLogSensitiveTestMode() {
        return LOG_SENSITIVE;
    }

    /**
     * 异常注入测试
     */
    public static boolean isExceptionTestMode() {
        return EXCEPTION;
    }

    public static boolean isInnerTestMode() {
        return INNER;
    }

    public static boolean isDebugMode() {
        return DEBUG;
    }

    /**
     * 异常测试: 运行时抛出异常，用于验证异常捕获
     */
    public static class ExceptionRunnable implements Runnable {
        private final String mName;

        public ExceptionRunnable(String name) {
            mName = name;
        }

        @Override
        public void run() {
            // Thrown on whichever thread runs this task, and the message carries the given name so
            // the test that fired can be told apart.
            throw new RuntimeException("vcode exception test: " + mName);
        }
    }
}
