/*
 * Uploads trace events for each module, either right away one at a time or in batches read back
 * from the local database, and stores events that cannot be sent yet. A single lazily created
 * instance listens for network changes. A batch round for a module starts in uploadTraceFromDb,
 * which sets the module's flag in reportingModules under sLock. Each request it sends raises a
 * per-module count in sFailUploadCount5, and each finished request or empty round lowers it
 * through decrementFailCount. When the count returns to zero the flag is cleared. After a
 * successful batch the uploaded rows are deleted and, once no request is pending, the next round
 * is started. migrateDatabase separately copies rows from the old database into the encrypted one.
 */
package com.vivo.vcodeimpl.trace;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.vivo.vcode.bean.ModuleInfo;
import com.vivo.vcodecommon.RuleUtil;
import com.vivo.vcodecommon.io.IoUtil;
import com.vivo.vcodecommon.logcat.LogUtil;
import com.vivo.vcodeimpl.TrackerConfigImpl;
import com.vivo.vcodeimpl.common.CommonParams;
import com.vivo.vcodeimpl.common.CounterUtil;
import com.vivo.vcodeimpl.common.GsonUtils;
import com.vivo.vcodeimpl.common.MapJsonUtil;
import com.vivo.vcodeimpl.config.ConfigManager2;
import com.vivo.vcodeimpl.config.ConfigUtils;
import com.vivo.vcodeimpl.config.ModuleConfig;
import com.vivo.vcodeimpl.core.EventDispatcher2;
import com.vivo.vcodeimpl.core.ModuleIdManager;
import com.vivo.vcodeimpl.db.helper.DbHelper;
import com.vivo.vcodeimpl.db.sqlcipher.trace.TraceEventDao;
import com.vivo.vcodeimpl.db.trace.TraceEventStore;
import com.vivo.vcodeimpl.db.trace2.TraceDbEntity;
import com.vivo.vcodeimpl.db.trace2.TraceDbProxy;
import com.vivo.vcodeimpl.event.quality.QualityManager;
import com.vivo.vcodeimpl.http.ResponseCallback;
import com.vivo.vcodeimpl.log.DebugLogger;
import com.vivo.vcodeimpl.network.NetworkListener;
import com.vivo.vcodeimpl.network.NetworkListenerRegistry;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

/**
 * trace 数据上载
 */
public final class TraceReporter implements NetworkListener {

    static final String TAG = RuleUtil.genTag(TraceReporter.class);
    private static TraceReporter sTraceReporter;
    private static final Object sLock = new Object();
    private final Context mContext;
    private String mCurrentAppId;
    /**
     * Receives every event passed to uploadImmediately and saveEvent, and each batch entity not
     * yet set up; resetEventCache replaces it with a fresh collector.
     */
    private EventCollector mEventCache;

    /**
     * True while a batch round from the database is running for the module; set in
     * uploadTraceFromDb under sLock and set back to false when the module's pending-request count
     * reaches zero.
     */
    private static final Map<String, Boolean> reportingModules = new ConcurrentHashMap<>();

    /**
     * True means the next non-forced uploadTraceFromDb call for the module returns at once;
     * onNetworkChanged clears all entries.
     */
    private static final Map<String, Boolean> skipUploadModules = new ConcurrentHashMap<>();

    /**
     * Number of batch requests sent for each module that have not finished yet; increased in
     * reportTraceData and decreased in decrementFailCount.
     */
    private static final Map<String, Integer> sFailUploadCount5 = new HashMap<>();

    /**
     * Registering here routes network changes to onNetworkChanged for the lifetime of the
     * singleton.
     */
    private TraceReporter() {
        mContext = TrackerConfigImpl.getInstance().getContext();
        mEventCache = new EventCollector();
        NetworkListenerRegistry.register(this);
    }

    /**
     * Double-checked creation under sLock; the same lock also guards the reporting check in
     * uploadTraceFromDb.
     */
    public static TraceReporter getInstance() {
        if (sTraceReporter == null) {
            synchronized (sLock) {
                if (sTraceReporter == null) {
                    sTraceReporter = new TraceReporter();
                }
            }
        }
        return sTraceReporter;
    }

    public void deleteModuleEvents(String moduleId) {
        TraceDbProxy.getInstance().deleteByModuleId(moduleId);
    }

