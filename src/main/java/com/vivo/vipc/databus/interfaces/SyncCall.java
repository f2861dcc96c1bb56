/*
 * Blocking way to get a call's response, optionally bounded by a timeout.
 */
package com.vivo.vipc.databus.interfaces;

import com.vivo.vipc.databus.request.Response;

public interface SyncCall {
    /**
     * 同步结果获取方法
     */
    Response await();

    /**
     * 带超时时间的同步调用
     */
    Response await(long timeout);

}
