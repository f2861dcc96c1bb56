/*
 * Routes data, single and trace events from registered modules into storage and reporting. For
 * each event it either discards it, stores it with a delayed per-module report, stores it for
 * immediate upload, or forwards it to the AI engine process. Each handler first calls
 * getReportType, which reads the module's cached configuration and fires a config request on every
 * event. The event then goes to the shared EventDispatcher store, and for delayed events to a
 * ReportScheduler that posts per-module report runnables. init clears old configs, loads
 * registered and special modules, and posts the first report.
 */
package com.vivo.vcodeimpl.core;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.vivo.vcode.bean.DataEvent;
import com.vivo.vcode.bean.ModuleInfo;
import com.vivo.vcode.bean.SingleEvent;
import com.vivo.vcode.bean.TraceEvent;
import com.vivo.vcodecommon.RuleUtil;
import com.vivo.vcodecommon.SystemUtil;
import com.vivo.vcodecommon.logcat.LogUtil;
import com.vivo.vcodeimpl.TrackerConfigImpl;
import com.vivo.vcodeimpl.common.CommonParams;
import com.vivo.vcodeimpl.common.EventParamProcessor;
import com.vivo.vcodeimpl.common.MapJsonUtil;
import com.vivo.vcodeimpl.config.ConfigManager2;
import com.vivo.vcodeimpl.config.ConfigUtils;
import com.vivo.vcodeimpl.config.ModuleConfig;
import com.vivo.vcodeimpl.config.cache.ModuleConfigManager;
import com.vivo.vcodeimpl.config.store.ConfigStoreRegistry;
import com.vivo.vcodeimpl.db.trace2.TraceDbEntity;
import com.vivo.vcodeimpl.event.quality.QualityManager;
import com.vivo.vcodeimpl.single.UploadManager;
import com.vivo.vcodeimpl.trace.TraceReporter;
import com.vivo.vcodeimpl.upload.EventUploadManager;
import com.vivo.vcodetransfer.EventTransfer;

import java.util.List;
import java.util.Map;
import java.util.Random;

public final class EventDispatcher2 {
    private static final String TAG = RuleUtil.genTag(EventDispatcher2.class);
    /**
     * Computed once in the constructor from the host context's package name; reportSingleEvent
     * uses it so the AI engine process never forwards events to itself.
     */
    private final boolean aiEngineApp;

    private EventDispatcher eventStore;
    private ReportScheduler scheduler;

    /**
     * Requires TrackerConfigImpl to already hold a context, because the package name is read here
     * when SingletonHolder first loads on the first getInstance call.
     */
    private EventDispatcher2() {
        eventStore = EventDispatcher.getInstance();
        scheduler = new ReportScheduler();
        aiEngineApp = "com.vivo.aiengine".equals(TrackerConfigImpl.getInstance().getContext().getPackageName());
    }

    public static EventDispatcher2 getInstance() {
        // Holder idiom: class initialization builds the instance once, on first access, without
        // explicit locking.
        return SingletonHolder.INSTANCE;
    }

    /**
     * Only the background reporter is removed; per-module delayed, init and network reports
     * already posted stay queued.
     */
    public final void pauseReport() {
        scheduler.cancelBackgroundReport();
    }

    /**
     * Posts the background reporter to run 30 seconds from now.
     */
    public final void resumeReport() {
        scheduler.startBackgroundReport();
    }

    public final void init() {
        ConfigStoreRegistry.clearOldConfigs();
        loadModules();
        LogUtil.i(TAG, "init: complete");
    }

    private void loadModules() {
        // With no registered modules the method returns here, so special modules get no config,
        // the AI engine refresh is skipped and no init report is posted.
        List<String> modules = ModuleIdManager.getRegisteredModuleIds();
        if (modules.size() == 0) {
            return;
        }
        for (String moduleId : modules) {
            ModuleInfo module = ModuleIdManager.getModuleInfo(moduleId);
            if (module != null) {
                initModule(module);
            }
        }

        // Special module ids only get their config initialized; initDb refuses them anyway.
        List<String> moduleList = ModuleIdManager.getSpecialModuleIds();
        if (moduleList != null && moduleList.size() != 0) {
            for (String moduleId : moduleList) {
                ModuleInfo module = ModuleIdManager.getModuleInfo(moduleId);
                if (module != null)
                    ConfigManager2.getInstance().initConfig(module);
            }
        }
        // Only the AI engine process refreshes the module config cache at startup.
        if (isAiEngine()) {
            ModuleConfigManager.getInstance().refresh();
        }
        // 每次初始化后触发一次定时上报
        scheduler.startInitReport();
    }

