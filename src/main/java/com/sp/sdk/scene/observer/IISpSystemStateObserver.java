/*
 * Declares the single notification an observer receives, keyed by a binder descriptor and the
 * first call transaction code.
 */
package com.sp.sdk.scene.observer;

import android.os.Bundle;
import android.os.IBinder;

public interface IISpSystemStateObserver {
    String DESCRIPTOR = "com.vivo.common.SceneEventObserver";
    int TRANSACTION_onNotify = IBinder.FIRST_CALL_TRANSACTION + 0;

    void onNotify(int scene, int state, Bundle extra);
}
