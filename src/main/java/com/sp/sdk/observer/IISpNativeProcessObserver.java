/*
 * Binder contract for native process start and death callbacks. The two codes run consecutively
 * from FIRST_CALL_TRANSACTION, and SpNativeProcessObserverProxy and its stub must map them to the
 * same methods.
 */
package com.sp.sdk.observer;

import android.os.IBinder;

import com.sp.sdk.proc.SpNativeProcessRecord;

public interface IISpNativeProcessObserver {

    public static final String DESCRIPTOR = "com.vivo.common.SpNativeProcessObserver";

    public static final int TRANSACTION_onNativeProcessStart = (IBinder.FIRST_CALL_TRANSACTION + 0);

    public static final int TRANSACTION_onNativeProcessDied = (IBinder.FIRST_CALL_TRANSACTION + 1);
    
    public void onNativeProcessStart(SpNativeProcessRecord pr);
    
    public void onNativeProcessDied(SpNativeProcessRecord pr);

    
}
