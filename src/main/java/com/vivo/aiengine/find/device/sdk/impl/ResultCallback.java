/*
 * Binder callback that relays the outcome of a remote config request to the caller's IResult. It
 * reads K_RESULT_BOOL from the reply Bundle and treats a missing key as failure.
 */
package com.vivo.aiengine.find.device.sdk.impl;

import android.os.Bundle;
import android.os.RemoteException;

import com.vivo.aiengine.find.device.sdk.MessageCallback.MessageCallbackStub;
import com.vivo.aiengine.find.device.sdk.config.IResult;

/**
 * 结果回调
 */
public class ResultCallback extends MessageCallbackStub {

    public final TriggerImpl trigger;
    public final IResult result;

    /**
     * The TriggerImpl reference is stored but not read in this class.
     */
    public ResultCallback(TriggerImpl triggerImpl, IResult result) {
        trigger = triggerImpl;
        this.result = result;
    }

    @Override
    public void onComplete(Bundle bundle) throws RemoteException {
        // A null IResult, which happens when no map entry was found, makes the reply silently
        // ignored.
        if (result != null) {
            result.onFinished(bundle.getBoolean(FindDeviceConstants.K_RESULT_BOOL, false));
        }
    }
}
