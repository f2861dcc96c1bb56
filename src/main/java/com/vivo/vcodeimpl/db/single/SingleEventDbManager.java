/*
 * Stores single events in SQLite, one table per module, through BaseEntityDao and
 * SingleEventDbHelper. insert writes a row, and onInsertGeneric then either trims the module table
 * with onTableInit or calls maybeTriggerUpload once enough rows are waiting. queryRows picks the
 * rows that may be uploaded now: not deleted, allowed on the current network level, and past their
 * delay. onTableInit deletes rows older than 15 days, then the oldest rows while the table is
 * still at its configured maximum. It reports discarded event ids to QualityManager and refreshes
 * the cached tableCounts and delayCounts. A holder class provides the single shared instance.
 */
package com.vivo.vcodeimpl.db.single;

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
import com.vivo.vcodeimpl.config.ConfigManager2;
import com.vivo.vcodeimpl.config.ModuleConfig;
import com.vivo.vcodeimpl.db.base.DbOperations;
import com.vivo.vcodeimpl.db.base.BaseDbHelper;
import com.vivo.vcodeimpl.db.base.BaseEntityDao;
import com.vivo.vcodeimpl.db.single2.SingleDbEntity;
import com.vivo.vcodeimpl.event.quality.QualityManager;
import com.vivo.vcodeimpl.single.UploadManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 单条数据存储，底层采用sqlite存存储
 */
