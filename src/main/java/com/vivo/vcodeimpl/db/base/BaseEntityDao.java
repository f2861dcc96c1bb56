/*
 * Runs the inserts, deletes, queries and updates for entities kept in one table per module. Each
 * public method takes a module id, often named tableName, and maps it to the physical table
 * through the helper's getTableName. Two caches keyed by module id, tableCounts and delayCounts,
 * mirror each table's total row count and its count of rows with delay_time > 0. initTable,
 * insertEntity and the delete methods read and update these caches under lock, together with their
 * SQL writes. Subclasses supply the helper, the row mapping, the insert and delete hooks, and the
 * upload start. Failures are logged, often reported through QualityManager.onDiscard with a
 * numeric code, and turned into null, -1 or an early return instead of being thrown.
 */
package com.vivo.vcodeimpl.db.base;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import androidx.annotation.NonNull;

import com.vivo.vcodecommon.RuleUtil;
import com.vivo.vcodecommon.logcat.LogUtil;
import com.vivo.vcodecommon.net.NetworkUtils;
import com.vivo.vcodeimpl.TrackerConfigImpl;
import com.vivo.vcodeimpl.config.ConfigManager2;
import com.vivo.vcodeimpl.config.ModuleConfig;
import com.vivo.vcodeimpl.db.base.DbEntity;
import com.vivo.vcodeimpl.event.quality.QualityManager;
import com.vivo.vcodeimpl.log.DebugLogger;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Description:实体类数据操作类
 */
public abstract class BaseEntityDao<T extends DbEntity, P extends BaseDbHelper> {

    /**
     * getClass() names the log tag after the runtime subclass.
     */
    protected final String tag = RuleUtil.genTag(getClass());

    /**
     * This field initializer calls the abstract createHelper before the subclass constructor body
     * runs, so createHelper must not depend on fields the subclass sets itself.
     */
    protected final P dbHelper = createHelper();

    // 一个table表中的条数
    protected final Map<String, Integer> tableCounts = Collections.synchronizedMap(new ConcurrentHashMap<String, Integer>());
    // 一个表中delay_time > 0的条数
    protected final Map<String, Integer> delayCounts = Collections.synchronizedMap(new ConcurrentHashMap<String, Integer>());

    /**
     * Guards the read-count, write-SQL, update-count sequences in initTable, insertEntity,
     * deleteEntity and deleteEntities. getTableCount and getDelayedCount also run outside this
     * lock, from the query, update and upload paths.
     */
    protected final Object lock = new Object();

    /**
     * Counts the tryUpload calls that pass its checks, and is reset once it reaches 10.
     */
    private final AtomicInteger uploadCount = new AtomicInteger(0);

    protected BaseEntityDao() {
    }

    /**
     * The argument is a module id; the physical table name comes from getTableName, while the
     * cache keys stay the module id.
     */
    public void initTable(String tableName) {
        LogUtil.d(tag,"init db " + String.valueOf(tableName));
        try {
            SQLiteDatabase database = dbHelper.getWritableDatabase();
            if (database == null) {
                LogUtil.e(tag, "open db error!!! return.");
                return;
            }
            String name = dbHelper.getTableName(tableName);
            synchronized (lock) {
                // A missing table is created and both counts set to 0. An existing table has both
                // counts loaded from the database, so the caches start out matching what is on
                // disk.
                if (!dbHelper.tableExists(database, name)) {
                    // 如果没有这张表就创建
                    dbHelper.createTable(database, name);
                    tableCounts.put(tableName, 0);
                    delayCounts.put(tableName, 0);
                } else {
                    int count = countRows(database, tableName);
                    tableCounts.put(tableName, count);
                    count = countDelayed(database, tableName);
                    delayCounts.put(tableName, count);
                }
            }
            // The hooks run outside the lock. An exception from onDatabaseOpened skips onTableInit
            // and is logged by the catch below.
            onDatabaseOpened();
            onTableInit(database, tableName);
            LogUtil.d(tag," doinit");
        } catch (Exception e) {
            LogUtil.e(tag,"init table error " + String.valueOf(tableName), e);
        }
    }

    protected void onDatabaseOpened() throws Exception {
    }


    protected void onTableInit(SQLiteDatabase db, String tableName) {

    }

    /**
     * Translates the module id to the table name before counting, as countDelayed does too.
     */
    private int countRows(SQLiteDatabase db, String tableName) {
        if (db == null) {
            return 0;
        }
        String name = dbHelper.getTableName(tableName);
        return dbHelper.countRows(db, name);
    }

