/*
 * Process-wide Application that publishes its own instance as a static Context and, at process
 * start, initializes the SDKs, preferences, call presenter and business layer. It also hands out
 * per-call audio ids and routes notification actions to the call presenter or the handoff
 * notifier. Anything that reads getContext(), such as the AudioRouterManager constructor, gets
 * null if it runs before onCreate.
 */
package com.vivo.phonehandoff;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.sp.sdk.SuperSdk;
import com.vivo.phonehandoff.business.BusinessManager;
import com.vivo.phonehandoff.incallui.CallList;
import com.vivo.phonehandoff.incallui.InCallPresenter;
import com.vivo.phonehandoff.socket.data.CallInfoModel;
import com.vivo.phonehandoff.util.SpUtils;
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
        // Set before any init call below so those components can already use getContext().
        sContext = this;
        VLog.i(TAG, "onCreate");
        SuperSdk.getInstance().init(this);
        SpUtils.getInstance().init(this);
        // The presenter is built around the CallList singleton that the receiver below also
        // queries.
        InCallPresenter.createInstance(this, CallList.getInstance());
        BusinessManager.getInstance().init(this);
        TipsSdk.init(this);
    }

    public static Context getContext() {
        return sContext;
    }

    /**
     * 每段通话音频的递增编号
     */
    public static long getAudioId() {
        // Works across threads without a lock; the first id is 1, and the counter starts again
        // from 0 in each new process.
        return sAudioId.incrementAndGet();
    }

    /**
     * 通知栏按钮与内容点击的广播（接听、拒接、挂断、打开通话接力等）
     */
    public static class NotificationBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            VLog.i(TAG, "NotificationBroadcastReceiver onReceive " + action);
            // A missing action is ignored before any call lookup.
            if (action == null) {
                return;
            }
            // Looked up once for every action from the call_id extra; the two open-handoff actions
            // do not use it and receive the whole intent instead.
            CallInfoModel call = CallList.getInstance().getCallById(intent.getStringExtra("call_id"));
            switch (action) {
                case "com.vivo.phonehandoff.ACTION_OPEN_PHNOE_HANDOFF_CONTENT":
                case "com.vivo.phonehandoff.ACTION_OPEN_PHNOE_HANDOFF":
                    HandoffNotifier.getInstance().onReceive(context, intent);
                    break;
                case "com.vivo.phonehandoff.ACTION_ANSWER_CALL":
                    InCallPresenter.getInstance().acceptCall(call);
                    break;
                case "com.vivo.phonehandoff.ACTION_REJECT_CALL":
                    InCallPresenter.getInstance().rejectCall(call);
                    break;
                case "com.vivo.phonehandoff.ACTION_HANG_UP_CALL":
                    InCallPresenter.getInstance().hangupCall(call);
                    break;
                case "com.vivo.phonehandoff.ACTION_HANG_UP_AND_ANSWER_CALL":
                    InCallPresenter.getInstance().hangUpOldAndAcceptCall(call);
                    break;
                case "com.vivo.phonehandoff.ACTION_ACTIVE_CALL":
                // Both actions refresh the incoming-call window for the same call; unknown actions
                // fall through to default and do nothing.
                case "com.vivo.phonehandoff.ACTION_PENDING_RINGING_CALL":
                    InCallPresenter.getInstance().getVivoIncomingWindow().updateWindow(call);
                    break;
                default:
                    break;
            }
        }
    }
}
