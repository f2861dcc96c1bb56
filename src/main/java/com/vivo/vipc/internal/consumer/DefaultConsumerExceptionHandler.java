/*
 * Handles consumer-side exceptions by logging them: tooHeavyFetch writes a warning with the
 * remaining count and does nothing else.
 */
package com.vivo.vipc.internal.consumer;

import com.vivo.vipc.consumer.api.ConsumerExceptionHandler;
import com.vivo.vipc.internal.utils.LogUtils;

/**
 * 订阅方未设置异常处理时的默认处理：仅记录日志
 */
public class DefaultConsumerExceptionHandler implements ConsumerExceptionHandler {
    private static final String TAG = "DefaultConsumerExceptionHandler";

    @Override
    public void tooHeavyFetch(int restCount) {
        LogUtils.w(TAG, "tooHeavyFetch: restCount=" + restCount);
    }
}
