/*
 * Generic storage contract for one event type, keyed by module id. insertWithResult and
 * insertBatch are built on insert, and cleanUp defaults to onUploadFailed. Because the paired
 * defaults call each other, a DAO can implement one set of names and a forwarder the other.
 */
package com.vivo.vcodeimpl.db.base;

import androidx.annotation.NonNull;

import java.util.List;

/**
 * 一类事件存储的操作。sqlite(BaseEntityDao)和sqlcipher(BaseTableDao)的DAO实现initTable/insertEntity(insert)/
 * queryEntities/deleteEntity，转发者(SingleDbManager)实现init/insert/queryEvents/delete：
 * 每组中的两个名字默认互相转调，实现类实现其中之一即可。
 */
public interface DbOperations<T extends DbEntity> {

    int getTableCount(String moduleId);

    /**
     * 达到条件时触发上传
     */
    void tryUpload(@NonNull String moduleId);

    /**
     * 建表(已有则统计条数)，并清理过期和超量的数据
     */
    default void init(String moduleId) {
        // An implementer must override at least one name in each pair; otherwise the two defaults
        // call each other until the stack overflows.
        initTable(moduleId);
    }

    default void initTable(String moduleId) {
        init(moduleId);
    }

    default List<T> queryEvents(@NonNull String moduleId) {
        return queryEntities(moduleId);
    }

    default List<T> queryEntities(@NonNull String moduleId) {
        return queryEvents(moduleId);
    }

    default void insert(@NonNull T entity) {
        insertEntity(entity);
    }

    default void insertEntity(@NonNull T entity) {
        insert(entity);
    }

    /**
     * @return 插入的行id，失败为0
     */
    default int insertWithResult(@NonNull T entity) {
        // Relies on insert writing the new row id into the entity; if the id stays 0, the insert
        // counts as failed.
        insert(entity);
        return entity.getId();
    }

    /**
     * @return 插入成功的条数
     */
    default int insertBatch(@NonNull String moduleId, @NonNull List<T> list) {
        // Example: with three entities where the second gets id 0, the result is 2. This default
        // does not use moduleId.
        int count = 0;
        for (T entity : list) {
            if (insertWithResult(entity) > 0) {
                count++;
            }
        }
        return count;
    }

    default void delete(@NonNull T entity) {
        deleteEntity(entity);
    }

    /**
     * @return 删除的条数；转发者不知道结果，返回0
     */
    default int deleteEntity(@NonNull T entity) {
        // For example, TraceDbProxy.deleteEntity gets 0 here unless the store overrides this
        // method.
        delete(entity);
        return 0;
    }

    /**
     * 清理模块的数据(过期和超量的)
     */
    default void cleanUp(String moduleId) {
        // With the default empty onUploadFailed, cleanUp does nothing unless one of the two
        // methods is overridden.
        onUploadFailed(moduleId);
    }

    /**
     * 上传失败后的清理
     */
    default void onUploadFailed(String moduleId) {
    }
}
