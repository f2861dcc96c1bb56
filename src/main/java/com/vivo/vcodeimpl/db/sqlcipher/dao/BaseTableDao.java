/*
 * Keeps per-module rows in tables of a SQLCipher database and caches two counts for each module
 * id: all rows, and rows whose delay time is positive. A subclass supplies the helper that names
 * and builds tables, plus the row-level insert, update and query methods and the hooks. This class
 * wraps those with table creation, count bookkeeping and QualityManager discard reports. initTable
 * is meant to run first for a module so both caches start from the table's real counts. Inserts
 * and deletes update the caches inside dbLock. A delete that fails falls back to setting a deleted
 * flag, and a later batch fallback purges flagged rows.
 */
package com.vivo.vcodeimpl.db.sqlcipher.dao;

import android.content.ContentValues;
import android.content.Context;

import androidx.annotation.NonNull;

import com.vivo.vcodecommon.RuleUtil;
import com.vivo.vcodecommon.logcat.LogUtil;
import com.vivo.vcodecommon.net.NetworkUtils;
import com.vivo.vcodeimpl.TrackerConfigImpl;
import com.vivo.vcodeimpl.config.ConfigManager2;
import com.vivo.vcodeimpl.config.ModuleConfig;
import com.vivo.vcodeimpl.db.base.DbEntity;
import com.vivo.vcodeimpl.db.sqlcipher.SqlCipherUtils;
import com.vivo.vcodeimpl.event.quality.QualityManager;
import com.vivo.vcodeimpl.log.DebugLogger;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * T is the row entity type and P the helper that resolves table names, creates tables and counts
 * rows.
 */
public abstract class BaseTableDao<T extends DbEntity, P extends TableDbHelper> {

    /**
     * Built from the runtime subclass, so each concrete DAO logs under its own tag.
     */
    protected final String logTag = RuleUtil.genTag(this.getClass());

    /**
     * 以模块为维度，将数据表，隔离创建开来
     */
    protected final P dbHelper;
    /**
     * Cached row count per module id; an absent or zero entry makes getCount re-read the table.
     */
    protected final Map<String, Integer> rowCounts;
    /**
     * Cached count per module id of rows with delay_time > 0, re-read the same way by
     * getDelayedCount.
     */
    protected final Map<String, Integer> delayedCounts;

    /**
     * Guards each check-then-write sequence together with its cache update, so counts and table
     * contents change as one step within this instance.
     */
    protected final Object dbLock = new Object();

    /**
     * 统计上报任务的次数，达到10次后重置并停止本次上报
     */
    private final AtomicInteger uploadCounter = new AtomicInteger(0);

    /**
     * createDbHelper runs inside this constructor, before the subclass's own field initializers,
     * so it may only use state available at that point.
     */
    protected BaseTableDao() {
        dbHelper = createDbHelper();
        rowCounts = Collections.synchronizedMap(
                new ConcurrentHashMap<String, Integer>());
        delayedCounts = Collections.synchronizedMap(
                new ConcurrentHashMap<String, Integer>());
    }

    protected abstract P createDbHelper();

    /**
     * Runs SqlCipherUtils.init with the app context, then opens the database. It creates the
     * module's table with zero counts if the table is missing, or loads both counts from an
     * existing table. Any exception is logged and swallowed, so callers never see a failure.
     */
    public void initTable(String moduleId) {
        LogUtil.d(logTag, "init db " + moduleId);
        SqlCipherUtils.init(TrackerConfigImpl.getInstance().getContext());

        try {
            final SQLiteDatabase db = dbHelper.getWritableDatabase();
            if (db == null) {
                LogUtil.e(logTag, "open db error!!! return.");
                return;
            }

            final String tableName = dbHelper.getTableName(moduleId);

            // Holding the lock makes the existence check, the creation and the count reset one
            // step relative to inserts and deletes.
            synchronized (dbLock) {
                if (!dbHelper.isTableExist(db, tableName)) {
                    dbHelper.createTable(db, tableName);
                    rowCounts.put(moduleId, 0);
                    delayedCounts.put(moduleId, 0);
                } else {
                    //同步计算表的条数
                    int dbCount = countRows(db, moduleId);
                    rowCounts.put(moduleId, dbCount);
                    //同步计算延期数据的条数
                    int dbReguCount = countDelayedRows(db, moduleId);
                    delayedCounts.put(moduleId, dbReguCount);
                }
            }

            // Hooks run after the lock is released; if onInitComplete throws, onTableReady is
            // skipped and the catch below logs it.
            onInitComplete();
            onTableReady(db, moduleId);
        } catch (Exception e) {
            LogUtil.e(logTag, "init table error " + moduleId, e);
        }
    }

