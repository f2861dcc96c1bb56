/*
 * Joins the native process callback contract with IInterface so implementations can expose their
 * Binder.
 */
package com.sp.sdk.observer;

import android.os.IInterface;

public interface ISpNativeProcessObserver extends IInterface, IISpNativeProcessObserver {

}
