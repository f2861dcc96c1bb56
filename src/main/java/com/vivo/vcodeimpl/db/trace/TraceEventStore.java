/*
 * Stores trace events in per-module SQLite tables through TraceDbHelper and decides after each
 * insert whether to upload or trim. After a successful insert, afterInsert either calls
 * uploadIfNeeded, which starts an upload once the undelayed row count reaches the module's upload
 * limit, or calls onTableInit. onTableInit keeps a table under its maximum size by deleting
 * expired rows and then the oldest rows, and it reports their event ids as discarded. queryRows
 * selects rows that can be sent on the current network and whose delay has passed. queryRowsPage
 * reads rows in _id order, and the trimming code shares the tableCounts cache and the helper held
 * by the base class.
 */
package com.vivo.vcodeimpl.db.trace;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.vivo.vcodecommon.StringUtil;
import com.vivo.vcodecommon.io.IoUtil;
import com.vivo.vcodecommon.logcat.LogUtil;
import com.vivo.vcodecommon.net.NetworkUtils;
import com.vivo.vcodeimpl.TrackerConfigImpl;
import com.vivo.vcodeimpl.common.MapJsonUtil;
import com.vivo.vcodeimpl.config.ConfigManager2;
import com.vivo.vcodeimpl.config.ModuleConfig;
import com.vivo.vcodeimpl.db.base.DbOperations;
import com.vivo.vcodeimpl.db.base.BaseEntityDao;
import com.vivo.vcodeimpl.db.trace2.TraceDbEntity;
import com.vivo.vcodeimpl.event.quality.QualityManager;
import com.vivo.vcodeimpl.trace.TraceReporter;

import java.util.ArrayList;
import java.util.List;

public class TraceEventStore extends BaseEntityDao<TraceDbEntity, TraceDbHelper> implements DbOperations<TraceDbEntity> {

    private TraceEventStore() {
    }

    /**
     * The holder class is initialized only on the first call, and JVM class initialization makes
     * that single instance creation thread-safe.
     */
    public static TraceEventStore getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * 15 days: 1000 × 60 × 60 × 24 × 15 = 1,296,000,000 ms, the age after which onTableInit
     * deletes rows.
     */
    private static final long MAX_DAY_MILLIS = 1000L * 60 * 60 * 24 * 15;

    @Override
    protected int insertRow(@NonNull SQLiteDatabase db, @NonNull String table, @NonNull TraceDbEntity entry) throws Exception {
        ContentValues values = new ContentValues();
        values.put("event_id", entry.getEventId());
        values.put("event_time", entry.getEventTime());
        values.put("net_limit", entry.getNetLimit());
        values.put("sid", entry.getSessionId());
        values.put("setup", entry.isSetup() ? 1 : 0);
        values.put("tid", entry.getTraceId());
        values.put("params", MapJsonUtil.mapToJsonString(entry.getParams()));
        values.put("pierce_params", MapJsonUtil.mapToJsonString(entry.getPierceParams()));
        values.put("pre_params", MapJsonUtil.mapToJsonString(entry.getPreParams()));
        values.put("size", entry.getSize());
        values.put("ms", entry.getElapsedMs());
        values.put("no", entry.getRequestNo());
        values.put("rid", entry.getRequestId());
        values.put("deleted", 0);
        values.put("versionInfo", entry.getVersionInfo());
        values.put("delay_time", entry.getDelayTime());

        // SQLiteDatabase.insert returns the new row id, or -1 on error, which afterInsert treats
        // as a failure because it is not above 0.
        return (int) db.insert(table, null, values);
    }

    /**
     * Writes nothing and always reports 0 rows changed.
     */
    @Override
    protected int updateRow(@NonNull SQLiteDatabase db, @NonNull String table, @NonNull TraceDbEntity entry) throws Exception {
        return 0;
    }

