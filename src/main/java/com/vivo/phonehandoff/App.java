package com.vivo.phonehandoff;

import android.app.Application;
import android.content.Context;

import com.vivo.phonehandoff.util.VLog;
import com.vivo.tipssdk.TipsSdk;

import java.util.concurrent.atomic.AtomicLong;

public class App extends Application {
    private static final String TAG = "App";
    private static Context sContext;
    private static final AtomicLong sAudioId = new AtomicLong();

    @Override
    public void onCreate() {
        super.onCreate();
        sContext = this;
        VLog.i(TAG, "onCreate");
        TipsSdk.init(this);
    }

    public static Context getContext() {
        return sContext;
    }

    /**
     * 每段通话音频的递增编号
     */
    public static long getAudioId() {
        return sAudioId.incrementAndGet();
    }
}
