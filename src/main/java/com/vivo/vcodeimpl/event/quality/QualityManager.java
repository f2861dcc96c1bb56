/*
 * Keeps per-module quality counters in memory, saves them to per-module cache files, and later
 * turns the files that CacheUtil lists as previous ones into tracker events. Each callback updates
 * a module's QualityInfo or DiscardDetailInfo while holding mLock, then queues a save for that
 * module on QualityHandler, which runs on the common event thread's looper and writes the files
 * about a minute later. onKillProcess cancels the queued saves and writes every module at once.
 * init and each date change reload the registered modules' files and schedule a report after a
 * random delay. A report pass sends quality files first, and sends discard files only if the
 * quality pass stayed within its time budget.
 */
package com.vivo.vcodeimpl.event.quality;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.ArrayMap;

import androidx.annotation.Keep;

import com.vivo.vcode.bean.SingleEvent;
import com.vivo.vcode.interf.IKillProcess;
import com.vivo.vcode.interf.net.INetworkTraffic;
import com.vivo.vcode.interf.upgrade.IUpgradeFail;
import com.vivo.vcodecommon.RuleUtil;
import com.vivo.vcodecommon.StringUtil;
import com.vivo.vcodecommon.TraceUtil;
import com.vivo.vcodecommon.cache.CacheImpl;
import com.vivo.vcodecommon.cache.CacheUtil;
import com.vivo.vcodecommon.cache.ICache;
import com.vivo.vcodecommon.logcat.LogUtil;
import com.vivo.vcodecommon.module.CommonEventUtil;
import com.vivo.vcodecommon.net.NetworkUtils;
import com.vivo.vcodeimpl.TrackerConfigImpl;
import com.vivo.vcodeimpl.TrackerImpl;
import com.vivo.vcodeimpl.config.ConfigUtils;
import com.vivo.vcodeimpl.core.ModuleIdManager;
import com.vivo.vcodeimpl.crash.CrashRecorder;
import com.vivo.vcodeimpl.common.GsonWrapper;
import com.vivo.vcodeimpl.date.AnotherDayListener;
import com.vivo.vcodeimpl.date.DateChangeMonitor;
import com.vivo.vcodeimpl.db.record.TrackerDbSizeProvider;
import com.vivo.vcodeimpl.db.single2.SingleDbManager;
import com.vivo.vcodeimpl.db.trace2.TraceDbProxy;
import com.vivo.vcodeimpl.event.CommonEventThread;
import com.vivo.vcodeimpl.event.alert.AlertListener;
import com.vivo.vcodeimpl.event.alert.AlertReporter;
import com.vivo.vcodeimpl.event.exception.JavaExceptionHandler;
import com.vivo.vcodeimpl.event.quality.bean.ConfigFailureInfo;
import com.vivo.vcodeimpl.event.quality.bean.CryptFailureInfo;
import com.vivo.vcodeimpl.event.quality.bean.DiscardDetailInfo;
import com.vivo.vcodeimpl.event.quality.bean.DiscardInfo;
import com.vivo.vcodeimpl.event.quality.bean.NetworkUsedInfo;
import com.vivo.vcodeimpl.event.quality.bean.ParamFailureDetailInfo;
import com.vivo.vcodeimpl.event.quality.bean.ParamFailureInfo;
import com.vivo.vcodeimpl.event.quality.bean.QualityInfo;
import com.vivo.vcodeimpl.event.quality.bean.UpgradeFailureInfo;
import com.vivo.vcodeimpl.event.quality.bean.UploadFailureInfo;
import com.vivo.vcodeimpl.common.GsonUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Process-wide singleton that is also registered as the crash recorder's kill callback and the
 * date monitor's listener, and serves as the traffic and upgrade-failure callback.
 */
