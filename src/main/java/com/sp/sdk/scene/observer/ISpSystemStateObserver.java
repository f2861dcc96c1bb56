/*
 * Adds IInterface to the notification contract so an observer can be passed and looked up over
 * binder.
 */
package com.sp.sdk.scene.observer;

import android.os.IInterface;

public interface ISpSystemStateObserver extends IInterface, IISpSystemStateObserver {

}
