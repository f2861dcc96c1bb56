/*
 * Singleton entry point for trace events that sends each call either to the encrypted
 * TraceEventDao or to the plain TraceEventStore, choosing again on every call through
 * isSqlCipherEnabled. Most calls go through DbOperations. Batch delete calls each store's own
 * method, deleteBatch or deleteEntities.
 */
package com.vivo.vcodeimpl.db.trace2;

import androidx.annotation.NonNull;

import com.vivo.vcodeimpl.db.base.BaseDbManager;
import com.vivo.vcodeimpl.db.base.DbOperations;
import com.vivo.vcodeimpl.db.sqlcipher.trace.TraceEventDao;
import com.vivo.vcodeimpl.db.trace.TraceEventStore;

import java.util.List;

/**
 * trace事件的存储入口: 加密库(TraceEventDao)或sqlite(TraceEventStore)
 */
public final class TraceDbProxy extends BaseDbManager {

    private TraceDbProxy() {
    }

    private static class Holder {
        private static final TraceDbProxy INSTANCE = new TraceDbProxy();
    }

    public static TraceDbProxy getInstance() {
        return Holder.INSTANCE;
    }

    private DbOperations<TraceDbEntity> store() {
        if (isSqlCipherEnabled()) {
            return TraceEventDao.getInstance();
        }
        return TraceEventStore.getInstance();
    }

    public void saveEntity(@NonNull TraceDbEntity entity) {
        store().insert(entity);
    }

    /**
     * 删除已上传的事件
     *
     * @return 删除的条数
     */
    public int deleteEntity(@NonNull TraceDbEntity entity) {
        // Returns whatever the store's deleteEntity returns; a store that keeps the interface
        // default returns 0 even after a real delete.
        return store().deleteEntity(entity);
    }

    public int deleteEntities(@NonNull String moduleId, @NonNull List<TraceDbEntity> list) {
        // The two stores expose batch delete under different method names, so this branches
        // directly instead of going through store().
        if (isSqlCipherEnabled()) {
            return TraceEventDao.getInstance().deleteBatch(moduleId, list);
        }
        return TraceEventStore.getInstance().deleteEntities(moduleId, list);
    }

    public List<TraceDbEntity> queryEntities(@NonNull String moduleId) {
        return store().queryEvents(moduleId);
    }

    /**
     * 模块初始化时(EventDispatcher2.initDb)：建表，删除过期和超量的事件
     */
    public void deleteByModuleId(String moduleId) {
        store().init(moduleId);
    }

    /**
     * 一次上传结束(成功、失败或无数据)后：删除过期和超量的事件
     */
    public void clearByModuleId(String moduleId) {
        // In DbOperations, cleanUp defaults to onUploadFailed, so what gets removed depends on
        // which of the two methods the store overrides.
        store().cleanUp(moduleId);
    }

    /**
     * 还有数据时继续上传
     */
    public void uploadTraceData(@NonNull String moduleId) {
        store().tryUpload(moduleId);
    }

    @Override
    public int getTableCount(String moduleId) {
        return store().getTableCount(moduleId);
    }
}
