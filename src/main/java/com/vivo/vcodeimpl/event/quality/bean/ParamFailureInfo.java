/*
 * Counter bean holding one long total, mExtra. onIncrease adds the count to it for code 0 only,
 * and returns false without any change for every other code.
 */
package com.vivo.vcodeimpl.event.quality.bean;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.vivo.vcodeimpl.event.quality.IIncrementation;

/**
 * the bean of param fail info
 *
 */
@Keep
public class ParamFailureInfo implements IIncrementation {

    @SerializedName("ex")
    private long mExtra;

    @Override
    public boolean onIncrease(int code, long count) {
        boolean result = true;
        switch (code) {
            case 0: {
                mExtra += count;
                break;
            }
            default:
                result = false;
                break;
        }

        return result;
    }
}
