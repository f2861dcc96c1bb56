/*
 * Stores trace events in per-module tables, reads them back for upload and keeps table sizes
 * within the module's configured maximum. A single instance from getInstance builds rows in
 * insertEvent. After a successful insert, checkUploadAfterInsert either starts an upload once
 * enough rows are waiting or prunes the table through onTableReady. Pruning removes rows older
 * than 15 days, then the oldest rows by _id if the table is still full, reports the discarded
 * event ids to QualityManager and records the new count in rowCounts. queryRows picks the rows
 * that the current network type allows and whose delay has passed, newest first, up to the
 * module's upload limit.
 */
package com.vivo.vcodeimpl.db.sqlcipher.trace;

import android.content.ContentValues;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.vivo.vcodecommon.io.IoUtil;
import com.vivo.vcodecommon.logcat.LogUtil;
import com.vivo.vcodecommon.net.NetworkUtils;
import com.vivo.vcodeimpl.TrackerConfigImpl;
import com.vivo.vcodeimpl.common.MapJsonUtil;
import com.vivo.vcodeimpl.config.ConfigManager2;
import com.vivo.vcodeimpl.config.ModuleConfig;
import com.vivo.vcodeimpl.db.base.DbEntity;
import com.vivo.vcodeimpl.db.base.DbOperations;
import com.vivo.vcodeimpl.db.sqlcipher.dao.BaseTableDao;
import com.vivo.vcodeimpl.db.sqlcipher.dao.TableDbHelper;
import com.vivo.vcodeimpl.db.trace2.TraceDbEntity;
import com.vivo.vcodeimpl.event.quality.QualityManager;
import com.vivo.vcodeimpl.trace.TraceReporter;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import net.sqlcipher.Cursor;
import net.sqlcipher.database.SQLiteDatabase;

public class TraceEventDao extends BaseTableDao<TraceDbEntity, TableDbHelper> implements DbOperations<TraceDbEntity> {
    private TraceEventDao() {
    }

    /**
     * Returns the single instance held by Holder.
     */
    public static TraceEventDao getInstance() {
        return Holder.INSTANCE;
    }

    @Override
    protected int updateRow(@NonNull SQLiteDatabase db, @NonNull String tableName, @NonNull TraceDbEntity data) throws Exception {
        return insertEventGeneric(db, tableName, (TraceDbEntity) data);
    }

    protected int insertEventGeneric(@NonNull SQLiteDatabase db, @NonNull String tableName, @NonNull TraceDbEntity data) throws Exception {
        return 0;
    }

    @Override
    protected void onRowInserted(@NonNull SQLiteDatabase db, @NonNull TraceDbEntity data, int returnId) throws Exception {
        // returnId is taken as the id of the inserted row; zero or less counts as a failed insert.
        checkUploadAfterInsert(db, (TraceDbEntity) data, returnId);

    }

    @Override
    protected int insertRow(@NonNull SQLiteDatabase db, @NonNull String tableName, @NonNull TraceDbEntity data) throws Exception {
        return insertEvent(db, tableName, (TraceDbEntity) data);
    }

    protected int insertEvent(@NonNull SQLiteDatabase db, @NonNull String tableName,
                              @NonNull TraceDbEntity event) throws Exception {

        // Fills every column listed by TraceDbHelper.columnArgs. deleted is set to 0 so that
        // queryRows can select the row, and the three parameter maps are stored as JSON strings
        // that queryRows turns back into maps.
        ContentValues values = new ContentValues();
        values.put("event_id", event.getEventId());
        values.put("event_time", event.getEventTime());
        values.put("net_limit", event.getNetLimit());
        values.put("sid", event.getSessionId());
        values.put("setup", event.isSetup() ? 1 : 0);
        values.put("tid", event.getTraceId());
        values.put("params", MapJsonUtil.mapToJsonString(event.getParams()));
        values.put("pierce_params", MapJsonUtil.mapToJsonString(event.getPierceParams()));
        values.put("pre_params", MapJsonUtil.mapToJsonString(event.getPreParams()));
        values.put("size", event.getSize());
        values.put("ms", event.getElapsedMs());
        values.put("no", event.getRequestNo());
        values.put("rid", event.getRequestId());
        values.put("deleted", 0);
        values.put("versionInfo", event.getVersionInfo());
        values.put("delay_time", event.getDelayTime());
        // insert returns the new row id, or -1 on failure; the int cast keeps that sign for the
        // check in checkUploadAfterInsert.
        long returnId = db.insert(tableName, null, values);
        return (int) returnId;
    }

