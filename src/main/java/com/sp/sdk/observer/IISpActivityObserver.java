/*
 * Declares the Binder contract for activity-start callbacks: the descriptor, one transaction code,
 * and the method whose eight arguments the proxy writes and the stub reads in the same order.
 */
package com.sp.sdk.observer;

import android.os.IBinder;

import com.sp.sdk.proc.SpProcessRecord;

public interface IISpActivityObserver {

    public static final String DESCRIPTOR = "com.vivo.common.SpActivityObserver";

    /**
     * Proxy and stub must agree on this code for the call to be dispatched.
     */
    public static final int TRANSACTION_onActivityStart = (IBinder.FIRST_CALL_TRANSACTION + 0);

    public void onActivityStart(final int buid, final SpProcessRecord caller, final String intentAction,
                                 final String intentComponent, final int intentFlags, final SpProcessRecord target, final int buid1, final boolean restrictedBackgroundStart);
    
}
