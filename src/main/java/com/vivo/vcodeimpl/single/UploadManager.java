/*
 * Routes single events either to an immediate upload or to the database, and uploads a module's
 * stored events in batches grouped by version info. uploadSingleEvent tries a one-event upload and
 * falls back to storing the event, while saveSingleEvent only stores. uploadModule reads the
 * stored rows, splits them by version and sends each group through EventReporter. Rows are deleted
 * only after their own group succeeds. The shared reportingModules map allows at most one
 * uploadModule run per module at a time, and finishUpload clears that flag once the last group has
 * answered. uploadFromDb copies rows from the older SQLite store into the SQLCipher store page by
 * page, then deletes the old database.
 */
package com.vivo.vcodeimpl.single;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.vivo.vcode.bean.SingleEvent;
import com.vivo.vcodecommon.RuleUtil;
import com.vivo.vcodecommon.logcat.LogUtil;
import com.vivo.vcodeimpl.TrackerConfigImpl;
import com.vivo.vcodeimpl.common.CommonParams;
import com.vivo.vcodeimpl.common.GsonUtils;
import com.vivo.vcodeimpl.config.ConfigManager2;
import com.vivo.vcodeimpl.config.ConfigUtils;
import com.vivo.vcodeimpl.config.ModuleConfig;
import com.vivo.vcodeimpl.core.EventDispatcher2;
import com.vivo.vcodeimpl.core.ModuleIdManager;
import com.vivo.vcodeimpl.db.helper.DbHelper;
import com.vivo.vcodeimpl.db.single.SingleEventDbManager;
import com.vivo.vcodeimpl.db.single2.SingleDbEntity;
import com.vivo.vcodeimpl.db.single2.SingleDbManager;
import com.vivo.vcodeimpl.db.sqlcipher.single.SingleEventDao;
import com.vivo.vcodeimpl.event.quality.QualityManager;
import com.vivo.vcodeimpl.http.ResponseCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;

/**
 * 单点事件上报: 实时事件直接上传(失败则存库)，延时事件存库后按模块批量上传，上传成功后从库中删除
 */
public final class UploadManager {
    private static final String TAG = RuleUtil.genTag(UploadManager.class);

    /**
     * Per-module busy flag: true while an uploadModule run is in flight, and absent or false when
     * idle. It is checked and set under its own lock and cleared in finishUpload.
     */
    private static final Map<String, Boolean> reportingModules = new ConcurrentHashMap<>();

    private UploadManager() {
    }

    /**
     * Holder idiom: INSTANCE is created on the first getInstance call, and class initialization
     * makes that creation thread-safe.
     */
    private static class Holder {
        private static final UploadManager INSTANCE = new UploadManager();
    }

    public static UploadManager getInstance() {
        return Holder.INSTANCE;
    }

    public void initModule(String moduleId) {
        SingleDbManager.getInstance().init(moduleId);
    }

    public void clearModule(String moduleId) {
        SingleDbManager.getInstance().cleanUp(moduleId);
    }

    /**
     * 延时事件存入数据库
     */
    public void saveSingleEvent(SingleEvent event) {
        // When storage is short, the event is dropped and counted as one discard instead of being
        // stored.
        if (!ConfigManager2.getInstance().isMemoryAvailable()) {
            LogUtil.e(TAG, "sdcard no enough space");
            QualityManager.getInstance().onDiscard(event.getModuleId(), 1, event.getEventId());
            return;
        }
        // buildEvent may return null, in which case nothing is stored.
        SingleDbEntity entity = EventReporter.buildEvent(event);
        if (entity != null) {
            SingleDbManager.getInstance().addEvent(entity);
        }
    }

