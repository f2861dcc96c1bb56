/*
 * Receives public tracking calls and turns them into event deliveries and lifecycle signals. Each
 * of the three event handlers first resolves the module info. It then reports the trigger to
 * QualityManager and the first-launch listener, and mirrors the event to a report task when a PC
 * test connection is active. Next isOk2Call must pass. The event then goes across a binder through
 * EventTransfer or in-process to EventDispatcher2, as isByBinder decides. The account,
 * resume/pause and kill hooks read the switches on TrackerConfigImpl's shared instance, so that
 * instance must exist before those calls.
 */
package com.vivo.vcodeimpl;

import android.content.ComponentName;
import android.content.Context;
import android.webkit.WebView;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.vivo.vcode.bean.DataEvent;
import com.vivo.vcode.bean.ModuleInfo;
import com.vivo.vcode.bean.SingleEvent;
import com.vivo.vcode.bean.TraceEvent;
import com.vivo.vcode.interf.ITracker;
import com.vivo.vcodecommon.RuleUtil;
import com.vivo.vcodecommon.SystemUtil;
import com.vivo.vcodecommon.logcat.LogUtil;
import com.vivo.vcodecommon.module.CommonEventUtil;
import com.vivo.vcodeimpl.config.ConfigManager2;
import com.vivo.vcodeimpl.config.ModuleConfig;
import com.vivo.vcodeimpl.core.ModuleIdManager;
import com.vivo.vcodeimpl.core.EventDispatcher2;
import com.vivo.vcodeimpl.crash.CrashRecorder;
import com.vivo.vcodeimpl.log.DebugLogger;
import com.vivo.vcodeimpl.event.account.AccountEventReporter;
import com.vivo.vcodeimpl.event.firstlaunch.FirstLaunchTracker;
import com.vivo.vcodeimpl.event.EventListener;
import com.vivo.vcodeimpl.event.quality.QualityManager;
import com.vivo.vcodeimpl.event.session.duration.DurationEvent;
import com.vivo.vcodeimpl.jsbridge.WebViewBridge;
import com.vivo.vcodeimpl.ratelimit.CallRateLimiter;
import com.vivo.vcodetransfer.EventTransfer;

@Keep
public final class TrackerImpl implements ITracker {
    private static final String TAG = RuleUtil.genTag(TrackerImpl.class);
    /**
     * Each constructor call overwrites this field. It stays null until a constructor runs.
     */
    private static TrackerImpl sInstance;
    /**
     * Receives every event id whose module resolves, including events that isOk2Call later
     * rejects.
     */
    private final EventListener mEventTriggerListener;

    public TrackerImpl() {
        sInstance = this;
        mEventTriggerListener = FirstLaunchTracker.getInstance();
    }

    public static TrackerImpl getInstance() {
        return sInstance;
    }

    @Override
    public final void registerWebview(WebView webview) {
        // A new bridge object is created on every call, and this class keeps no reference to it.
        new WebViewBridge().attachTo(webview);
    }

    @Override
    public final void registerWebView(com.vivo.v5.webkit.WebView webview) {
        new com.vivo.vcodeimpl.jsbridge.V5WebViewBridge().attachTo(webview);
    }

    @Override
    public final void setUserTag(String userTag) {
        EventDispatcher2.getInstance().deleteModuleData(userTag);
    }

    @Override
    public final void onExit() {
        // Releases the dispatcher with no tracker-enabled check.
        EventDispatcher2.getInstance().release();
    }

    /**
     * 功能：事件处理
     * 参数：事件类型bean格式
     */
    @Override
    public final void onDataEvent(DataEvent dataEvent) {
        // The lookup may load module info on demand. A null result drops the event before any
        // quality counting or listener notification.
        ModuleInfo moduleInfo = ModuleIdManager.getOrLoadModuleInfo(dataEvent.getModuleId());
        if (moduleInfo == null) {
            LogUtil.e(TAG, "moduleId invalid!! plz check your meta-data! plz make sure you call init() first!");
            return;
        }

        // Quality counting, listener notification and PC-test mirroring all happen before the
        // permission and rate checks. They therefore also see events that isOk2Call rejects.
        QualityManager.getInstance().onEventTrigger(dataEvent.getModuleId(), dataEvent.getEventId());

        // notify the event trigger listener
        if (null != mEventTriggerListener) {
            mEventTriggerListener.onEvent(dataEvent.getEventId());
        }

        // forward to the PC test connection if one is active
        if (SystemUtil.getPcTestConnection()) {
            // The mirror task runs in addition to normal delivery, not instead of it.
            new com.vivo.vcodeimpl.report.DataReportTask(dataEvent).execute();
        }

        // check if permitted to use this API. if not, return.
        if (!isOk2Call(dataEvent.getModuleId(), dataEvent.getEventId())) {
            return;
        }

        // The binder path sends the raw bytes with their length and then returns, so
        // EventDispatcher2 never sees this event.
        if (isByBinder(moduleInfo)) {
            LogUtil.d(TAG, "use binder");
            EventTransfer.getInstance().dataEvent(dataEvent.getModuleId(), dataEvent.getEventId(),
                    dataEvent.getFileName(), dataEvent.getData(), dataEvent.getData().length);
            return;
        }

        EventDispatcher2.getInstance().onDataEvent(moduleInfo, dataEvent);
    }

