/*
 * Closes AutoCloseable resources while logging close failures; the two methods differ in which
 * failures they let escape.
 */
package com.vivo.vcodetransfer.utils;

public class IoUtils {
    public IoUtils() {
    }

    /**
     * RuntimeExceptions are rethrown to the caller; only checked exceptions are logged, under
     * "Unknown" when tag is null.
     */
    public static void closeQuietly(String tag, AutoCloseable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (RuntimeException e) {
                throw e;
            } catch (Exception e) {
                LogUtil.e(tag == null?"Unknown":tag, "Error: ", e);
            }
        }

    }

    /**
     * Catches every Throwable, including Errors and RuntimeExceptions, so nothing escapes the
     * call.
     */
    public static void closeSafety(String tag, AutoCloseable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Throwable e) {
                LogUtil.e(tag == null?"Unknown":tag, "Error: ", e);
            }
        }

    }


}