@Keep
public class QualityManager implements IKillProcess, INetworkTraffic,
        IUpgradeFail, AnotherDayListener {
    private static final String TAG = RuleUtil.genTag(QualityManager.class);
    /**
     * Message code for a delayed per-module save; its obj carries the module id.
     */
    private static final int WHAT_UPDATE_CACHE = 0;
    /**
     * Message code for a report pass; its obj carries the reason text, which is logged and added
     * to each quality event.
     */
    private static final int WHAT_RETRY_REPORT = 1;
    /**
     * Delay before a queued save runs, so a burst of counter updates for one module ends in a
     * single write.
     */
    private static final long DELAY_FLUSH = 60 * 1000L;
    /**
     * Delay used to resume a report pass that ran out of time, here 30 minutes.
     */
    private static final long DELAY_INIT_REPORT = 30 * 60 * 1000L;
    /**
     * Upper bound for the random report delay: 5 * 1000 * 60 * 60 = 18,000,000 ms, or five hours,
     * which still fits in an int for Random.nextInt.
     */
    private static final int DELAY_REPORT_TIME_BOUND = 5 * 1000 * 60 * 60;
    /**
     * Time budget in ms for one report pass; once it is exceeded after a file, the rest of the
     * files wait for a "supplement" pass.
     */
    private static final int SAVE_QUALITY_TIME = 3000;
    /**
     * Set by the constructor itself, so any construction replaces the shared instance.
     */
    private static volatile QualityManager sInstance;
    /**
     * Guards the four per-module maps and the objects in them; methods whose names end in Locked
     * expect the caller to hold it.
     */
    private final Object mLock = new Object();
    /**
     * Becomes true at the end of init; before that, onConfigReason also buffers reasons in
     * mReqConfigReason.
     */
    private final AtomicBoolean mHasInit = new AtomicBoolean(false);
    private final QualityHandler mHandler;
    /**
     * Receives traffic alerts raised in updateTrafficLocked.
     */
    private AlertListener mTrigger;
    /**
     * Module id to the cache file that backs that module's QualityInfo in mQualityInfoMap.
     */
    private Map<String, ICache<QualityInfo>> mCacheMap;
    private Map<String, QualityInfo> mQualityInfoMap;
    /**
     * Module id to discard details, backed by the matching entry in mDiscardCacheMap.
     */
    private Map<String, DiscardDetailInfo> mDisCardInfoMap;
    /**
     * Config reasons received before init, keyed by module id and replayed by recordConfigReason.
     */
    private Map<String, List<String>> mReqConfigReason;
    private Map<String, ICache<DiscardDetailInfo>> mDiscardCacheMap;
    /**
     * Files past this count in one pass are cleared without being read or reported.
     */
    private static final int SAVE_QUALITY_MAX = 10000;
    /**
     * Joins a module id to a file kind. Reports recover the module id as the text before the first
     * underscore of a file name.
     */
    private static final String SEPARATOR = "_";
    private static final String FILE_NAME = "quality";
    private static final String DISCARD_FILE_NAME = "discard";

    /**
     * Creates the handler on the common event thread, so every save and report runs on that single
     * thread.
     */
    public QualityManager() {
        sInstance = this;
        mHandler = new QualityHandler(CommonEventThread.getInstance().getLooper());
        mCacheMap = new ArrayMap<>();
        mDiscardCacheMap = new ArrayMap<>();
        mQualityInfoMap = new ArrayMap<>();
        mDisCardInfoMap = new ArrayMap<>();
        mTrigger = new AlertReporter();
    }

    /**
     * Returns the live discard details for a module, loading them from its current discard file on
     * first use and caching both the object and its file. A null id or any exception gives a fresh
     * object that is stored nowhere, so updates made to it are never saved.
     */
    private DiscardDetailInfo getDisCardInfoLocked(String moduleId) {
        try {
            if (moduleId == null) {
                return new DiscardDetailInfo();
            }
            if (mDisCardInfoMap == null) {
                mDisCardInfoMap = new ArrayMap<>();
            }
            DiscardDetailInfo info = mDisCardInfoMap.get(moduleId);
            if (info != null) {
                return info;
            }
            // The file is the current "<id>_discard" file; a missing or unreadable file gives a
            // null read, which falls back to an empty object.
            ICache<DiscardDetailInfo> cache = new CacheImpl<>(DiscardDetailInfo.class,
                    CacheUtil.getCurrentFile(TrackerConfigImpl.getInstance().getContext(), getDiscardCacheFileName(moduleId)));
            info = cache.read();
            if (info == null) {
                info = new DiscardDetailInfo();
            }
            if (mDiscardCacheMap == null) {
                mDiscardCacheMap = new ArrayMap<>();
            }
            mDiscardCacheMap.put(moduleId, cache);
            mDisCardInfoMap.put(moduleId, info);
            return info;
        } catch (Exception e) {
            LogUtil.e(TAG, "discard error ", e);
            return new DiscardDetailInfo();
        }
    }

    /**
     * Same lazy load as getDisCardInfoLocked but for QualityInfo in "<id>_quality". Unlike that
     * method it does not catch exceptions. A null id gets a detached object that is never saved.
     */
    private QualityInfo getInfoLocked(String moduleId) {
        if (moduleId == null) {
            return new QualityInfo();
        }
        if (mQualityInfoMap == null) {
            mQualityInfoMap = new ArrayMap<>();
        }
        QualityInfo info = mQualityInfoMap.get(moduleId);
        if (info != null) {
            return info;
        }
        ICache<QualityInfo> cache = new CacheImpl<>(QualityInfo.class,
                CacheUtil.getCurrentFile(TrackerConfigImpl.getInstance().getContext(), getCacheFileName(moduleId)));
        info = cache.read();
        if (info == null) {
            info = new QualityInfo();
        }
        if (mCacheMap == null) {
            mCacheMap = new ArrayMap<>();
        }
        mCacheMap.put(moduleId, cache);
        mQualityInfoMap.put(moduleId, info);
        return info;
    }

    /**
     * Loads every registered module's quality and discard files and replaces the in-memory entries
     * with what is on disk. File reads happen outside mLock, and only the map updates take the
     * lock.
     */
    private void updateCacheFile() {
        List<String> tmp = ModuleIdManager.getRegisteredModuleIds();
        if (tmp != null && tmp.size() != 0) {
            // The snapshot copy keeps the loop unaffected by modules registered or removed while
            // it runs.
            List<String> readOnly = Collections.unmodifiableList(new ArrayList<String>(tmp));
            Iterator<String> iterator = readOnly.iterator();
            while (iterator.hasNext()) {
                String moduleId = iterator.next();
                if (TextUtils.isEmpty(moduleId)) {
                    continue;
                }
                ICache<QualityInfo> iCache = new CacheImpl<>(QualityInfo.class,
                        CacheUtil.getCurrentFile(TrackerConfigImpl.getInstance().getContext(), getCacheFileName(moduleId)));
                QualityInfo info = iCache.read();
                if (info == null) {
                    info = new QualityInfo();
                }
                ICache<DiscardDetailInfo> discardInfo = new CacheImpl<>(DiscardDetailInfo.class,
                        CacheUtil.getCurrentFile(TrackerConfigImpl.getInstance().getContext(), getDiscardCacheFileName(moduleId)));
                DiscardDetailInfo discardDetailInfo = discardInfo.read();
                if (discardDetailInfo == null) {
                    discardDetailInfo = new DiscardDetailInfo();
                }

                synchronized (mLock) {
                    try {
                        mCacheMap.put(moduleId, iCache);
                        mQualityInfoMap.put(moduleId, info);
                        mDisCardInfoMap.put(moduleId, discardDetailInfo);
                        mDiscardCacheMap.put(moduleId, discardInfo);
                    } catch (Exception e) {
                        LogUtil.e(TAG, "discard error ", e);
                    }
                }
            }
        }
    }

    /**
     * For example, id "m1" gives "m1_quality"; getDiscardCacheFileName gives "m1_discard".
     */
    private String getCacheFileName(String id) {
        return StringUtil.concat(id, SEPARATOR, FILE_NAME);
    }

    private String getDiscardCacheFileName(String id) {
        return StringUtil.concat(id, SEPARATOR, DISCARD_FILE_NAME);
    }

    /**
     * Double-checked lazy creation. The constructor assigns sInstance itself, which is why the
     * result of new is not kept.
     */
    public static QualityManager getInstance() {
        if (sInstance == null) {
            synchronized (QualityManager.class) {
                if (sInstance == null) {
                    new QualityManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * Ordering matters here. The caches are loaded before the report is scheduled. mHasInit is set
     * only after recordConfigReason has replayed the buffered reasons, so reasons arriving during
     * init are still buffered.
     */
    public void init() {
        updateCacheFile();
        // The random delay is between 0 and just under five hours.
        tryReport("init", new Random().nextInt(DELAY_REPORT_TIME_BOUND));
        CrashRecorder.getInstance().register(this);
        DateChangeMonitor.getInstance().register(this);
        recordConfigReason();
        mHasInit.set(true);
        LogUtil.d(TAG, "QualityManager init");
    }

    /**
     * Reloads all modules' files for the new day and schedules a report after a new random delay
     * under five hours; the reason text carries the old date.
     */
    @Override
    public void onAnotherDay(String oldDate) {
        updateCacheFile();
        long delay = new Random().nextInt(DELAY_REPORT_TIME_BOUND);
        String reason = "onAnotherDay " + oldDate;
        tryReport(reason, delay);
    }

    /**
     * Schedules at most one pending report. A second call while one is queued is ignored, even if
     * its delay is shorter. Nothing is scheduled while the tracker is disabled in config.
     */
    private void tryReport(String reason, long delay) {
        LogUtil.d(TAG, StringUtil.concat(reason, " delay ", delay, " ms"));
        if (!ConfigUtils.checkTrackerEnabled()) {
            return;
        }
        // While the handler runs a report, that message has already left the queue, so the
        // "supplement" call from within a report can schedule the next pass.
        if (!mHandler.hasMessages(WHAT_RETRY_REPORT)) {
            LogUtil.i(TAG, "ready to tryReport by " + reason);
            Message message = Message.obtain();
            message.what = WHAT_RETRY_REPORT;
            message.obj = reason;
            mHandler.sendMessageDelayed(message, delay);
        } else {
            LogUtil.i(TAG, "tryReport has run, skip by " + reason);
        }
    }

    private class QualityHandler extends Handler {
        private QualityHandler(Looper looper) {
            super(looper);
        }

        /**
         * Runs on the common event thread. Each Throwable is passed to JavaExceptionHandler, with
         * false as its last argument, rather than thrown out of the looper.
         */
        @Override
        public void handleMessage(Message msg) {
            try {
                switch (msg.what) {
                    case WHAT_UPDATE_CACHE:
                        String moduleId = (String) msg.obj;
                        immediatelySaveData(moduleId);
                        break;
                    case WHAT_RETRY_REPORT:
                        String reason = (String) msg.obj;
                        // The whole report pass holds mLock, so counter updates from other threads
                        // wait until it ends.
                        synchronized (mLock) {
                            startReportLocked(reason == null ? "unknown" : reason);
                        }
                        break;
                    default:
                        LogUtil.e(TAG, "forever reach");
                        break;
                }
            } catch (Throwable e) {
                JavaExceptionHandler.getInstance().handle(Thread.currentThread(), e, false);
            }
        }

    }

    /**
     * Discard files are reported only when reportQuality finished all its files. If it ran out of
     * time it has already scheduled a later pass.
     */
    private void startReportLocked(String reason) {
        String traceTag = "QualityEvent " + reason;
        TraceUtil.begin(TAG, traceTag);
        long startTime = System.currentTimeMillis();
        boolean reportDis = reportQuality(reason, startTime);
        if (reportDis) {
            reportDiscard(reason, startTime);
        }
        TraceUtil.end(TAG, traceTag);
    }

    /**
     * Returns true when there were no previous files or all of them were handled, and false when
     * the time budget ran out. Each readable file becomes one event whose params are the GSON map
     * of its QualityInfo plus "reason".
     */
    private boolean reportQuality(String reason, long startTime) {
        Context context = TrackerConfigImpl.getInstance().getContext();
        File[] files = CacheUtil.getPreviousFile(context, FILE_NAME);
        if (files == null) {
            LogUtil.e(TAG, "QualityEvent end caused by no previous files" + reason);
            return true;
        }
        int index = 0;
        for (File file : files) {
            if (file == null) {
                continue;
            }
            // The counter skips null entries. For example, with 10,001 non-null files the last one
            // is cleared unread.
            boolean reachThreshold = ++index > SAVE_QUALITY_MAX;
            LogUtil.i(TAG, StringUtil.concat("Process:", file.getAbsolutePath(), " reachThreshold:", reachThreshold));
            ICache<QualityInfo> cache = new CacheImpl<>(QualityInfo.class, file);

            if (!reachThreshold) {
                QualityInfo qInfo = cache.read();
                // An unreadable file is skipped before clear and the time check, so it stays on
                // disk and does not count against the time budget.
                if (qInfo == null) {
                    LogUtil.w(TAG, "Read qInfo is null" + reason);
                    continue;
                }

                // Registers each nested info type with GsonWrapper before QualityInfo is flattened
                // into string params.
                GsonWrapper<QualityInfo> wrapper = new GsonWrapper<>(QualityInfo.class);
                Map<String, String> params = wrapper
                .registerType(CryptFailureInfo.class).registerType(UploadFailureInfo.class)
                .registerType(DiscardInfo.class).registerType(NetworkUsedInfo.class)
                .registerType(ConfigFailureInfo.class).registerType(UpgradeFailureInfo.class)
                .registerType(ParamFailureInfo.class).registerType(DiscardDetailInfo.class)
                .build().toMap(qInfo);
                if (params == null || params.size() == 0) {
                    LogUtil.w(TAG, "params size is zero, skip" + reason);
                } else {
                    params.put("reason", reason);
                    String name = file.getName();
                    // For example, a file named "m1_quality" gives module id "m1".
                    String moduleId = name.substring(0, name.indexOf(SEPARATOR));
                    String eventId = CommonEventUtil.getQualityEventId(moduleId);
                    long occurrenceTime = System.currentTimeMillis();
                    SingleEvent event = new SingleEvent(moduleId, eventId, occurrenceTime, 0, params);
                    TrackerImpl.getInstance().onSingleEvent(event);
                }
            }
            // Cleared whether or not an event was sent, so the file is not reported again on the
            // next pass.
            cache.clear();
            // time budget used up: report the remaining files later
            if (System.currentTimeMillis() - startTime > SAVE_QUALITY_TIME) {
                tryReport("supplement", DELAY_INIT_REPORT);
                return false;
            }
        }
        return true;
    }

    /**
     * Runs only when NetworkUtils reports network type 1. Each readable discard file becomes one
     * event with keys "ts" (trigger sums), "uss" (upload success sums), optional "lsp" (parameter
     * failures) and "d" (the remaining details).
     */
    private void reportDiscard(String reason, long startTime) {
        int netType = NetworkUtils.getNetWorkType(TrackerConfigImpl.getInstance().getContext());
        if (netType != 1) {
            return;
        }
        Context context = TrackerConfigImpl.getInstance().getContext();
        File[] files = CacheUtil.getPreviousFile(context, DISCARD_FILE_NAME);
        if (files == null) {
            LogUtil.e(TAG, "QualityEvent DiscardEvent end caused by no previous files" + reason);
            return;
        }
        int index = 0;
        for (File file : files) {
            if (file == null) {
                continue;
            }

            boolean reachThreshold = ++index > SAVE_QUALITY_MAX;
            LogUtil.i(TAG, StringUtil.concat("Process:", file.getAbsolutePath(), " dis reachThreshold:", reachThreshold));
            ICache<DiscardDetailInfo> cache = new CacheImpl<>(DiscardDetailInfo.class, file);

            if (!reachThreshold) {
                // As in reportQuality, an unreadable file is left uncleared and skips the time
                // check.
                DiscardDetailInfo disInfo = cache.read();
                if (disInfo == null) {
                    LogUtil.w(TAG, "Read disInfo is null" + reason);
                    continue;
                }
                Map<String, String> disParams = new HashMap<>();
                disParams.put("ts", GsonUtils.toJson2(disInfo.getEventTriggerSum()));
                disParams.put("uss", GsonUtils.toJson2(disInfo.getUploadSuccessSum()));
                addFailParam(disInfo, disParams);

                // These three parts are already in their own keys, so they are nulled before the
                // rest is serialized under "d". This changes only the copy read from this file.
                disInfo.setEventTriggerSum(null);
                disInfo.setUploadSuccessSum(null);
                disInfo.setParams(null);
                String disJson = GsonUtils.toJson2(disInfo);
                disParams.put("d", disJson);
                if (disParams.size() == 0) {
                    LogUtil.w(TAG, "params size is zero, skip" + reason);
                } else {
                    String name = file.getName();
                    // Module id is taken from the file name the same way as in reportQuality, but
                    // the event id comes from the discard id lookup.
                    String moduleId = name.substring(0, name.indexOf(SEPARATOR));
                    String eventId = CommonEventUtil.getDiscardEventId(moduleId);
                    long occurrenceTime = System.currentTimeMillis();
                    SingleEvent event = new SingleEvent(moduleId, eventId, occurrenceTime, 0, disParams);
                    TrackerImpl.getInstance().onSingleEvent(event);
                }
            }
            cache.clear();
            // time budget used up: report the remaining files later
            if (System.currentTimeMillis() - startTime > SAVE_QUALITY_TIME) {
                tryReport("supplement", DELAY_INIT_REPORT);
                return;
            }
        }
    }

    private static final String PARAM_LSP = "lsp";
    private static final String PARAM_D = "d";
    private static final String PARAM_TS = "ts";
    private static final String PARAM_USS = "uss";

    /**
     * Turns each param key of the form "a&b&c" with its count into a ParamFailureDetailInfo and
     * stores the list as JSON under "lsp". No key is added when no entry qualifies.
     */
    private void addFailParam(DiscardDetailInfo disInfo, Map<String, String> disParams) {
        Map<String, Long> ps = disInfo.getParams();
        if (ps != null && ps.size() > 0) {
            List<ParamFailureDetailInfo> failureDetailInfoList = new ArrayList<>();
            for (Map.Entry<String, Long> entry : ps.entrySet()) {
                String key = entry.getKey();
                if (TextUtils.isEmpty(key)) {
                    continue;
                }
                // With a split limit of 3, "a&b&c&d" gives "a", "b", "c&d" and is kept, while
                // "a&b" gives two parts and is dropped.
                String[] ls = key.split("&", 3);
                if (ls.length == 3) {
                    failureDetailInfoList.add(new ParamFailureDetailInfo(ls[0]
                            , ls[1], ls[2], entry.getValue()));
                }
            }
            if (failureDetailInfoList.size() > 0) {
                String json = GsonUtils.toJson2(failureDetailInfoList);
                disParams.put(PARAM_LSP, json);
            }
        }
    }

    /**
     * Adds the bytes to the WiFi or mobile counters of one module. It returns early without an
     * alert or save when onIncrease reports no change. Otherwise it checks the total threshold
     * first and the file threshold second, so at most one alert is raised per call.
     */
    private void updateTrafficLocked(String moduleId, QualityInfo info,
                                     long usedBytes, int type, boolean isWifi) {
        NetworkUsedInfo networkUsedInfo;
        final long totalThreshold;
        final long fileThreshold;
        if (isWifi) {
            networkUsedInfo = info.getWifiUsed();
            totalThreshold = ConfigUtils.getWifiMaxBytes(moduleId);
            fileThreshold = ConfigUtils.getWifiFallbackMaxBytes(moduleId);
        } else {
            networkUsedInfo = info.getDataUsed();
            totalThreshold = ConfigUtils.getMobileMaxBytes(moduleId);
            fileThreshold = ConfigUtils.getMobileFallbackMaxBytes(moduleId);
        }

        if (!networkUsedInfo.onIncrease(type, usedBytes)) {
            return;
        }

        if (networkUsedInfo.getTotal() >= totalThreshold) {
            // Alert reasons: 1 means the WiFi total reached its limit and 0 means the mobile total
            // did; 3 and 2 are the WiFi and mobile file limits.
            info.setAlertReason(isWifi ? 1 : 0);
            mTrigger.onAlert(info, moduleId);
        } else if (networkUsedInfo.getFile() >= fileThreshold) {
            info.setAlertReason(isWifi ? 3 : 2);
            mTrigger.onAlert(info, moduleId);
        }

        delaySaveData(moduleId);
    }

    /**
     * Upgrade failures have no module of their own and are counted under the first registered
     * module id. Nothing happens when no module is registered.
     */
    @Override
    public void onUpgradeFailed(int reason) {
        String moduleId;
        synchronized (mLock) {
            moduleId = ModuleIdManager.getFirstModuleId();
            if (moduleId == null) {
                return;
            }

            QualityInfo info = getInfoLocked(moduleId);
            if (!info.getUpgradeFailureInfo().onIncrease(reason, 1)) {
                return;
            }
        }
        delaySaveData(moduleId);
    }

    /**
     * Special module ids are counted under the app's own module id. A save is queued only when the
     * counter accepted the increase.
     */
    public void onConfigFinish(String moduleId, int reason) {
        if (ModuleIdManager.isSpecialModuleId(moduleId)) {
            moduleId = ModuleIdManager.getSelfModuleId();
        }
        synchronized (mLock) {
            QualityInfo info = getInfoLocked(moduleId);
            if (!info.getConfigFailureInfo().onIncrease(reason, 1)) {
                return;
            }
        }
        delaySaveData(moduleId);
    }

    /**
     * Records a config reason for the module. Before init it also appends the reason to
     * mReqConfigReason, which is created on first use and holds a list per module.
     */
    public void onConfigReason(String moduleId, int reason) {
        synchronized (mLock) {
            if (!mHasInit.get()) {
                if (mReqConfigReason == null) {
                    mReqConfigReason = new ArrayMap<>();
                }
                List<String> temp = mReqConfigReason.get(moduleId);
                if (temp == null) {
                    temp = new ArrayList<>();
                }
                temp.add(String.valueOf(reason));
                mReqConfigReason.put(moduleId, temp);
            }
            QualityInfo info = getInfoLocked(moduleId);
            info.getConfigFailureInfo().recordReason(String.valueOf(reason));
        }
        delaySaveData(moduleId);
    }

    /**
     * Replays the reasons buffered before init into each module's config failure info and queues
     * one save per module. It is called from init before mHasInit is set.
     */
    private void recordConfigReason() {
        if (mReqConfigReason != null) {
            for (String moduleId : mReqConfigReason.keySet()) {
                List<String> list = mReqConfigReason.get(moduleId);
                if (list != null) {
                    synchronized (mLock) {
                        for (String temp : list) {
                            QualityInfo info = getInfoLocked(moduleId);
                            info.getConfigFailureInfo().recordReason(temp);
                        }
                    }
                    delaySaveData(moduleId);
                }
            }
        }
    }

    /**
     * Cancels every queued save and writes all loaded modules now, on the caller's thread, under
     * mLock.
     */
    @Override
    public void onKillProcess() {
        mHandler.removeMessages(WHAT_UPDATE_CACHE);
        immediatelySaveData(null);
    }

    /**
     * Writes one module's files only if both its info and cache are loaded. Before writing it
     * stamps the info with the module ids, the current stored-record count and the module's
     * current config limits. Discard details are written after this, and only if they too are
     * loaded.
     */
    private void immediatelySaveDataLocked(String id) {
        if (TextUtils.isEmpty(id)) {
            return;
        }
        QualityInfo info = mQualityInfoMap.get(id);
        ICache<QualityInfo> cache = mCacheMap.get(id);
        if (info == null || cache == null) {
            return;
        }
        info.setModuleId(id);
        String appModuleId = ModuleIdManager.getSelfModuleId();
        // The app's own module id is stored only on infos that belong to a different module.
        if (appModuleId != null && !TextUtils.equals(id, appModuleId)) {
            info.setAppModuleId(appModuleId);
        }

        info.setCurrentStorageSum(getCurrentStorageSum(id));
        info.setDelayUploadTime(ConfigUtils.getPostDelay(id));
        info.setTriggerUploadSize(ConfigUtils.getPackageCountLimit(id));
        info.setSaveNumThreshold(ConfigUtils.getLogCountLimit(id));

        info.setFrequent(ConfigUtils.getFrequency(id));
        info.setDataThreshold(ConfigUtils.getMobileMaxBytes(id));
        info.setWifiThreshold(ConfigUtils.getWifiMaxBytes(id));
        info.setFileDataThreshold(ConfigUtils.getMobileFallbackMaxBytes(id));
        info.setFileWifiThreshold(ConfigUtils.getWifiFallbackMaxBytes(id));

        cache.write(info);
        DiscardDetailInfo disInfo = mDisCardInfoMap.get(id);
        ICache<DiscardDetailInfo> disCache = mDiscardCacheMap.get(id);
        if (disInfo == null || disCache == null) {
            return;
        }
        disCache.write(disInfo);
    }

    /**
     * A null id means all modules that have a loaded QualityInfo.
     */
    private void immediatelySaveData(String id) {
        synchronized (mLock) {
            if (id != null) {
                immediatelySaveDataLocked(id);
            } else {
                for (String moduleId : mQualityInfoMap.keySet()) {
                    immediatelySaveDataLocked(moduleId);
                }
            }
        }
    }

    /**
     * Skips scheduling when a save with this what and this moduleId object is already queued. A
     * flush therefore comes about 60 s after the first update since the last save, not the last
     * one.
     */
    private void delaySaveData(String moduleId) {
        if (!mHandler.hasMessages(WHAT_UPDATE_CACHE, moduleId)) {
            Message message = mHandler.obtainMessage();
            message.what = WHAT_UPDATE_CACHE;
            message.obj = moduleId;
            mHandler.sendMessageDelayed(message, DELAY_FLUSH);
        }
    }

    /**
     * Traffic without a module is counted under the first registered module id, and dropped when
     * there is none.
     */
    @Override
    public void onTrafficUsed(long usedBytes, int type, boolean isWifi) {
        LogUtil.d(TAG, StringUtil.concat("onTrafficUsed", " usedBytes:", usedBytes
                , ", type:", type, ", isWifi:", isWifi));
        String moduleId = ModuleIdManager.getFirstModuleId();
        if (moduleId == null) {
            return;
        }
        onTrafficUsed(moduleId, usedBytes, type, isWifi);
    }

    /**
     * Counts the traffic for the given module and again for the app's own module when they differ,
     * so the app's counters include every module's traffic. Each may raise its own alert.
     */
    public void onTrafficUsed(String moduleId, long usedBytes, int type, boolean isWifi) {
        LogUtil.d(TAG, StringUtil.concat("onTrafficUsed", " moduleId ", moduleId
                , " usedBytes:", usedBytes, ", type:", type, ", isWifi:", isWifi));
        if (!RuleUtil.isLegalModuleId(moduleId)) {
            LogUtil.w(TAG, "onTrafficUsed moduleId invalid! " + moduleId);
            return;
        }
        if (ModuleIdManager.isSpecialModuleId(moduleId)) {
            moduleId = ModuleIdManager.getSelfModuleId();
        }
        synchronized (mLock) {
            QualityInfo info = getInfoLocked(moduleId);
            updateTrafficLocked(moduleId, info, usedBytes, type, isWifi);

            String appModuleId = ModuleIdManager.getSelfModuleId();
            if (appModuleId != null && !TextUtils.equals(moduleId, appModuleId)) {
                info = getInfoLocked(appModuleId);
                updateTrafficLocked(appModuleId, info, usedBytes, type, isWifi);
            }
        }
    }

    /**
     * Invalid ids are dropped, and special ids map to the app's own module id. A save is queued
     * only when the crypt counter accepted the increase.
     */
    public void onCryptFailed(String moduleId, int type) {
        if (!RuleUtil.isLegalModuleId(moduleId)) {
            LogUtil.w(TAG, "onCryptFailed moduleId invalid! " + moduleId);
            return;
        }
        if (ModuleIdManager.isSpecialModuleId(moduleId)) {
            moduleId = ModuleIdManager.getSelfModuleId();
        }
        synchronized (mLock) {
            QualityInfo info = getInfoLocked(moduleId);
            if (!info.getCryptFailureInfo().onIncrease(type, 1)) {
                return;
            }
        }
        delaySaveData(moduleId);
    }

    /**
     * params must not be null, since its size is read before any check. The failure counter grows
     * by the number of params. The names are added under detail code 19 until the discard details
     * report sizeOver.
     */
    public void onParamFailed(String moduleId, int type, List<String> params) {
        LogUtil.d(TAG, "onParamFailed = " + params.size());
        if (!RuleUtil.isLegalModuleId(moduleId)) {
            LogUtil.w(TAG, "onParamFailed moduleId invalid! " + moduleId);
            return;
        }
        if (ModuleIdManager.isSpecialModuleId(moduleId)) {
            moduleId = ModuleIdManager.getSelfModuleId();
        }
        synchronized (mLock) {
            QualityInfo info = getInfoLocked(moduleId);
            if (!info.getParamFailureInfo().onIncrease(type, params.size())) {
                return;
            }
            DiscardDetailInfo disDetail = getDisCardInfoLocked(moduleId);
            boolean sizeOver = disDetail.sizeOver();
            if (!sizeOver) {
                disDetail.onIncrease(19, params.toArray(new String[0]));
            }
        }
        delaySaveData(moduleId);
    }

    /**
     * Counts one discard with no tags.
     */
    public void onDiscard(String moduleId, int reason) {
        this.onDiscard(moduleId, reason, 1, (String[]) null);
    }

    public void onDiscard(String moduleId, int reason, String tag) {
        this.onDiscard(moduleId, reason, 1, new String[]{tag});
    }

    /**
     * tags must not be null here; the count is its length.
     */
    public void onDiscard(String moduleId, int reason, String[] tags) {
        this.onDiscard(moduleId, reason, tags.length, tags);
    }

    public void onDiscard(String moduleId, int reason, long num) {
        this.onDiscard(moduleId, reason, num, (String[]) null);
    }

    /**
     * Counts num discards for the reason. Tags go into the discard details only if the counter
     * accepted the increase, tags is not empty and sizeOver is false. A save is queued in every
     * case except an invalid id.
     */
    public void onDiscard(String moduleId, int reason, long num, String[] tags) {
        if (!RuleUtil.isLegalModuleId(moduleId)) {
            LogUtil.w(TAG, "onDiscard moduleId invalid! " + moduleId);
            return;
        }
        if (ModuleIdManager.isSpecialModuleId(moduleId)) {
            moduleId = ModuleIdManager.getSelfModuleId();
        }
        synchronized (mLock) {
            QualityInfo info = getInfoLocked(moduleId);
            if (info.getDiscardInfo().onIncrease(reason, num)
                    && tags != null && tags.length > 0) {
                DiscardDetailInfo disDetail = getDisCardInfoLocked(moduleId);
                if (!disDetail.sizeOver()) {
                    disDetail.onIncrease(reason, tags);
                }
            }
        }
        delaySaveData(moduleId);
    }

    public void onUploadFailed(String moduleId, int reason) {
        if (!RuleUtil.isLegalModuleId(moduleId)) {
            LogUtil.w(TAG, "onUploadFailed moduleId invalid! " + moduleId);
            return;
        }
        if (ModuleIdManager.isSpecialModuleId(moduleId)) {
            moduleId = ModuleIdManager.getSelfModuleId();
        }
        synchronized (mLock) {
            QualityInfo info = getInfoLocked(moduleId);
            if (!info.getUploadFailureInfo().onIncrease(reason, 1)) {
                return;
            }
        }
        delaySaveData(moduleId);
    }

    /**
     * Counts one event trigger and adds the tag under detail code 101. Unlike the discard paths,
     * this does not check sizeOver.
     */
    public void onEventTrigger(String moduleId, String disTag) {
        if (!RuleUtil.isLegalModuleId(moduleId)) {
            LogUtil.w(TAG, "onEventTrigger moduleId invalid! " + moduleId);
            return;
        }
        if (ModuleIdManager.isSpecialModuleId(moduleId)) {
            moduleId = ModuleIdManager.getSelfModuleId();
        }
        synchronized (mLock) {
            QualityInfo info = getInfoLocked(moduleId);
            info.onEventTriggerIncrease();

            DiscardDetailInfo disInfo = getDisCardInfoLocked(moduleId);
            disInfo.onIncrease(101, new String[]{disTag});
        }
        delaySaveData(moduleId);
    }

    /**
     * Counts one thread for the module and queues a save. The warning text it logs is the same one
     * used by onEventTrigger.
     */
    public void onThreadCount(String moduleId) {
        if (!RuleUtil.isLegalModuleId(moduleId)) {
            LogUtil.w(TAG, "onEventTrigger moduleId invalid! " + moduleId);
            return;
        }
        if (ModuleIdManager.isSpecialModuleId(moduleId)) {
            moduleId = ModuleIdManager.getSelfModuleId();
        }
        synchronized (mLock) {
            QualityInfo info = getInfoLocked(moduleId);
            info.onThreadCountIncrease();
        }
        delaySaveData(moduleId);
    }

    /**
     * Adds num to the upload success sum and adds the tags under detail code 102 without a
     * sizeOver check.
     */
    public void onUploadSuccess(String moduleId, int num, String[] tags) {
        if (!RuleUtil.isLegalModuleId(moduleId)) {
            LogUtil.w(TAG, "onUploadSuccess moduleId invalid! " + moduleId);
            return;
        }
        if (ModuleIdManager.isSpecialModuleId(moduleId)) {
            moduleId = ModuleIdManager.getSelfModuleId();
        }
        synchronized (mLock) {
            QualityInfo info = getInfoLocked(moduleId);
            info.setUploadSuccessSum(info.getUploadSuccessSum() + num);

            DiscardDetailInfo disDetail = getDisCardInfoLocked(moduleId);
            disDetail.onIncrease(102, tags);
        }
        delaySaveData(moduleId);
    }

    /**
     * Records waiting in storage for the module: the sum of the trace database, single database
     * and TrackerDbSizeProvider counts.
     */
    private long getCurrentStorageSum(String moduleId) {
        return TraceDbProxy.getInstance().count(moduleId) + SingleDbManager.getInstance().count(moduleId)
                + TrackerDbSizeProvider.getInstance().count(moduleId);
    }
}
