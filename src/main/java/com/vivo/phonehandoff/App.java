package com.vivo.phonehandoff;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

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

    /**
     * 通知栏按钮与内容点击的广播（接听、拒接、挂断、打开通话接力等）
     */
    public static class NotificationBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            VLog.i(TAG, "NotificationBroadcastReceiver onReceive " + intent.getAction());
        }
    }
}