    /**
     * 功能：事件处理
     * 参数：事件singleEvent
     */
    @Override
    public final void onSingleEvent(SingleEvent singleEvent) {
        DebugLogger.log(TAG, "onSingleEvent in " + singleEvent.getEventId());
        ModuleInfo moduleInfo = ModuleIdManager.getOrLoadModuleInfo(singleEvent.getModuleId());
        if (moduleInfo == null) {
            LogUtil.e(TAG, "moduleId invalid!! plz check your meta-data! plz make sure you call init() first!");
            return;
        }

        QualityManager.getInstance().onEventTrigger(singleEvent.getModuleId(), singleEvent.getEventId());

        // notify the event trigger listener
        if (null != mEventTriggerListener) {
            mEventTriggerListener.onEvent(singleEvent.getEventId());
        }
        // forward to the PC test connection if one is active
        if (SystemUtil.getPcTestConnection()) {
            new com.vivo.vcodeimpl.report.SingleReportTask(singleEvent).execute();
        }

        // check if permitted to use this API. if not, return.
        if (!isOk2Call(singleEvent.getModuleId(), singleEvent.getEventId())) {
            return;
        }

        if (isByBinder(moduleInfo)) {
            LogUtil.d(TAG, "use binder");
            // The binder form carries the ids, start time, duration and full parameter map as
            // separate arguments instead of the SingleEvent object.
            EventTransfer.getInstance().singleEvent(singleEvent.getModuleId(),
                    singleEvent.getEventId(), singleEvent.getStartTime(),
                    singleEvent.getDuration(), singleEvent.getAllParams());
            return;
        }
       EventDispatcher2.getInstance().onSingleEvent(moduleInfo, singleEvent);
    }

    /**
     * 功能：事件处理
     * 参数：事件trace
     */
    @Override
    public final void onTraceEvent(TraceEvent traceEvent) {
        DebugLogger.log(TAG, "onTraceEvent in " + traceEvent.getEventId());
        ModuleInfo moduleInfo = ModuleIdManager.getOrLoadModuleInfo(traceEvent.getModuleId());
        if (moduleInfo == null) {
            LogUtil.e(TAG, "moduleId invalid!! plz check your meta-data! plz make sure you call init() first!");
            return;
        }

        QualityManager.getInstance().onEventTrigger(traceEvent.getModuleId(), traceEvent.getEventId());

        // notify the event trigger listener
        if (null != mEventTriggerListener) {
            mEventTriggerListener.onEvent(traceEvent.getEventId());
        }
        // forward to the PC test connection if one is active
        if (SystemUtil.getPcTestConnection()) {
            new com.vivo.vcodeimpl.report.TraceReportTask(traceEvent).execute();
        }

        // check if permitted to use this API. if not, return.
        if (!isOk2Call(traceEvent.getModuleId(), traceEvent.getEventId())) {
            return;
        }

        if (isByBinder(moduleInfo)) {
            LogUtil.d(TAG, "use binder");
            // Pierce params and regular params travel over the binder as two separate arguments.
            EventTransfer.getInstance().traceEvent(traceEvent.getModuleId(), traceEvent.getEventId(),
                    traceEvent.getPierceParams(), traceEvent.getParams());
            return;
        }

         EventDispatcher2.getInstance().onTraceEvent(moduleInfo, traceEvent);
    }

    private static boolean isOk2Call(String moduleId, String eventId) {
        // Order matters: a type-0 id or a missing config fails even for quality events. The
        // quality exemption is reached only after both of these checks pass.
        if (ModuleIdManager.getModuleType(moduleId) == 0) {
            LogUtil.e(TAG, "illegal moduleId, plz check your meta-data!");
            return false;
        }

        ModuleConfig config = ConfigManager2.getInstance().getModuleConfig(moduleId);
        if (config == null) {
            LogUtil.e(TAG, "isOk2Call config is NULL!");
            return false;
        }

        // no rate limit for quality events.
        if (CommonEventUtil.isQualityEvent(eventId)) {
            // Quality events skip the limiter, so they use no permit and are never dropped for
            // call frequency.
            return true;
        }

        // check call frequency control，判断是否超过上报最大数量，超过就不上报
        if (CallRateLimiter.getInstance().tryAcquire(moduleId, config.getModule().getRateLimit()) < 0) {
            // A negative tryAcquire result against the module's configured rate limit rejects the
            // call. The drop is recorded with QualityManager under code 7 before false is
            // returned.
            LogUtil.e(TAG, "apiCall, " + moduleId + " too frequently, return");
            QualityManager.getInstance().onDiscard(moduleId, 7, eventId);
            return false;
        }
        return true;
    }

