/*
 * Routes single-event storage calls to one of two backends chosen by isSqlCipherEnabled(): the
 * SQLCipher-based SingleEventDao or the plain SQLite SingleEventDbManager. The process-wide
 * instance comes from a lazily loaded holder class. init() picks the backend and initializes it
 * with the module id. Every other operation picks a backend on first use if none is set yet, but
 * only init() calls the backend's own init. The generic DbOperations methods cast their DbEntity
 * argument to SingleDbEntity and forward it to the typed methods.
 */
package com.vivo.vcodeimpl.db.single2;

import androidx.annotation.NonNull;

import com.vivo.vcodecommon.RuleUtil;
import com.vivo.vcodecommon.logcat.LogUtil;
import com.vivo.vcodeimpl.db.base.BaseDbManager;
import com.vivo.vcodeimpl.db.base.DbEntity;
import com.vivo.vcodeimpl.db.base.DbOperations;
import com.vivo.vcodeimpl.db.sqlcipher.single.SingleEventDao;
import com.vivo.vcodeimpl.db.single.SingleEventDbManager;

import java.util.List;

public class SingleDbManager extends BaseDbManager implements DbOperations{

    private static final String TAG = RuleUtil.genTag(SingleDbManager.class);
    /**
     * Null until init() or the first operation runs initDelegate(); each later init() re-reads
     * isSqlCipherEnabled() and can switch backends.
     */
    private DbOperations<SingleDbEntity> delegate;

    /**
     * These casts throw ClassCastException for any DbEntity that is not a SingleDbEntity.
     */
    @Override
    public void insert(@NonNull DbEntity dbEntity) {
        addEvent((SingleDbEntity) dbEntity);
    }

    @Override
    public void delete(@NonNull DbEntity dbEntity) {
        delete((SingleDbEntity) dbEntity);
    }

    @Override
    public int insertWithResult(@NonNull DbEntity dbEntity) {
        return insert((SingleDbEntity) dbEntity);
    }

    /**
     * The JVM loads Holder, and so builds the instance, only on the first getInstance() call,
     * which gives lazy creation without locking.
     */
    private static class Holder {
        private static final SingleDbManager instance = new SingleDbManager();
    }

    public static SingleDbManager getInstance() {
        return Holder.instance;
    }

    private SingleDbManager() {

    }

    @Override
    public void init(String moduleId) {
        LogUtil.d(TAG, "start init single db");
        initDelegate();
        if (delegate != null) {
            delegate.init(moduleId);
        }
    }

    private void initDelegate() {
        if (isSqlCipherEnabled()) {
            LogUtil.d(TAG, "start init single sqlcipher db!");
            delegate = SingleEventDao.getInstance();
        } else {
            LogUtil.d(TAG, "start init single db sqlite db!");
            delegate = SingleEventDbManager.getInstance();
        }
    }

    @Override
    public void cleanUp(String moduleId) {
        // This lazy pick sets the backend only; unlike init(), it never calls the backend's
        // init(moduleId).
        if (delegate == null) {
            initDelegate();
        }
        delegate.cleanUp(moduleId);
    }

    @Override
    public List<SingleDbEntity> queryEvents(@NonNull String moduleId) {
        if (delegate == null) {
            initDelegate();
        }
        return delegate.queryEvents(moduleId);
    }

    /**
     * Returns the backend's insertWithResult value unchanged; insertWithResult(DbEntity) ends up
     * here.
     */
    public int insert(@NonNull SingleDbEntity singleDbEntity) {
        if (delegate == null) {
            initDelegate();
        }
        return delegate.insertWithResult(singleDbEntity);
    }

    @Override
    public int insertBatch(@NonNull String moduleId, @NonNull List list) {
        if (delegate == null) {
            initDelegate();
        }
        return delegate.insertBatch(moduleId, list);
    }

    /**
     * Fire-and-forget insert used by insert(DbEntity); it reports no result.
     */
    public void addEvent(@NonNull SingleDbEntity singleDbEntity) {
        if (delegate == null) {
            initDelegate();
        }
        delegate.insert(singleDbEntity);
    }

    public void delete(@NonNull SingleDbEntity singleDbEntity) {
        if (delegate == null) {
            initDelegate();
        }
        delegate.delete(singleDbEntity);
    }

    @Override
    public int getTableCount(String moduleId) {
        if (delegate == null) {
            initDelegate();
        }
        return delegate.getTableCount(moduleId);
    }

    @Override
    public void tryUpload(@NonNull String moduleId) {
        if (delegate == null) {
            initDelegate();
        }
        delegate.tryUpload(moduleId);
    }
}