    /**
     * After a good insert, an upload is considered only when the network is up and tracking is
     * enabled, and only for events with a config and no random delay. Every other case trims the
     * table instead, except a missing module config, which does neither. A failed insert is
     * reported to QualityManager as a discard with reason code 3.
     */
    @Override
    protected void afterInsert(@NonNull SQLiteDatabase db, @NonNull TraceDbEntity entry, int insertId) throws Exception {
        if (insertId > 0) {
            if (NetworkUtils.isAvailable(TrackerConfigImpl.getInstance().getContext()) && TrackerConfigImpl.getInstance().isTrackerEnabled()) {
                ModuleConfig config = ConfigManager2.getInstance().getModuleConfig(entry.getModuleId());
                if (config == null) {
                    return;
                }
                ModuleConfig.EventConfig eConfig = config.getEventConfig(entry.getEventId());
                if (eConfig == null) {
                    onTableInit(db, entry.getModuleId());
                    return;
                }

                if (eConfig.getRandomDelay() > 0) {
                    onTableInit(db, entry.getModuleId());
                    return;
                }

                //hit config
                uploadIfNeeded(entry.getModuleId());
            } else {
                onTableInit(db, entry.getModuleId());
            }
        } else {
            LogUtil.e(tag, "insert trace error!!!");
            QualityManager.getInstance().onDiscard(entry.getModuleId(), 3, entry.getEventId());
        }
    }

    private void uploadIfNeeded(String moduleId) {
        ModuleConfig config = ConfigManager2.getInstance().getModuleConfig(moduleId);

        if (config == null) {
            LogUtil.e(tag, "may upload trace data error, config is null");
            return;
        }
        // Delayed rows are not counted; for example, 120 rows with 30 delayed give 90, which with
        // a limit of 100 starts no upload.
        int count = getTableCount(moduleId) - getDelayedCount(moduleId);
        int limit = config.getModule().getUploadLimit();
        if (count >= limit) {
            LogUtil.d(tag, "trigger upload data");
            TraceReporter.getInstance().uploadTraceFromDb(moduleId, false);
        }
    }

    @Override
    protected void onRowsDeleted(int deleteCount) throws Exception {
        // do-nothing
    }

    @Override
    protected void onBatchDeleted(@NonNull String tableName, int deleteCount) throws Exception {
        // do-nothing
    }

    /**
     * Does nothing while the row count is below the module's maximum. Otherwise it first deletes
     * rows older than 15 days and then, if the table is still full, the oldest rows by _id. Event
     * ids are read before each delete, because the rows are gone afterwards, and they are reported
     * as discards.
     */
    @Override
    protected void onTableInit(SQLiteDatabase db, String moduleId) {
        ModuleConfig config = ConfigManager2.getInstance().getModuleConfig(moduleId);

        if (config == null) {
            LogUtil.e(tag, "may delete trace data error, config is null");
            return;
        }
        int count = getTableCount(moduleId);
        int max = config.getModule().getMaxStorageCount();
        if (count >= max) {
            Cursor cursor = null;
            LogUtil.d(tag, "delete expireData!!!");
            String sql;
            // The cast is needed because getTableName is declared on TraceDbHelper.
            String table = ((TraceDbHelper) dbHelper).getTableName(moduleId);
            long beginTime = System.currentTimeMillis() - MAX_DAY_MILLIS;
            LogUtil.d(tag, "delete begin time = " + beginTime);
            try {
                cursor = db.query(table, new String[]{"event_id"}, "event_time <= ? ", new String[]{String.valueOf(beginTime)}, null, null, null);
                String[] eventIds = collectEventIds(cursor);

                int delCount = db.delete(table, "event_time <= ? ", new String[]{String.valueOf(beginTime)});
                if (delCount > 0) {
                    QualityManager.getInstance().onDiscard(moduleId, 0, eventIds);
                    // The local count is adjusted only on a real delete, so the second check sees
                    // what is left.
                    count -= delCount;
                }
                if (count >= max) {
                    LogUtil.i(tag, "table " + moduleId + " is full! delete more!!!");
                    // Deletes down to 10% below the maximum, with the margin capped at 100 rows.
                    // For example, max 500 and count 520 give delta 50 and delete 520 - 500 + 50 =
                    // 70 rows, leaving 450. With max 2000 the margin is 100.
                    int delta = (int) (max * 0.1F);
                    delta = Math.min(delta, 100);
                    int delIdCount = count - max + delta;
                    sql = "_id in (select _id from " + table + " order by _id limit " + delIdCount + ")";
                    // Closes the first cursor before it is replaced, since the finally block
                    // closes only the last one.
                    IoUtil.closeQuietly(cursor);
                    cursor = db.query(table, new String[]{"event_id"}, sql, null, null, null, null);
                    eventIds = collectEventIds(cursor);
                    delCount = db.delete(table, sql, null);
                    if (delCount > 0) {
                        QualityManager.getInstance().onDiscard(moduleId, 0, eventIds);
                        count -= delCount;
                        LogUtil.d(tag, "delCount = " + delCount + ", curCount = " + count);
                    }
                }
                // The cached count is refreshed only when both passes finish; after an exception
                // it keeps its old value.
                tableCounts.put(moduleId, count);
            } catch (Exception e) {
                LogUtil.e(tag, "maybeDeleteExpireData error " + e.getMessage());
            } finally {
                IoUtil.closeQuietly(cursor);
            }
        }
    }

