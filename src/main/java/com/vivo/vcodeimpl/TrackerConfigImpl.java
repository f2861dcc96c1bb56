/*
 * Holds the process-wide tracker settings and starts the event pipeline. The constructor publishes
 * the new object as the shared instance behind getInstance. TrackerImpl reads that instance for
 * the context and for the enable and auto-stat switches, and getInstance returns null until a
 * constructor runs. init starts the subsystems in a fixed sequence that ends with the dispatcher,
 * duration, quality and status managers. initByComponent then validates single modules and
 * registers them with the dispatcher. The enable flag controls its own getter and also activity
 * duration statistics.
 */
package com.vivo.vcodeimpl;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Keep;

import com.vivo.vcode.bean.ModuleInfo;
import com.vivo.vcode.interf.ITrackerConfig;
import com.vivo.vcodecommon.RuleUtil;
import com.vivo.vcodecommon.TraceUtil;
import com.vivo.vcodecommon.logcat.LogUtil;
import com.vivo.vcodecommon.module.ModuleUtil;
import com.vivo.vcodeimpl.config.ConfigManager3;
import com.vivo.vcodeimpl.core.EventDispatcher2;
import com.vivo.vcodeimpl.core.ModuleIdManager;
import com.vivo.vcodeimpl.date.DateChangeMonitor;
import com.vivo.vcodeimpl.event.alert.FuseManager;
import com.vivo.vcodeimpl.event.firstlaunch.FirstLaunchListener;
import com.vivo.vcodeimpl.event.firstlaunch.FirstLaunchTracker;
import com.vivo.vcodeimpl.event.exception.VCodeUncaughtExceptionHandler;
import com.vivo.vcodeimpl.event.quality.QualityManager;
import com.vivo.vcodeimpl.event.session.duration.DurationEvent;
import com.vivo.vcodeimpl.identifier.IdentifierManager;
import com.vivo.vcodeimpl.security.SecUtils;

import java.util.ArrayList;

@Keep
public final class TrackerConfigImpl implements ITrackerConfig {
    private static final String TAG = RuleUtil.genTag(TrackerConfigImpl.class);
    @SuppressLint("StaticFieldLeak")
    private static TrackerConfigImpl sInstance;
    private final Context mContext;
    private final String mModuleId;
    /**
     * Volatile, so a value written by one thread is seen by later reads in isTrackerEnabled and
     * isActivityDurationAutoStatEnabled. Defaults to enabled.
     */
    private volatile boolean mTrackerEnabled = true;
    private volatile boolean mActivityDurationAutoStat = false;
    /**
     * Defaults to 30000 ms, which is 30 seconds. The setter stores any value without a range
     * check.
     */
    private long mSessionTimeoutMillis = 30000L;
    private final FirstLaunchListener mFirstLaunchConfigListener;
    /**
     * Null until setFirstLaunchEvent receives a non-empty list. getFirstLaunchEvent returns this
     * reference as it is.
     */
    private ArrayList<String> mFirstLaunchEvent;

    public TrackerConfigImpl(Context context) {
        sInstance = this;
        mContext = context;
        // The module id is resolved once from the context at construction and stays fixed after
        // that.
        mModuleId = ModuleUtil.getMyModuleId(mContext);
        // The first-launch tracker singleton receives the event ids that setFirstLaunchEvent
        // pushes.
        mFirstLaunchConfigListener = FirstLaunchTracker.getInstance();
    }

    public static TrackerConfigImpl getInstance() {
        return sInstance;
    }

    /**
     * 功能：初始化VCode组件
     * 参数：
     * first - 第一个参数
     * second - 第二个参数
     * context - 上下文环境
     */
    @Override
    public final void init(long first, long second, Context context) {
        TraceUtil.begin(TAG, "init");
        // tStart and tEnd bracket the whole sequence for the total-cost log. t0 and t1 are reused
        // for two sub-timings: module id caching and dispatcher init.
        long tStart = System.currentTimeMillis();

        // configuration first
        ConfigManager3.getInstance().init(context, true);

        // init uncaught exception handler
        VCodeUncaughtExceptionHandler.getInstance().init();

        long t0 = System.currentTimeMillis();
        // cache moduleId
        ModuleIdManager.init();
        long t1 = System.currentTimeMillis();
        LogUtil.i(TAG, "moduleId init cost = " + (t1 - t0));

        // init Fuse
        FuseManager.getInstance().init();

        // day change monitor
        DateChangeMonitor.getInstance().start();

        // register sec
        SecUtils.init();

        // fetch device identifier
        IdentifierManager.getInstance().init(context);

        // init Common params
        com.vivo.vcodeimpl.common.CommonParams.init(first, second);

        // debug test
        com.vivo.vcodeimpl.instrument.InstrumentTest.registerTestReceiver(context);

        t0 = System.currentTimeMillis();
        // init dispatcher
        EventDispatcher2.getInstance().init();
        t1 = System.currentTimeMillis();
        LogUtil.i(TAG, "core init cost = " + (t1 - t0));

        // init duration Event
        DurationEvent.getInstance().init();

        // 初始化  QualityManager
        QualityManager.getInstance().init();

        // 启动通用状态管理
        com.vivo.vcodeimpl.status.CommonStatusManager.getInstance().init();

        long tEnd = System.currentTimeMillis();
        LogUtil.i(TAG, "init cost = " + (tEnd - tStart));

        TraceUtil.end(TAG, "init");
    }

