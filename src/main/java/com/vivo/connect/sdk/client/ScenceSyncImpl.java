/*
 * Implements the scene-sync interface by logging each call and nothing more. No scene, Bluetooth
 * state, tag or callback is stored or forwarded anywhere.
 */
package com.vivo.connect.sdk.client;

import android.content.Context;

import com.vivo.connbase.nfc.Scene;
import com.vivo.connect.ScenceSync;
import com.vivo.connect.TagTouchedCallback;
import com.vivo.connect.logger.EasyLog;

import java.lang.ref.WeakReference;

/**
 * NFC 碰一碰场景同步。服务端（ISceneSync）的绑定方式不在 SDK 中，这里只记录调用。
 */
public class ScenceSyncImpl implements ScenceSync {
    public static final String TAG = "ScenceSyncImpl";
    /**
     * Weak, so holding this object does not keep the Context from being collected.
     */
    public WeakReference<Context> mContextRef;

    public ScenceSyncImpl(Context context) {
        this.mContextRef = new WeakReference<>(context);
    }

    @Override
    public void sync(Scene scene) {
        EasyLog.i(TAG, "sync:" + scene);
    }

    @Override
    public void localBtOn(Boolean btOn) {
        EasyLog.i(TAG, "localBtOn:" + btOn);
    }

    @Override
    public void setTagTouchedCallBack(String tag, TagTouchedCallback callback) {
        EasyLog.i(TAG, "setTagTouchedCallBack:" + tag + ", callback:" + callback);
    }
}
