/*
 * Keeps the app's scan result listener and hands each change to ScanResultStub, so the stub
 * switches from the old listener to the new one. The Context argument is not stored.
 */
package com.vivo.aiengine.find.device.sdk.impl;

import android.content.Context;

import com.vivo.aiengine.find.device.sdk.FoundDeviceApi;
import com.vivo.aiengine.find.device.sdk.impl.util.LogUtil;
import com.vivo.connect.sdk.scan.ScanResultStub;

/**
 * 自助扫描实现类
 */
public class FoundDeviceImpl extends FoundDeviceApi {
    public FoundDeviceApi.ScanResultListener mListener;

    public FoundDeviceImpl(Context context) {
    }

    @Override
    public void setResultListener(FoundDeviceApi.ScanResultListener listener) {
        LogUtil.d("FoundDeviceImpl", "setResultListener = " + listener);
        // Only a different listener causes the swap; passing the same one again, including null
        // twice, does nothing.
        if (mListener != listener) {
            ScanResultStub.replaceListener(mListener, listener);
            mListener = listener;
        }
    }
}