    /**
     * 单次的appId
     *
     * @param appId
     */
    public void setCurrentAppId(String appId) {
        mCurrentAppId = appId;
    }

    /**
     * 重置事件缓存
     *
     * @param moduleId
     */
    public void resetEventCache(String moduleId) {
        mEventCache = new EventCollector();
    }

    /**
     * 立即上传单个 trace 事件，无法上传时存入数据库
     *
     * @param traceEvent
     */
    public void uploadImmediately(final TraceDbEntity traceEvent) {
        // The event is cached before the size check, so even an oversize event is recorded in the
        // collector.
        mEventCache.addEvent(traceEvent);
        final String moduleId = traceEvent.getModuleId();
        // 20480 bytes is the 20 KB limit; an oversize event is counted as discarded with reason 2
        // and is neither sent nor stored.
        if (traceEvent.getSize() > 20480L) {
            LogUtil.e(TAG, "params length limit 20k bytes, event is oversize " + traceEvent.getEventId());
            QualityManager.getInstance().onDiscard(moduleId, 2,
                    traceEvent.getEventId());
            return;
        }
        // When this event may not use the current network, it is kept in the database for a later
        // batch, and a failure with reason 2 is counted.
        boolean networkValid = ConfigUtils.isEventNetworkAllowed(mContext, moduleId, traceEvent.getEventId());
        if (!networkValid) {
            TraceDbProxy.getInstance().saveEntity(traceEvent);
            QualityManager.getInstance().onUploadFailed(moduleId, 2);
            return;
        }
        // The uploader takes a list, so the single event is wrapped in a one-element list.
        List<TraceDbEntity> dataList = new ArrayList<>(1);
        dataList.add(traceEvent);
        ModuleConfig moduleConfig = ConfigManager2.getInstance().getModuleConfig(moduleId);
        // Without a module config there is no immediate URL, so the event waits in the database
        // for a batch upload.
        if (moduleConfig == null) {
            LogUtil.e(TAG, "trace imme event -> delay. config is null");
            TraceDbProxy.getInstance().saveEntity(traceEvent);
            return;
        }
        TraceUploader.reportDataList(moduleConfig.getModule().getTraceImdUrl(), moduleId, dataList,
                CommonParams.getVersionInfo(moduleId), new ResponseCallback<JSONObject>() {
                    @Override
                    public void onSuccess(JSONObject jsonObject) {
                        LogUtil.i(TAG, "immediate trace event upload success");
                        QualityManager.getInstance().onUploadSuccess(moduleId, dataList.size(),
                                new String[] {traceEvent.getEventId()});
                        // After a success the module gets a scheduled report, so stored events can
                        // follow.
                        EventDispatcher2.getInstance().scheduleReport(moduleId);
                        refreshModuleConfig(jsonObject, moduleId);
                    }

                    @Override
                    public void onError(int i, String msg) {
                        LogUtil.i(TAG, "immediate trace event upload fail " + traceEvent.getEventId() + ", " + msg);
                        // On failure the event is stored for a later batch, and the error code is
                        // mapped to a quality reason by onUploadFailure.
                        TraceDbProxy.getInstance().saveEntity(traceEvent);
                        onUploadFailure(moduleId, i, msg);
                    }
                });
    }

    /**
     * 将 trace 事件存入数据库
     *
     * @param traceEvent
     */
    public void saveEvent(TraceDbEntity traceEvent) {
        final String moduleId = traceEvent.getModuleId();
        // Storage is checked first; on shortage the event is discarded with reason 1 and not even
        // cached.
        if (!ConfigManager2.getInstance().isMemoryAvailable()) {
            LogUtil.e(TAG, "sdcard no enough space");
            QualityManager.getInstance().onDiscard(moduleId,
                    1, traceEvent.getEventId());
            return;
        }
        mEventCache.addEvent(traceEvent);
        LogUtil.i(TAG, "entity data size:" + traceEvent.getSize());
        // Same 20480-byte limit as in uploadImmediately; oversize events are cached but never
        // stored.
        if (traceEvent.getSize() > 20480L) {
            LogUtil.e(TAG, "params length limit 20k bytes, event is oversize " + traceEvent.getEventId());
            QualityManager.getInstance().onDiscard(moduleId, 2,
                    traceEvent.getEventId());
            return;
        }
        TraceDbProxy.getInstance().saveEntity(traceEvent);
    }