public final class SingleEventDbManager
        extends BaseEntityDao<SingleDbEntity, BaseDbHelper> implements DbOperations<SingleDbEntity> {
    private SingleEventDbManager() {
        super();
    }

    private static class SingletonHolder {
        /**
         * The holder idiom builds the instance lazily, on first getInstance, and class
         * initialization makes that thread-safe.
         */
        private static final SingleEventDbManager INSTANCE = new SingleEventDbManager();
    }

    public static SingleEventDbManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    @Override
    protected final BaseDbHelper createHelper() {
        // The helper returned here becomes dbHelper. The casts to SingleEventDbHelper in
        // onTableInit and onUploadFailed rely on it being that type.
        return newHelper();
    }

    @Override
    protected final void onBatchDeleted(@NonNull String module, int count) {
    }

    @Override
    protected final void onRowsDeleted(int count) {
    }

    @Override
    public final void tryUpload(@NonNull String moduleId) {
        super.tryUpload(moduleId);
    }

    /**
     * 判断是否达到触发上传条件，触发上传
     *
     * @param module 模块名
     */
    private void maybeTriggerUpload(String module) {
        // 根据module获取配置
        ModuleConfig moduleConfig = ConfigManager2.getInstance().getModuleConfig(module);
        if (moduleConfig == null) {
            LogUtil.e(tag, "may upload single data error, config is null");
            return;
        }
        int batchSize = moduleConfig.getModule().getBatchSize();
        // 可用表数量。
        int availableCount = getTableCount(module) - getDelayedCount(module);

        if (availableCount < batchSize) {
            return;
        }
        LogUtil.d(tag, "trigger upload data");
        UploadManager.getInstance().uploadModule(module, false);
    }

    /**
     * 删除过期数据，数据量仍超过上限时继续删除最早的数据
     */
    @Override
    protected final void onTableInit(SQLiteDatabase db, String module) {
        LogUtil.d(tag, " maybeDeleteExpireData");
        // 根据module获取配置
        ModuleConfig moduleConfig =
                ConfigManager2.getInstance().getModuleConfig(module);
        if (moduleConfig == null) {
            LogUtil.e(tag, "may delete single data error, config is null");
            return;
        }
        // Nothing is deleted, not even expired rows, while the count is below maxCount.
        int currentCount = getTableCount(module);

        //删除过期数据
        if (currentCount >= moduleConfig.getModule().getMaxCount()) {
            LogUtil.d(tag, "delete expireData!!!");
            final String tableName = ((SingleEventDbHelper) dbHelper).getTableName(module);

            Cursor queryEventId = null;

            try {
                // 15天前的数据视为过期
                long deletePoint = System.currentTimeMillis() - 1296000000L;

                String[] columns = new String[]{"event_id"};
                String whereClause = "event_time <= ? ";
                String[] selectionArgs = new String[]{String.valueOf(deletePoint)};

                // The ids are read with the same where clause before the delete, so the discard
                // report lists the rows being removed.
                queryEventId = db.query(tableName, columns, whereClause, selectionArgs,
                        null, null, null);

                String[] eventIds = readEventIds(queryEventId);
                int delCount = db.delete(tableName, whereClause, selectionArgs);
                if (delCount > 0) {
                    QualityManager.getInstance().onDiscard(module, 0, eventIds);
                    currentCount -= delCount;
                }

                // 在过期数据删除后，如果数据仍然大于最大容量请求，则继续删除数据
                if (currentCount >= moduleConfig.getModule().getMaxCount()) {

                    LogUtil.i(tag, "table " + module + " is full! delete more!!!");

                    // Removes the excess plus a margin of 10% of maxCount, capped at 100. For
                    // example, maxCount 1000 with 1050 rows left gives 50 + min(100, 100) = 150
                    // oldest rows deleted, leaving 900. With maxCount 500 the margin is 50.
                    int deleteOldSize = currentCount - moduleConfig.getModule().getMaxCount();

                    int deleteCount = Math.min((int) (moduleConfig.getModule().getMaxCount() * 0.1f), 100);
                    deleteOldSize += deleteCount;
                    // Ordering by _id ascending and limiting the count targets the earliest
                    // inserted rows.
                    whereClause = ("_id in (select _id from " + tableName
                            + " order by _id limit " + deleteOldSize + ")");

                    // The first cursor is closed before the variable is reused, because the
                    // finally block closes only the last one.
                    IoUtil.closeQuietly(queryEventId);

                    String[] columns2 = new String[]{"event_id"};

                    queryEventId = db.query(tableName, columns2, whereClause, null, null, null, null);

                    eventIds = readEventIds(queryEventId);
                    delCount = db.delete(tableName, whereClause, null);
                    if (delCount > 0) {
                        QualityManager.getInstance().onDiscard(module, 0, eventIds);
                        currentCount -= delCount;

                        LogUtil.d(tag, "delCount = " + delCount
                                + ", curCount = " + currentCount + " query =" + queryEventId.getCount());
                    }
                }
                // 更新内存中的表的行数
                tableCounts.put(module, currentCount);
                delayCounts.put(module, countDelayed(db, module));

            } catch (Exception e) {
                LogUtil.e(tag, "maybeDeleteExpireData error " + e.getMessage());
            } finally {
                IoUtil.closeQuietly(queryEventId);
            }
        } else {
            LogUtil.d(tag, " maybeDeleteExpireData" + moduleConfig.getModule().getMaxCount());
        }
    }

    /**
     * 从cursor中读取id
     */
    private String[] readEventIds(Cursor eventId) {
        if (eventId == null) {
            return null;
        }
        int index = 0;
        // The array is sized to the row count. Rows with an empty event_id are skipped, which
        // leaves null slots at the end. A null cursor returns null, and that null is passed on to
        // onDiscard.
        String[] ids = new String[eventId.getCount()];
        while (eventId.moveToNext()) {
            int columnCount = eventId.getColumnCount();
            if (columnCount > 0) {
                String event_id = eventId.getString(eventId.getColumnIndex("event_id"));
                if (!TextUtils.isEmpty(event_id)) {
                    ids[index++] = event_id;
                }
            }
        }
        return ids;
    }

    /**
     * 上传失败后，触发单条的清理操作
     */
    @Override
    public final void onUploadFailed(String moduleId) {
        try {
            // The cast assumes dbHelper came from newHelper.
            SingleEventDbHelper bdHelper = (SingleEventDbHelper) dbHelper;
            SQLiteDatabase db = bdHelper.getWritableDatabase();
            if (db == null) {
                LogUtil.w(tag, "onUploadSingleFail get db null!");
                return;
            }
            // Runs the same trimming after a failed upload, so a module that cannot upload is
            // still held near maxCount.
            onTableInit(db, moduleId);
        } catch (Exception e) {
            LogUtil.e(tag, "onUploadSingleFail get db error! " + e.getMessage());
        }
    }

    /**
     * 插入后根据结果触发清理或上传，插入失败时更新监控数据
     */
    @Override
    protected final void afterInsert(@NonNull SQLiteDatabase db, @NonNull SingleDbEntity dbEntity,
                                     int rowId) throws Exception {
        onInsertGeneric(db, dbEntity, rowId);
    }

    @Override
    protected final int insertRow(@NonNull SQLiteDatabase db, @NonNull String tableName,
                                  @NonNull SingleDbEntity dbEntity) throws Exception {
        // SQLiteDatabase.insert returns -1 on failure. After the cast to int, that fails the rowId
        // > 0 check in onInsertGeneric.
        return insert(db, tableName, dbEntity);
    }

    protected final int insert(@NonNull SQLiteDatabase db, @NonNull String tableName,
                               @NonNull SingleDbEntity dbEntity) throws Exception {

        ContentValues cv = new ContentValues();

        cv.put("event_id", dbEntity.getEventId());
        cv.put("event_time", dbEntity.getStartTime());
        cv.put("size", dbEntity.getDataSize());
        cv.put("no", dbEntity.getSequenceNo());
        cv.put("ms", dbEntity.getTimeMillis());
        cv.put("event_json", dbEntity.getEventName());
        cv.put("net_limit", dbEntity.getNetLimit());
        cv.put("rid", dbEntity.getRequestId());
        // New rows always start with deleted 0, which queryRows requires.
        cv.put("deleted", 0);
        cv.put("versionInfo", dbEntity.getVersionInfo());
        cv.put("delay_time", dbEntity.getDelayTime());

        return (int) db.insert(tableName, null, cv);
    }

    protected final void onInsertGeneric(@NonNull SQLiteDatabase db,
                                         @NonNull SingleDbEntity dbEntity, int rowId) throws Exception {
        // With no network or the tracker disabled, the table is only trimmed. With no module
        // config, nothing is done. An event with no config or a positive random delay is only
        // trimmed. Only the remaining case may upload, and that path does not trim.
        if (rowId > 0) {
            // 监测当前网络是否可用，无网则不触发上传
            if (!NetworkUtils.isAvailable(TrackerConfigImpl.getInstance().getContext())) {
                onTableInit(db, dbEntity.getModuleId());
                return;
            }

            boolean switchOn = TrackerConfigImpl.getInstance().isTrackerEnabled();
            // 如果用户开关关闭，则不触发上传
            if (!switchOn) {
                onTableInit(db, dbEntity.getModuleId());
                return;
            }

            // 获取当前模块
            final ModuleConfig moduleConfig =
                    ConfigManager2.getInstance().getModuleConfig(dbEntity.getModuleId());
            if (moduleConfig == null) {
                // Returns without trimming or uploading.
                return;
            }


            ModuleConfig.EventConfig eventConfig =
                    moduleConfig.getEventConfig(dbEntity.getEventId());
            if (eventConfig == null) {
                onTableInit(db, dbEntity.getModuleId());
            } else {
                // Events with a positive random delay never trigger an upload from here.
                if (eventConfig.getRandomDelay() > 0) {
                    onTableInit(db, dbEntity.getModuleId());
                } else {
                    maybeTriggerUpload(dbEntity.getModuleId());
                }
            }

        } else {
            LogUtil.e(tag, "insert single error!!!");
            // 插入失败则更新数据质量的入库失败数据统计
            QualityManager.getInstance().onDiscard(dbEntity.getModuleId(),
                    3, dbEntity.getEventId());
        }
    }

    // 单条数据不支持更新
    @Override
    protected final int updateRow(@NonNull SQLiteDatabase db, @NonNull String tableName,
                                      @NonNull SingleDbEntity dbEntity) throws Exception {

        LogUtil.w(tag, "update not impl!!");
        // Reports 0 rows updated for every call.
        return 0;

    }

    /**
     * 获取当前网络下的网络等级，用于上传前的查询。
     *
     * @return 网络等级的level，无法识别的网络类型返回-1
     */
    private int getNetworkLevel() {
        // 获取当前网络连接状态
        int networkState = NetworkUtils.getNetWorkType(TrackerConfigImpl.getInstance().getContext());
        // Types 1 and 0 map to the same level. Any other type gives -1, which makes queryRows
        // return null.
        switch (networkState) {
            case 1:
                return 1;
            case 0:
                return 0;
            default:
                // 异常网络类型，返回-1标记
                return -1;
        }
    }

    @Override
    protected final List<SingleDbEntity> queryRows(@NonNull SQLiteDatabase db,
                                                   @NonNull String tableName, @NonNull String module) throws Exception {
        Cursor c = null;

        try {
            int networkLevel = getNetworkLevel();
            // 防止非网络变化导致的异常情况
            if (networkLevel == -1) {
                LogUtil.e(tag, "cur network unavailable!, query return null!");
                return null;
            }

            // 1过滤掉已标记删除的数据。
            // 2根据网络情况，过滤掉不适合上传的数据。netLevel标签标记
            // 3过滤掉未到达延迟时间的数据的数据

            final ModuleConfig moduleConfig =
                    ConfigManager2.getInstance().getModuleConfig(module);

            // "net_limit <= level" means rows with net_limit 0 qualify at level 0 or 1, and rows
            // with 1 only at level 1. The delay test is one example: event_time five seconds ago
            // with delay_time 10000 stays out until 10 s have passed. Rows come newest first,
            // limited to batchSize, or to 100 when the module has no config.
            c = db.query(tableName, null, "net_limit <= ? and deleted =? and abs ( ? - event_time ) >= delay_time",
                    new String[]{String.valueOf(networkLevel), "0",
                            String.valueOf(System.currentTimeMillis())}, null, null,
                    "event_time desc", String.valueOf(moduleConfig == null ?
                            100 : moduleConfig.getModule().getBatchSize()));
            // An empty result gives null, not an empty list.
            if (c == null || !c.moveToFirst()) {
                return null;
            }

            LogUtil.d(tag, "query singleEntity, cursor.count = " + c.getCount());
            List<SingleDbEntity> singleEntities = new ArrayList<>(c.getCount());
            do {
                SingleDbEntity dbEntity = new SingleDbEntity();
                dbEntity.setModuleId(module);
                dbEntity.setRowId(c.getInt(c.getColumnIndex("_id")));
                dbEntity.setStartTime(c.getLong(c.getColumnIndex("event_time")));
                dbEntity.setDataSize(c.getLong(c.getColumnIndex("size")));
                dbEntity.setSequenceNo(c.getString(c.getColumnIndex("no")));
                dbEntity.setTimeMillis(c.getString(c.getColumnIndex("ms")));
                dbEntity.setEventName(c.getString(c.getColumnIndex("event_json")));
                dbEntity.setEventId(c.getString(c.getColumnIndex("event_id")));
                dbEntity.setNetLimit(c.getInt(c.getColumnIndex("net_limit")));
                dbEntity.setRequestId(c.getString(c.getColumnIndex("rid")));
                dbEntity.setVersionInfo(c.getString(c.getColumnIndex("versionInfo")));
                dbEntity.setDelayTime(c.getInt(c.getColumnIndex("delay_time")));
                singleEntities.add(dbEntity);
            } while (c.moveToNext());

            return singleEntities;
        } finally {
            IoUtil.closeQuietly(c);
        }
    }

    @Override
    protected final List<SingleDbEntity> queryRowsPage(@NonNull SQLiteDatabase db,
                                                       @NonNull String tableName,
                                                       @NonNull String module, int pageIndex, int pageSize) throws Exception {
        Cursor c = null;

        try {
            // Ignores the deleted, network and delay filters and pages by _id ascending. SQLite
            // reads "LIMIT a,b" as offset a and count b, so pageIndex is a row offset. For
            // example, (20, 10) returns rows 21 to 30.
            c = db.query(tableName, null,
                    null,
                    null, null, null,
                    "_id",
                    StringUtil.concat(pageIndex, ",", pageSize));
            if (c == null || !c.moveToFirst()) {
                return null;
            }
            List<SingleDbEntity> singleEntities = new ArrayList<>(c.getCount());
            do {
                SingleDbEntity dbEntity = new SingleDbEntity();
                dbEntity.setModuleId(module);
                dbEntity.setRowId(c.getInt(c.getColumnIndex("_id")));
                dbEntity.setStartTime(c.getLong(c.getColumnIndex("event_time")));
                dbEntity.setDataSize(c.getLong(c.getColumnIndex("size")));
                dbEntity.setSequenceNo(c.getString(c.getColumnIndex("no")));
                dbEntity.setTimeMillis(c.getString(c.getColumnIndex("ms")));
                dbEntity.setEventName(c.getString(c.getColumnIndex("event_json")));
                dbEntity.setEventId(c.getString(c.getColumnIndex("event_id")));
                dbEntity.setNetLimit(c.getInt(c.getColumnIndex("net_limit")));
                dbEntity.setRequestId(c.getString(c.getColumnIndex("rid")));
                dbEntity.setVersionInfo(c.getString(c.getColumnIndex("versionInfo")));
                dbEntity.setDelayTime(c.getInt(c.getColumnIndex("delay_time")));
                singleEntities.add(dbEntity);
            } while (c.moveToNext());

            if (singleEntities.size() > 0) {
                LogUtil.d(tag, "move query singleEntity, cursor.count = " + c.getCount() + " and id = " + singleEntities.get(0).getRowId());
            }
            return singleEntities;
        } finally {
            IoUtil.closeQuietly(c);
        }
    }

    @Override
    protected final void startUpload(String module, boolean singleTrigger) {
        UploadManager.getInstance().uploadModule(module, singleTrigger);
    }

    protected final SingleEventDbHelper newHelper() {
        return new SingleEventDbHelper();
    }
}
