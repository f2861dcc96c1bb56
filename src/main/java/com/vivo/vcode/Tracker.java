/*
 * Static entry point for reporting events, account changes and component lifecycle. The event,
 * sign-in and resume/pause methods check their input on the calling thread, log and return on bad
 * input, then queue the work on the shared TrackerExecutor. Inside each task a tracker is fetched
 * from TrackerProvider, and the call is skipped if none is available. Only isEventEnabled and the
 * two registerWebview methods run directly on the caller's thread.
 */
package com.vivo.vcode;

import android.content.ComponentName;
import android.os.SystemClock;
import android.text.TextUtils;
import android.webkit.WebView;

import androidx.annotation.Keep;

import com.vivo.vcode.config.EventSwitch;
import com.vivo.vcode.executor.TrackerExecutor;
import com.vivo.vcode.bean.DataEvent;
import com.vivo.vcode.bean.SingleEvent;
import com.vivo.vcode.bean.TraceEvent;
import com.vivo.vcode.impl.provider.TrackerProvider;
import com.vivo.vcode.interf.ITracker;
import com.vivo.vcode.tests.TestUtil;
import com.vivo.vcodecommon.RuleUtil;
import com.vivo.vcodecommon.logcat.LogUtil;

/**
 * 外部调用API入口,包括事件上报。
 */
@Keep
public final class Tracker {

    static final String TAG = RuleUtil.genTag(Tracker.class);

