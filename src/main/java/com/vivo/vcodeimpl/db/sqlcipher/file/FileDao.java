/*
 * Stores file-event records in per-module SQLCipher tables and decides, after each insert, whether
 * to start an upload or trim the table. insertRow writes an entity as a row, then onRowInserted
 * checks wifi, the tracker-enabled flag and the module and event config. An event with no own
 * config or with a random delay, or any insert made off wifi or with tracking disabled, goes to
 * maybeDeleteExpireData. The remaining cases go to maybeTriggerUpload. queryRows reads back rows
 * not marked deleted whose delay has passed, and trimming keeps the inherited rowCounts cache in
 * step with the table. Only one instance exists, reached through getInstance.
 */
package com.vivo.vcodeimpl.db.sqlcipher.file;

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
import com.vivo.vcodeimpl.db.base.DbOperations;
import com.vivo.vcodeimpl.db.record.FileDbEntity;
import com.vivo.vcodeimpl.db.sqlcipher.dao.BaseTableDao;
import com.vivo.vcodeimpl.event.quality.QualityManager;
import com.vivo.vcodeimpl.upload.EventUploadManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.sqlcipher.Cursor;
import net.sqlcipher.database.SQLiteDatabase;

/**
 * Several base-class callbacks are left empty here, so batch deletes, row deletes, upload failures
 * and uploadIfReady cause no file-table work.
 */