    /**
     * Chooses between binder delivery and in-process dispatch. It needs TrackerConfigImpl's shared
     * instance to exist, because it reads that instance's context.
     */
    private static boolean isByBinder(@NonNull ModuleInfo moduleInfo) {
        // inside the aiengine app itself, never go through binder
        if ("com.vivo.aiengine".equals(TrackerConfigImpl.getInstance().getContext().getPackageName())) {
            // When the host package matches the literal in this check, events always stay
            // in-process, whatever the module type.
            return false;
        }

        // A declared type of 2 in the module info chooses the binder. Otherwise the type
        // registered for the id decides: 1, 2 or 3 chooses the binder, and any other value, such
        // as 0, stays in-process.
        if (moduleInfo.getType() == 2) {
            return true;
        } else {
            int typeInId = ModuleIdManager.getModuleType(moduleInfo.getModuleId());
            return typeInId ==1 || typeInId == 2 || typeInId == 3;
        }
    }

    /**
     * 功能 登录、登出事件触发
     * 参数：ID类型
     */
    @Override
    public final void onAccountSignIn(String uuid, int uuidType, long eventTime, long eventUptime, long alarmStartTime) {
        // Account events are dropped without a log while tracking is disabled. No module lookup or
        // rate limit applies on this path.
        if (TrackerConfigImpl.getInstance().isTrackerEnabled()) {
            AccountEventReporter.getInstance().reportBegin(uuid, uuidType, eventTime, eventUptime, alarmStartTime);
        }
    }

    @Override
    public final void onAccountSignOut(long eventTime, long eventUptime, long alarmStartTime) {
        if (TrackerConfigImpl.getInstance().isTrackerEnabled()) {
            AccountEventReporter.getInstance().reportEnd(eventTime, eventUptime, alarmStartTime);
        }

    }

    /**
     * 功能：activity resume/pause事件
     * 参数：上下文应用环境
     */
    @Override
    public final void onResume(Context context,long elapsedRealtime,long uptimeMillis) {
        // Disabled tracking or a null context makes the whole call a no-op, including the
        // report-state call below.
        if (!TrackerConfigImpl.getInstance().isTrackerEnabled() || context == null) {
            return;
        }
        EventDispatcher2.getInstance().pauseReport();

        // DurationEvent.begin runs only when auto-stat and tracking are both enabled.
        // elapsedRealtime and uptimeMillis are passed through unchanged.
        if (TrackerConfigImpl.getInstance().isActivityDurationAutoStatEnabled()) {
            DurationEvent.getInstance().begin(elapsedRealtime, uptimeMillis);
        }
    }

    @Override
    public final void onPause(Context context, long elapsedRealtime, long uptimeMillis) {
        if (!TrackerConfigImpl.getInstance().isTrackerEnabled() || context == null) {
            return;
        }

        EventDispatcher2.getInstance().resumeReport();
        if (TrackerConfigImpl.getInstance().isActivityDurationAutoStatEnabled()) {
            // Pairs with begin in onResume. If auto-stat is toggled between the two calls, one of
            // begin or end can run without the other.
            DurationEvent.getInstance().end(elapsedRealtime, uptimeMillis);
        }
    }

    /**
     * 功能 componentName 组件resume/pause事件
     * 参数：上下文应用环境
     */
    @Override
    public final void onResume(ComponentName componentName, long elapsedRealtime, long uptimeMillis) {
        // Same gating as the Context overload, but the null check is on the ComponentName.
        if (!TrackerConfigImpl.getInstance().isTrackerEnabled() || componentName == null) {
            return;
        }

        EventDispatcher2.getInstance().pauseReport();
        if (TrackerConfigImpl.getInstance().isActivityDurationAutoStatEnabled()) {
            DurationEvent.getInstance().begin(elapsedRealtime, uptimeMillis);
        }
    }

    @Override
    public final void onPause(ComponentName componentName, long elapsedRealtime, long uptimeMillis) {
        if (!TrackerConfigImpl.getInstance().isTrackerEnabled() || componentName == null) {
            return;
        }
        EventDispatcher2.getInstance().resumeReport();
        if (TrackerConfigImpl.getInstance().isActivityDurationAutoStatEnabled()) {
            DurationEvent.getInstance().end(elapsedRealtime, uptimeMillis);
        }
    }

    /**
     * 功能：手动立即触发上传一次数据
     */
    @Override
    public final void manualReport() {
        // Schedules the upload tasks directly, with no tracker-enabled check.
        EventDispatcher2.getInstance().scheduleTasks();
    }

    @Override
    public final void onKillProcess() {
        // The crash recorder is told of the kill only while tracking is enabled.
        if (!TrackerConfigImpl.getInstance().isTrackerEnabled()) {
            return;
        }
        LogUtil.d(TAG, "onKillProcess");

        CrashRecorder.getInstance().onKillProcess();
    }
}