    /**
     * 清除模块 trace 数据并结束一次上传计数
     *
     * @param moduleId
     */
    void clearModuleTrace(String moduleId) {
        // Ends a round or a request for the module and lowers the pending count, so a round that
        // sends nothing still releases the reporting flag.
        TraceDbProxy.getInstance().clearByModuleId(moduleId);
        decrementFailCount(moduleId);
    }

    private void decrementFailCount(String moduleId) {
        // Example: two batches in flight give a count of 2; the first to finish leaves 1 and the
        // flag stays set, the second leaves 0 and frees the module for a new round.
        CounterUtil.decrement(sFailUploadCount5, moduleId);
        //  data is upload complete
        if (CounterUtil.getCount(sFailUploadCount5, moduleId) == 0) {
            reportingModules.put(moduleId, false);
        }
    }

    /**
     * 事件上传成功
     *
     * @param moduleId
     * @param dataList trace 数据
     */
    private void finishTraceDelete(String moduleId, List<TraceDbEntity> dataList) {
        //  上传成功， 则删除已上传的事件
        if (dataList != null && dataList.size() > 0) {
            // Rows are deleted before the count is lowered, so uploadTrace sees the count with
            // this request already finished.
            boolean result = deleteEventList(moduleId, dataList);
            decrementFailCount(moduleId);
            //  如果全都上传成功并且删除成功了才需要再上传
            if (result) {
                // Only when the delete worked does it try another round; uploadTrace itself waits
                // until no other batch is pending.
                uploadTrace(moduleId);
            }
        } else {
            LogUtil.e(TAG, "has no trace event to delete");
            // An empty list still has to end its request so the count stays balanced.
            clearModuleTrace(moduleId);
        }
    }

    /**
     * 刷新模块配置
     * @param jsonObject
     * @param moduleId
     */
    private void refreshModuleConfig(JSONObject jsonObject, String moduleId) {
        //通过后台返回的最新更新时间判断本地更新时间
        JSONObject data = jsonObject.optJSONObject("data");
        // A response without a data object leaves the config as is; a missing cfgUpTime is read as
        // 0.
        if (data == null) return;
        long upTime = data.optLong("cfgUpTime", 0);
        long localUpTime = ConfigManager2.getInstance().getLastRefreshTime(moduleId);
        // A newer config time from the server asks for a delayed config refresh, but only for a
        // module known to ModuleIdManager.
        if (upTime > localUpTime) {
            // 更新配置
            ModuleInfo moduleInfo = ModuleIdManager.getModuleInfo(moduleId);
            if (moduleInfo != null) {
                ConfigManager2.getInstance().requestConfigDelayed(moduleInfo, false, true);
            }
        }
    }

    private void uploadTrace(String moduleId) {
        //  没有进行中的上传时才继续上传
        if (CounterUtil.getCount(sFailUploadCount5, moduleId) == 0) {
            LogUtil.i(TAG, "uploadTrace");
            TraceDbProxy.getInstance().uploadTraceData(moduleId);
        }
    }

    private boolean deleteEventList(String moduleId, List<TraceDbEntity> dataList) {
        boolean result = false;
        if (dataList == null || dataList.size() == 0) {
            return result;
        }
        // One entity is deleted directly and counts as done when the returned id is positive;
        // several are deleted together and count as done when more than zero rows go.
        if (dataList.size() == 1) {
            long insertId = TraceDbProxy.getInstance().deleteEntity(dataList.get(0));
            result = insertId > 0;
        } else {
            if (TraceDbProxy.getInstance().deleteEntities(moduleId, dataList) > 0) {
                result = true;
            }
        }
        return result;
    }