    public final void initDb(String moduleId) {
        // Ids failing RuleUtil's check and special ids are skipped; for others the module's
        // single-event upload state is initialized and the trace reporter and event upload manager
        // are told to delete and clear that module's stored events.
        if (!RuleUtil.isLegalModuleId(moduleId)) {
            LogUtil.w(TAG, "is invalid moduleId, not init db");
            return;
        }
        if (ModuleIdManager.isSpecialModuleId(moduleId)) {
            LogUtil.w(TAG, "is init module, do not create db " + moduleId);
            return;
        }

        LogUtil.d(TAG, "init Db " + moduleId);
        UploadManager.getInstance().initModule(moduleId);
        TraceReporter.getInstance().deleteModuleEvents(moduleId);
        EventUploadManager.getInstance().clearModuleEvents(moduleId);
    }

    public final void initModule(ModuleInfo module) {
        // module must be non-null, since getModuleId is called before any check; the id is
        // registered before its config starts and initDb runs.
        LogUtil.d(TAG, "initModule: " + module.getModuleId());
        ModuleIdManager.addModule(module);
        ConfigManager2.getInstance().initConfig(module);
        initDb(module.getModuleId());
    }

    public final void onDataEvent(@NonNull ModuleInfo moduleInfo, DataEvent event) {
        // Data events use only types 1 and 2; -1 returns silently, while type 3 and unknown types
        // are logged and dropped.
        int reportType = getReportType(moduleInfo, event.getModuleId(), event.getEventId());
        switch (reportType) {
            case -1:
                return;
            case 1:
                reportDataEvent(event);
                break;
            case 2:
                saveDataEvent(event);
                break;
            case 3:
            default:
                LogUtil.w(TAG, "onDataEvent not support reportType " + reportType);
                break;
        }
    }

    private void reportDataEvent(DataEvent event) {
        // Stores the event for delayed upload and re-arms the module's report; unref true replaces
        // any pending runnable so the timer restarts from this event.
        eventStore.dispatchFileDelayEvent(event);
        scheduler.scheduleReport(event.getModuleId(), event.getEventId(), true);
    }

    public final void scheduleReport(String moduleId) {
        // unref false keeps an already pending report for the module instead of restarting it; a
        // null eventId adds no random regular-report spread.
        scheduler.scheduleReport(moduleId, null, false);
    }

    private void saveDataEvent(DataEvent event) {
        // Immediate events are only handed to the store; no delayed report is scheduled here.
        eventStore.dispatchFileImmediateEvent(event);
    }

