package com.sp.sdk.observer;

import android.os.IInterface;

/**
 * ISpProcessObserver.
 */
public interface ISpProcessObserver extends IInterface, IISpProcessObserver {

}
