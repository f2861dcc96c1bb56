/*
 * Starts an asynchronous call that reports to a subscriber, or cancels it.
 */
package com.vivo.vipc.databus.interfaces;

import androidx.annotation.Nullable;

public interface AsyncCall {
    void onSubscribe(@Nullable Subscriber subscriber);
    void unSubscribe();

}
