package com.vivo.vcodeimpl.event.quality;

import androidx.annotation.Keep;

import java.io.Serializable;

/**
 * define the contract about increase data fields
 *
 */
@Keep
public interface IIncrementation extends Serializable {

    /**
     * Implementations add count to the field chosen by code and return false, changing nothing,
     * when the code is not recognized.
     */
    boolean onIncrease(int code, long count);

}
