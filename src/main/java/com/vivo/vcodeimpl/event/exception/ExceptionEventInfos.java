/*
 * Holds the exception records that are read from and written to the cache file as one object.
 */
package com.vivo.vcodeimpl.event.exception;

import androidx.annotation.Keep;

import java.util.ArrayList;

/**
 * 异常事件信息集合
 */
@Keep
public class ExceptionEventInfos {

    private final ArrayList<ExceptionEventInfo> mInfoList = new ArrayList<>();

    public synchronized ArrayList<ExceptionEventInfo> getInfoList() {
        return mInfoList;
    }

}