    public final void onSingleEvent(@NonNull ModuleInfo moduleInfo, SingleEvent event) {
        // For types 1 and 2 the raw params are size-checked before common params are added,
        // oversized events are discarded with quality code 2, and stored events whose config
        // enables sync are also forwarded; type 3 forwards without storing.
        int reportType = getReportType(moduleInfo, event.getModuleId(), event.getEventId());
        switch (reportType) {
            case -1:
                return;
            case 1:
                if (ConfigUtils.isLargeSize(MapJsonUtil.totalBytes(event.getParams()))) {
                    LogUtil.e(TAG, "params length is oversize, event id:" + event.getEventId());
                    QualityManager.getInstance().onDiscard(event.getModuleId(), 2, event.getEventId());
                    return;
                }
                EventParamProcessor.addCommonParams(event);
                eventStore.dispatchSingleDelayEvent(event);
                scheduler.scheduleReport(event.getModuleId(), event.getEventId(), true);
                // A null event config means the event is stored but not forwarded.
                ModuleConfig.EventConfig eventConfig = ConfigManager2.getInstance().getEventConfig(event.getModuleId(), event.getEventId());
                if (eventConfig != null && eventConfig.isSyncToAiEngine()) {
                    reportSingleEvent(event);
                    return;
                }
                break;
            case 2:
                if (ConfigUtils.isLargeSize(MapJsonUtil.totalBytes(event.getParams()))) {
                    LogUtil.e(TAG, "params length is oversize, event id:" + event.getEventId());
                    QualityManager.getInstance().onDiscard(event.getModuleId(), 2, event.getEventId());
                    return;
                }
                EventParamProcessor.addCommonParams(event);
                eventStore.dispatchSingleImmediateEvent(event);
                ModuleConfig.EventConfig config = ConfigManager2.getInstance().getEventConfig(event.getModuleId(), event.getEventId());
                if (config != null && config.isSyncToAiEngine()) {
                    reportSingleEvent(event);
                    return;
                }
                break;
            case 3:
                reportSingleEvent(event);
                return;
            default:
                LogUtil.w(TAG, "onSingleEvent not support reportType " + reportType);
                break;
        }
    }

    private void reportSingleEvent(SingleEvent event) {
        // The flag is cleared first so the AI engine process marks the event as not needing sync
        // and sends nothing; elsewhere it is set and the event with all params goes to
        // EventTransfer.
        event.setNeedSync2AIE(false);
        if (!isAiEngine()) {
            event.setNeedSync2AIE(true);
            EventTransfer.getInstance().singleEvent(event.getModuleId()
                    , event.getEventId()
                    , event.getStartTime()
                    , event.getDuration()
                    , event.getAllParams());
        }
    }

    public final boolean isAiEngine() {
        return aiEngineApp;
    }

    public final void onTraceEvent(@NonNull ModuleInfo moduleInfo, TraceEvent event) {
        // Trace events are converted to TraceDbEntity, with a computed random delay, before
        // storing; type 3 and unknown types are logged and dropped.
        int reportType = getReportType(moduleInfo, event.getModuleId(), event.getEventId());
        switch (reportType) {
            case -1:
                return;
            case 1:
                EventParamProcessor.addCommonParams(event);
                TraceDbEntity entity = toDbEvent(event);
                eventStore.dispatchTraceDelayEvent(entity);
                scheduler.scheduleReport(entity.getModuleId(), entity.getEventId(), true);
                return;
            case 2:
                EventParamProcessor.addCommonParams(event);
                TraceDbEntity dbEntity = toDbEvent(event);
                eventStore.dispatchTraceImmediateEvent(dbEntity);
                return;
            case 3:
            default:
                LogUtil.w(TAG, "onTraceEvent not support reportType " + reportType);
                break;
        }
    }


    private static TraceDbEntity toDbEvent(TraceEvent event) {
        // The regular report time in hours comes from the _vcode_regular_report param, is
        // overridden by a positive config value, is clamped to 0..12, and then becomes a random
        // millisecond delay below that many hours.
        TraceDbEntity entity = new TraceDbEntity();
        entity.setModuleId(event.getModuleId());
        entity.setEventId(event.getEventId());
        entity.setStartTime(event.getStartTime());
        entity.setParams(event.getParams());
        entity.setPierceParams(event.getPierceParams());
        Map<String, String> eventParams = event.getParams();
        entity.setVersionInfo(CommonParams.getVersionJson(event.getModuleId()));

        ModuleConfig.EventConfig eventConfig = ConfigManager2
                .getInstance().getEventConfig(event.getModuleId(), event.getEventId());
        int delayTime = 0;
        // An unparsable value is logged and leaves the delay at 0 unless the config supplies one.
        if (eventParams != null && eventParams.containsKey("_vcode_regular_report")) {
            try {
                String delayTimeCandidate = eventParams.get("_vcode_regular_report");
                delayTime = Integer.parseInt(delayTimeCandidate);
            } catch (NumberFormatException numberFormatException) {
                LogUtil.e(TAG, "parse delay time error!");
            }
        }
        if (eventConfig != null && eventConfig.getRegularReportTime() > 0) {
            delayTime = eventConfig.getRegularReportTime();
        }
        // delay is given in hours, capped at 12
        if (delayTime < 0) {
            delayTime = 0;
        } else if (delayTime > 12) {
            delayTime = 12;
        }

        // Example: 3 hours gives nextInt(10,800,000), a delay of 0 to 10,799,999 ms; the 12-hour
        // cap keeps 43,200,000 within int range, and 0 skips nextInt, which rejects a zero bound.
        if (delayTime > 0) {
            delayTime = new Random().nextInt(delayTime * 3600 * 1000);
        }
        LogUtil.d(TAG, "set " + event.getEventId() + " delay " + delayTime);
        entity.setDelay(delayTime);
        return entity;
    }