    /**
     * The array is sized to the cursor's row count, and empty ids are skipped, so the unused slots
     * at the end stay null; three rows with one empty id give [a, b, null]. A null cursor gives
     * null.
     */
    private String[] collectEventIds(Cursor cursor) {
        if (cursor == null) {
            return null;
        }
        String[] ids = new String[cursor.getCount()];
        String id;
        int index = 0;
        while (cursor.moveToNext()) {
            if (cursor.getColumnCount() > 0) {
                id = cursor.getString(cursor.getColumnIndex("event_id"));
                if (!TextUtils.isEmpty(id)) {
                    ids[index++] = id;
                }
            }
        }
        return ids;
    }

    /**
     * Trims the module's table after a failed upload, because TraceDbHelper's getter returns null
     * on SQLException; errors are logged, not thrown.
     */
    @Override
    public void onUploadFailed(String moduleId) {
        try {
            TraceDbHelper helper = (TraceDbHelper) dbHelper;
            SQLiteDatabase database = helper.getWritableDatabase();
            if (database != null) {
                onTableInit(database, moduleId);
            } else {
                LogUtil.w(tag, "onUploadTraceFail get db null!");
            }
        } catch (Exception e) {
            LogUtil.e(tag, "onUploadTraceFail get db error! " + e.getMessage());
        }
    }

    /**
     * Maps the current network type to the net_limit scale (0 or 1), -1 for any other type.
     */
    private int currentNetworkType() {
        int type = NetworkUtils.getNetWorkType(TrackerConfigImpl.getInstance().getContext());
        switch (type) {
            case 0:
                return 0;
            case 1:
                return 1;
            default:
                return -1;
        }
    }

    /**
     * Returns null without querying when currentNetworkType gives -1, and also returns null when
     * no row matches, never an empty list.
     */
    @Override
    protected List<TraceDbEntity> queryRows(@NonNull SQLiteDatabase db, @NonNull String table, @NonNull String moduleId) throws Exception {
        Cursor cursor = null;
        int currentNetworkType = currentNetworkType();
        if (currentNetworkType == -1) {
            LogUtil.e(tag, "cur network unavailable!, query return null!");
            return null;
        }

        try {
            ModuleConfig config = ConfigManager2.getInstance().getModuleConfig(moduleId);
            // Falls back to 100 rows when the module has no config.
            int limit = 100;
            if (config != null) {
                limit = config.getModule().getUploadLimit();
            }
            // net_limit <= type means a row stored with net_limit 1 is picked only when the type
            // is 1. The delay test skips, for example, a row stored 3000 ms ago with delay_time
            // 5000 until 2000 ms later. Rows come newest first, up to the limit.
            cursor = db.query(table, null, "net_limit <= ? and deleted =? and abs ( ? - event_time ) >= delay_time", new String[]{String.valueOf(currentNetworkType), "0", String.valueOf(System.currentTimeMillis())}, null, null, "event_time desc", String.valueOf(limit));
            if (cursor != null && cursor.moveToFirst()) {
                LogUtil.d(tag, "query traceEntity, cursor.count = " + cursor.getCount());
                List<TraceDbEntity> entries = new ArrayList<>(cursor.getCount());
                do {
                    TraceDbEntity entry = new TraceDbEntity();
                    entry.setModuleId(moduleId);
                    entry.setEventId(cursor.getString(cursor.getColumnIndex("event_id")));
                    entry.setId(cursor.getInt(cursor.getColumnIndex("_id")));
                    entry.setEventTime(cursor.getLong(cursor.getColumnIndex("event_time")));
                    entry.setSessionId(cursor.getString(cursor.getColumnIndex("sid")));
                    entry.setParams(MapJsonUtil.jsonToMap(cursor.getString(cursor.getColumnIndex("params"))));
                    entry.setPierceParams(MapJsonUtil.jsonToMap(cursor.getString(cursor.getColumnIndex("pierce_params"))));
                    entry.setRequestNo(cursor.getString(cursor.getColumnIndex("no")));
                    entry.setRequestId(cursor.getString(cursor.getColumnIndex("rid")));
                    entry.setElapsedMs(cursor.getString(cursor.getColumnIndex("ms")));
                    entry.setVersionInfo(cursor.getString(cursor.getColumnIndex("versionInfo")));
                    entry.setDelayTime(cursor.getInt(cursor.getColumnIndex("delay_time")));
                    boolean isSetup = cursor.getInt(cursor.getColumnIndex("setup")) == 1;
                    entry.setSetup(isSetup);
                    // net_limit, tid, pre_params and size are read only for setup rows; other
                    // entries keep the entity's defaults for those fields.
                    if (isSetup) {
                        entry.setNetLimit(cursor.getInt(cursor.getColumnIndex("net_limit")));
                        entry.setTraceId(cursor.getString(cursor.getColumnIndex("tid")));
                        entry.setPreParams(MapJsonUtil.jsonToMap(cursor.getString(cursor.getColumnIndex("pre_params"))));
                        entry.setSize(cursor.getLong(cursor.getColumnIndex("size")));
                    }
                    entries.add(entry);
                } while (cursor.moveToNext());

                return entries;
            }
        } finally {
            IoUtil.closeQuietly(cursor);
        }

        return null;
    }

