/*
 * Callback reporting too-heavy fetches and how many requests may still be sent directly.
 */
package com.vivo.vipc.consumer.api;

public interface ConsumerExceptionHandler {

    /**
     * 暂时定义只有这一种异常，sdk内部使用，不建议外部使用
     * restCount可以获取当前还剩余多少次请求是可以直接发送的
     */
    void tooHeavyFetch(int restCount);
}
