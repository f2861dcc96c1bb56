/*
 * Holds the process-wide switch that gates LogUtil's v and d output. The switch starts from
 * DeviceUtil.IS_LOG_ENABLED and is updated by a broadcast receiver that init registers for a
 * log-state action chosen by device flags.
 */
package com.vivo.vcodecommon.logcat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.vivo.vcodecommon.DeviceUtil;
import com.vivo.vcodecommon.RuleUtil;

import vivo.util.a;

public class LogCtrl {
    static final String TAG = RuleUtil.genTag(LogCtrl.class);
    /**
     * volatile because the receiver writes it on the main thread while loggers read it from any
     * thread.
     */
    static volatile boolean sLogEnabled = DeviceUtil.IS_LOG_ENABLED;

    public static void init(final Context context) {
        if (context != null) {
            observeLogSwitch(context);
        }
    }

    private static void observeLogSwitch(final Context context) {
        final String action;
        if (DeviceUtil.IS_MTK) {
            action = "com.mediatek.mtklogger.intent.action.LOG_STATE_CHANGED";
        } else if (DeviceUtil.IS_QCOM) {
            action = "android.vivo.bbklog.action.CHANGED";
        } else {
            // On a device matching neither flag, no receiver is registered and the switch keeps
            // its initial value.
            a.e(TAG, "are you kidding me? a new solution?");
            return;
        }

        final IntentFilter intentFilter = new IntentFilter(action);
        // Each call to init registers a further receiver.
        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent == null) {
                    return;
                }
                // A missing string extra yields null and a missing int extra yields 0, so either
                // turns logging off.
                if (DeviceUtil.IS_QCOM) {
                    final String status = intent.getStringExtra("adblog_status");
                    a.b(TAG, "status: " + status);
                    sLogEnabled = "on".equals(status);
                } else {
                    int newState = intent.getIntExtra("log_new_state", 0);
                    a.b(TAG, "log_new_state: " + newState);
                    sLogEnabled = newState > 0;
                }

                a.c(TAG, "log switch: " + sLogEnabled);
            }
        }, intentFilter);
    }

    public static boolean isLogEnabled() {
        return sLogEnabled;
    }

}