    /**
     * Applies no net_limit, deleted or delay filter. In SQLite, LIMIT "a,b" means offset a and
     * count b, so page is a row offset: page 2 with size 50 skips 2 rows and returns the next 50
     * by _id. Returns null when nothing is found.
     */
    @Override
    protected List<TraceDbEntity> queryRowsPage(@NonNull SQLiteDatabase db, @NonNull String table, @NonNull String moduleId, int page, int size) throws Exception {
        Cursor cursor = null;
        try {
            cursor = db.query(table, null, null, null, null, null, "_id", StringUtil.concat(page, ",", size));
            if (cursor != null && cursor.moveToFirst()) {
                List<TraceDbEntity> entries = new ArrayList<>(cursor.getCount());
                do {
                    TraceDbEntity entry = new TraceDbEntity();
                    entry.setModuleId(moduleId);
                    entry.setEventId(cursor.getString(cursor.getColumnIndex("event_id")));
                    entry.setId(cursor.getInt(cursor.getColumnIndex("_id")));
                    entry.setEventTime(cursor.getLong(cursor.getColumnIndex("event_time")));
                    entry.setSessionId(cursor.getString(cursor.getColumnIndex("sid")));
                    entry.setParams(MapJsonUtil.jsonToMap(cursor.getString(cursor.getColumnIndex("params"))));
                    entry.setPierceParams(MapJsonUtil.jsonToMap(cursor.getString(cursor.getColumnIndex("pierce_params"))));
                    entry.setRequestNo(cursor.getString(cursor.getColumnIndex("no")));
                    entry.setRequestId(cursor.getString(cursor.getColumnIndex("rid")));
                    entry.setElapsedMs(cursor.getString(cursor.getColumnIndex("ms")));
                    entry.setVersionInfo(cursor.getString(cursor.getColumnIndex("versionInfo")));
                    entry.setDelayTime(cursor.getInt(cursor.getColumnIndex("delay_time")));
                    boolean isSetup = cursor.getInt(cursor.getColumnIndex("setup")) == 1;
                    entry.setSetup(isSetup);
                    if (isSetup) {
                        entry.setNetLimit(cursor.getInt(cursor.getColumnIndex("net_limit")));
                        entry.setTraceId(cursor.getString(cursor.getColumnIndex("tid")));
                        entry.setPreParams(MapJsonUtil.jsonToMap(cursor.getString(cursor.getColumnIndex("pre_params"))));
                        entry.setSize(cursor.getLong(cursor.getColumnIndex("size")));
                    }
                    entries.add(entry);
                } while (cursor.moveToNext());
                if (entries.size() > 0) {
                    LogUtil.d(tag, "move query traceEntity, cursor.count = " + cursor.getCount() + " and id = " + entries.get(0).getId());
                }
                return entries;
            }
        } finally {
            IoUtil.closeQuietly(cursor);
        }

        return null;
    }

    @Override
    protected void startUpload(String moduleId, boolean mustNetWork) {
        TraceReporter.getInstance().uploadTraceFromDb(moduleId, mustNetWork);
    }

    @Override
    protected TraceDbHelper createHelper() {
        return new TraceDbHelper();
    }


    @Override
    public void tryUpload(@NonNull String moduleId) {
        super.tryUpload(moduleId);
    }

    private static class InstanceHolder {
        private static final TraceEventStore INSTANCE = new TraceEventStore();
    }
}
