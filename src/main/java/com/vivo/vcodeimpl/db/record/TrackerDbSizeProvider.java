/*
 * Singleton storage entry point for file-event records. Each call picks the store again through
 * store(), so if isSqlCipherEnabled changes between calls, later calls go to the other DAO. All
 * calls use the DbOperations contract except updateRecord, which calls each concrete DAO directly.
 */
package com.vivo.vcodeimpl.db.record;

import androidx.annotation.NonNull;

import com.vivo.vcodeimpl.db.base.BaseDbManager;
import com.vivo.vcodeimpl.db.base.DbOperations;
import com.vivo.vcodeimpl.db.sqlcipher.file.FileDao;
import com.vivo.vcodeimpl.db.sqlite.file.FileDbDao;

import java.util.List;

/**
 * 文件事件记录的存储入口: 加密库(FileDao)或sqlite(FileDbDao)
 */
public final class TrackerDbSizeProvider extends BaseDbManager {

    private TrackerDbSizeProvider() {
    }

    private static class Holder {
        private static final TrackerDbSizeProvider INSTANCE = new TrackerDbSizeProvider();
    }

    public static TrackerDbSizeProvider getInstance() {
        return Holder.INSTANCE;
    }

    private DbOperations<FileDbEntity> store() {
        if (isSqlCipherEnabled()) {
            return FileDao.getInstance();
        }
        return FileDbDao.getInstance();
    }

    /**
     * 模块初始化时(EventDispatcher2.initDb)：建表，删除过期和超量的记录
     */
    public void deleteModuleData(String moduleId) {
        store().init(moduleId);
    }

    public void insertRecord(@NonNull FileDbEntity record) {
        store().insert(record);
    }

    public List<FileDbEntity> queryRecords(@NonNull String moduleId) {
        return store().queryEvents(moduleId);
    }

    public void deleteRecord(@NonNull FileDbEntity record) {
        store().delete(record);
    }

    public void updateRecord(@NonNull FileDbEntity record) {
        // updateEntity is not part of DbOperations, so the concrete DAO is chosen here instead of
        // through store().
        if (isSqlCipherEnabled()) {
            FileDao.getInstance().updateEntity(record);
        } else {
            FileDbDao.getInstance().updateEntity(record);
        }
    }

    @Override
    public int getTableCount(String moduleId) {
        // Also backs the inherited count method.
        return store().getTableCount(moduleId);
    }
}
