package com.vivo.vcode.interf.exception;

/**
 * 未捕获异常的处理
 */
public interface IExceptionHandler {
    /**
     * @param background 异常时应用是否在后台
     */
    void handle(Thread thread, Throwable throwable, boolean background);
}