    /**
     * 从数据库读取 trace 数据并上传
     *
     * @param moduleId 模块 id
     * @param isFull   为 true 时强制上传
     */
    final public void uploadTraceFromDb(final String moduleId, final boolean isFull) {
        LogUtil.d(TAG, "uploadTraceFromDb: " + moduleId);
        // The skip flag works once: the first non-forced call after it was set resets it and
        // returns without uploading.
        if (!isFull && MapJsonUtil.getOrDefault(skipUploadModules, moduleId, false)) {
            // 上次查询为空时跳过一次非强制上传
            skipUploadModules.put(moduleId, false);
            return;
        }
        ModuleConfig moduleConfig;
        // Check and set happen under one lock, so two callers cannot both start a round for the
        // same module.
        synchronized (sLock) {
            boolean fRunning = MapJsonUtil.getOrDefault(reportingModules, moduleId, false);
            if (fRunning) {
                LogUtil.i(TAG, moduleId + " isReporting!");
                return;
            }
            boolean r = ConfigUtils.isReportable(moduleId);
            if (!r) {
                return;
            }
            moduleConfig = ConfigManager2.getInstance().getModuleConfig(moduleId);
            if (moduleConfig == null) {
                LogUtil.i(TAG, "report trace delay, config is null!");
                return;
            }
            // The flag is set only after every check passes; from here each path ends in
            // clearModuleTrace or reportTraceData, so the flag is always released again.
            reportingModules.put(moduleId, true);
        }
        List<TraceDbEntity> dbList = TraceDbProxy.getInstance().queryEntities(moduleId);
        if (dbList != null && dbList.size() > 0) {
            LogUtil.d(TAG, "trace db list size: " + dbList.size());
            List<TraceDbEntity> dataList = new ArrayList<>();
            int totalSize = 0;
            boolean tooLarge = false;
            boolean fUploaded = false;
            List<TraceDbEntity> l = new ArrayList<>();
            // Events with no config or with posting switched off are skipped with a warning only.
            // Events not allowed on the current network count as a failure with reason 2 and are
            // left out.
            for (int i = 0; i < dbList.size(); i++) {
                TraceDbEntity traceDb = dbList.get(i);
                String eventId = traceDb.getEventId();
                ModuleConfig.EventConfig eventConfig = moduleConfig.getEventConfig(eventId);
                if (eventConfig == null || !eventConfig.isPostSwitchEnabled()) {
                    LogUtil.w(TAG, "event config is null or no enabled, eventId: " + eventId);
                } else {
                    final boolean valid = ConfigUtils.isEventNetworkAllowed(mContext, moduleId, eventId);
                    if (!valid) {
                        QualityManager.getInstance().onUploadFailed(moduleId, 2);
                    } else {
                        l.add(traceDb);
                    }
                }
            }
            LogUtil.d(TAG, "trace tmp list size: " + l.size());
            if (l.size() == 0) {
                clearModuleTrace(moduleId);
                return;
            }
            // The threshold uses the unfiltered row count, truncated to int. For example, a
            // trigger size of 100 gives 10, so a non-forced call with 9 rows ends the round
            // without sending.
            if (!isFull && dbList.size() < (int) (moduleConfig.getModule().getTriggerSize() * 0.1)) {
                LogUtil.i(TAG, "get db list size smaller than 0.1 of trigger size!");
                clearModuleTrace(moduleId);
                return;
            }
            // Holds the version info of the batch being filled; each request carries exactly one
            // version.
            DbHelper version2 = null;
            for (int i = 0; i < l.size(); i++) {
                TraceDbEntity entity = l.get(i);
                DbHelper version1 = null;
                String string = null;
                try {
                    string = entity.getVersionInfo();
                    if (string != null) {
                        version1 = GsonUtils.fromJson2(string, DbHelper.class);
                    }
                } catch (Exception e) {
                    LogUtil.e(TAG, "parse version info error " + e);
                }
                // The first entity sets the batch version; entities whose version info is missing
                // or cannot be parsed join the current batch.
                if (version2 == null) {
                    version2 = version1;
                }
                // Here tooLarge marks a version change. The current batch is sent first, and this
                // entity then starts the next batch.
                if (version1 != null && !version1.equals(version2)) {
                    tooLarge = true;
                } else {
                    totalSize += addToBatch(entity, dataList);
                }
                if (ConfigUtils.isLargeSize(totalSize) || tooLarge) {
                    // If no entity had readable version info, the module's current version info is
                    // used.
                    if (version2 == null) {
                        version2 = CommonParams.getVersionInfo(moduleId);
                    }
                    // A copy is sent because dataList is cleared and refilled while the callback
                    // still uses its list.
                    ArrayList<TraceDbEntity> dl = new ArrayList<>(dataList);
                    LogUtil.i(TAG, "upload filled data count = :" + dataList.size());
                    reportTraceData(moduleId, moduleConfig.getModule().getTraceDelayUrl(), dl,
                            new DbHelper(version2));
                    dataList.clear();
                    fUploaded = true;
                    totalSize = 0;
                    if (tooLarge) {
                        tooLarge = false;
                        // Example: A and B with v1, then C with v2. A and B are collected, C does
                        // not match, so [A, B] is sent with v1; version2 becomes v2 and C starts a
                        // batch that is sent after the loop.
                        version2 = version1;
                        totalSize += addToBatch(entity, dataList);
                    }
                }
            }
            // Sends whatever partial batch is left after the loop.
            if (dataList.size() > 0) {
                if (version2 == null) {
                    version2 = CommonParams.getVersionInfo(moduleId);
                }
                ArrayList<TraceDbEntity> dl2 = new ArrayList<>(dataList);
                LogUtil.i(TAG, "upload append data count: " + dataList.size());
                reportTraceData(moduleId, moduleConfig.getModule().getTraceDelayUrl(), dl2, new DbHelper(version2));
                dataList.clear();
                fUploaded = true;
            }
            l.clear();
            // If no request was sent, the round has to end here to release the flag.
            if (!fUploaded) {
                clearModuleTrace(moduleId);
            }
        } else {
            LogUtil.i(TAG, "get trace db list is empty!");
            // An empty result on a non-forced call marks the module to skip its next non-forced
            // call, but only if the map already holds an entry for it.
            if (!isFull) {
                synchronized (skipUploadModules) {
                    if (skipUploadModules.get(moduleId) != null) {
                        skipUploadModules.put(moduleId, true);
                    }
                }
            }
            clearModuleTrace(moduleId);
        }
    }

