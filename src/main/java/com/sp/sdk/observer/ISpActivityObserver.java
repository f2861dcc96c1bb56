package com.sp.sdk.observer;

import android.os.IInterface;

/**
 * ISpActivityObserver
 */
public interface ISpActivityObserver extends IInterface, IISpActivityObserver {
    
}