    /**
     * 打点数据
     */
    public static void onDataEvent(final DataEvent event) {
        // This enabled switch is checked in this method only. The other entry points here go
        // straight to their own checks or to the executor.
        if (!TrackerConfig.isTrackerEnabled()) {
            LogUtil.e(TAG, "tracker not enable!");
            return;
        }
        // The event, its payload and its file name are all required. A null in any of them drops
        // the event before it is queued.
        if (event == null || event.getData() == null || event.getFileName() == null) {
            LogUtil.e(TAG, "onDataEvent data is invalid!");
            return;
        }

        // The size limit is decided by RuleUtil from the payload length alone.
        if (!RuleUtil.isLegalFileSize(event.getData().length)) {
            LogUtil.e(TAG, "onDataEvent data is invalid!");
            return;
        }

        String moduleId = event.getModuleId();
        // A null or empty module id is replaced by the configured default and written back into
        // the caller's event. That default must still pass isLegalModuleId below, or the event is
        // dropped.
        if (android.text.TextUtils.isEmpty(moduleId)) {
            event.setModuleId(TrackerConfig.getModuleId());
            moduleId = event.getModuleId();
        }

        if (!RuleUtil.isLegalModuleId(moduleId)) {
            LogUtil.e(TAG, "onDataEvent invalid moduleId:" + moduleId);
            return;
        }

        String eventId = event.getEventId();
        if (!RuleUtil.isLegalEventId(eventId)) {
            LogUtil.e(TAG, "onDataEvent invalid eventId:" + eventId);
            return;
        }


        // Everything above ran on the caller's thread. The same event object is captured here, so
        // changes the caller makes after this returns can show up in what the task reports.
        TrackerExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // The tracker is looked up when the task runs. If none is available then, the
                // event is dropped without any log line.
                ITracker tracker = TrackerProvider.getTracker();
                if (tracker == null) {
                    return;
                }
                // The full event text is logged only in the sensitive test mode.
                if (TestUtil.isLogSensitiveTestMode()) {
                    LogUtil.d(TAG, "dataEvent:" + event);
                }
                tracker.onDataEvent(event);
            }
        });

    }

    /**
     * 单点事件打点入口
     */
    public static void onSingleEvent(final SingleEvent event) {
        // This method runs the same module and event id checks as onDataEvent but has no enabled
        // switch and no payload or file checks.
        if (event == null) {
            LogUtil.e(TAG, "invalid parameters onSingleEvent");
            return;
        }

        String moduleId = event.getModuleId();
        if (TextUtils.isEmpty(moduleId)) {
            event.setModuleId(TrackerConfig.getModuleId());
            moduleId = event.getModuleId();
        }

        if (!RuleUtil.isLegalModuleId(moduleId)) {
            LogUtil.e(TAG, "onSingleEvent invalid moduleId:" + moduleId);
            return;
        }

        String eventId = event.getEventId();
        if (!RuleUtil.isLegalEventId(eventId)) {
            LogUtil.e(TAG, "onSingleEvent invalid eventId:" + eventId);
            return;
        }

        TrackerExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                ITracker tracker = TrackerProvider.getTracker();
                if (tracker == null) {
                    return;
                }
                if (TestUtil.isLogSensitiveTestMode()) {
                    LogUtil.d(TAG, "singleEvent:" + event);
                }
                tracker.onSingleEvent(event);
            }
        });
    }

    /**
     * 流程事件打点入口
     */
    public static void onTraceEvent(final TraceEvent event) {
        // The checks match onSingleEvent, but the queued task here never logs the event, even in
        // test mode.
        if (event == null) {
            LogUtil.e(TAG, "event is null onTraceEvent");
            return;
        }

        String moduleId = event.getModuleId();
        if (TextUtils.isEmpty(moduleId)) {
            event.setModuleId(TrackerConfig.getModuleId());
            moduleId = event.getModuleId();
        }

        if (!RuleUtil.isLegalModuleId(moduleId)) {
            LogUtil.e(TAG, "onTraceEvent invalid moduleId:" + moduleId);
            return;
        }

        String eventId = event.getEventId();
        if (!RuleUtil.isLegalEventId(eventId)) {
            LogUtil.e(TAG, "onTraceEvent invalid eventId:" + eventId);
            return;
        }

        TrackerExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                ITracker tracker = TrackerProvider.getTracker();
                if (tracker == null) {
                    return;
                }
                tracker.onTraceEvent(event);
            }
        });
    }

    /**
     * 登陆打点入口，传入帐号id和登陆类型
     */
    public static void onAccountSignIn(final String id, final int type) {
        // For example, an id of 63 characters passes and one of 64 is rejected. An empty string
        // passes, because only null and length are checked.
        if (id == null || id.length() >= 64) {
            LogUtil.e(TAG, "onAc invalid id: " + id);
            return;
        }
        // Accepted types are 0 through 9998 inclusive.
        if (type < 0 || type >= 9999) {
            LogUtil.e(TAG, "onAc invalid type: " + type);
            return;
        }
        TrackerExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                ITracker tracker = TrackerProvider.getTracker();
                if (tracker == null) {
                    return;
                }
                // All three clocks are read inside the task, so the recorded sign-in time is when
                // the executor runs it, not when this method was called.
                tracker.onAccountSignIn(id, type, System.currentTimeMillis(),
                        SystemClock.uptimeMillis(), SystemClock.elapsedRealtime());
            }
        });
    }

    /**
     * 退出的打点入口
     */
    public static void onAccountSignOut() {
        TrackerExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                ITracker tracker = TrackerProvider.getTracker();
                if (tracker == null) {
                    return;
                }
                // As with sign-in, the timestamps are taken when the task runs.
                tracker.onAccountSignOut(System.currentTimeMillis(), SystemClock.uptimeMillis(), SystemClock.elapsedRealtime());
            }
        });
    }

    /**
     * 手动上报
     */
    public static void manualReport() {
        TrackerExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                ITracker tracker = TrackerProvider.getTracker();
                if (tracker == null) {
                    return;
                }
                tracker.manualReport();
            }
        });
    }

    /**
     * 事件开关
     *
     * @param moduleId     模块id
     * @param eventId      事件id
     * @param defaultValue 默认开关状态
     * @return 事件开关状态
     */
    public static boolean isEventEnabled(String moduleId, String eventId, boolean defaultValue) {
        // This runs synchronously and is not queued. The result comes from EventSwitch with
        // defaultValue passed through, and it is logged under a fixed tag instead of TAG.
        boolean enable = EventSwitch.isEnabled(moduleId, eventId, defaultValue);
        LogUtil.d("VCode/Tracker", "isEventEnabled = " + eventId + " = " + enable);
        return enable;
    }

    /**
     * 传入默认WebView进行注册
     */
    public static void registerWebview(WebView webView) {
        // The tracker is called on the caller's thread before this returns. With no tracker
        // available, the WebView is not registered and nothing is logged.
        ITracker tracker = TrackerProvider.getTracker();
        if (tracker == null) {
            return;
        }
        tracker.registerWebview(webView);
    }

    /**
     * 传入V5内核WebView进行注册
     */
    public static void registerWebview(com.vivo.v5.webkit.WebView webView) {
        // This overload matches the one above but takes the other WebView type and calls
        // registerWebView, whose name differs in case.
        ITracker tracker = TrackerProvider.getTracker();
        if (tracker == null) {
            return;
        }
        tracker.registerWebView(webView);
    }

    /**
     * The private constructor keeps this class static-only.
     */
    private Tracker() {
    }

    /**
     * 设置用户唯一识别id，可传入openid或者其它登陆id，
     * 用于标识用户
     */
    public static void setUserTag(final String userTag) {
        // userTag is passed on without any check, so null and empty values reach the tracker as
        // given.
        TrackerExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                ITracker tracker = TrackerProvider.getTracker();
                if (tracker == null) {
                    return;
                }
                tracker.setUserTag(userTag);
            }
        });
    }

    /**
     * 退出打点
     */
    public static void onExit() {
        TrackerExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                ITracker tracker = TrackerProvider.getTracker();
                if (tracker == null) {
                    return;
                }
                tracker.onExit();
            }
        });
    }

    public static void onResume(final ComponentName componentName) {
        // Wall time and uptime are read at the call, unlike sign-in. The reported time is
        // therefore when the component resumed, not when the task ran.
        onResume(componentName, System.currentTimeMillis(), SystemClock.uptimeMillis());
    }

    public static void onResume(final ComponentName componentName, final long timeMillis, final long upTime) {
        // For example, a null component, or 0 for either timestamp, is ignored without a log
        // message. The two numbers can come from different clocks, so each is only checked to be
        // positive.
        if (componentName == null || timeMillis <= 0 || upTime <= 0) {
            return;
        }

        TrackerExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // Any Throwable from the lookup or the tracker call is caught and logged by its
                // message, so it does not escape into the executor.
                try {
                    ITracker tracker = TrackerProvider.getTracker();
                    if (tracker == null) {
                        return;
                    }
                    tracker.onResume(componentName, timeMillis, upTime);
                } catch (Throwable throwable) {
                    LogUtil.e(TAG, "onResume error " + throwable.getMessage());
                }
            }
        });
    }

    public static void onPause(final ComponentName componentName) {
        // The timestamps are captured at the call, as in onResume.
        onPause(componentName, System.currentTimeMillis(), SystemClock.uptimeMillis());
    }

    public static void onPause(final ComponentName componentName, final long timeMillis, final long upTime) {
        // The inputs are checked the same way as in onResume: a null component or a non-positive
        // time drops the call silently.
        if (componentName == null || timeMillis <= 0 || upTime <= 0) {
            return;
        }

        TrackerExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // As in onResume, failures inside the task are caught and logged instead of
                // propagating.
                try {
                    ITracker tracker = TrackerProvider.getTracker();
                    if (tracker == null) {
                        return;
                    }
                    tracker.onPause(componentName, timeMillis, upTime);
                } catch (Throwable throwable) {
                    LogUtil.e(TAG, "onPause error " + throwable.getMessage());
                }
            }
        });
    }

    public static void onKillProcess() {
        // Unlike onResume and onPause, this task has no catch, so an exception from the tracker
        // reaches the executor.
        TrackerExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                ITracker tracker = TrackerProvider.getTracker();
                if (tracker == null) {
                    return;
                }
                tracker.onKillProcess();
            }
        });
    }
}