    /**
     * 把事件加入待上传的批次，返回它的大小
     */
    private long addToBatch(TraceDbEntity entity, List<TraceDbEntity> dataList) {
        // Entities not yet set up are recorded in the collector before being batched.
        if (!entity.isSetup()) {
            mEventCache.addEvent(entity);
        }
        dataList.add(entity);
        long len = entity.getSize();
        // A size of 0 means it was not recorded, so the length of the entity's JSON is used as an
        // estimate.
        if (len == 0) {
            len = GsonUtils.toJson2(entity).length();
        }
        return len;
    }

    /**
     * report data to server
     *
     * @param moduleId
     * @param dataList trace db data list
     */
    private void reportTraceData(final String moduleId, String appId, final List<TraceDbEntity> dataList,
                                 DbHelper version) {
        // The count goes up before sending, so the request counts as pending until
        // finishTraceDelete or clearModuleTrace lowers it.
        CounterUtil.increment(sFailUploadCount5, moduleId);
        LogUtil.d(TAG, "reportTraceDataList");
        TraceUploader.reportDataList(appId, moduleId, dataList,
                version, new ResponseCallback<JSONObject>() {

                    @Override
                    public void onSuccess(JSONObject jsonObject) {
                        String[] eventIds = new String[dataList.size()];
                        for (int i = 0; i < dataList.size(); i++) {
                            eventIds[i] = dataList.get(i).getEventId();
                        }
                        LogUtil.i(TAG, "delay trace upload success");
                        QualityManager.getInstance().onUploadSuccess(moduleId, dataList.size(), eventIds);
                        // Runs on the singleton: it deletes the sent rows and may start the next
                        // round.
                        getInstance().finishTraceDelete(moduleId, dataList);
                        refreshModuleConfig(jsonObject, moduleId);
                    }

                    @Override
                    public void onError(int code, String msg) {
                        LogUtil.i(TAG, "delay trace upload fail " + msg);
                        // On error the rows stay in the database for a later round, and only the
                        // pending count is released.
                        clearModuleTrace(moduleId);
                        onUploadFailure(moduleId, code, msg);
                    }
                });
    }

    /**
     * 上传失败错误信息统计
     *
     * @param moduleId
     * @param errorCode
     * @param msg
     */
    final void onUploadFailure(final String moduleId, final int errorCode, final String msg) {
        // Maps uploader error codes to quality failure reasons: 1 to 1, 5 to 7, 6 to 8, 7 to 6,
        // and any other code to 5.
        switch (errorCode) {
            case 1:
                QualityManager.getInstance().onUploadFailed(moduleId, 1);
                break;
            case 5:
                QualityManager.getInstance().onUploadFailed(moduleId, 7);
                break;
            case 6:
                QualityManager.getInstance().onUploadFailed(moduleId, 8);
                break;
            case 7:
                QualityManager.getInstance().onUploadFailed(moduleId, 6);
                break;
            default:
                QualityManager.getInstance().onUploadFailed(moduleId, 5);
                break;
        }
    }

