/*
 * Base for storage entry points: count forwards to the subclass's table count, and
 * isSqlCipherEnabled reports through SystemUtil.isMoveToSec whether the encrypted database is in
 * use.
 */
package com.vivo.vcodeimpl.db.base;

import com.vivo.vcodecommon.SystemUtil;

/**
 * 存储的选择: 数据迁移到加密库(sqlcipher)后使用加密库，否则使用sqlite
 */
public abstract class BaseDbManager {

    public abstract int getTableCount(String moduleId);

    /**
     * 模块在库中的条数
     */
    public int count(String moduleId) {
        return getTableCount(moduleId);
    }

    public boolean isSqlCipherEnabled() {
        return SystemUtil.isMoveToSec();
    }
}