    protected void checkUploadAfterInsert(@NonNull SQLiteDatabase db, @NonNull TraceDbEntity event, int returnId) throws Exception {
        // A failed insert is logged and reported as a discard. When the network is down or the
        // tracker is disabled, the table is only pruned. With no module config nothing more
        // happens. With no event config or a positive random delay, the table is only pruned.
        // Otherwise an upload starts if enough rows are ready.
        if (returnId > 0) {
            if (NetworkUtils.isAvailable(TrackerConfigImpl.getInstance().getContext()) && TrackerConfigImpl.getInstance().isTrackerEnabled()) {
                ModuleConfig moduleConfig = ConfigManager2.getInstance().getModuleConfig(event.getModuleId());
                if (moduleConfig == null) {
                    return;
                }
                ModuleConfig.EventConfig eventConfig = moduleConfig.getEventConfig(event.getEventId());
                if (eventConfig == null) {
                    onTableReady(db, event.getModuleId());
                    return;
                }
                // Events with a random delay never start an upload here; they only lead to
                // pruning.
                if (eventConfig.getRandomDelay() > 0) {
                    onTableReady(db, event.getModuleId());
                    return;
                }
                triggerUploadIfNeeded(event.getModuleId());
            } else {
                onTableReady(db, event.getModuleId());
            }
        } else {
            LogUtil.e(logTag, "insert trace error!!!");
            QualityManager.getInstance().onDiscard(event.getModuleId(), 3, event.getEventId());
        }
    }

    private void triggerUploadIfNeeded(String moduleId) {
        ModuleConfig moduleConfig = ConfigManager2.getInstance().getModuleConfig(moduleId);
        if (moduleConfig == null) {
            LogUtil.e(logTag, "may upload trace data error, config is null");
            return;
        }
        // Subtracts getDelayedCount from getCount before comparing with the upload limit. For
        // example, 60 rows with 15 delayed leaves 45, which is below a limit of 50, so nothing is
        // uploaded.
        int entityCount = getCount(moduleId) - getDelayedCount(moduleId);
        if (entityCount < moduleConfig.getModule().getUploadLimit()) {
            return;
        }
        LogUtil.d(logTag, "trigger upload data");
        // Passes false as the force flag, the same flag that uploadData forwards.
        TraceReporter.getInstance().uploadTraceFromDb(moduleId, false);
    }

    @Override
    protected void onRowsDeleted(int count) throws Exception {
    }

    @Override
    protected void onBatchDeleted(@NonNull String moduleId, int count) throws Exception {
    }