    // -1: discard, 1: delayed report, 2: immediate report, 3: only sync to AI engine
    private int getReportType(@NonNull ModuleInfo moduleInfo, @NonNull String moduleId, @NonNull String eventId) {
        // Until the module's config has ever refreshed, every event is kept as delayed; afterwards
        // a missing module config discards, a missing event config delays only on a version
        // mismatch, a closed post switch discards unless the event syncs, and otherwise the
        // event's delay flag picks 1 or 2.
        boolean isConfigEmpty = !ConfigManager2.getInstance().hasRefreshed(moduleId);
        // A config request goes out on every event, flagged with whether none has been received
        // yet.
        ConfigManager2.getInstance().requestConfig(moduleInfo, isConfigEmpty, 1);
        if (isConfigEmpty) {
            LogUtil.i(TAG, "never updated config before, do save event as delay");
            return 1;
        }
        ModuleConfig config = ConfigManager2.getInstance().getModuleConfig(moduleId);
        if (config == null) {
            LogUtil.e(TAG, "getReportType config is null, abandon!");
            return -1;
        }

        ModuleConfig.EventConfig eventConfig = ConfigManager2.getInstance().getEventConfig(moduleId, eventId);
        if (eventConfig == null) {
            LogUtil.w(TAG, "eventConfig is null. eventId = " + eventId);
            // The cached config's version code differs from the caller's, so the event may be
            // newer than the config and is kept rather than discarded with quality code 11.
            if (!TextUtils.equals(config.getVersionCode(), moduleInfo.getVersionCode())) {
                LogUtil.i(TAG, "may be new event, do save event as delay");
                return 1;
            }
            QualityManager.getInstance().onDiscard(moduleId, 11, eventId);
            return -1;
        }
        // A closed post switch is recorded with quality code 12 even when the event still goes to
        // the AI engine as type 3.
        if (!eventConfig.isPostSwitchOn()) {
            LogUtil.i(TAG, "event postSwitch close. eventId = " + eventId);
            QualityManager.getInstance().onDiscard(moduleId, 12, eventId);
            return eventConfig.isSyncToAiEngine() ? 3 : -1;
        }
        return eventConfig.isDelay() ? 1 : 2;
    }

    public final void deleteModuleData(String moduleId) {
        // Points the trace reporter at this module id, then clears the module's single-event
        // upload data.
        TraceReporter.getInstance().setCurrentAppId(moduleId);
        UploadManager.getInstance().clearModule(moduleId);
    }

    public final void scheduleTasks() {
        // Flushes now: each registered module's pending delayed runnable is cancelled and its
        // events are reported directly.
        List<String> moduleList = ModuleIdManager.getRegisteredModuleIds();
        for (String moduleId : moduleList) {
            LogUtil.d(TAG, "schedule " + moduleId + " task！");
            scheduler.cancelDelayedReport(moduleId);
            eventStore.reportModule(moduleId);
        }
    }

    public final void release() {
        // 待迁移数据只在迁移到加密库后处理，同ReportScheduler
        if (SystemUtil.isMoveToSec()) {
            eventStore.uploadPendingData();
        }
        // Removes every queued callback on the scheduler's handler, including the background, init
        // and network reporters.
        scheduler.cancelAllReports();
    }

    private static class SingletonHolder {
        private static final EventDispatcher2 INSTANCE = new EventDispatcher2();
    }
}