    /**
     * 功能：初始化结构体信息
     * 参数：带结构体信息
     */
    @Override
    public final void initByComponent(ModuleInfo moduleInfo) {

        // Rejects null info, a module id that fails RuleUtil.isLegalModuleId, and a null or empty
        // version code. For example, a version code of "" logs this error and registers nothing.
        if (moduleInfo == null || !RuleUtil.isLegalModuleId(moduleInfo.getModuleId())
                || TextUtils.isEmpty(moduleInfo.getVersionCode())) {
            LogUtil.e(TAG, "VCode core init module error! moduleInfo invalid!");
            return;
        }

        // Modules of type 2 are refused here, before the duplicate check, so they never reach
        // initModule.
        if (moduleInfo.getType() == 2) {
            LogUtil.e(TAG, "vcode sdk not support no-net sdk yet!");
            return;
        }

        // check if moduleInfo already existed
        if (ModuleIdManager.getRegisteredModuleIds() != null
                && ModuleIdManager.getRegisteredModuleIds().contains(moduleInfo.getModuleId())) {
            // An id already in the registered set makes the call end after this log, without
            // touching the dispatcher. A null registry skips this check, and the module goes on to
            // initModule.
            LogUtil.i(TAG, "module " + moduleInfo.getModuleId() + " has init before!");
            return;
        }

        // do initModule
        EventDispatcher2.getInstance().initModule(moduleInfo);
    }

    public final Context getContext() {
        return mContext;
    }

    public final String getModuleId() {
        return mModuleId;
    }

    @Override
    public final void setTrackerEnable(boolean enabled) {
        mTrackerEnabled = enabled;
    }

    @Override
    public final boolean isTrackerEnabled() {
        // Logs only when disabled, so every check on a disabled tracker writes a debug line.
        if (!mTrackerEnabled) {
            LogUtil.d(TAG, "isTrackerEnabled:false");
        }
        return mTrackerEnabled;
    }

    @Override
    public final void setActivityDurationAutoStat(boolean enabled) {
        mActivityDurationAutoStat = enabled;
    }

    @Override
    public final boolean isActivityDurationAutoStatEnabled() {
        // Both switches must be on. For example, auto-stat true with tracking disabled yields
        // false, so TrackerImpl's resume and pause hooks skip DurationEvent.
        return mActivityDurationAutoStat && mTrackerEnabled;
    }

    @Override
    public final long getSessionTimeoutMillis() {
        return mSessionTimeoutMillis;
    }

    @Override
    public final void setSessionTimeoutMillis(long timeoutMillis) {
        // No validation: zero or negative timeouts are stored unchanged.
        mSessionTimeoutMillis = timeoutMillis;
    }

    @Override
    public final ArrayList<String> getFirstLaunchEvent() {
        return mFirstLaunchEvent;
    }

    /**
     * 功能：设置首次启动事件
     * 参数：设置事件列表
     */
    @Override
    public final void setFirstLaunchEvent(ArrayList<String> eventIds) {
        // A null or empty list is ignored with a warning, and the previous list is kept. Otherwise
        // the listener is updated first, and then the caller's list object itself is stored in the
        // field.
        if (eventIds != null && eventIds.size() > 0) {
            if (mFirstLaunchConfigListener != null) {
                mFirstLaunchConfigListener.setEventIds(eventIds);
            }
            mFirstLaunchEvent = eventIds;
        } else {
            LogUtil.w(TAG, "setFirstLaunchEvent invalid params");
        }
    }

    @Override
    public final boolean isFused() {
        // Delegates to FuseManager. This class keeps no fuse state of its own.
        return FuseManager.getInstance().isFusing();
    }
}