    /**
     * Null database yields 0, which getCount treats as "re-read next time".
     */
    private int countRows(SQLiteDatabase db, String moduleId) {
        if (db == null) {
            return 0;
        }

        final String tableName = dbHelper.getTableName(moduleId);
        return dbHelper.getTableCount(db, tableName);
    }

    /**
     * Counts rows with delay_time > 0 through the helper; a null database yields 0.
     */
    public int countDelayedRows(SQLiteDatabase db, String moduleId) {
        if (db == null) {
            return 0;
        }

        final String tableName = dbHelper.getTableName(moduleId);
        return dbHelper.getTableReguCount(db, tableName);
    }

    /**
     * No-op by default; subclasses may override to act once a table is ready.
     */
    protected void onInitComplete() throws Exception {

    }

    /**
     * No-op by default; receives the open database and the module just initialized.
     */
    protected void onTableReady(SQLiteDatabase db, String moduleId) {

    }


    /**
     * 向数据表插入数据
     */
    public void insert(@NonNull final T entity) {
        // Prepares the entity and inserts it under the lock. On a positive id it stores the id on
        // the entity and increments the cached counts.
        DebugLogger.debug(logTag, "insert " + entity.getSummary() + ", " + entity.getModuleId() + ", " + entity.getEventId());
        entity.prepareForDb();

        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            if (db == null) {
                LogUtil.e(logTag, "insert get db error!!" + entity.getEventId());
                // 15：获取数据库失败
                QualityManager.getInstance().onDiscard(entity.getModuleId(),
                        15, entity.getEventId());
                return;
            }

            final String tableName = dbHelper.getTableName(entity.getModuleId());

            int id;
            synchronized (dbLock) {

                // A zero count may mean the table was never created, so only then is existence
                // checked and the table built; getCount has already re-read the table at this
                // point.
                int curCount = getCount(entity.getModuleId());
                if (curCount == 0) {
                    if (!dbHelper.isTableExist(db, tableName)) {
                        dbHelper.createTable(db, tableName);
                        rowCounts.put(entity.getModuleId(), 0);
                        delayedCounts.put(entity.getModuleId(), 0);
                    }
                }

                //insert前的延期条目数
                int preRegCount = getDelayedCount(entity.getModuleId());
                id = insertRow(db, tableName, entity);
                // insertRow reports success as a positive row id; zero or negative leaves both
                // caches untouched.
                boolean insertResult = (id > 0);
                if (insertResult) {
                    entity.setId(id);

                    // For example, a cached count of 4 becomes 5 after one successful insert.
                    ++curCount;
                    rowCounts.put(entity.getModuleId(), curCount);
                    // Only entities with a positive delay time add to the delayed count, matching
                    // the delay_time > 0 query used to rebuild it.
                    if (entity.getDelayTime() > 0) {
                        delayedCounts.put(entity.getModuleId(), preRegCount + 1);
                    }
                }

                DebugLogger.debug(logTag, "insert id= " + id + ", insert " + insertResult + ", "
                        + entity.getModuleId() + " curCount= " + curCount);
            }

            // Called outside the lock, and also when the insert failed; the hook then receives the
            // non-positive id.
            onRowInserted(db, entity, id);
        } catch (Exception e) {
            // Exceptions from the insert or from onRowInserted both end here and report the entity
            // as discarded.
            LogUtil.e(logTag, e.getMessage());
            // 3：数据库操作异常
            QualityManager.getInstance().onDiscard(entity.getModuleId(),
                    3, entity.getEventId());
        }
    }

    /**
     * 批量插入数据
     */
    public int insertBatch(SQLiteDatabase db, String moduleId, @NonNull List<T> list) {
        // Inserts each entity into the caller's database under the lock and returns how many got a
        // positive id. It returns -1 for a null database or an exception. The cached counts are
        // left unchanged.
        try {
            if (db == null) {
                LogUtil.e(logTag, "insert get db error!!");
                return -1;
            }

            final String tableName = dbHelper.getTableName(moduleId);

            synchronized (dbLock) {
                int successCount = 0;
                // A null or empty list inserts nothing and returns 0.
                if (list != null && list.size() != 0) {
                    for (T data : list) {
                        int id = insertRow(db, tableName, data);
                        if (id > 0) {
                            ++successCount;
                        }
                    }
                }

                DebugLogger.debug(logTag, "insert count " + successCount);

                return successCount;
            }
        } catch (Exception e) {
            LogUtil.e(logTag, e.getMessage());
            QualityManager.getInstance().onDiscard(moduleId, 3);
            return -1;
        }
    }

    /**
     * Must return the new row id; BaseTableDao treats only values above 0 as success.
     */
    protected abstract int insertRow(@NonNull SQLiteDatabase db,
                                     @NonNull String tableName,
                                     @NonNull T entity) throws Exception;

    /**
     * Receives the id from insertRow, which may be zero or negative when the insert failed.
     */
    protected abstract void onRowInserted(@NonNull SQLiteDatabase db,
                                          @NonNull T entity,
                                          int rowId) throws Exception;

    /**
     * 删除表中的行记录
     *
     * @return 删除条数
     */
    public int deleteEntity(@NonNull T entity) {
        // Deletes the entity's row by _id under the lock and lowers the caches by the number
        // removed. It returns that number, or -1 when the database is unavailable, the table is
        // empty, or an exception occurs.
        LogUtil.d(logTag, "delete " + entity.getSummary()
                + ", " + entity.getModuleId());
        entity.prepareForDb();

        String tableName = dbHelper.getTableName(entity.getModuleId());

        try {
            final SQLiteDatabase db = dbHelper.getWritableDatabase();
            if (db == null) {
                LogUtil.w(logTag, "delete entity error, get db null");
                return -1;
            }

            synchronized (dbLock) {
                // After getCount's re-read, zero means nothing to delete, so the table is not
                // touched.
                int curCount = getCount(entity.getModuleId());
                if (curCount == 0) {
                    LogUtil.i(logTag, "table not exist or empty");
                    return -1;
                }

                // db.delete returns the number of rows removed, so id here is a count, normally 0
                // or 1 because _id is the primary key.
                int id = db.delete(tableName,
                        "_id =? ",
                        new String[]{String.valueOf(entity.getId())});
                if (id > 0) {
                    // For example, a cached count of 5 with 1 row removed becomes 4.
                    curCount = curCount - id;
                    rowCounts.put(entity.getModuleId(), curCount);
                    // The delayed count drops only when this entity itself was delayed.
                    if (entity.getDelayTime() > 0L) {
                        int delayedCount = getDelayedCount(entity.getModuleId());
                        delayedCounts.put(entity.getModuleId(), delayedCount - id);
                    }
                } else {
                    //delete失败，再执行一次标记删除
                    markDeleted(db, tableName, entity);
                    // 16：删除失败
                    QualityManager.getInstance().onDiscard(entity.getModuleId(), 16);
                }

                LogUtil.d(logTag, "delete id= " + id + ", del "
                        + (id > 0) + ", " + entity.getModuleId() + " curCount= " + curCount);

                // Called with the deleted count even when it is 0.
                onRowsDeleted(id);

                return id;
            }
        } catch (Exception e) {
            LogUtil.e(logTag, "Could not delete data in table "
                    + tableName + " , id = " + entity.getId(), e);
            QualityManager.getInstance().onDiscard(entity.getModuleId(), 16);
            return -1;
        }
    }

    /**
     * singleUpload is chosen by uploadIfReady from the cached count and the module's configured
     * upload count.
     */
    protected abstract void uploadData(final String moduleId, final boolean singleUpload);

    /**
     * Receives the number of rows deleteEntity removed, possibly 0.
     */
    protected abstract void onRowsDeleted(int deleteCount) throws Exception;

    /**
     * Receives the number of rows removed by the IN delete, possibly 0.
     */
    protected abstract void onBatchDeleted(@NonNull String moduleId, int deleteCount) throws Exception;

    /**
     * 查询表中的所有数据
     */
    public List<T> queryEntities(@NonNull String moduleId) {
        // Reads all rows through queryRows without taking dbLock. Returns null when the database
        // is missing, the cached count is zero after a re-read, or an exception occurs.
        LogUtil.d(logTag, "query entities " + moduleId);
        List<T> result = null;
        try {
            final SQLiteDatabase db = dbHelper.getWritableDatabase();
            if (db == null) {
                LogUtil.i(logTag, "Get db error");
                return null;
            }

            int curCount = getCount(moduleId);
            if (curCount == 0) {
                LogUtil.i(logTag, "table not exist or empty");
                return null;
            }

            String tableName = dbHelper.getTableName(moduleId);

            result = queryRows(db, tableName, moduleId);
            LogUtil.d(logTag, "query result.size = "
                    + (result == null ? 0 : result.size())
                    + ", " + moduleId + " curCount= " + getCount(moduleId));
        } catch (Exception e) {
            LogUtil.e(logTag, "query error " + e.getMessage());
        }
        return result;
    }

    /**
     * Writes the entity through updateRow without the lock and without touching the cached counts;
     * the outcome is only logged and no result is returned.
     */
    public void updateEntity(@NonNull T entity) {
        LogUtil.d(logTag, "update " + entity.getSummary() + ", moduleId = " + entity.getModuleId());
        entity.prepareForDb();

        String tableName = dbHelper.getTableName(entity.getModuleId());
        try {
            final SQLiteDatabase db = dbHelper.getWritableDatabase();
            if (db == null) {
                LogUtil.w(logTag, "delete entity error, get db null");
                return;
            }

            int curCount = getCount(entity.getModuleId());
            if (curCount == 0) {
                LogUtil.i(logTag, "table not exist or empty");
                return;
            }

            int count = updateRow(db, tableName, entity);
            if (count > 0) {
                LogUtil.d(logTag, "update success ! count = " + count);
            } else {
                LogUtil.i(logTag, "update fail !");
            }
            LogUtil.d(logTag, "update id = " + entity.getId() +
                    ", update " + (count > 0) + ", " + entity.getModuleId() + " curCount= " + curCount);
        } catch (Exception e) {
            LogUtil.e(logTag, "Could not delete data in table "
                    + tableName + " , id = " + entity.getId(), e);
        }
    }

    /**
     * Expected to return the number of rows changed; above 0 is logged as success.
     */
    protected abstract int updateRow(@NonNull SQLiteDatabase db,
                                     @NonNull String tableName,
                                     @NonNull T entity) throws Exception;

    /**
     * Returns the module's rows from the given table; null is logged as size 0.
     */
    protected abstract List<T> queryRows(@NonNull SQLiteDatabase db,
                                         @NonNull String tableName,
                                         @NonNull String moduleId) throws Exception;

    /**
     * 删除该列表中的所有记录
     *
     * @param list 包含待删除记录ID的list
     * @return 删除记录的条数
     */
    public int deleteBatch(@NonNull String moduleId, @NonNull List<T> list) {
        // Deletes all listed rows with one parameterized IN delete under the lock. If fewer rows
        // are removed than ids collected, or none are, it switches to flag-and-purge. It returns
        // the rows removed by the IN delete, or -1 on empty table, missing database or exception.
        String tableName = dbHelper.getTableName(moduleId);
        try {
            final SQLiteDatabase db = dbHelper.getWritableDatabase();
            if (db == null) {
                LogUtil.w(logTag, "delete entity error, get db null");
                return -1;
            }

            synchronized (dbLock) {
                int curCount = getCount(moduleId);
                // Read before deleting so the delayed cache can be decremented from its prior
                // value.
                int preRegCount = getDelayedCount(moduleId);
                if (curCount == 0) {
                    LogUtil.w(logTag, "table not exist or empty");
                    return -1;
                }

                // index ends as the number of ids actually collected: null entities and those with
                // id 0 are skipped.
                String[] idArray = new String[list.size()];
                int index = 0;
                // Counts collected entities with a positive delay time, for the later subtraction.
                int delayedCount = 0;
                for (DbEntity entity : list) {
                    if (entity != null && entity.getId() != 0) {
                        idArray[index++] = String.valueOf(entity.getId());
                        if (entity.getDelayTime() > 0) {
                            delayedCount++;
                        }
                    }
                }
                //ID数组转化成delete条件where语句，如 _id in (?,?,?)
                StringBuilder condition = new StringBuilder();
                condition.append("(");
                for (int i = 0; i < idArray.length; i++) {
                    condition.append("?,");
                }
                // Drops the trailing comma: with three ids "(?,?,?," becomes "(?,?,?" before ")"
                // closes it.
                condition.delete(condition.length() - 1, condition.length());
                condition.append(")");
                String conditionWhere = ("_id in " + condition.toString());

                int count = db.delete(tableName, conditionWhere, idArray);
                if (count > 0) {
                    //delete一次，删除所有记录；如果条数不相等，则可能delete不完整，需将全部记录标记删除
                    boolean isOneTime = (index == count);
                    if (isOneTime) {
                        //正常删除
                        if (delayedCount > 0) {
                            // For example, 7 cached delayed rows with 2 delayed entities removed
                            // leaves 5.
                            delayedCounts.put(moduleId, preRegCount - delayedCount);
                        }
                    } else {
                        LogUtil.w(logTag, "some records can not be deleted!");
                        if (delayedCount > 0) {
                            // After a partial delete the subtraction cannot be trusted, so the
                            // delayed count is re-read from the table.
                            int dbDelayedCount = countDelayedRows(db, moduleId);
                            delayedCounts.put(moduleId, dbDelayedCount);
                        }
                        deleteWithFallback(db, tableName, moduleId, list);
                        QualityManager.getInstance().onDiscard(moduleId, 16);
                    }
                    // The row count drops by the rows removed by the IN delete, for example 10
                    // minus 3 gives 7.
                    curCount = curCount - count;
                    rowCounts.put(moduleId, curCount);
                } else {
                    // Nothing removed: every listed row is flagged and the row count is left as it
                    // was.
                    deleteWithFallback(db, tableName, moduleId, list);
                    QualityManager.getInstance().onDiscard(moduleId, 16);
                }
                LogUtil.d(logTag, "deleteBatch count= " + count + ", delete "
                        + (count > 0) + ", " + moduleId + " curCount= " + curCount);

                onBatchDeleted(moduleId, count);

                return count;
            }
        } catch (Exception e) {
            LogUtil.e(logTag, "Could not delete entities in table "
                    + tableName + " , list size = " + list.size(), e);
            QualityManager.getInstance().onDiscard(moduleId, 16);
            return -1;
        }
    }

    /**
     * Starts an upload only when the network is available, the module has a config and the cached
     * row count is above zero. uploadCounter rises on each call that passes those checks; the
     * tenth such call resets it to 0 and skips, so calls 1 to 9 upload and call 10 does not.
     */
    protected void uploadIfReady(@NonNull String moduleId) {
        Context c = TrackerConfigImpl.getInstance().getContext();
        if (!NetworkUtils.isAvailable(c)) {
            return;
        }

        ModuleConfig config = ConfigManager2.getInstance().getModuleConfig(moduleId);
        if (config == null) {
            LogUtil.e(logTag, "onDeleteBatchComplete upload single data error, config is null");
            return;
        }
        int curCount = getCount(moduleId);
        if (curCount == 0) {
            LogUtil.i(logTag, "uploadCount is not enough or curCount is empty");
            return;
        }
        int count = uploadCounter.incrementAndGet();
        if (count >= 10) {
            uploadCounter.set(0);//reset
            LogUtil.i(logTag, "upload count is reach the limit");
            return;
        }

        // For example, with an upload count of 50, a cached count of 50 or more gives true and 49
        // gives false.
        boolean isSingleUpload = curCount >= config.getModule().getUploadCount();
        uploadData(moduleId, isSingleUpload);
    }

    /**
     * Purges rows flagged earlier first, then flags every listed entity, so the newly flagged rows
     * stay until the next fallback purges them.
     */
    private void deleteWithFallback(@NonNull SQLiteDatabase db, @NonNull String tableName,
                                    String moduleId, @NonNull List<T> list) {
        clearDeletedRecords(db, tableName, moduleId);
        for (T entity : list) {
            markDeleted(db, tableName, entity);
        }
    }

    /**
     * Sets deleted to 1 for the entity's _id; the table must have a deleted column, which has to
     * come from the subclass's columnArgs.
     */
    protected void markDeleted(@NonNull SQLiteDatabase db,
                    @NonNull String tableName,
                    @NonNull T entity) {
        ContentValues values = new ContentValues(1);
        values.put("deleted", 1);
        db.update(tableName, values,
                "_id =?",
                new String[]{String.valueOf(entity.getId())});
    }

    /**
     * Removes every row with deleted = 1 and lowers the cached row count by that number, for
     * example 10 minus 3 purged gives 7; the delayed cache is not adjusted here.
     */
    protected void clearDeletedRecords(@NonNull SQLiteDatabase db, @NonNull String tableName,
                                       String moduleId) {
        int curCount = getCount(moduleId);
        int delCount = db.delete(tableName, "deleted =?",
                new String[]{String.valueOf(1)});
        LogUtil.d(logTag, "clearDeletedRecords " + delCount);
        if (delCount > 0) {
            curCount = curCount - delCount;
            rowCounts.put(moduleId, curCount);
        }
    }

    /**
     * Public entry point for uploadIfReady.
     */
    public void tryUpload(@NonNull String moduleId) {
        uploadIfReady(moduleId);
    }

    /**
     * Same value as getCount, including its re-read when the cache is zero.
     */
    public int getTableCount(String moduleId) {
        return getCount(moduleId);
    }

    /**
     * Returns the cached count, re-reading the table when it is absent or zero. An empty table is
     * therefore queried on every call, and a missing table yields 0 through the helper's error
     * handling.
     */
    public int getCount(String moduleId) {
        Integer count = rowCounts.get(moduleId);
        if (count == null || count == 0) {
            count = countRows(dbHelper.getWritableDatabase(), moduleId);
            rowCounts.put(moduleId, count);
        }
        return rowCounts.get(moduleId);
    }

    /**
     * Same lazy re-read as getCount, applied to the delayed-row cache.
     */
    public int getDelayedCount(String moduleId) {
        Integer count = delayedCounts.get(moduleId);
        if (count == null || count == 0) {
            count = countDelayedRows(dbHelper.getWritableDatabase(), moduleId);
            delayedCounts.put(moduleId, count);
        }
        return delayedCounts.get(moduleId);
    }

    public SQLiteDatabase getDatabase() {
        return dbHelper.getWritableDatabase();
    }
}