    public int countDelayed(SQLiteDatabase db, String tableName) {
        if (db == null) {
            return 0;
        }

        String name = dbHelper.getTableName(tableName);
        return dbHelper.countDelayedRows(db, name);
    }

    public void insertEntity(@NonNull T entity) {
        DebugLogger.debug(tag, "insert " + entity.getLabel() + ", " + entity.getModuleId()
                + ", " + entity.getEventId());
        // prepare runs before any database access, and before the early return on a null database.
        entity.prepare();
        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            if (db == null) {
                LogUtil.e(tag, "insert get db error!!" + entity.getEventId());
                // Discard code 15 marks a database that could not be opened; the catch below
                // reports code 3 for any other failure.
                QualityManager.getInstance().onDiscard(entity.getModuleId(), 15, entity.getEventId());
                return;
            }
            int curCount;
            int delayedCount;
            String name = dbHelper.getTableName(entity.getModuleId());
            int id;
            synchronized (lock) {
                curCount = getTableCount(entity.getModuleId());
                // Table existence is checked only when the cached count is zero, since a nonzero
                // count means the table held rows. getTableCount has already re-counted in that
                // case, and a missing table counts as 0.
                if (curCount == 0) {
                    if (!dbHelper.tableExists(db, name)) {
                        // 如果没有这张表就创建
                        dbHelper.createTable(db, name);
                        tableCounts.put(entity.getModuleId(), 0);
                        delayCounts.put(entity.getModuleId(), 0);
                    }
                }

                // The delayed count is read before the insert, so the increment below starts from
                // the value before the insert.
                delayedCount = getDelayedCount(entity.getModuleId());
                id = insertRow(db, name, entity);

                // insertRow is expected to return the new _id; a value of 0 or less leaves the
                // counts and the entity id unchanged. For example, with cached counts of 4 rows
                // and 1 delayed, a successful insert with delay 30 leaves 5 and 2.
                if (id > 0) {
                    ++curCount;
                    entity.setId(id);
                    tableCounts.put(entity.getModuleId(), curCount);
                    if (entity.getDelayTime() > 0) {
                        delayCounts.put(entity.getModuleId(), delayedCount + 1);
                    }

                }
                DebugLogger.debug(tag, "insert id= " + id + ", insert " + (id > 0) + ", "
                        + entity.getModuleId() + " curCount= " + curCount);
            }

            // Runs outside the lock and receives the id even when the insert did not produce a
            // positive one.
            afterInsert(db, entity, id);

        } catch (Exception e) {
            LogUtil.e(tag, e.getMessage());
            QualityManager.getInstance().onDiscard(entity.getModuleId(), 3, entity.getEventId());
        }
    }

    protected abstract void afterInsert(@NonNull SQLiteDatabase db, @NonNull T entity, int id) throws Exception;

    /**
     * Returns the number of rows deleted: 0 when no row matched the entity's _id, and -1 for a
     * null database, a cached count of zero, or an exception.
     */
    public int deleteEntity(@NonNull T entity) {
        LogUtil.d(tag,"delete " + entity.getLabel() + ", " + entity.getModuleId());
        entity.prepare();
        String name = dbHelper.getTableName(entity.getModuleId());
        int deleteCount;
        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            if (db == null) {
                LogUtil.w(tag,"delete entity error, get db null");
                return -1;
            }
            int curCount;
            int delayedCount;
            synchronized (lock) {
                curCount = getTableCount(entity.getModuleId());
                if (curCount == 0) {
                    LogUtil.i(tag,"table not exist or empty");
                    return -1;
                }

                // Deletes by the entity's _id alone. An entity that was never given an id has id
                // 0, which matches no row.
                deleteCount = db.delete(name, "_id =? ", new String[]{String.valueOf(entity.getId())});

                if (deleteCount > 0) {
                    curCount -= deleteCount;
                    tableCounts.put(entity.getModuleId(), curCount);
                    if (entity.getDelayTime() > 0) {
                        // The delayed count changes only when the entity itself reports a delay,
                        // and getDelayedCount may re-query the table first if its cached value is
                        // zero.
                        delayedCount = getDelayedCount(entity.getModuleId()) - deleteCount;
                        delayCounts.put(entity.getModuleId(), delayedCount);
                    }
                } else {
                    // When nothing was deleted, the row with this id is flagged deleted=1 and the
                    // loss is reported as discard code 16. markDeleted warns if the update touches
                    // no row.
                    markDeleted(db, name, entity);
                    QualityManager.getInstance().onDiscard(entity.getModuleId(), 16);
                }
                LogUtil.d(tag,"delete id= " + deleteCount + ", del " + (deleteCount > 0) + ", "
                        + entity.getModuleId() + " curCount= " + curCount);
                // The hook runs inside the lock, even when 0 rows were deleted. An exception from
                // it reaches the catch below, which returns -1.
                onRowsDeleted(deleteCount);
                return deleteCount;
            }
        } catch (final Exception e) {
            LogUtil.e(tag,"Could not delete data in table " + name
                    + " , id = " + entity.getId(), e);
            QualityManager.getInstance().onDiscard(entity.getModuleId(), 16);
            deleteCount = -1;
        }
        return deleteCount;
    }

    protected abstract void onRowsDeleted(int deleteBatch) throws Exception;


    /**
     * Returns null for a null database, a cached count of zero, or a query error. Otherwise it
     * returns whatever queryRows builds for the table.
     */
    public List<T> queryEntities(@NonNull String tableName) {
        LogUtil.d(tag, "query entities " + String.valueOf(tableName));
        List<T> result = null;
        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            if (db == null) {
                LogUtil.i(tag,"Get db error");
                return null;
            }
            int tableCount = getTableCount(tableName);
            if (tableCount == 0) {
                LogUtil.i(tag,"table not exist or empty");
                return null;
            }
            String name = dbHelper.getTableName(tableName);
            result = queryRows(db, name, tableName);

            LogUtil.d(tag,"query result.size = " + (result == null ? 0 : result.size()) + ", "
                    + tableName + " curCount= " + getTableCount(tableName));
        } catch (Exception e) {
            LogUtil.e(tag,"query error " + e.getMessage());
        }
        return result;
    }

    protected abstract List<T> queryRows(@NonNull SQLiteDatabase db, @NonNull String tableName, @NonNull String entityTableName) throws Exception;

    /**
     * Uses the database the caller passes in and skips the cached-count check, so paging can run
     * on a table whose cached count is zero. offset and limit go unchanged to queryRowsPage.
     */
    public List<T> queryEntitiesPage(SQLiteDatabase db, @NonNull String tableName, int offset, int limit) {
        LogUtil.d(tag, "query entities " + String.valueOf(tableName));
        List<T> result = null;
        try {
            if (db == null) {
                LogUtil.i(tag, "Get db error");
                return null;
            }
            String name = dbHelper.getTableName(tableName);
            result = queryRowsPage(db, name, tableName, offset, limit);

            LogUtil.d(tag, "query result.size = " + (result == null ? 0 : result.size()) + ", "
                    + tableName + " curCount= " + getTableCount(tableName));
        } catch (Exception e) {
            LogUtil.e(tag, "query error " + e.getMessage());
        }
        return result;
    }

    protected abstract List<T> queryRowsPage(@NonNull SQLiteDatabase db, @NonNull String tableName, @NonNull String entityTableName, int offset, int limit) throws Exception;

    /**
     * The update runs without the lock and leaves the counts untouched. Its result only appears in
     * the logs.
     */
    public void updateEntity(@NonNull T entity) {
        LogUtil.d(tag,"update " + entity.getLabel() + ", moduleId = " + entity.getModuleId());
        entity.prepare();
        String name = dbHelper.getTableName(entity.getModuleId());

        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            if (db == null) {
                LogUtil.w(tag,"delete entity error, get db null");
                return;
            }
            int tableCount = getTableCount(entity.getModuleId());

            if (tableCount == 0) {
                LogUtil.i(tag,"table not exist or empty");
                return;
            }

            // The entity's row is identified by the subclass's updateRow. A count of 0 is only
            // logged.
            int updateCount = updateRow(db, name, entity);

            if (updateCount > 0) {
                LogUtil.d(tag,"update success ! count = " + String.valueOf(updateCount));
            } else {
                LogUtil.i(tag,"update fail !");
            }
            LogUtil.d(tag,"update id = " + entity.getId() + ", update " + (updateCount > 0)
                    + ", " + entity.getModuleId() + " curCount= " + tableCount);


        } catch (final Exception e) {
            LogUtil.e(tag,"Could not delete data in table " + name
                    + " , id = " + entity.getId(), e);
        }
    }

    protected abstract int updateRow(@NonNull SQLiteDatabase db, @NonNull String tableName, @NonNull T entity) throws Exception;

    /**
     * Deletes the listed entities in one statement and returns the deleted count, or -1 for a null
     * database, a cached count of zero, or an exception.
     */
    public int deleteEntities(@NonNull String tableName, @NonNull List<T> list) {
        int deleteCount;
        String name = dbHelper.getTableName(tableName);
        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            if (db == null) {
                LogUtil.w(tag,"delete entity error, get db null");
                return -1;

            }
            int curCount;
            int delCount;
            synchronized (lock) {
                curCount = getTableCount(tableName);
                delCount = getDelayedCount(tableName);
                if (curCount == 0) {
                    LogUtil.w(tag,"table not exist or empty");
                    return -1;
                }
                // Null entities and entities with id 0 are skipped, and the array is trimmed to
                // the ids actually collected. For example, ids 7, 0 and 9 give ["7","9"] and the
                // clause "_id in (?,?)".
                String[] ids = new String[list.size()];
                int index = 0;
                int deleteRequired = 0;
                for (DbEntity entity : list) {
                    if (entity == null || entity.getId() == 0) {
                        continue;
                    }

                    ids[index++] = String.valueOf(entity.getId());

                    // Counts how many of the entities being deleted are delayed, for the
                    // delayed-count update below.
                    if (entity.getDelayTime() > 0) {
                        deleteRequired++;
                    }
                }
                if (index < ids.length) {
                    ids = Arrays.copyOf(ids, index);
                }

                StringBuilder sb = new StringBuilder();
                sb.append("(");
                for (int i = 0; i < ids.length; i++) {
                    sb.append("?,");
                }

                // Removes the trailing comma left by the placeholder loop.
                sb.delete(sb.length() - 1, sb.length());
                sb.append(")");
                String whereId = "_id in " + sb.toString();
                deleteCount = db.delete(name, whereId, ids);

                if (deleteCount > 0) {

                    // On a partial delete, the delayed count is re-read from the database, because
                    // the delayed entities that were actually deleted are unknown. Rows flagged
                    // earlier are purged, and the whole list is then flagged.
                    if (ids.length != deleteCount) {
                        LogUtil.w(tag,"some records can not be deleted!");
                        if (deleteRequired > 0) {
                            deleteRequired = countDelayed(db, tableName);
                            delayCounts.put(tableName, deleteRequired);
                        }
                        clearAndMarkDeleted(db, name, tableName, list);
                        QualityManager.getInstance().onDiscard(tableName, 16);
                    } else {
                        // When every id was deleted, the delayed count drops by the number of
                        // delayed entities. For example, 10 rows with 4 delayed, minus 3 ids of
                        // which 2 are delayed, leaves 7 and 2.
                        if (deleteRequired > 0) {
                            delCount -= deleteRequired;
                            delayCounts.put(tableName, delCount);
                        }
                    }

                    curCount -= deleteCount;
                    tableCounts.put(tableName, curCount);
                } else {
                    // When nothing was deleted, the listed rows are flagged and the batch is
                    // reported as discard code 16.
                    clearAndMarkDeleted(db, name, tableName, list);
                    QualityManager.getInstance().onDiscard(tableName, 16);
                }
                LogUtil.d(tag,"deleteBatch count= " + deleteCount
                        + ", delete " + (deleteCount > 0) + ", " + tableName + " curCount= " + curCount);
                // Runs inside the lock with the raw deleted count, which may be 0.
                onBatchDeleted(tableName, deleteCount);
                return deleteCount;
            }
        } catch (final Exception e) {
            LogUtil.e(tag,"Could not delete entities in table " + name
                    + " , list size = " + list.size(), e);
            QualityManager.getInstance().onDiscard(tableName, 16);
            deleteCount = -1;
        }
        return deleteCount;
    }

    protected abstract void onBatchDeleted(@NonNull String tableName, int deleteCount) throws Exception;


    /**
     * Rows already flagged are purged first; only then is each entity in the list flagged. A row
     * flagged here therefore stays in the table until the next purge.
     */
    private void clearAndMarkDeleted(@NonNull SQLiteDatabase db, @NonNull String name, String tableName, @NonNull List<T> list) {
        clearDeletedRecords(db, name, tableName);
        for (T entity : list) {
            markDeleted(db, name, entity);
        }
    }

    /**
     * Relies on the table having a deleted column. The row is matched by _id, and a failed update
     * is only logged.
     */
    protected void markDeleted(@NonNull SQLiteDatabase db, @NonNull String name, @NonNull T entity) {
        ContentValues contentValues = new ContentValues(1);
        contentValues.put("deleted", 1);
        if (db.update(name, contentValues, "_id =?",
                new String[]{ String.valueOf(entity.getId())}) <= 0) {
            LogUtil.w(tag,"markDeletedFlag fail " + entity.getEventId());
        }
    }

    /**
     * Deletes every row flagged deleted=1 and lowers the cached total by the number removed; the
     * delayed count is left unchanged.
     */
    protected void clearDeletedRecords(@NonNull SQLiteDatabase db, @NonNull String name, String tableName) {
        int tableCount = getTableCount(tableName);
        int delete = db.delete(name, "deleted =?", new String[]{"1"});
        LogUtil.d(tag,"clearDeletedRecords " + String.valueOf(delete));
        if (delete > 0) {
            tableCounts.put(tableName, tableCount - delete);
        }
    }

    /**
     * Returns early when the network is unavailable, when the module has no config, or when the
     * cached count is zero. Otherwise every tenth call that passes these checks is dropped and the
     * counter reset, so calls 1 to 9 upload, call 10 returns, and the next call counts as 1 again.
     */
    protected void tryUpload(@NonNull String tableName) {
        Context context  = TrackerConfigImpl.getInstance().getContext();
        if (!NetworkUtils.isAvailable(context)) {
            return;
        }
        ModuleConfig config = ConfigManager2.getInstance().getModuleConfig(tableName);
        if (config == null) {
            LogUtil.e(tag,"onDeleteBatchComplete upload single data error, config is null");
            return;
        }
        int curCount = getTableCount(tableName);
        if (curCount == 0) {
            LogUtil.i(tag,"uploadCount is not enough or curCount is empty");
            return;
        }

        int count = uploadCount.incrementAndGet();

        if (count >= 10) {
            uploadCount.set(0);
            LogUtil.i(tag,"upload count is reach the limit");
            return;
        }

        // needUploadAll is true once the rows reach the module's batch count. For example, with a
        // batch count of 50, 60 rows pass true and 20 rows pass false.
        startUpload(tableName, curCount >= config.getModule().getBatchCount());
    }

    /**
     * @param needUploadAll 网络全部上传，而不是部分
     */
    protected abstract void startUpload(String tableName, boolean needUploadAll);


    /**
     * A missing or zero cache entry triggers a database count, so an empty table is re-counted on
     * every call. Any exception from opening the database reaches the caller.
     */
    public int getTableCount(String tableName) {
        Integer count = tableCounts.get(tableName);
        if (null == count || count == 0) {
            count = countRows(dbHelper.getWritableDatabase(), tableName);
            tableCounts.put(tableName, count);
        }
        return tableCounts.get(tableName);
    }

    /**
     * Follows the same re-count rule as getTableCount, but for rows with delay_time > 0.
     */
    public int getDelayedCount(String tableName) {
        Integer count = delayCounts.get(tableName);
        if (null == count || count == 0) {
            count = countDelayed(dbHelper.getWritableDatabase(), tableName);
            delayCounts.put(tableName, count);
        }
        return delayCounts.get(tableName);
    }

    /**
     * 获得内部数据的SqliteDatabase
     */
    public SQLiteDatabase getDatabase() {
        // Opens or creates the database on first use through SQLiteOpenHelper.
        return dbHelper.getWritableDatabase();
    }

    /**
     * 删除内置的数据库
     */
    public void deleteDatabase() {
        // The cached counts in tableCounts and delayCounts keep their values after the file is
        // deleted.
        dbHelper.deleteDatabase();
    }

    /**
     * 内置数据库所在的文件
     */
    public File getDatabaseFile() {
        return dbHelper.getDatabaseFile();
    }

    /**
     * Called once, from the dbHelper field initializer, before any subclass constructor code runs.
     */
    protected abstract P createHelper();

    /**
     * 插入一条数据
     * @param tableName 表名
     * @return 这行数据的id
     */
    protected abstract int insertRow(@NonNull SQLiteDatabase db,
                                     @NonNull String tableName,
                                     @NonNull T value) throws Exception;

}
