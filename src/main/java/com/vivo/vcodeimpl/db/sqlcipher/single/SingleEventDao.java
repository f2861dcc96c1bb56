/*
 * Keeps single tracking events per module in encrypted SQLCipher tables and decides after each
 * write whether to prune or to upload. The base class calls insertRow and then onRowInserted.
 * onRowInserted either runs onTableReady to trim the table under its size cap, or, for events with
 * no random delay, runs maybeTriggerUpload to ask UploadManager for an upload once enough rows are
 * ready. queryRows picks the rows an upload may send, filtered by the current network state and
 * each row's delay. Pruning writes the per-module totals into the inherited rowCounts and
 * delayedCounts maps.
 */
package com.vivo.vcodeimpl.db.sqlcipher.single;

import android.content.ContentValues;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.vivo.vcodecommon.io.IoUtil;
import com.vivo.vcodecommon.logcat.LogUtil;
import com.vivo.vcodecommon.net.NetworkUtils;
import com.vivo.vcodeimpl.TrackerConfigImpl;
import com.vivo.vcodeimpl.config.ConfigManager2;
import com.vivo.vcodeimpl.config.ModuleConfig;
import com.vivo.vcodeimpl.db.base.DbOperations;
import com.vivo.vcodeimpl.db.single2.SingleDbEntity;
import com.vivo.vcodeimpl.db.sqlcipher.dao.BaseTableDao;
import com.vivo.vcodeimpl.event.quality.QualityManager;
import com.vivo.vcodeimpl.single.UploadManager;

import java.util.ArrayList;
import java.util.List;

import net.sqlcipher.Cursor;
import net.sqlcipher.database.SQLiteDatabase;

public final class SingleEventDao extends BaseTableDao<SingleDbEntity, SqlcipherSingleDbHelper> implements DbOperations<SingleDbEntity> {

    /**
     * Holder idiom: the JVM initializes this nested class once, on the first getInstance call, so
     * the single instance is built lazily.
     */
    private static final class InstanceHolder {
        private static final SingleEventDao INSTANCE = new SingleEventDao();
    }

    public static SingleEventDao getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private SingleEventDao() {
    }

    // 检查数量，达到上限则删除超过15天的数据，仍超限再删除最旧的数据（超出部分加上限的10%，最多100条）
    @Override
    protected void onTableReady(@NonNull SQLiteDatabase db, @NonNull String moduleId) {
        // 检查数量，大于上限则删除
        ModuleConfig config = ConfigManager2.getInstance().getModuleConfig(moduleId);
        if (config == null) {
            LogUtil.e(logTag, "may delete single data error, config is null");
            return;
        }
        // Trimming starts once the count reaches the cap, not only when it passes it: with a cap
        // of 1000, a count of exactly 1000 goes on to delete.
        int count = getCount(moduleId);
        if (count < config.getModule().getMaxStoreCount()) {
            return;
        }
        LogUtil.d(logTag, "delete expireData!!!");
        String tableName = ((SqlcipherSingleDbHelper)dbHelper).getTableName(moduleId);
        long currentTime = System.currentTimeMillis();
        // 15 days is 1,296,000,000 ms, which still fits below the int limit of 2,147,483,647; rows
        // whose event_time is at or before now minus this are treated as expired.
        int timeDelete = 15 * 24 * 3600 * 1000; // 15天
        long endTime = currentTime - timeDelete;

        // 0. 删除超过15天的数据
        Cursor cursor = null;
        try {
            // The ids are read with the same condition before the delete, because deleted rows can
            // no longer be queried and their ids must be reported to QualityManager with code 0.
            cursor = db.query(tableName, new String[]{"event_id"}, "event_time <= ? " ,
                    new String[]{String.valueOf(endTime)}, null, null, null);
            String[] eventIds = getEventIds(cursor);
            int delCount = db.delete(tableName, "event_time <= ? ",
                    new String[]{String.valueOf(endTime)});
            if (delCount > 0){
                QualityManager.getInstance().onDiscard(moduleId, 0, eventIds);
                count -= delCount;
            }

            // If removing expired rows already brought the count below the cap, the cached totals
            // are refreshed and the second pass is skipped.
            if (count < config.getModule().getMaxStoreCount()) {
                rowCounts.put(moduleId, count);
                delayedCounts.put(moduleId, countDelayedRows(db, moduleId));
                return;
            }
            LogUtil.i(logTag, "table " + moduleId + " is full! delete more!!!");
            // Removes the oldest rows by ascending _id: the overflow plus a headroom of 10% of the
            // cap, limited to 100. With a cap of 1000 and 1050 rows this is 50+100=150, leaving
            // 900. With a cap of 500 and 520 rows it is 20+50=70, leaving 450.
            String where = "_id in (select _id from " + tableName + " order by _id limit "
                    + (count - config.getModule().getMaxStoreCount() + Math.min((int)(config.getModule().getMaxStoreCount() * 0.1f), 100)) + ")";
            // 1. 按ID排序，删除最旧的超出部分
            IoUtil.closeQuietly(cursor);
            // The first cursor is closed before the variable is reused, since the finally block
            // only closes the last one.
            cursor = db.query(tableName, new String[]{"event_id"}, where, null, null, null, null);
            eventIds = getEventIds(cursor);
            delCount = db.delete(tableName, where, null);
            if (delCount > 0){
                QualityManager.getInstance().onDiscard(moduleId, 0, eventIds);
                count -= delCount;
                LogUtil.d(logTag, "delCount = " + delCount+", curCount = " + count);
            }

            // rowCounts gets the count derived by subtracting the delete results rather than
            // recounting, while delayedCounts is recounted from the table.
            rowCounts.put(moduleId, count);
            delayedCounts.put(moduleId, countDelayedRows(db, moduleId));
        } catch (Exception e) {
            LogUtil.e(logTag, "maybeDeleteExpireData error " + e.getMessage());
        } finally {
            IoUtil.closeQuietly(cursor);
        }
    }