public final class FileDao extends BaseTableDao<FileDbEntity, FileDbHelper> implements
        DbOperations<FileDbEntity> {

    @Override
    protected int insertRow(@NonNull SQLiteDatabase db, @NonNull String moduleId, @NonNull FileDbEntity entity) throws Exception {
        // The moduleId argument is passed straight to db.insert as the table name, and the columns
        // written match those declared in FileDbHelper.columnArgs.
        ContentValues values = new ContentValues();
        values.put("event_id", entity.getEventId());
        values.put("start_time", entity.getStartTime());
        values.put("file_id", entity.getFileId());
        values.put("file_retry", entity.getRetryCount());
        values.put("url", entity.getUrl());
        values.put("delay_time", entity.getDelayTime());
        Map<String, String> map = entity.getParams();
        // A null or empty params map is stored as an empty string rather than SQL NULL; queryRows
        // later parses this column back with MapJsonUtil.jsonToMap.
        if (map != null && !map.isEmpty()) {
            values.put("params", MapJsonUtil.mapToJsonObject(entity.getParams()).toString());
        } else {
            values.put("params", "");
        }
        // New rows start unmarked, which queryRows requires (deleted = 0) before it returns a row.
        values.put("deleted", 0);
        // 向表中插入数据
        long id = db.insert(moduleId, null, values);
        // SQLite insert returns -1 on failure, which onRowInserted treats as an error because it
        // only accepts rowId > 0.
        return (int) id;
    }

    @Override
    protected void onRowInserted(@NonNull SQLiteDatabase db, @NonNull FileDbEntity dbEntity, int rowId) throws Exception {
        // A non-positive rowId means the insert failed; the else branch logs it and reports a
        // discard.
        if (rowId > 0) {
            // Sdk未关闭
            if (NetworkUtils.isWifi(TrackerConfigImpl.getInstance().getContext())
                    && TrackerConfigImpl.getInstance().isTrackerEnabled()) {
                // Uploading is considered only on wifi with tracking enabled; a missing module
                // config ends processing with neither upload nor trimming.
                ModuleConfig moduleConfig = ConfigManager2.getInstance().getModuleConfig(dbEntity.getModuleId());
                if (moduleConfig == null) {
                    return;
                }
                ModuleConfig.EventConfig eventConfig = moduleConfig.getEventConfig(dbEntity.getEventId());
                // An event without its own config is not uploaded right away, but the table may
                // still be trimmed.
                if (eventConfig == null) {
                    maybeDeleteExpireData(db, dbEntity);
                    return;
                }
                // Events with a random delay are left for a later upload, so only the size check
                // runs here.
                if (eventConfig.getRandomDelay() > 0) {
                    maybeDeleteExpireData(db, dbEntity);
                    return;
                }
                maybeTriggerUpload(dbEntity.getModuleId());
            } else {
                // Off wifi or with tracking disabled, rows keep accumulating, so the size cap is
                // enforced here instead.
                maybeDeleteExpireData(db, dbEntity);
            }
        } else {
            LogUtil.e(logTag, "insert file error!!!");
            // The failed event is reported to QualityManager as discarded with code 3.
            QualityManager.getInstance().onDiscard(dbEntity.getModuleId(),
                    3,
                    dbEntity.getEventId());
        }
    }

    @Override
    protected int updateRow(@NonNull SQLiteDatabase db, @NonNull String moduleId, @NonNull FileDbEntity entity) throws Exception {
        ContentValues values = new ContentValues();
        values.put("file_retry", entity.getRetryCount());
        // Only the retry counter is written. Rows are matched by file_id, which columnArgs
        // declares UNIQUE, so at most one row changes and the result is 0 or 1.
        return db.update(moduleId, values, "file_id = ? ", new String[]{entity.getFileId()});
    }

    /**
     * Starts a non-timed file upload once the rows not held back by a delay reach the module's
     * upload count.
     */
    private void maybeTriggerUpload(String moduleId) {
        ModuleConfig moduleConfig = ConfigManager2.getInstance().getModuleConfig(moduleId);
        if (moduleConfig == null) {
            LogUtil.e(logTag, "may upload file data error, config is null");
            return;
        }
        int count = getCount(moduleId);
        int delayedCount = getDelayedCount(moduleId);
        // Example: count 120, delayedCount 30 and uploadCount 100 give 90 < 100, so nothing
        // happens; with delayedCount 20 the difference is 100 and reportFileData runs.
        if (count - delayedCount < moduleConfig.getModule().getUploadCount()) {
            return;
        }
        LogUtil.d(logTag, "trigger upload data");
        EventUploadManager.getInstance().reportFileData(moduleId, false);
    }

    /**
     * Does nothing until the module's row count reaches maxCount. It first deletes rows that are
     * at least 15 days old. If the table is still at or over the cap, it deletes the oldest rows
     * by _id. Before each delete it reads the affected event ids and reports them to
     * QualityManager as discards with code 0. The final count is then stored in rowCounts.
     */
    protected void maybeDeleteExpireData(SQLiteDatabase db, FileDbEntity dbEntity) {
        ModuleConfig moduleConfig = ConfigManager2.getInstance().getModuleConfig(dbEntity.getModuleId());
        if (moduleConfig == null) {
            LogUtil.e(logTag, "may delete file data error, config is null");
            return;
        }

        int curCount = getCount(dbEntity.getModuleId());
        if (curCount < moduleConfig.getModule().getMaxCount()) {
            return;
        }
        String moduleId = dbEntity.getModuleId();
        String tableName = dbHelper.getTableName(moduleId);
        // 15天前的数据视为过期
        long expireTime = System.currentTimeMillis() - 1296000000L;
        Cursor cursor = null;
        try {
            cursor = db.query(tableName,
                    new String[]
                            {"event_id"},
                    "start_time <= ? ",
                    new String[]{String.valueOf(expireTime)},
                    null, null, null);
            // Ids are read before the delete, using the same clause and argument, so the reported
            // discards match the rows that are removed.
            String[] uuids = getEventIds(cursor);
            int delCount = db.delete(tableName,
                    "start_time <= ? ",
                    new String[]{String.valueOf(expireTime)});
            if (delCount > 0) {
                QualityManager.getInstance().onDiscard(moduleId, 0, uuids);
                curCount -= delCount;
                LogUtil.d(logTag, "del expire count = " + delCount + ", curCount = " + curCount);
            }
            // 使数据量降低到上限的90%
            if (curCount >= moduleConfig.getModule().getMaxCount()) {
                // Example: maxCount 1000 and curCount 1005 give 1005 - 1000 + 100 = 105 rows
                // removed, leaving 900. The 10% margin is truncated to int, so a maxCount of 5
                // gives a margin of 0.
                int delNum = curCount - moduleConfig.getModule().getMaxCount() + (int) (moduleConfig.getModule().getMaxCount() * 0.1);
                // Picks the delNum rows with the smallest _id, meaning the earliest inserted; the
                // same clause drives both the id query and the delete.
                String where = "_id in " + "(select _id from " + tableName + " order by _id limit " + delNum + ")";
                // The first cursor is closed before the variable is reused, because the finally
                // block only closes the last cursor.
                IoUtil.closeQuietly(cursor);
                cursor = db.query(tableName,
                        new String[]
                                {"event_id"},
                        where,
                        null, null, null, null);
                String[] delUuids = getEventIds(cursor);
                // 删除指定数量的消息
                delCount = db.delete(tableName, where, null);
                if (delCount > 0) {
                    QualityManager.getInstance().onDiscard(moduleId, 0, delUuids);
                    curCount -= delCount;
                    LogUtil.d(logTag, "delCount = " + delCount + ", curCount = " + curCount);
                }
            }
            // The cached count is written even when nothing was deleted, so it matches the count
            // read at the start of this method.
            rowCounts.put(moduleId, curCount);
        } catch (Exception e) {
            // A failure is only logged, and rowCounts is left unchanged.
            LogUtil.e(logTag, "maybeDeleteExpireData error " + e.getMessage());
        } finally {
            IoUtil.closeQuietly(cursor);
        }
    }

    /**
     * The array is sized to the cursor's row count, but rows with an empty event_id are skipped
     * and leave null slots at the end; a null cursor returns null.
     */
    private String[] getEventIds(Cursor cursor) {
        if (cursor == null) {
            return null;
        }
        String[] uuids = new String[cursor.getCount()];
        int i = 0;
        while (cursor.moveToNext()) {
            if (cursor.getColumnCount() > 0) {
                String uid = cursor.getString(cursor.getColumnIndex("event_id"));
                if (!TextUtils.isEmpty(uid)) {
                    uuids[i] = uid;
                    i++;
                }
            }
        }
        return uuids;
    }

    /**
     * After a batch delete or a row delete, no extra work is done for file tables.
     */
    @Override
    protected void onBatchDeleted(@NonNull String moduleId, int curCount) throws Exception {

    }

    @Override
    protected void onRowsDeleted(int delCount) throws Exception {

    }

    @Override
    protected List<FileDbEntity> queryRows(@NonNull SQLiteDatabase db, @NonNull String tableName, @NonNull String moduleId) throws Exception {
        Cursor cursor = null;
        List<FileDbEntity> entities = null;
        try {
            ModuleConfig moduleConfig = ConfigManager2.getInstance().getModuleConfig(moduleId);
            // Returns rows with deleted = 0 where at least delay_time ms separate now from
            // start_time, newest first, limited to the module's upload count or to 100 when no
            // config exists. Example: start_time 1000, delay_time 500 and now 1400 give 400 < 500,
            // so the row is held back.
            cursor = db.query(tableName,
                    null,
                    "deleted =? and abs ( ? - start_time ) >= delay_time",
                    new String[]{"0", String.valueOf(System.currentTimeMillis())},
                    null, null, "start_time desc",
                    String.valueOf(moduleConfig == null ? 100 : moduleConfig.getModule().getUploadCount()));
            // Returns null rather than an empty list when the cursor is null or has no rows.
            if (cursor != null && cursor.moveToFirst()) {
                LogUtil.d(logTag, "query FileDbEntity, cursor.count = " + cursor.getCount());
                entities = new ArrayList<>();
                do {
                    FileDbEntity fileDbEntity = new FileDbEntity();
                    fileDbEntity.setId(cursor.getInt(cursor.getColumnIndex("_id")));
                    // moduleId is not a column in the table, so it is filled in from the argument.
                    fileDbEntity.setModuleId(moduleId);
                    fileDbEntity.setEventId(cursor.getString(cursor.getColumnIndex("event_id")));
                    fileDbEntity.setStartTime(cursor.getLong(cursor.getColumnIndex("start_time")));
                    fileDbEntity.setRetryCount(cursor.getInt(cursor.getColumnIndex("file_retry")));
                    fileDbEntity.setFileId(cursor.getString(cursor.getColumnIndex("file_id")));
                    fileDbEntity.setUrl(cursor.getString(cursor.getColumnIndex("url")));
                    fileDbEntity.setDelayTime(cursor.getInt(cursor.getColumnIndex("delay_time")));
                    fileDbEntity.setParams(MapJsonUtil.jsonToMap(cursor.getString(cursor.getColumnIndex("params"))));
                    entities.add(fileDbEntity);
                } while (cursor.moveToNext());
            }
        } finally {
            IoUtil.closeQuietly(cursor);
        }
        return entities;
    }

    /**
     * Upload failures need no handling for file tables; uploads start from onRowInserted or
     * uploadData.
     */
    @Override
    public void onUploadFailed(String moduleId) {
    }

    @Override
    protected void uploadData(String moduleId, boolean isTimeTask) {
        // isTimeTask is passed through as given, whereas maybeTriggerUpload always passes false.
        EventUploadManager.getInstance().reportFileData(moduleId, isTimeTask);
    }

    @Override
    public void uploadIfReady(@NonNull String moduleId) {
    }

    @Override
    protected FileDbHelper createDbHelper() {
        return new FileDbHelper();
    }

    /**
     * 单例
     */
    private FileDao() {
    }

    /**
     * The holder class is loaded on the first getInstance call, so the single instance is created
     * lazily and JVM class initialization guards it against races.
     */
    public static FileDao getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private static class InstanceHolder {
        private static final FileDao INSTANCE = new FileDao();
    }

}