    @Override
    protected void onTableReady(SQLiteDatabase database, String moduleId) {
        ModuleConfig moduleConfig = ConfigManager2.getInstance().getModuleConfig(moduleId);
        if (moduleConfig == null) {
            LogUtil.e(logTag, "may delete trace data error, config is null");
            return;
        }
        // Nothing is deleted until the row count reaches getMaxRecordCount.
        int count = getCount(moduleId);
        if (count < moduleConfig.getModule().getMaxRecordCount()) {
            return;
        }
        LogUtil.d(logTag, "delete expireData!!!");
        String mTableName = ((TraceDbHelper) dbHelper).getTableName(moduleId);
        //查询时间早于 15 天前的数据
        long beginTime = System.currentTimeMillis() - TimeUnit.DAYS.toMillis(15);
        LogUtil.d(logTag,"delete begin time = " + beginTime);
        Cursor cursor = null;
        try {
            // The event_id values are read before the delete that uses the same condition, so the
            // ids of removed rows can be passed to QualityManager.
            cursor = database.query(
                    mTableName, new String[]{"event_id"},
                    "event_time <= ? ",
                    new String[]{String.valueOf(beginTime)}, null, null, null);

            String[] idArray = readEventIds(cursor);
            int delCount = database.delete(mTableName, "event_time <= ? ", new String[]{String.valueOf(beginTime)});
            if (delCount > 0) {
                QualityManager.getInstance().onDiscard(moduleId, 0, idArray);
                count -= delCount;
            }
            if (count >= moduleConfig.getModule().getMaxRecordCount()) {
                LogUtil.i(logTag, "table " + moduleId + " is full! delete more!!!");
                // Example: with a maximum of 1000 and a count of 1050, removing 20 expired rows
                // leaves 1030. delMore is min(100, 100) = 100, so delCursize = 1030 - 1000 + 100 =
                // 130, and the 130 rows with the lowest _id are removed, leaving 900, a tenth
                // (capped at 100 rows) below the maximum.
                int delMore = Math.min((int) (moduleConfig.getModule().getMaxRecordCount() * 0.1f), 100);
                //这里限制数据库最大数据保留
                int delCursize = count - moduleConfig.getModule().getMaxRecordCount()+delMore;
                String condition = "_id in (select _id from " + mTableName + " order by _id limit " + delCursize + ")";
                // The first cursor is closed before the variable is reused, because the finally
                // block only closes the last one.
                IoUtil.closeQuietly(cursor);
                cursor = database.query(mTableName, new String[]{"event_id"}, condition, null, null, null, null);
                idArray = readEventIds(cursor);
                delCount = database.delete(mTableName, condition, null);
                if (delCount > 0) {
                    QualityManager.getInstance().onDiscard(moduleId, 0, idArray);
                    count -= delCount;
                    LogUtil.d(logTag, "delCount = " + delCount + ", curCount = " + count);
                }
            }
            // rowCounts receives the count after deletions, or the count as read when nothing was
            // removed.
            rowCounts.put(moduleId, count);
        } catch (Exception e) {
            LogUtil.e(logTag, "maybeDeleteExpireData error " + e.getMessage());
        } finally {
            IoUtil.closeQuietly(cursor);
        }
    }

    /**
     * The array is sized to the cursor's row count, and rows with an empty or null event_id are
     * skipped, which leaves null slots at the end; a null cursor gives null.
     */
    private String[] readEventIds(Cursor cursor) {
        if (null == cursor) {
            return null;
        }
        String[] resArray = new String[cursor.getCount()];
        int index = 0;
        while (cursor.moveToNext()) {
            if (cursor.getColumnCount() > 0) {
                String eventId = cursor.getString(cursor.getColumnIndex("event_id"));
                if (!TextUtils.isEmpty(eventId)) {
                    resArray[index] = eventId;
                    index++;
                }
            }
        }
        return resArray;
    }

    @Override
    public void onUploadFailed(String moduleId) {
        try {
            // After a failed upload only pruning runs; a null database or any exception is just
            // logged.
            SQLiteDatabase db = ((TraceDbHelper) dbHelper).getWritableDatabase();
            if (db == null) {
                LogUtil.w(logTag, "onUploadTraceFail get db null!");
                return;
            }
            onTableReady(db, moduleId);
        } catch (Exception e) {
            LogUtil.e(logTag, "onUploadTraceFail get db error! " + e.getMessage());
        }
    }

    @Override
    public void uploadIfReady(@NonNull String moduleId) {
        super.uploadIfReady(moduleId);
    }

    // 当前网络类型对应可上传的最大 net_limit，不支持的网络返回 -1
    private int getNetworkLimit() {
        int limit;
        int netWorkType = NetworkUtils.getNetWorkType(TrackerConfigImpl.getInstance().getContext());
        switch (netWorkType) {
            case 0:
                limit = 0;
                break;
            case 1:
                limit = 1;
                break;
            default:
                limit = -1;
                break;
        }
        return limit;
    }

