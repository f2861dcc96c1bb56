/*
 * Joins the misc callback contract with IInterface so implementations can expose their Binder.
 */
package com.sp.sdk.observer;

import android.os.IInterface;

public interface ISpMiscObserver extends IInterface, IISpMiscObserver {
    
}