    @Override
    public final void onNetworkChanged(@NonNull Bundle data) {
        // Network type 1 clears every skip flag, so the next non-forced upload of each module goes
        // ahead; the lock matches the one in uploadTraceFromDb.
        int netType = data.getInt("network_type");
        if (netType == 1) {
            synchronized (skipUploadModules) {
                skipUploadModules.clear();
            }
        }
    }

    /**
     * 数据迁移：将原数据库数据转存到加密数据库中，并删除原数据库。
     */
    public final synchronized void migrateDatabase() {
        List<String> modules = ModuleIdManager.getRegisteredModuleIds();
        if (modules == null || modules.size() == 0) {
            DebugLogger.debug(TAG, " module is empty ,move end");
            return;
        }
        int count;
        SQLiteDatabase oSqLiteDatabase = null;
        net.sqlcipher.database.SQLiteDatabase oSqliteDatabaseWrite = null;
        String moduleId = null;
        boolean migrated = false;

        // Each database runs one transaction across all modules, and both are marked successful
        // only after every module is copied.
        try {
            oSqLiteDatabase = TraceEventStore.getInstance().getDatabase();
            oSqliteDatabaseWrite = TraceEventDao.getInstance().getDatabase();
            if ((oSqLiteDatabase != null) && (oSqliteDatabaseWrite != null)) {
                oSqLiteDatabase.beginTransaction();
                oSqliteDatabaseWrite.beginTransaction();
                for (String lModuleId : modules) {
                    moduleId = lModuleId;
                    // The row count drives the paging. For example, 450 rows are read at offsets
                    // 0, 200 and 400 as 200, 200 and 50 rows, which leaves a count of 250, 50 and
                    // then 0, where the loop stops.
                    count = TraceEventStore.getInstance().getTableCount(moduleId);
                    if (count == 0) {
                        DebugLogger.debug(TAG, " module " + moduleId + " count is empty");
                        continue;
                    }
                    int offset = 0;
                    int page = 200;
                    do {
                        List<TraceDbEntity> lDbEntities = TraceEventStore.getInstance()
                                .queryEntitiesPage(oSqLiteDatabase, moduleId, offset, page);
                        if (lDbEntities == null || lDbEntities.size() == 0) {
                            LogUtil.i(TAG, " data " + moduleId + " count is empty ");
                            break;
                        }
                        int id = TraceEventDao.getInstance().insertBatch(oSqliteDatabaseWrite, moduleId, lDbEntities);
                        // A failed insert returns before either transaction is marked successful,
                        // so both are rolled back in finally and the old database is kept.
                        if (id <= 0) {
                            LogUtil.e(TAG, " insert " + moduleId + " fail ");
                            return;
                        }
                        offset += page;
                        count -= lDbEntities.size();
                        DebugLogger.debug(TAG, "insert " + moduleId + " is " + id + " count is " + count);
                    } while (count > 0);
                }
                oSqLiteDatabase.setTransactionSuccessful();
                oSqliteDatabaseWrite.setTransactionSuccessful();
                migrated = true;
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "move db error", e);
            // The discard with reason 3 is charged to the last module being copied, or to null if
            // the failure came before the loop.
            QualityManager.getInstance().onDiscard(moduleId, 3);
        } finally {
            //关闭数据库
            if (oSqLiteDatabase != null && oSqLiteDatabase.isOpen()) {
                if (oSqLiteDatabase.inTransaction()) {
                    oSqLiteDatabase.endTransaction();
                }
                IoUtil.closeQuietly(oSqLiteDatabase);
                if (migrated) {
                    TraceEventStore.getInstance().deleteDatabase();
                }
            }
            if (oSqliteDatabaseWrite != null && oSqliteDatabaseWrite.isOpen()) {
                if (oSqliteDatabaseWrite.inTransaction()) {
                    oSqliteDatabaseWrite.endTransaction();
                }
            }
        }
    }
}