    @Override
    protected List<TraceDbEntity> queryRows(@NonNull SQLiteDatabase db, @NonNull String tableName, @NonNull String moduleId) throws Exception {
        Cursor cursor = null;
        try {
            int limit = getNetworkLimit();
            // -1 ends the query with null before the table is touched.
            if (limit == -1) {
                LogUtil.e(logTag, "cur network unavailable!, query return null!");
                return null;
            }
            ModuleConfig module = ConfigManager2.getInstance().getModuleConfig(moduleId);
            // Selects rows whose net_limit is at most the network's limit, whose deleted value is
            // 0, and where at least delay_time milliseconds separate now from event_time. For
            // example, a 60000 ms delay excludes an event from 30 seconds ago. Results come newest
            // first, limited to the module's upload limit, or 100 rows when the module has no
            // config.
            cursor = db.query(tableName, null,
                    "net_limit <= ? and deleted =? and abs ( ? - event_time ) >= delay_time"
                    , new String[]{String.valueOf(limit), "0", String.valueOf(System.currentTimeMillis())}
                    , null, null, "event_time desc", module != null ? String.valueOf(module.getModule().getUploadLimit()) : "100");
            // An empty result returns null, not an empty list, so callers have to handle null.
            if (null == cursor || !cursor.moveToFirst()) {
                return null;
            }
            LogUtil.d(logTag, "query traceEntity, cursor.count = " + cursor.getCount());
            List<TraceDbEntity> events = new ArrayList<>(cursor.getCount());
            do {
                TraceDbEntity event = new TraceDbEntity();
                event.setModuleId(moduleId);
                event.setEventId(cursor.getString(cursor.getColumnIndex("event_id")));
                event.setId(cursor.getInt(cursor.getColumnIndex("_id")));
                event.setEventTime(cursor.getLong(cursor.getColumnIndex("event_time")));
                event.setSessionId(cursor.getString(cursor.getColumnIndex("sid")));
                event.setParams(MapJsonUtil.jsonToMap(cursor.getString(cursor.getColumnIndex("params"))));
                event.setPierceParams(MapJsonUtil.jsonToMap(cursor.getString(cursor.getColumnIndex("pierce_params"))));
                event.setRequestNo(cursor.getString(cursor.getColumnIndex("no")));
                event.setRequestId(cursor.getString(cursor.getColumnIndex("rid")));
                event.setElapsedMs(cursor.getString(cursor.getColumnIndex("ms")));
                event.setVersionInfo(cursor.getString(cursor.getColumnIndex("versionInfo")));
                event.setDelayTime(cursor.getInt(cursor.getColumnIndex("delay_time")));
                // net_limit, tid, pre_params and size are read only for setup rows; on other rows
                // those fields stay as a new TraceDbEntity leaves them.
                boolean setup = cursor.getInt(cursor.getColumnIndex("setup")) == 1;
                event.setSetup(setup);
                if (setup) {
                    event.setNetLimit(cursor.getInt(cursor.getColumnIndex("net_limit")));
                    event.setTraceId(cursor.getString(cursor.getColumnIndex("tid")));
                    event.setPreParams(MapJsonUtil.jsonToMap(cursor.getString(cursor.getColumnIndex("pre_params"))));
                    event.setSize(cursor.getLong(cursor.getColumnIndex("size")));
                }
                events.add(event);
            } while (cursor.moveToNext());
            return events;
        } finally {
            IoUtil.closeQuietly(cursor);
        }
    }

    @Override
    protected void uploadData(String modelName, boolean force) {
        TraceReporter.getInstance().uploadTraceFromDb(modelName, force);
    }

    /**
     * Returns a new TraceDbHelper on each call, and createDbHelper delegates here.
     */
    protected TraceDbHelper createDbHelper2() {
        return new TraceDbHelper();
    }

    @Override
    protected TableDbHelper createDbHelper() {
        return createDbHelper2();
    }

    /**
     * Holder is initialised on its first use, so the instance is only built on the first
     * getInstance call.
     */
    private static class Holder {
        private static final TraceEventDao INSTANCE = new TraceEventDao();
    }

}
