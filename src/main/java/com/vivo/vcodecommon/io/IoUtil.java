/*
 * Closes an AutoCloseable, ignoring null, logging checked exceptions and rethrowing runtime ones,
 * so finally blocks need no try-catch of their own.
 */
package com.vivo.vcodecommon.io;

import com.vivo.vcodecommon.RuleUtil;
import com.vivo.vcodecommon.logcat.LogUtil;

public final class IoUtil {

    public static final String TAG = RuleUtil.genTag(IoUtil.class);

    public static void closeQuietly(final AutoCloseable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (RuntimeException rethrown) {
                throw rethrown;
            } catch (Exception e) {
                LogUtil.e(TAG, "Error: ", e);
            }
        }
    }
}
