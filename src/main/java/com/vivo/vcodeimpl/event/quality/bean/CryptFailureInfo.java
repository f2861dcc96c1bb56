/*
 * Counter bean with a single long field. onIncrease adds the count to it only for code 0, and
 * returns false without any change for every other code.
 */
package com.vivo.vcodeimpl.event.quality.bean;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.vivo.vcodeimpl.event.quality.IIncrementation;

/**
 * the bean of crypt fail info
 *
 */
@Keep
public class CryptFailureInfo implements IIncrementation {

    @SerializedName("fe")
    private long mFailEnc;


    @Override
    public boolean onIncrease(int code, long count) {
        boolean result = true;
        switch (code) {
            case 0:
                mFailEnc += count;
                break;
            default:
                result = false;
                break;
        }

        return result;
    }
}