    @Override
    protected void onBatchDeleted(@NonNull String tableName, int count) {

    }

    /**
     * Collects the non-empty event_id values into an array sized by the cursor's row count. Rows
     * with an empty id are skipped and leave null slots at the end. A null cursor yields null.
     * Both results are passed to onDiscard as they are.
     */
    private String[] getEventIds(Cursor cursor) {
        if (cursor == null) {
            return null;
        }
        String[] ids = new String[cursor.getCount()];
        int index = 0;
        while (cursor.moveToNext()) {
            int columnCount = cursor.getColumnCount();
            if (columnCount > 0) {
                String eventId = cursor.getString(cursor.getColumnIndex("event_id"));
                if (!TextUtils.isEmpty(eventId)) {
                    ids[index++] = eventId;
                }
            }
        }
        return ids;
    }

    @Override
    protected void onRowsDeleted(int count) {
    }

    /**
     * After a failed upload, pruning runs again on the writable database; a null database only
     * logs a warning.
     */
    @Override
    public void onUploadFailed(String moduleId) {
        try {
            SqlcipherSingleDbHelper helper = (SqlcipherSingleDbHelper) dbHelper;
            SQLiteDatabase db = helper.getWritableDatabase();
            if (db == null) {
                LogUtil.w(logTag, "onUploadSingleFail get db null!");
                return;
            }
            onTableReady(db, moduleId);
        } catch (Exception e) {
            LogUtil.e(logTag, "onUploadSingleFail get db error! " + e.getMessage());
        }
    }

    @Override
    public void uploadIfReady(@NonNull String moduleId) {
        super.uploadIfReady(moduleId);
    }

    /**
     * Maps the entity onto the columns declared in columnArgs, fixing deleted at 0 so the row
     * matches the queryRows filter. The long row id from insert is narrowed to int, and -1 signals
     * failure.
     */
    @Override
    protected int insertRow(@NonNull SQLiteDatabase db, @NonNull String tableName, SingleDbEntity singleDbEntity) throws Exception {
        ContentValues values = new ContentValues();
        values.put("event_id", singleDbEntity.getEventId());
        values.put("event_time", singleDbEntity.getStartTime());
        values.put("size", singleDbEntity.getDataSize());
        values.put("no", singleDbEntity.getSequenceNo());
        values.put("ms", singleDbEntity.getTimeMillis());
        values.put("event_json", singleDbEntity.getEventName());
        values.put("net_limit", singleDbEntity.getNetLimit());
        values.put("rid", singleDbEntity.getRequestId());
        values.put("deleted", 0);
        values.put("versionInfo", singleDbEntity.getVersionInfo());
        values.put("delay_time", singleDbEntity.getDelayTime());
        return (int)(db.insert(tableName, null, values)); // NOSONAR
    }

    /**
     * A result above 0 means the row was stored. With the network available and the tracker
     * enabled, events with no event config or with a positive random delay only prune, and the
     * others go to maybeTriggerUpload, which does not prune. With no network or with the tracker
     * disabled, only pruning runs. A missing module config ends the call with nothing done. A
     * failed insert is reported with code 3.
     */
    @Override
    protected  void onRowInserted(@NonNull SQLiteDatabase database, @NonNull SingleDbEntity entity, int result) throws Exception {
        if (result > 0) {
            if (NetworkUtils.isAvailable(TrackerConfigImpl.getInstance().getContext()) && TrackerConfigImpl.getInstance().isTrackerEnabled()) {
                ModuleConfig moduleConfig = ConfigManager2.getInstance().getModuleConfig(entity.getModuleId());
                if (moduleConfig == null) {
                    return;
                }
                ModuleConfig.EventConfig eventConfig = moduleConfig.getEventConfig(entity.getEventId());
                if (eventConfig == null) {
                    onTableReady(database, entity.getModuleId());
                } else if (eventConfig.getRandomDelay() > 0) {
                    onTableReady(database, entity.getModuleId());
                } else {
                    maybeTriggerUpload(entity.getModuleId());
                }
            } else {
                // 网络不可用或未启用时不触发上传
                onTableReady(database, entity.getModuleId());
            }
        } else {
            LogUtil.e(logTag, "insert single error!!!");
            QualityManager.getInstance().onDiscard(entity.getModuleId(), 3, entity.getEventId());
        }
    }