    /**
     * 实时事件直接上传，不能上传时存入数据库
     */
    public void uploadSingleEvent(SingleEvent event) {
        final SingleDbEntity entity = EventReporter.buildEvent(event);
        if (entity == null) {
            return;
        }
        final String moduleId = entity.getModuleId();
        Context context = TrackerConfigImpl.getInstance().getContext();
        // If the network rules forbid this event, it is stored for a later batch upload and
        // recorded as an upload failure with reason 2.
        if (!ConfigUtils.isEventNetworkAllowed(context, moduleId, entity.getEventId())) {
            SingleDbManager.getInstance().addEvent(entity);
            QualityManager.getInstance().onUploadFailed(moduleId, 2);
            return;
        }
        ModuleConfig config = ConfigManager2.getInstance().getModuleConfig(moduleId);
        // Without a module config there is no immediate URL, so the event is downgraded to a
        // delayed one by storing it.
        if (config == null) {
            LogUtil.e(TAG, "single imme event -> delay. config is null");
            SingleDbManager.getInstance().addEvent(entity);
            return;
        }
        // The event is sent alone, with the module's current version info, to the immediate URL.
        // On this path the database is written only if the upload fails.
        EventReporter.reportSingleDataList(moduleId, Collections.singletonList(entity),
                config.getModule().getSingleImdUrl(), CommonParams.getVersionInfo(moduleId),
                new ResponseCallback<JSONObject>() {
                    @Override
                    public void onSuccess(JSONObject jsonObject) {
                        LogUtil.i(TAG, "immediate single event upload success");
                        QualityManager.getInstance().onUploadSuccess(moduleId, 1, new String[]{entity.getEventId()});
                        // A successful upload also asks EventDispatcher2 to schedule a report for
                        // the module.
                        EventDispatcher2.getInstance().scheduleReport(moduleId);
                    }

                    @Override
                    public void onError(int code, String msg) {
                        LogUtil.i(TAG, "immediate single event upload fail " + entity.getEventId() + ", " + msg);
                        // On failure the event is kept in the database so a later batch upload can
                        // retry it, and the error code is mapped to a quality reason.
                        SingleDbManager.getInstance().addEvent(entity);
                        onUploadFailure(moduleId, code);
                    }
                });
    }

    /**
     * 上传模块库中的事件，同一版本信息的事件一起上传
     *
     * @param isFull 为false时数量不足上传条数的10%则不上传
     */
    public void uploadModule(final String moduleId, boolean isFull) {
        ModuleConfig config;
        // The busy check, the reportability check and setting the flag all happen under one lock,
        // so two callers for the same module cannot both get past it. Returns before the flag is
        // set leave the module idle.
        synchronized (reportingModules) {
            if (Boolean.TRUE.equals(reportingModules.get(moduleId))) {
                LogUtil.i(TAG, moduleId + " isReporting!");
                return;
            }
            if (!ConfigUtils.isReportable(moduleId)) {
                return;
            }
            config = ConfigManager2.getInstance().getModuleConfig(moduleId);
            reportingModules.put(moduleId, true);
        }
        List<SingleDbEntity> stored = SingleDbManager.getInstance().queryEvents(moduleId);
        // Threshold example: with a batch size of 100 and isFull false, fewer than (int)(100*0.1)
        // = 10 stored rows means no upload. With a batch size of 5 the threshold is (int)0.5 = 0,
        // so any nonempty list is uploaded. Every exit after the flag is set must go through
        // finishUpload.
        if (stored == null || stored.isEmpty()
                || (!isFull && stored.size() < (int) (config.getModule().getBatchSize() * 0.1))) {
            finishUpload(moduleId);
            return;
        }
        Context context = TrackerConfigImpl.getInstance().getContext();
        Map<String, List<SingleDbEntity>> batches = new LinkedHashMap<>();
        // Rows whose event config is missing or disabled, or whose network is not allowed, are
        // skipped and stay in the database.
        for (SingleDbEntity entity : stored) {
            ModuleConfig.EventConfig eventConfig = config.getEventConfig(entity.getEventId());
            if (eventConfig == null || !eventConfig.isPostSwitchEnabled()) {
                LogUtil.w(TAG, "event config is null or no enabled, eventId: " + entity.getEventId());
                continue;
            }
            if (!ConfigUtils.isEventNetworkAllowed(context, moduleId, entity.getEventId())) {
                QualityManager.getInstance().onUploadFailed(moduleId, 2);
                continue;
            }
            // Rows are grouped by the string form of their version info, and LinkedHashMap keeps
            // the groups in first-seen order. A null version info becomes the key "null".
            String version = String.valueOf(entity.getVersionInfo());
            List<SingleDbEntity> batch = batches.get(version);
            if (batch == null) {
                batch = new ArrayList<>();
                batches.put(version, batch);
            }
            batch.add(entity);
        }
        // If every row was skipped, no request is made and the flag is cleared at once.
        if (batches.isEmpty()) {
            finishUpload(moduleId);
            return;
        }
        // Counts the groups still waiting for an answer. Whichever callback brings the count to 0
        // ends the run, so the busy flag stays set until every group has answered, with success or
        // error.
        final AtomicInteger pending = new AtomicInteger(batches.size());
        for (Map.Entry<String, List<SingleDbEntity>> entry : batches.entrySet()) {
            final List<SingleDbEntity> batch = entry.getValue();
            DbHelper version = null;
            try {
                // All rows in a group share the same version string, so the first row speaks for
                // the whole group. If it cannot be parsed into a DbHelper, the module's current
                // version info is used.
                version = GsonUtils.fromJson2(batch.get(0).getVersionInfo(), DbHelper.class);
            } catch (Exception e) {
                LogUtil.e(TAG, "parse version info error " + e);
            }
            if (version == null) {
                version = CommonParams.getVersionInfo(moduleId);
            }
            EventReporter.reportSingleDataList(moduleId, batch, config.getModule().getSingleDelayUrl(), version,
                    new ResponseCallback<JSONObject>() {
                        @Override
                        public void onSuccess(JSONObject jsonObject) {
                            // Each uploaded row is deleted one at a time, and its event id is
                            // collected for the success report.
                            String[] eventIds = new String[batch.size()];
                            for (int i = 0; i < batch.size(); i++) {
                                eventIds[i] = batch.get(i).getEventId();
                                SingleDbManager.getInstance().delete(batch.get(i));
                            }
                            LogUtil.i(TAG, "delay single upload success " + batch.size());
                            QualityManager.getInstance().onUploadSuccess(moduleId, batch.size(), eventIds);
                            // Only the last callback to arrive clears the flag. The follow-up
                            // tryUpload runs only when that last callback is a success; a final
                            // error ends the run without one.
                            if (pending.decrementAndGet() == 0) {
                                finishUpload(moduleId);
                                // 还有数据时继续上传
                                SingleDbManager.getInstance().tryUpload(moduleId);
                            }
                        }

                        @Override
                        public void onError(int code, String msg) {
                            LogUtil.i(TAG, "delay single upload fail " + msg);
                            onUploadFailure(moduleId, code);
                            if (pending.decrementAndGet() == 0) {
                                finishUpload(moduleId);
                            }
                        }
                    });
        }
    }

