package com.vivo.vcodeimpl.date;

/**
 * 日期变化(新的一天)的回调
 */
public interface AnotherDayListener {
    /**
     * @param oldDate 前一天，yyyyMMdd
     */
    void onAnotherDay(String oldDate);
}
