/*
 * Splits traffic amounts into five per-purpose long counters while keeping their sum in mTotal;
 * getTotal and getFile expose two of them.
 */
package com.vivo.vcodeimpl.event.quality.bean;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.vivo.vcodeimpl.event.quality.IIncrementation;

/**
 * 使用流量业务埋点信息统计
 *
 */
@Keep
public class NetworkUsedInfo implements IIncrementation {

    @SerializedName("t")
    private long mTotal;

    @SerializedName("u")
    private long mUpload;

    @SerializedName("c")
    private long mConfig;

    @SerializedName("f")
    private long mFile;

    @SerializedName("h")
    private long mHotfix;

    @SerializedName("o")
    private long mOthers;


    public long getTotal() {
        return mTotal;
    }

    public long getFile() {
        return mFile;
    }


    @Override
    public boolean onIncrease(int code, long count) {
        boolean result = true;
        // mTotal is raised before the code is checked and lowered again in the default branch. So
        // onIncrease(9, 100) leaves mTotal as it was and returns false, while onIncrease(4, 100)
        // adds 100 to both mTotal and mFile.
        mTotal += count;
        switch (code) {
            case 0:
                mUpload += count;
                break;
            case 1:
                mConfig += count;
                break;
            case 4:
                mFile += count;
                break;
            case 2:
                mHotfix += count;
                break;
            case 3:
                mOthers += count;
                break;

            default:
                mTotal -= count;
                result = false;
                break;
        }

        return result;
    }

}