    /**
     * Marks the module idle and runs SingleDbManager cleanUp for it through clearModule. It is
     * called on every exit path of uploadModule that comes after the flag was set.
     */
    private void finishUpload(String moduleId) {
        reportingModules.put(moduleId, false);
        clearModule(moduleId);
    }

    /**
     * 迁移sqlite中的事件到加密库，并删除原数据库
     */
    public synchronized void uploadFromDb() {
        List<String> modules = ModuleIdManager.getRegisteredModuleIds();
        SQLiteDatabase source = null;
        net.sqlcipher.database.SQLiteDatabase target = null;
        try {
            source = SingleEventDbManager.getInstance().getDatabase();
            target = SingleEventDao.getInstance().getDatabase();
            if (source == null || target == null) {
                return;
            }
            for (String moduleId : modules) {
                // Pages hold 200 rows each: offsets 0, 200, 400 and so on, until a query returns
                // null or an empty list.
                int offset = 0;
                final int page = 200;
                List<SingleDbEntity> list;
                while ((list = SingleEventDbManager.getInstance().queryEntitiesPage(source, moduleId, offset, page)) != null
                        && !list.isEmpty()) {
                    if (SingleEventDao.getInstance().insertBatch(target, moduleId, list) <= 0) {
                        LogUtil.e(TAG, "move " + moduleId + " fail");
                        return;
                    }
                    offset += page;
                }
            }
            // Reached only after every registered module was copied; the source is closed before
            // its database is deleted.
            source.close();
            SingleEventDbManager.getInstance().deleteDatabase();
        } catch (Exception e) {
            // Any exception during the move is only logged and is not rethrown.
            LogUtil.e(TAG, "move db error", e);
        }
    }

    /**
     * Maps the request error code to a quality failure reason: 1→1, 5→7, 6→8, 7→6, and anything
     * else→5. For example, error code 3 is reported as reason 5.
     */
    private static void onUploadFailure(String moduleId, int errorCode) {
        int reason;
        switch (errorCode) {
            case 1:
                reason = 1;
                break;
            case 5:
                reason = 7;
                break;
            case 6:
                reason = 8;
                break;
            case 7:
                reason = 6;
                break;
            default:
                reason = 5;
                break;
        }
        QualityManager.getInstance().onUploadFailed(moduleId, reason);
    }
}