    /**
     * Asks for an upload only when the rows not held back by a delay reach the module's upload
     * count. With 60 rows, 15 delayed and an upload count of 50, the result is 45, so there is no
     * upload. With 70 rows it is 55, and uploadModule runs with shouldClearData false.
     */
    private void maybeTriggerUpload(String moduleId) {
        // 检查数量，大于上限,触发上传
        ModuleConfig config = ConfigManager2.getInstance().getModuleConfig(moduleId);
        if (config == null) {
            LogUtil.e(logTag, "may upload single data error, config is null");
            return;
        }
        int count = getCount(moduleId);
        int delay = getDelayedCount(moduleId);
        if (count - delay < config.getModule().getUploadCount()) {
            return;
        }
        LogUtil.d(logTag, "trigger upload data");
        UploadManager.getInstance().uploadModule(moduleId, false);
    }

    /**
     * Updates are not supported here: this logs a warning and reports 0 rows changed.
     */
    @Override
    protected int updateRow(@NonNull SQLiteDatabase db, @NonNull String tableName,  SingleDbEntity singleDbEntity) throws Exception {
        LogUtil.w(logTag, "update not impl!!");
        return 0;
    }

    /**
     * Network types 0 and 1 pass through unchanged; any other type maps to -1, which queryRows
     * treats as no network.
     */
    private int getNetworkState() {
        switch (NetworkUtils.getNetWorkType(TrackerConfigImpl.getInstance().getContext())) {
            case 0:
                return 0;
            case 1:
                return 1;
            default:
                return -1;
        }
    }

    /**
     * Returns up to the upload count of rows, or 100 when the module config is missing, newest
     * event_time first. A row qualifies when its net_limit is at or below the network state,
     * deleted is 0 and its delay has elapsed. For example, event_time now-5000 with a delay_time
     * of 3000 passes, while a delay_time of 8000 does not. Both no network and no match return
     * null rather than an empty list.
     */
    @Override
    protected List<SingleDbEntity> queryRows(@NonNull SQLiteDatabase db, @NonNull String tableName,@NonNull String moduleId) throws Exception {
        Cursor cursor = null;
        try {
            int netState = getNetworkState();
            if (netState == -1) {
                LogUtil.e(logTag, "cur network unavailable!, query return null!");
                return null;
            }

            ModuleConfig moduleConfig = ConfigManager2.getInstance().getModuleConfig(moduleId);
            cursor = db.query(tableName, null, "net_limit <= ? and deleted =? and abs ( ? - event_time ) >= delay_time",
                    new String[]{String.valueOf(netState), "0", String.valueOf(System.currentTimeMillis())}, null, null, "event_time desc",
                    String.valueOf(moduleConfig == null ? 100 : moduleConfig.getModule().getUploadCount()));
            if (cursor != null && cursor.moveToFirst()) {
                LogUtil.d(logTag, "query singleEntity, cursor.count = " + cursor.getCount());
                List<SingleDbEntity> eventEntityList = new ArrayList<>(cursor.getCount());
                do {
                    SingleDbEntity entity = new SingleDbEntity();
                    entity.setModuleId(moduleId);
                    // Column indexes are looked up by name on every row; the finally block closes
                    // the cursor on every path, including the early null returns.
                    entity.setId(cursor.getInt(cursor.getColumnIndex("_id")));
                    entity.setStartTime(cursor.getLong(cursor.getColumnIndex("event_time")));
                    entity.setDataSize(cursor.getLong(cursor.getColumnIndex("size")));
                    entity.setSequenceNo(cursor.getString(cursor.getColumnIndex("no")));
                    entity.setTimeMillis(cursor.getString(cursor.getColumnIndex("ms")));
                    entity.setEventName(cursor.getString(cursor.getColumnIndex("event_json")));
                    entity.setEventId(cursor.getString(cursor.getColumnIndex("event_id")));
                    entity.setNetLimit(cursor.getInt(cursor.getColumnIndex("net_limit")));
                    entity.setRequestId(cursor.getString(cursor.getColumnIndex("rid")));
                    entity.setVersionInfo(cursor.getString(cursor.getColumnIndex("versionInfo")));
                    entity.setDelayTime(cursor.getInt(cursor.getColumnIndex("delay_time")));
                    eventEntityList.add(entity);
                } while (cursor.moveToNext());
                return eventEntityList;
            }
            return null;
        } finally {
            IoUtil.closeQuietly(cursor);
        }
    }

    /**
     * Forwards shouldClearData to UploadManager unchanged.
     */
    @Override
    protected void uploadData(String moduleId, boolean shouldClearData) {
        UploadManager.getInstance().uploadModule(moduleId, shouldClearData);
    }

    @Override
    protected SqlcipherSingleDbHelper createDbHelper() {
        return new SqlcipherSingleDbHelper();
    }
}
