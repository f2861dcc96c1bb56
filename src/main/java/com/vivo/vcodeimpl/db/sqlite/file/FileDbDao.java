/*
 * Stores file-upload event records in per-module SQLite tables and decides, after each insert,
 * whether to trigger an upload or trim the table. BaseEntityDao drives the flow through the
 * insertRow, updateRow and queryRows hooks here. Inserts write a row with deleted set to 0, then
 * afterInsert checks Wi-Fi, the tracker switch and the module's event config. Trimming first
 * removes rows older than 15 days; if the table still holds at least the module's max store count,
 * it removes the oldest rows by _id, and each discard is reported to QualityManager. Uploads read
 * only undeleted rows whose delay has passed, capped by the upload batch size.
 */
package com.vivo.vcodeimpl.db.sqlite.file;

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
import com.vivo.vcodeimpl.db.record.FileDbEntity;
import com.vivo.vcodeimpl.db.base.BaseEntityDao;
import com.vivo.vcodeimpl.event.quality.QualityManager;
import com.vivo.vcodeimpl.upload.EventUploadManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class FileDbDao extends BaseEntityDao<FileDbEntity, FileDbHelper> implements DbOperations<FileDbEntity> {

    private static class Holder {
        private static final FileDbDao instance = new FileDbDao();
    }

    private FileDbDao() {

    }

    public static FileDbDao getInstance() {
        return Holder.instance;
    }



    /**
     * 插入数据
     */
    protected final int insert(@NonNull SQLiteDatabase db, @NonNull String tableName, @NonNull FileDbEntity fileEntity) throws Exception {
        // Returns the new row id narrowed to int, or -1 when SQLiteDatabase.insert fails, for
        // example on a duplicate of the UNIQUE file_id; afterInsert counts only values above 0 as
        // success.
        ContentValues cv = new ContentValues();
        cv.put("event_id", fileEntity.getEventId());
        cv.put("start_time", fileEntity.getStartTime());
        cv.put("file_id", fileEntity.getFileId());
        cv.put("file_retry", fileEntity.getFileRetry());
        cv.put("url", fileEntity.getUrl());
        cv.put("delay_time", fileEntity.getDelayTime());
        Map<String, String> params = fileEntity.getParams();
        // A null or empty params map is stored as an empty string, not as a JSON object.
        if (params != null && !params.isEmpty()) {
            cv.put("params", MapJsonUtil.mapToJsonObject(fileEntity.getParams()).toString());
        } else {
            cv.put("params", "");
        }
        // New rows always start undeleted, because queryRows returns only rows whose deleted
        // column is 0.
        cv.put("deleted", 0);
        return (int) db.insert(tableName, null, cv);
    }

    @Override
    protected final void afterInsert(@NonNull SQLiteDatabase db, @NonNull FileDbEntity fileEntity, int ifInsertSuccess) throws Exception {
        // On a failed insert the event is reported as discarded with code 3. On success while off
        // Wi-Fi or with tracking disabled, only trimming runs. On Wi-Fi with tracking enabled, a
        // missing event config or a positive random delay leads to trimming, while a zero or
        // negative delay may trigger an upload.
        if (ifInsertSuccess > 0) {
            // 1.是否wifi && 埋点开关已开启
            if (NetworkUtils.isWifi(TrackerConfigImpl.getInstance().getContext())
                    && TrackerConfigImpl.getInstance().isTrackerEnabled()) {
                // 2-1.1 获取对应module的配置 为null 不上报
                ModuleConfig config = ConfigManager2.getInstance().getModuleConfig(fileEntity.getModuleId());
                // Unlike the other branches, a missing module config also skips trimming.
                if (config == null) {
                    return;
                }
                ModuleConfig.EventConfig eventConfig = config.getEventConfig(fileEntity.getEventId());
                if (eventConfig == null){
                    deleteExpiredData(db, fileEntity);
                }else {
                    // With a positive delay, this insert triggers no upload and only trimming
                    // runs.
                    int delayTime = eventConfig.getRandomDelay();
                   if (delayTime > 0) {
                       deleteExpiredData(db, fileEntity);
                   }else {
                       triggerUploadIfNeeded(fileEntity.getModuleId());
                   }
                }
            } else {
                // 3.不满足上报条件 删除过期数据
                deleteExpiredData(db, fileEntity);
            }
        } else {
            LogUtil.e(tag, "insert file error!!!");
            QualityManager.getInstance().onDiscard(fileEntity.getModuleId(), 3, fileEntity.getEventId());
        }
    }

    @Override
    protected final int updateRow(@NonNull SQLiteDatabase db, @NonNull String tableName, @NonNull FileDbEntity dbEntity) throws Exception {
        return updateRetry(db, tableName, dbEntity);
    }

    /**
     * Writes only file_retry, matched by file_id; because the table declares file_id UNIQUE, at
     * most one row changes, and the affected-row count is returned.
     */
    protected final int updateRetry(@NonNull SQLiteDatabase db, @NonNull String tableName, @NonNull FileDbEntity fileEntity) throws Exception {
        ContentValues cv = new ContentValues();
        cv.put("file_retry", fileEntity.getFileRetry());
        String whereClause = "file_id = ? ";
        String[] whereArgs = new String[]{fileEntity.getFileId()};
        int count = db.update(tableName, cv, whereClause, whereArgs);
        return count;
    }

    @Override
    protected final int insertRow(@NonNull SQLiteDatabase db, @NonNull String tableName, @NonNull FileDbEntity dbEntity) throws Exception {
        return insert(db, tableName, dbEntity);
    }

    @Override
    protected final void onRowsDeleted(int count) throws Exception {

    }


    /**
     * Uploads only when the rows ready now reach the batch size: the table count minus
     * getDelayedCount. For example, 60 rows with 15 delayed leaves 45, so a batch size of 50 sends
     * nothing. The upload is requested with immediate set to false.
     */
    private void triggerUploadIfNeeded(String moduleName) {
        ModuleConfig config = ConfigManager2.getInstance().getModuleConfig(moduleName);
        if (config == null) {
            LogUtil.e(tag, "may upload file data error, config is null");
            return;
        }
        int totalCount = getTableCount(moduleName);
        int delayCount = getDelayedCount(moduleName);
        if ((totalCount - delayCount) < config.getModule().getUploadBatchSize()) {
            return;
        }
        LogUtil.d(tag, "trigger upload data");
        EventUploadManager.getInstance().reportFileData(moduleName, false);
    }

    /**
     * 删除过期数据 按时间删除
     */
    protected final void deleteExpiredData(SQLiteDatabase db, FileDbEntity fileDbEntity) {
        // Does nothing until the table count reaches maxStoreCount; for example, with a maximum of
        // 1000, a table of 999 rows returns at once.
        ModuleConfig config = ConfigManager2.getInstance().getModuleConfig(fileDbEntity.getModuleId());
        if (config == null) {
            LogUtil.e(tag, "may delete file data error, config is null");
            return;
        }
        int totalCount = getTableCount(fileDbEntity.getModuleId());
        if (totalCount < config.getModule().getMaxStoreCount()) {
            return;
        }
        final String moduleId = fileDbEntity.getModuleId();

        // dbHelper is the inherited helper field, cast here to reach the file table naming.
        String tableName = ((FileDbHelper) dbHelper).getTableName(moduleId);

        // 文件事件在库中保留15天
        long expireTimeMs = System.currentTimeMillis() - 1296000000L;
        Cursor cursor = null;
        try {
            // Event ids are read before the delete so the discarded ones can be reported; both
            // statements use the same time cutoff.
            cursor = db.query(tableName, new String[]{"event_id"},
                    "start_time <= ? ", new String[]{String.valueOf(expireTimeMs)}, null, null, null);
            String[] eventIds = extractEventIds(cursor);
            // 删除过期数据
            int count = db.delete(tableName, "start_time <= ? ", new String[]{String.valueOf(expireTimeMs)});
            // totalCount is adjusted locally by the deleted count instead of being recounted.
            if (count > 0) {
                QualityManager.getInstance().onDiscard(moduleId, 0, eventIds);
                totalCount -= count;
                LogUtil.d(tag, "del expire count = " + count + ", curCount = " + totalCount);
            }
            // 如果总数仍不小于最大可存储数，删除超出部分及最大值1/10的数据量
            if (totalCount >= config.getModule().getMaxStoreCount()) {
                // Example: with a maximum of 1000 and 1050 rows left, the limit is 1050 - 1000 +
                // 100 = 150, so the 150 lowest _id rows go and 900 remain. The int cast truncates
                // the tenth, so a maximum of 15 adds only 1.
                String whereClause = "_id in (select _id from " +
                        tableName + " order by _id limit " +
                        (totalCount - config.getModule().getMaxStoreCount() +
                                ((int) (config.getModule().getMaxStoreCount() * 0.1))) + ")";
                // Closes the first cursor before the variable is reused, because the finally block
                // closes only the last one.
                IoUtil.closeQuietly(cursor);
                cursor = db.query(tableName, new String[]{"event_id"},
                        whereClause, null, null, null, null);
                eventIds = extractEventIds(cursor);
                count = db.delete(tableName, whereClause, null);
                if (count > 0) {
                    QualityManager.getInstance().onDiscard(moduleId, 0, eventIds);
                    totalCount -= count;
                    LogUtil.d(tag, "delCount = " + count + ", curCount = " + totalCount);
                }
            }
            // Saves the adjusted count under the module id in the inherited tableCounts map.
            tableCounts.put(moduleId, totalCount);
        } catch (Exception e) {
            // Any failure is only logged and skips the tableCounts update, even if some rows were
            // already deleted.
            LogUtil.e(tag, "maybeDeleteExpireData error " + e.getMessage());
        } finally {
            IoUtil.closeQuietly(cursor);
        }

    }

    /**
     * The array is sized to the cursor's row count, but rows with an empty event_id are skipped,
     * so they leave trailing null slots. A null cursor gives null.
     */
    private String[] extractEventIds(Cursor cursor) {
        if (cursor == null) {
            return null;
        }
        String[] eventIds = new String[cursor.getCount()];
        int count = 0;
        while (cursor.moveToNext()) {
            if (cursor.getColumnCount() > 0) {
                String eventId = cursor.getString(cursor.getColumnIndex("event_id"));
                if (!TextUtils.isEmpty(eventId)) {
                    eventIds[count] = eventId;
                    count ++;
                }
            }
        }
        return eventIds;
    }

    @Override
    protected final void onBatchDeleted(@NonNull String moduleId, int rows) throws Exception {

    }

    /**
     * Selects rows with deleted = 0 whose age |now - start_time| is at least delay_time, newest
     * first, limited to the module's upload batch size, or to 100 without a config. For example,
     * start_time 10000 with delay_time 5000 is eligible from now = 15000. Returns null, not an
     * empty list, when nothing matches.
     */
    @Override
    protected final List<FileDbEntity> queryRows(@NonNull SQLiteDatabase db, @NonNull String tableName, @NonNull String moduleId) throws Exception {
        List<FileDbEntity> list = null;
        Cursor cursor = null;
        try {
            ModuleConfig config = ConfigManager2.getInstance().getModuleConfig(moduleId);
            cursor = db
                    .query(tableName, null, "deleted =? and abs ( ? - start_time ) >= delay_time", new String[]{"0", String.valueOf(System.currentTimeMillis())}, null, null, "start_time desc", String.valueOf(config == null ? 100 : config.getModule().getUploadBatchSize()));
            if ((cursor != null) && cursor.moveToFirst()) {
                LogUtil.d(tag, "query FileDbEntity, cursor.count = " + cursor.getCount());
                list = new ArrayList<FileDbEntity>();
                do {
                    FileDbEntity fileDbEntity = new FileDbEntity();
                    fileDbEntity.setId(cursor.getInt(cursor.getColumnIndex("_id")));
                    fileDbEntity.setModuleId(moduleId);
                    fileDbEntity.setEventId(cursor.getString(cursor.getColumnIndex("event_id")));
                    fileDbEntity.setStartTime(cursor.getLong(cursor.getColumnIndex("start_time")));
                    fileDbEntity.setFileRetry(cursor.getInt(cursor.getColumnIndex("file_retry")));
                    fileDbEntity.setFileId(cursor.getString(cursor.getColumnIndex("file_id")));
                    fileDbEntity.setUrl(cursor.getString(cursor.getColumnIndex("url")));
                    fileDbEntity.setDelayTime(cursor.getInt(cursor.getColumnIndex("delay_time")));
                    fileDbEntity.setParams(MapJsonUtil.jsonToMap(cursor.getString(cursor.getColumnIndex("params"))));
                    list.add(fileDbEntity);
                } while (cursor.moveToNext());
            }
            return list;
        } finally {
            IoUtil.closeQuietly(cursor);
        }
    }

    /**
     * Pages through all rows in _id order, ignoring deleted and delay. The limit string built from
     * beginIndex and count is read by SQLite as offset and count. An empty page returns null.
     */
    @Override
    protected final List<FileDbEntity> queryRowsPage(@NonNull SQLiteDatabase db, @NonNull String tableName, @NonNull String moduleId, int beginIndex, int count) throws Exception {
        List<FileDbEntity> list = null;
        Cursor cursor = null;
        try {
            cursor = db.query(tableName, null, null, null, null, null, "_id",
                    StringUtil.concat(beginIndex, ",", count));
            if ((cursor != null) && cursor.moveToFirst()) {
                list = new ArrayList<FileDbEntity>();
                do {
                    FileDbEntity fileDbEntity = new FileDbEntity();
                    fileDbEntity.setId(cursor.getInt(cursor.getColumnIndex("_id")));
                    fileDbEntity.setModuleId(moduleId);
                    fileDbEntity.setEventId(cursor.getString(cursor.getColumnIndex("event_id")));
                    fileDbEntity.setStartTime(cursor.getLong(cursor.getColumnIndex("start_time")));
                    fileDbEntity.setFileRetry(cursor.getInt(cursor.getColumnIndex("file_retry")));
                    fileDbEntity.setFileId(cursor.getString(cursor.getColumnIndex("file_id")));
                    fileDbEntity.setUrl(cursor.getString(cursor.getColumnIndex("url")));
                    fileDbEntity.setDelayTime(cursor.getInt(cursor.getColumnIndex("delay_time")));
                    fileDbEntity.setParams(MapJsonUtil.jsonToMap(cursor.getString(cursor.getColumnIndex("params"))));
                    list.add(fileDbEntity);
                } while (cursor.moveToNext());
                if (list.size() > 0) {
                    LogUtil.d(tag, "move query fileEntity, cursor.count = " + cursor.getCount() + " and id = " + list.get(0).getId());
                }
            }
            return list;
        } finally {
            IoUtil.closeQuietly(cursor);
        }
    }

    @Override
    protected final FileDbHelper createHelper() {
        return new FileDbHelper();
    }

    @Override
    public final void cleanUp(String moduleId) {

    }

    /**
     * Forwards to reportFileData, passing the immediate flag through unchanged.
     */
    @Override
    protected final void startUpload(String moduleId, boolean immediate) {
        EventUploadManager.getInstance().reportFileData(moduleId, immediate);
    }

    @Override
    public final void tryUpload(@NonNull String moduleId) {
    }
}
