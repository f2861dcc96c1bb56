/*
 * Binder contract for a general-purpose callback carrying an action string and a Bundle, with its
 * descriptor and single transaction code.
 */
package com.sp.sdk.observer;

import android.os.Bundle;
import android.os.IBinder;

public interface IISpMiscObserver {

    public static final String DESCRIPTOR = "com.vivo.common.SpMiscObserver";

    public static final int TRANSACTION_onMiscCallBack = (IBinder.FIRST_CALL_TRANSACTION + 0);

    public void onMiscCallBack(final String action, final Bundle extra);
    
}
