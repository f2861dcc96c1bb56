/*
 * Gives a producer process one shared entry point for writing and reading rows in two provider
 * tables (module registrations and notifications) and for pushing live-data refreshes to
 * registered producers. The constructor builds both table URIs from the inherited package name and
 * schedules a delete of expired notifications. Most public methods are thin overloads: they fill
 * in the default URI, a fixed action code, the package name and default arguments, then hand off
 * to same-named AbstractManager helpers. Async forms return an int, Sync forms return the rows or
 * URIs directly, and Action forms return an action object for the caller to run. A separate list
 * of LiveDataProducer objects is matched by schema to route refreshes through LiveDataMananger.
 * dispose() clears the singleton, both URIs and that list.
 */
package com.vivo.vipc.producer.api;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.vivo.vipc.common.database.action.delete.NotificationTableDeleteAction;
import com.vivo.vipc.common.database.action.delete.RegisterTableDeleteAction;
import com.vivo.vipc.common.database.action.insert.NotificationTableInsertAction;
import com.vivo.vipc.common.database.action.insert.RegisterTableInsertAction;
import com.vivo.vipc.common.database.action.query.NotificationTableQueryAction;
import com.vivo.vipc.common.database.action.query.RegisterTableQueryAction;
import com.vivo.vipc.common.database.action.update.NotificationTableUpdateAction;
import com.vivo.vipc.common.database.action.update.RegisterTableUpdateAction;
import com.vivo.vipc.common.database.api.DatabaseActionCallBack;
import com.vivo.vipc.common.database.entity.NotificationTableEntity;
import com.vivo.vipc.common.database.entity.RegisterTableEntity;
import com.vivo.vipc.common.database.processor.ActionProcessor;
import com.vivo.vipc.common.database.tables.NotificationTable;
import com.vivo.vipc.common.database.tables.RegisterTable;
import com.vivo.vipc.internal.livedata.LiveDataMananger;
import com.vivo.vipc.internal.livedata.LiveDataProducerWithLiveData;
import com.vivo.vipc.internal.livedata.SimpleLiveData;
import com.vivo.vipc.internal.manager.AbstractManager;
import com.vivo.vipc.internal.producer.utils.CopyAssetNuwaRunnable;
import com.vivo.vipc.internal.utils.LogUtils;
import com.vivo.vipc.livedata.LiveData;
import com.vivo.vipc.livedata.LiveDataProducer;

import java.util.ArrayList;
import java.util.List;

/**
 * Lint's WrongConstant check is suppressed for the whole class. The base class is parameterised
 * with this type and ProducerCallback, and it supplies the package name, context, callback and
 * helper methods used below.
 */
@SuppressLint("WrongConstant")
public class ProducerManager extends AbstractManager<ProducerManager, ProducerCallback> {

    /**
     * Returned by getTag() and used in most log calls here. registerModuleSync writes the same
     * text as a literal instead.
     */
    private static final String TAG = "ProducerManager";

    /**
     * Built once in the constructor from the package name. It is the default target for module
     * register, query, update and unregister calls, and dispose() sets it to null.
     */
    private Uri mRegisterTableUri;
    /**
     * Default target for notification calls. The live-data insert and update methods derive their
     * own URIs from it by adding a query flag and, for updates, a row id.
     */
    private Uri mNotificationTableUri;
    /**
     * Declared volatile so the double-checked locking in getInstance publishes a fully constructed
     * manager to other threads.
     */
    private static volatile ProducerManager mInstance;

    /**
     * Stored through setProduceExceptionHandler and returned by getProduceExceptionHandler. No
     * other method in this class reads it.
     */
    private ProduceExceptionHandler mProduceExceptionHandler;

    /**
     * Also serves as its own lock. Readers copy it into an array while holding that lock, then
     * work on the copy.
     */
    private List<LiveDataProducer> liveDataProducerList = new ArrayList<>();

    /**
     * Private, so instances come only from getInstance. The 0 and the optional looper and thread
     * name are passed straight to the base constructor.
     */
    private ProducerManager(@NonNull Context context, @Nullable Looper looper, @Nullable String threadName) {
        super(context, 0, looper, threadName);
        // mPkgName is read after super() returns, so both table URIs are scoped to this package.
        mRegisterTableUri = RegisterTable.buildTabUri(mPkgName);
        mNotificationTableUri = NotificationTable.buildTabUri(mPkgName);

        // The delete runs on every construction, including the first getInstance call after
        // dispose().
        deleteExpiredNotificationAsync(); // 删除过期的通知
    }

    /**
     * Creates the manager lazily with double-checked locking, so the lock is taken only while no
     * instance exists yet.
     */
    public static ProducerManager getInstance(@NonNull Context context) {
        if (mInstance == null) {
            synchronized (ProducerManager.class) {
                // A null context skips creation, so the call returns whatever instance already
                // exists, which may be null.
                if (mInstance == null && context != null) {
                    // The singleton keeps the application context rather than the caller's
                    // context, and passes null for both the looper and the thread name.
                    mInstance = new ProducerManager(context.getApplicationContext(), null, null);
                }
            }
        }
        // Every later call returns this same object until dispose() clears it.
        return mInstance;
    }

    /**
     * 删除数据库所有通知
     */
    public int deleteAllNotificationsAsync() {
        // Leaves both schema and module path null, with false and -1 as the fixed trailing
        // arguments. The whole-table deletes and the schema-filtered deletes all use action code
        // 8001.
        return deleteNotificationAsync(mNotificationTableUri, 8001, mPkgName, null, null, false, -1);
    }

    /**
     * 删除数据库通知
     *
     * @param schema 索引
     */
    public int deleteAllNotificationsAsync(@Nullable String schema) {
        // Identical to the no-argument form except that the schema is passed on, which narrows the
        // delete to that schema.
        return deleteNotificationAsync(mNotificationTableUri, 8001, mPkgName, schema, null, false, -1);
    }

    /**
     * 同步删除数据库所有通知
     */
    public int deleteAllNotificationsSync() {
        // Same arguments as the async form. The base sync helper runs the delete and returns an
        // int.
        return deleteNotificationSync(mNotificationTableUri, 8001, mPkgName, null, null, false, -1);
    }

    /**
     * 删除数据库通知
     *
     * @param schema 索引
     */
    public int deleteAllNotificationsSync(@Nullable String schema) {
        return deleteNotificationSync(mNotificationTableUri, 8001, mPkgName, schema, null, false, -1);
    }

    /**
     * 删除数据库过期通知
     */
    public int deleteExpiredNotificationAsync() {
        // The expired-row deletes use action code 8002 and a false trailing flag. This no-argument
        // form is the one the constructor calls.
        return deleteExpiredNotificationAsync(mNotificationTableUri, 8002, mPkgName, null, false);
    }

    /**
     * 删除数据库通知
     *
     * @param schema 索引
     */
    public int deleteExpiredNotificationAsync(@Nullable String schema) {
        return deleteExpiredNotificationAsync(mNotificationTableUri, 8002, mPkgName, schema, false);
    }

    /**
     * 同步删除数据库过期通知
     */
    public int deleteExpiredNotificationSync() {
        // Synchronous counterpart of the expired delete, with schema left null.
        return deleteExpiredNotificationSync(mNotificationTableUri, 8002, mPkgName, null, false);
    }

    /**
     * 同步删除数据库通知
     *
     * @param schema 索引
     */
    public int deleteExpiredNotificationSync(@Nullable String schema) {
        return deleteExpiredNotificationSync(mNotificationTableUri, 8002, mPkgName, schema, false);
    }

    /**
     * Sends one LiveData value to the first registered producer whose schema equals the given one.
     * Returns false only when the list or the context is null; a missing match throws an exception
     * instead.
     */
    private boolean dispatcherLiveData(boolean isDeleted, String schema, int cmd, LiveData liveData) {
        List<LiveDataProducer> list = this.liveDataProducerList;
        Context context = this.mContext;
        if (list != null && context != null) {
            boolean hasTarget = false;
            LiveDataProducer[] producers;
            synchronized (list) {
                // The list is copied while holding its lock, so producers registered or removed on
                // other threads cannot change the array during the loop below.
                producers = list.toArray(new LiveDataProducer[list.size()]);
            }
            // The value must be a SimpleLiveData, otherwise the cast throws ClassCastException
            // before any producer is looked at.
            SimpleLiveData simpleLiveData = (SimpleLiveData) liveData;
            // For deletes, the caller's value is ignored. A fresh empty SimpleLiveData is sent
            // instead, carrying the DELETE status and the command.
            if (isDeleted) {
                simpleLiveData = new SimpleLiveData(null, 0, null);
                simpleLiveData.setStatus(LiveData.Status.DELETE);
                simpleLiveData.setCmd(cmd);
            }
            // Reached with null only when isDeleted is false and the caller passed null; that
            // throws before any producer is looked up.
            if (simpleLiveData == null) {
                throw new NullPointerException();
            } else {
                for (int i = 0; i < producers.length; ++i) {
                    LiveDataProducer producer = producers[i];
                    // TextUtils.equals treats two nulls as equal, so a null schema matches a
                    // producer whose getSchema() returns null. Only the first match is served,
                    // because of the break below.
                    if (TextUtils.equals(schema, producer.getSchema())) {
                        // 找到对应的producer
                        // 分发数据
                        LiveDataProducerWithLiveData producerWithLiveData = new LiveDataProducerWithLiveData(producer, simpleLiveData);
                        // The producer and the value are wrapped together so LiveDataMananger
                        // receives both in one object. Null is passed where notifyLiveDataChanged
                        // passes ContentValues.
                        LiveDataMananger.getInstance().doRefreshLiveData(context, producerWithLiveData, cmd, null);
                        hasTarget = true;
                        break;
                    }
                }
                if (!hasTarget) {
                    // No match throws instead of returning false, unlike notifyLiveDataChanged.
                    // Callers of insertOrUpdateLiveData must be ready for this exception.
                    throw new NullPointerException("cant find LiveDataProducer which  schema  = " + schema);
                } else {
                    return hasTarget;
                }
            }

        } else {
            // Reached after dispose() has cleared the list, or when the inherited context is null.
            return false;
        }
    }

    /**
     * 删除数据库通知
     *
     * @param uri      查询地址
     * @param schema   索引
     * @param modulePath   模块路径
     * @param checkExpired 是否过滤过期模块
     * @return 返回 {@link NotificationTableDeleteAction}
     */
    public NotificationTableDeleteAction deleteNotificationAction(@NonNull Uri uri, @Nullable String schema, @Nullable String modulePath, boolean checkExpired) {
        // Uses the caller's URI with delete code 8001 and the shared callback. The action is
        // returned rather than run, so the caller decides when it executes.
        return super.deleteNotificationAction(uri, 8001, mDatabaseActionCallBack, mPkgName, schema, modulePath, checkExpired);
    }

    /**
     * 删除数据库通知
     *
     * @param schema   索引
     * @param modulePath   模块路径
     * @param checkExpired 是否过滤过期模块
     * @return 返回 {@link NotificationTableDeleteAction}
     */
    public NotificationTableDeleteAction deleteNotificationAction(@Nullable String schema, @Nullable String modulePath, boolean checkExpired) {
        // Same as the URI form, but targets the default notification table URI.
        return super.deleteNotificationAction(mNotificationTableUri, 8001, mDatabaseActionCallBack, mPkgName, schema, modulePath, checkExpired);
    }

    /**
     * 删除数据库通知
     *
     * @param uri      查询地址
     * @param schema   索引
     * @param modulePath   模块路径
     */
    public int deleteNotificationAsync(@NonNull Uri uri, @Nullable String schema, @Nullable String modulePath) {
        // checkExpired is fixed to false and the last argument to -1, so only schema and module
        // path select the rows.
        return deleteNotificationAsync(uri, 8001, mPkgName, schema, modulePath, false, -1);
    }

    /**
     * 删除数据库通知
     *
     * @param schema   索引
     * @param modulePath   模块路径
     */
    public int deleteNotificationAsync(@Nullable String schema, @Nullable String modulePath) {
        // Default-URI form of the delete above, with the same fixed false and -1.
        return deleteNotificationAsync(mNotificationTableUri, 8001, mPkgName, schema, modulePath, false, -1);
    }

    /**
     * 删除数据库通知
     *
     * @param uri      查询地址
     * @param schema   索引
     * @param modulePath   模块路径
     */
    public int deleteNotificationSync(@NonNull Uri uri, @Nullable String schema, @Nullable String modulePath) {
        // Synchronous form. It differs from the async one only in which base helper is called.
        return deleteNotificationSync(uri, 8001, mPkgName, schema, modulePath, false, -1);
    }

    /**
     * 删除数据库通知
     *
     * @param schema   索引
     * @param modulePath   模块路径
     */
    public int deleteNotificationSync(@Nullable String schema, @Nullable String modulePath) {
        return deleteNotificationSync(mNotificationTableUri, 8001, mPkgName, schema, modulePath, false, -1);
    }

    /**
     * 删除注册表中的模块
     *
     * @param uri        注册表uri地址
     * @param modulePath     模块路径
     * @param isLowVersion 是否为低版本，用来区分是否是增量插件
     * @return 返回 {@link RegisterTableDeleteAction}
     */
    public RegisterTableDeleteAction deleteRegisterAction(@NonNull Uri uri, @Nullable String modulePath, boolean isLowVersion) {
        // Registration deletes use action code 7001, the same code the unregister methods pass.
        return super.deleteRegisterAction(uri, 7001, mDatabaseActionCallBack, modulePath, isLowVersion);
    }

    /**
     * 删除注册表中的模块
     *
     * @param modulePath       模块路径
     * @param isLowVersion 是否为低版本，用来区分是否是增量插件
     * @return 返回 {@link RegisterTableDeleteAction}
     */
    public RegisterTableDeleteAction deleteRegisterAction(@Nullable String modulePath, boolean isLowVersion) {
        // Default-URI form of the registration delete, with the caller's isLowVersion passed
        // through.
        return super.deleteRegisterAction(mRegisterTableUri, 7001, mDatabaseActionCallBack, modulePath, isLowVersion);
    }

    @Override
    public void dispose() {
        // The base cleanup runs first, before this class drops its own references.
        super.dispose();
        // Clearing the singleton means the next getInstance builds a new manager, with new table
        // URIs and another expired-notification delete.
        mInstance = null;
        if (mRegisterTableUri != null) {
            mRegisterTableUri = null;
        }
        if (mNotificationTableUri != null) {
            mNotificationTableUri = null;
        }
        // After this, dispatcherLiveData and notifyLiveDataChanged see a null list and return
        // false.
        liveDataProducerList = null;
    }

    /**
     * 异步获取数据库中所有模块
     */
    public int getAllModulesAsync() {
        // A null module path is what makes this the fetch-all form of getModuleAsync.
        return getModuleAsync(null);
    }

    /**
     * 同步获取数据库中所有模块
     *
     * @return 返回 {@link RegisterTableEntity}
     */
    public ArrayList<RegisterTableEntity> getAllModulesSync() {
        // Fetch-all form of getModuleSync, again by passing a null module path.
        return getModuleSync(null);
    }

    @Override
    protected DatabaseActionCallBack getDatabaseActionCallBackProxy() {
        // Hands the base class a new proxy instance on each call.
        return new ProducerDatabaseActionCallBackProxy();
    }

    /**
     * Returns a snapshot copy: changing the array has no effect on the registered list.
     */
    public LiveDataProducer[] getLiveDataProducers() {
        synchronized (liveDataProducerList) {
            return liveDataProducerList.toArray(new LiveDataProducer[liveDataProducerList.size()]);
        }
    }

    /**
     * 获取注册到数据库中的指定模块
     *
     * @param modulePath 模块路径
     */
    public int getModuleAsync(@Nullable String modulePath) {
        // Module queries use code 5001 with a false trailing flag, always against the default
        // register table URI.
        return getModuleAsync(mRegisterTableUri, 5001, mPkgName, modulePath, false);
    }

    /**
     * 获取注册到数据库中的指定模块
     *
     * @param modulePath 模块路径
     * @return 返回 {@link RegisterTableEntity}
     */
    public ArrayList<RegisterTableEntity> getModuleSync(@Nullable String modulePath) {
        // Synchronous counterpart, with the same code and flag.
        return getModuleSync(mRegisterTableUri, 5001, mPkgName, modulePath, false);
    }

    /**
     * 获取通知到数据库中的指定模块
     *
     * @param uri        数据库地址
     * @param schema     索引
     * @param modulePath    模块路径
     * @param isLowVersion 是否为低版本，用来区分是否是增量插件
     * @return 返回 {@link NotificationTableQueryAction}
     */
    public NotificationTableQueryAction getNotificationAction(@NonNull Uri uri, @Nullable String schema, @Nullable String modulePath, boolean isLowVersion) {
        // Notification queries use code 6001. The caller's isLowVersion is passed to the base
        // helper.
        return super.getNotificationAction(uri, 6001, mDatabaseActionCallBack, mPkgName, schema, modulePath, isLowVersion);
    }

    /**
     * 获取通知到数据库中的指定模块
     *
     * @param schema     索引
     * @param modulePath    模块路径
     * @param isLowVersion 是否为低版本，用来区分是否是增量插件
     * @return 返回 {@link NotificationTableQueryAction}
     */
    public NotificationTableQueryAction getNotificationAction(@Nullable String schema, @Nullable String modulePath, boolean isLowVersion) {
        // Default-URI form of the query action, with the caller's isLowVersion passed through.
        return super.getNotificationAction(mNotificationTableUri, 6001, mDatabaseActionCallBack, mPkgName, schema, modulePath, isLowVersion);
    }

    /**
     * 异步获取通知到数据库中的指定模块
     *
     * @param schema     索引
     */
    public int getNotificationAsync(@Nullable String schema) {
        // The begin time is the current clock reading and the end time is -1L, with null selection
        // and a true last flag. For example, a call at 1000 ms passes 1000 and -1.
        return getNotificationAsync(mNotificationTableUri, 6001, mPkgName, schema, null, System.currentTimeMillis(), -1L, null, null, true);
    }

    /**
     * 异步获取通知到数据库中的指定模块
     *
     * @param schema     索引
     * @param modulePath 模块路径
     */
    public int getNotificationAsync(@Nullable String schema, @Nullable String modulePath) {
        // Same defaults as the schema-only form, with the module path added.
        return getNotificationAsync(mNotificationTableUri, 6001, mPkgName, schema, modulePath, System.currentTimeMillis(), -1L, null, null, true);
    }

    /**
     * 异步获取通知到数据库中的指定模块
     *
     * @param schema   索引
     * @param modulePath   模块路径
     * @param beginTime 起始时间戳
     * @param endTime   结束时间戳
     */
    public int getNotificationAsync(@Nullable String schema, @Nullable String modulePath, long beginTime, long endTime) {
        // The caller's begin and end times replace the defaults, and the last flag stays true.
        return getNotificationAsync(mNotificationTableUri, 6001, mPkgName, schema, modulePath, beginTime, endTime, null, null, true);
    }

    /**
     * 异步获取通知到数据库中的指定模块
     *
     * @param schema                   索引
     * @param modulePath                   模块路径
     * @param beginTime                 起始时间戳
     * @param endTime                   结束时间戳
     * @param selection                 条件语句
     * @param selectionArgs             条件语句替代
     * @param isFilterCondition         未使用
     */
    public int getNotificationAsync(@Nullable String schema, @Nullable String modulePath, long beginTime, long endTime, @Nullable String selection, @Nullable String selectionArgs, boolean isFilterCondition) {
        // Passing a selection switches the last argument to false, while every other async
        // overload passes true.
        return getNotificationAsync(mNotificationTableUri, 6001, mPkgName, schema, modulePath, beginTime, endTime, selection, selectionArgs, false);
    }

    /**
     * 同步获取通知到数据库中的指定模块
     *
     * @param schema   索引
     * @return 返回 {@link NotificationTableEntity}
     */
    public ArrayList<NotificationTableEntity> getNotificationSync(@Nullable String schema) {
        // The true flag sits before the time arguments here, and the begin time is the current
        // clock reading, as in the async form.
        return getNotificationSync(mNotificationTableUri, 6001, mPkgName, schema, null, true, System.currentTimeMillis(), -1L, null, null);
    }

    /**
     * 同步获取通知到数据库中的指定模块
     *
     * @param schema   索引
     * @param modulePath   模块路径
     * @return 返回 {@link NotificationTableEntity}
     */
    public ArrayList<NotificationTableEntity> getNotificationSync(@Nullable String schema, @Nullable String modulePath) {
        // This overload passes -2L as the begin time, not the current clock reading used by the
        // schema-only form.
        return getNotificationSync(mNotificationTableUri, 6001, mPkgName, schema, modulePath, true, -2L, -1L, null, null);
    }

    /**
     * 同步获取通知到数据库中的指定模块
     *
     * @param schema   索引
     * @param modulePath   模块路径
     * @param beginTime 起始时间戳
     * @param endTime   结束时间戳
     * @return 返回 {@link NotificationTableEntity}
     */
    public ArrayList<NotificationTableEntity> getNotificationSync(@Nullable String schema, @Nullable String modulePath, long beginTime, long endTime) {
        // Caller-supplied time window, with the flag true and no selection.
        return getNotificationSync(mNotificationTableUri, 6001, mPkgName, schema, modulePath, true, beginTime, endTime, null, null);
    }

    /**
     * 同步获取通知到数据库中的指定模块
     *
     * @param schema                   索引
     * @param modulePath                   模块路径
     * @param beginTime                 起始时间戳
     * @param endTime                   结束时间戳
     * @param selection                 条件语句
     * @param selectionArgs             条件语句替代
     * @param isFilterCondition         未使用
     * @return 返回 {@link NotificationTableEntity}
     */
    public ArrayList<NotificationTableEntity> getNotificationSync(@Nullable String schema, @Nullable String modulePath, long beginTime, long endTime, @Nullable String selection, @Nullable String selectionArgs, boolean isFilterCondition) {
        // As in the async form, supplying a selection sets the flag to false.
        return getNotificationSync(mNotificationTableUri, 6001, mPkgName, schema, modulePath, false, beginTime, endTime, selection, selectionArgs);
    }

    public ProduceExceptionHandler getProduceExceptionHandler() {
        return mProduceExceptionHandler;
    }

    /**
     * 获取注册表中的模块
     *
     * @param modulePath  模块路径
     * @param checkExpired 是否过滤失效模块
     * @return 返回 {@link RegisterTableQueryAction}
     */
    public RegisterTableQueryAction getRegisterAction(@Nullable String modulePath, boolean checkExpired) {
        // Register-table query action with code 5001 and the caller's checkExpired value.
        return super.getRegisterAction(mRegisterTableUri, 5001, mDatabaseActionCallBack, mPkgName, modulePath, checkExpired);
    }

    @Override
    protected String getTag() {
        return TAG;
    }

    /**
     * Defaults the encrypt flag to 1, the same default the value-based insert overloads use.
     */
    public Uri insertLiveDataNotificationSync(Long fetchId, @NonNull String modulePath, InsertNotifactionBuilder builder) {
        return this.insertLiveDataNotificationSync(fetchId, modulePath, builder, 1);
    }

    public Uri insertLiveDataNotificationSync(Long fetchId, @NonNull String modulePath, InsertNotifactionBuilder builder, int encryptFlag) {
        // Starts from the default notification URI and adds the arg_livedata_action=true query
        // parameter.
        Uri.Builder uriBuilder = this.mNotificationTableUri.buildUpon();
        uriBuilder.appendQueryParameter("arg_livedata_action", "true");
        // fetchId is appended only when present and not negative. For example, 7 gives
        // ...?arg_livedata_action=true&fetchId=7, while null or -1 leaves it out.
        if (fetchId != null && fetchId >= 0) {
            uriBuilder.appendQueryParameter("fetchId", fetchId.toString());
        }
        // The schema is an empty string and no callback is given; the result is read from the
        // processor below instead.
        final ActionProcessor actionProcessor = this.insertNotification(uriBuilder.build(), 2001, null, this.mPkgName, "", modulePath, builder, null, encryptFlag);
        if (actionProcessor != null) {
            // Runs on the calling thread. Only the first returned URI is kept; null comes back
            // when nothing was built or nothing was returned.
            ArrayList<Uri> uris = (ArrayList) actionProcessor.executeOnCurrentThread();
            LogUtils.d(this.getTag(), "insertNotificationSync: uris=" + uris);
            if (uris != null && uris.size() > 0) {
                return (Uri) uris.get(0);
            }
        }

        return null;
    }

    /**
     * 插入通知到数据库中的指定模块
     *
     * @param schema   索引
     * @param modulePath   模块路径
     * @param value   内容
     * @return 返回 {@link NotificationTableInsertAction}
     */
    public NotificationTableInsertAction insertNotificationAction(@NonNull String schema, @NonNull String modulePath, @NonNull String value) {
        // Insert code 2001. The defaults are null extra, priority -1, expiry -2L and encrypt flag
        // 1; the other overloads replace only the values they take.
        return super.insertNotificationAction(mNotificationTableUri, 2001, mDatabaseActionCallBack, mPkgName, schema, modulePath, value, null, -1, -2L, 1);
    }

    /**
     * Same as above, with the caller's encrypt flag instead of 1.
     */
    public NotificationTableInsertAction insertNotificationAction(@NonNull String schema, @NonNull String modulePath, @NonNull String value, int encryptFlag) {
        return super.insertNotificationAction(mNotificationTableUri, 2001, mDatabaseActionCallBack, mPkgName, schema, modulePath, value, null, -1, -2L, encryptFlag);
    }

    /**
     * 插入通知到数据库中的指定模块
     *
     * @param schema         索引
     * @param modulePath         模块路径
     * @param value         内容
     * @param priority   优先级
     * @param expiredTimeStamp 失效时间戳
     * @return 返回 {@link NotificationTableInsertAction}
     */
    public NotificationTableInsertAction insertNotificationAction(@NonNull String schema, @NonNull String modulePath, @NonNull String value, int priority, long expiredTimeStamp) {
        // Priority and expiry come from the caller, and extra stays null.
        return super.insertNotificationAction(mNotificationTableUri, 2001, mDatabaseActionCallBack, mPkgName, schema, modulePath, value, null, priority, expiredTimeStamp, 1);
    }

    public NotificationTableInsertAction insertNotificationAction(@NonNull String schema, @NonNull String modulePath, @NonNull String value, int priority, long expiredTimeStamp, int encryptFlag) {
        return super.insertNotificationAction(mNotificationTableUri, 2001, mDatabaseActionCallBack, mPkgName, schema, modulePath, value, null, priority, expiredTimeStamp, encryptFlag);
    }

    /**
     * 插入通知到数据库中的指定模块
     *
     * @param schema         索引
     * @param modulePath         模块路径
     * @param value         内容
     * @param expiredTimeStamp 失效时间戳
     * @return 返回 {@link NotificationTableInsertAction}
     */
    public NotificationTableInsertAction insertNotificationAction(@NonNull String schema, @NonNull String modulePath, @NonNull String value, long expiredTimeStamp) {
        // Expiry-only form: priority stays -1 and the encrypt flag 1.
        return super.insertNotificationAction(mNotificationTableUri, 2001, mDatabaseActionCallBack, mPkgName, schema, modulePath, value, null, -1, expiredTimeStamp, 1);
    }

    public NotificationTableInsertAction insertNotificationAction(@NonNull String schema, @NonNull String modulePath, @NonNull String value, long expiredTimeStamp, int encryptFlag) {
        // Expiry-only form with the caller's encrypt flag.
        return super.insertNotificationAction(mNotificationTableUri, 2001, mDatabaseActionCallBack, mPkgName, schema, modulePath, value, null, -1, expiredTimeStamp, encryptFlag);
    }

    /**
     * 插入通知到数据库中的指定模块
     *
     * @param schema         索引
     * @param modulePath         模块路径
     * @param value         内容
     * @param extra         额外信息
     * @param priority   优先级
     * @param expiredTimeStamp 失效时间戳
     * @return 返回 {@link NotificationTableInsertAction}
     */
    public NotificationTableInsertAction insertNotificationAction(@NonNull String schema, @NonNull String modulePath, @NonNull String value, @Nullable String extra, int priority, long expiredTimeStamp) {
        // Fullest non-encrypt action overload. Every field except URI, code and package comes from
        // the caller.
        return super.insertNotificationAction(mNotificationTableUri, 2001, mDatabaseActionCallBack, mPkgName, schema, modulePath, value, extra, priority, expiredTimeStamp, 1);
    }

    public NotificationTableInsertAction insertNotificationAction(@NonNull String schema, @NonNull String modulePath, @NonNull String value, @Nullable String extra, int priority, long expiredTimeStamp, int encryptFlag) {
        return super.insertNotificationAction(mNotificationTableUri, 2001, mDatabaseActionCallBack, mPkgName, schema, modulePath, value, extra, priority, expiredTimeStamp, encryptFlag);
    }

    /**
     * 异步插入通知到数据库中的指定模块
     *
     * @param schema   索引
     * @param modulePath   模块路径
     * @param value   内容
     */
    public int insertNotificationAsync(@NonNull String schema, @NonNull String modulePath, @NonNull String value) {
        // Async inserts use the same defaults as the action forms: null extra, -1, -2L and 1.
        return insertNotificationAsync(mNotificationTableUri, 2001, mPkgName, schema, modulePath, value, null, -1, -2L, 1);
    }

    public int insertNotificationAsync(@NonNull String schema, @NonNull String modulePath, @NonNull String value, int encryptFlag) {
        return insertNotificationAsync(mNotificationTableUri, 2001, mPkgName, schema, modulePath, value, null, -1, -2L, encryptFlag);
    }

    /**
     * 异步插入通知到数据库中的指定模块
     *
     * @param schema         索引
     * @param modulePath         模块路径
     * @param value         内容
     * @param priority   优先级
     * @param expiredTimeStamp 失效时间戳
     */
    public int insertNotificationAsync(@NonNull String schema, @NonNull String modulePath, @NonNull String value, int priority, long expiredTimeStamp) {
        // Caller's priority and expiry, default encrypt flag 1.
        return insertNotificationAsync(mNotificationTableUri, 2001, mPkgName, schema, modulePath, value, null, priority, expiredTimeStamp, 1);
    }

    public int insertNotificationAsync(@NonNull String schema, @NonNull String modulePath, @NonNull String value, int priority, long expiredTimeStamp, int encryptFlag) {
        return insertNotificationAsync(mNotificationTableUri, 2001, mPkgName, schema, modulePath, value, null, priority, expiredTimeStamp, encryptFlag);
    }

    /**
     * 异步插入通知到数据库中的指定模块
     *
     * @param schema         索引
     * @param modulePath         模块路径
     * @param value         内容
     * @param expiredTimeStamp 失效时间戳
     */
    public int insertNotificationAsync(@NonNull String schema, @NonNull String modulePath, @NonNull String value, long expiredTimeStamp) {
        // Expiry given, priority -1.
        return insertNotificationAsync(mNotificationTableUri, 2001, mPkgName, schema, modulePath, value, null, -1, expiredTimeStamp, 1);
    }

    public int insertNotificationAsync(@NonNull String schema, @NonNull String modulePath, @NonNull String value, long expiredTimeStamp, int encryptFlag) {
        return insertNotificationAsync(mNotificationTableUri, 2001, mPkgName, schema, modulePath, value, null, -1, expiredTimeStamp, encryptFlag);
    }

    /**
     * 异步插入通知到数据库中的指定模块
     *
     * @param schema         索引
     * @param modulePath         模块路径
     * @param value         内容
     * @param extra         extra
     * @param priority   优先级
     * @param expiredTimeStamp 失效时间戳
     */
    public int insertNotificationAsync(@NonNull String schema, @NonNull String modulePath, @NonNull String value, @Nullable String extra, int priority, long expiredTimeStamp) {
        // All content fields from the caller, encrypt flag 1.
        return insertNotificationAsync(mNotificationTableUri, 2001, mPkgName, schema, modulePath, value, extra, priority, expiredTimeStamp, 1);
    }

    public int insertNotificationAsync(@NonNull String schema, @NonNull String modulePath, @NonNull String value, @Nullable String extra, int priority, long expiredTimeStamp, int encryptFlag) {
        // All content fields and the encrypt flag from the caller.
        return insertNotificationAsync(mNotificationTableUri, 2001, mPkgName, schema, modulePath, value, extra, priority, expiredTimeStamp, encryptFlag);
    }

    /**
     * 同步插入通知到数据库中的指定模块
     *
     * @param schema   索引
     * @param modulePath   模块路径
     * @param builder 内容
     * @return 返回 {@link Uri}
     */
    public Uri insertNotificationSync(@NonNull String schema, @NonNull String modulePath, InsertNotifactionBuilder builder) {
        // Builder-based insert with the default encrypt flag 1.
        return this.insertNotificationSync(schema, modulePath, builder, 1);
    }
    public Uri insertNotificationSync(@NonNull String schema, @NonNull String modulePath, InsertNotifactionBuilder builder, int encryptFlag) {
        // Unlike the live-data insert, this uses the caller's schema and the plain table URI. No
        // callback is given, so the result comes only from the processor run below.
        final ActionProcessor actionProcessor = this.insertNotification(this.mNotificationTableUri, 2001, null, this.mPkgName, schema, modulePath, builder, null, encryptFlag);
        if (actionProcessor != null) {
            // Executes on the caller's thread and keeps only the first URI. Null is returned when
            // no processor or no URI came back.
            ArrayList<Uri> uris = (ArrayList) actionProcessor.executeOnCurrentThread();
            LogUtils.d(this.getTag(), "insertNotificationSync: uris=" + uris);
            if (uris != null && uris.size() > 0) {
                return (Uri) uris.get(0);
            }
        }

        return null;
    }

    /**
     * 同步插入通知到数据库中的指定模块
     *
     * @param schema   索引
     * @param modulePath   模块路径
     * @param value   内容
     * @return 返回 {@link Uri}
     */
    public Uri insertNotificationSync(@NonNull String schema, @NonNull String modulePath, @NonNull String value) {
        // Value-based sync insert with the same defaults as the async form. The base helper
        // returns the new row's URI.
        return insertNotificationSync(mNotificationTableUri, 2001, mPkgName, schema, modulePath, value, null, -1, -2L, 1);
    }

    public Uri insertNotificationSync(@NonNull String schema, @NonNull String modulePath, @NonNull String value, int encryptFlag) {
        return insertNotificationSync(mNotificationTableUri, 2001, mPkgName, schema, modulePath, value, null, -1, -2L, encryptFlag);
    }

    /**
     * 同步插入通知到数据库中的指定模块
     *
     * @param schema         索引
     * @param modulePath         模块路径
     * @param value         内容
     * @param priority   优先级
     * @param expiredTimeStamp 失效时间戳
     * @return 返回 {@link Uri}
     */
    public Uri insertNotificationSync(@NonNull String schema, @NonNull String modulePath, @NonNull String value, int priority, long expiredTimeStamp) {
        // Caller's priority and expiry, encrypt flag 1.
        return insertNotificationSync(mNotificationTableUri, 2001, mPkgName, schema, modulePath, value, null, priority, expiredTimeStamp, 1);
    }

    public Uri insertNotificationSync(@NonNull String schema, @NonNull String modulePath, @NonNull String value, int priority, long expiredTimeStamp, int encryptFlag) {
        return insertNotificationSync(mNotificationTableUri, 2001, mPkgName, schema, modulePath, value, null, priority, expiredTimeStamp, encryptFlag);
    }

    /**
     * 同步插入通知到数据库中的指定模块
     *
     * @param schema         索引
     * @param modulePath         模块路径
     * @param value         内容
     * @param expiredTimeStamp 失效时间戳
     * @return 返回 {@link Uri}
     */
    public Uri insertNotificationSync(@NonNull String schema, @NonNull String modulePath, @NonNull String value, long expiredTimeStamp) {
        // Expiry only, priority -1.
        return insertNotificationSync(mNotificationTableUri, 2001, mPkgName, schema, modulePath, value, null, -1, expiredTimeStamp, 1);
    }

    public Uri insertNotificationSync(@NonNull String schema, @NonNull String modulePath, @NonNull String value, long expiredTimeStamp, int encryptFlag) {
        return insertNotificationSync(mNotificationTableUri, 2001, mPkgName, schema, modulePath, value, null, -1, expiredTimeStamp, encryptFlag);
    }

    /**
     * 同步插入通知到数据库中的指定模块
     *
     * @param schema         索引
     * @param modulePath         模块路径
     * @param value         内容
     * @param extra         extra
     * @param priority   优先级
     * @param expiredTimeStamp 失效时间戳
     * @return 返回 {@link Uri}
     */
    public Uri insertNotificationSync(@NonNull String schema, @NonNull String modulePath, @NonNull String value, @Nullable String extra, int priority, long expiredTimeStamp) {
        // All content fields from the caller, encrypt flag 1.
        return insertNotificationSync(mNotificationTableUri, 2001, mPkgName, schema, modulePath, value, extra, priority, expiredTimeStamp, 1);
    }

    public Uri insertNotificationSync(@NonNull String schema, @NonNull String modulePath, @NonNull String value, @Nullable String extra, int priority, long expiredTimeStamp, int encryptFlag) {
        // All content fields and the encrypt flag from the caller.
        return insertNotificationSync(mNotificationTableUri, 2001, mPkgName, schema, modulePath, value, extra, priority, expiredTimeStamp, encryptFlag);
    }

    public boolean insertOrUpdateLiveData(String schema, int cmd, LiveData liveData) {
        // Always dispatches as a non-delete, so the caller's value is what reaches the producer.
        // It throws when no producer has this schema.
        return this.dispatcherLiveData(false, schema, cmd, liveData);
    }

    /**
     * 注册插件到数据库中
     *
     * @param assetsPath   插件asset路径
     * @param path         插件路径
     */
    public RegisterTableInsertAction insertRegisterAction(@NonNull String path, @Nullable String assetsPath, int isNuwa, int isLowVersion) {
        // Register insert code 1001. isNuwa and isLowVersion pass through unchanged, unlike
        // registerModule* which fix them.
        return super.insertRegisterAction(mRegisterTableUri, 1001, mDatabaseActionCallBack, path, assetsPath, isNuwa, isLowVersion);
    }

    public NuwaJsonContent.Builder newNuwaJsonBuilder() {
        // Convenience access to the NuwaJsonContent builder, so callers need not reference that
        // class directly.
        return NuwaJsonContent.newBuilder();
    }

    public boolean notifyLiveDataChanged(String schema, int cmd) {
        // Forwards with no values; the three-argument form replaces the null with an empty
        // ContentValues.
        return this.notifyLiveDataChanged(schema, cmd, (ContentValues) null);
    }

    /**
     * Like dispatcherLiveData, but sends ContentValues straight to the matching producer. A
     * missing match returns false instead of throwing.
     */
    public boolean notifyLiveDataChanged(String schema, int cmd, ContentValues values) {
        List<LiveDataProducer> list = this.liveDataProducerList;
        Context context = this.mContext;
        if (list != null && context != null) {
            LiveDataProducer[] producers;
            synchronized (list) {
                // Snapshot taken under the list's lock, so the loop runs without holding it.
                producers = list.toArray(new LiveDataProducer[list.size()]);
            }

            boolean hasTarget = false;
            // LiveDataMananger never receives null values from this path.
            if (values == null) {
                values = new ContentValues();
            }

            for (int i = 0; i < producers.length; ++i) {
                LiveDataProducer producer = producers[i];
                // Null-safe schema match. Only the first matching producer is refreshed.
                if (TextUtils.equals(schema, producer.getSchema())) {
                    // 找到对应的producer
                    // 分发数据
                    LiveDataMananger.getInstance().doRefreshLiveData(context, producer, cmd, values);
                    hasTarget = true;
                    break;
                }
            }

            // True only if a producer with this schema was found and refreshed.
            return hasTarget;
        } else {
            // Reached after dispose() has cleared the list, or with a null context.
            return false;
        }
    }

    /**
     * Adds the producer once. contains() uses equals(), so an equal producer already in the list
     * blocks the add.
     */
    public void registerLiveDataProducer(@NonNull LiveDataProducer producer) {
        List<LiveDataProducer> list = this.liveDataProducerList;
        synchronized (list) {
            // The check and the add share the lock, so two threads cannot both add the same
            // producer.
            if (!this.liveDataProducerList.contains(producer)) {
                this.liveDataProducerList.add(producer);
            }
        }

    }

    public void registerLiveDataProducerWithEncrypt(int encryptFlag, @NonNull LiveDataProducer produces) {
        List<LiveDataProducer> list = this.liveDataProducerList;
        synchronized (list) {
            if (!this.liveDataProducerList.contains(produces)) {
                // The encrypt flag is set only when the producer is new. An already registered
                // producer keeps its earlier flag.
                produces.setEncryptFlag(encryptFlag);
                this.liveDataProducerList.add(produces);
            }
        }

    }

    /**
     * Registers each producer in turn, applying the same duplicate check to each. Each add takes
     * the lock separately.
     */
    public void registerLiveDataProducers(@NonNull LiveDataProducer... producers) {
        for (int i = 0; i < producers.length; ++i) {
            LiveDataProducer producer = producers[i];
            this.registerLiveDataProducer(producer);
        }

    }

    /**
     * 插件注册接口
     *
     * @param nuwaAssetsPath 插件asset路径
     * @param nuwaPaths      插件的路径
     */
    public int registerModuleAsync(@Nullable String nuwaAssetsPath, @NonNull String... nuwaPaths) {
        // Returns -2 for an invalid producer, for an empty path list, or when no processor was
        // built. Otherwise it returns the result of the background run.
        String logMessage;
        // The base check on this package comes first. On failure the method only logs and returns
        // -2.
        if (!checkProducerExistAndNotify(mPkgName)) {
            logMessage = "registerModuleAsync: invalid producer";
        } else if (nuwaPaths != null && nuwaPaths.length != 0) {
            // The asset copy is started only when an asset path is given, and before the
            // registration processor is built.
            if (!TextUtils.isEmpty(nuwaAssetsPath)) {
                CopyAssetNuwaRunnable.from(mContext, nuwaAssetsPath).executeOnBackgroundThread();
            }
            ActionProcessor actionProcessor = null;
            // Each call receives the processor returned by the previous iteration. Only the
            // processor from the last path is executed.
            for (String nuwaPath : nuwaPaths) {
                // The two fixed ints 0 and 1 occupy the slots where registerModuleWithEncryptAsync
                // passes 0 and its encrypt flag.
                actionProcessor = registerModule(mRegisterTableUri, 1001, mDatabaseActionCallBack, nuwaPath, nuwaAssetsPath, 0, 1, actionProcessor);
            }
            if (actionProcessor != null) {
                return actionProcessor.executeOnBackgroundThread();
            } else {
                // Happens only when registerModule returned null for the last path.
                return -2;
            }
        } else {
            logMessage = "registerModuleAsync: invalid module paths";
        }

        LogUtils.d(TAG, logMessage);
        return -2;
    }

    /**
     * Same checks as the async form, but returns null instead of -2 on every failure path.
     */
    public ArrayList<Uri> registerModuleSync(@Nullable String nuwaAssetsPath, @NonNull String... nuwaPaths) {
        String logMessage;
        if (!checkProducerExistAndNotify(mPkgName)) {
            logMessage = "registerModuleSync: invalid producer";
        } else if (nuwaPaths != null && nuwaPaths.length != 0) {
            if (!TextUtils.isEmpty(nuwaAssetsPath)) {
                CopyAssetNuwaRunnable.from(mContext, nuwaAssetsPath).executeOnBackgroundThread();
            }

            ActionProcessor actionProcessor = null;
            for (String nuwaPath : nuwaPaths) {
                // No callback is passed, because the URIs are returned directly from the run
                // below.
                actionProcessor = registerModule(mRegisterTableUri, 1001, null, nuwaPath, nuwaAssetsPath, 0, 1, actionProcessor);
            }

            if (actionProcessor != null) {
                // Runs on the calling thread and returns every URI produced.
                ArrayList<Uri> uris = (ArrayList) actionProcessor.executeOnCurrentThread();
                return uris;
            } else {
                return null;
            }
        } else {
            logMessage = "registerModuleSync: invalid module paths";
        }
        // Uses the literal tag string rather than TAG; both hold the same text.
        LogUtils.d("ProducerManager", logMessage);
        return null;
    }

    /**
     * Identical to registerModuleAsync, except that the caller's encrypt flag replaces the fixed
     * 1.
     */
    public int registerModuleWithEncryptAsync(@Nullable String nuwaAssetsPath, int encryptFlag, @NonNull String... nuwaPaths) {
        String logMessage;
        if (!checkProducerExistAndNotify(mPkgName)) {
            logMessage = "registerModuleAsync: invalid producer";
        } else if (nuwaPaths != null && nuwaPaths.length != 0) {
            if (!TextUtils.isEmpty(nuwaAssetsPath)) {
                CopyAssetNuwaRunnable.from(mContext, nuwaAssetsPath).executeOnBackgroundThread();
            }
            ActionProcessor actionProcessor = null;
            for (String nuwaPath : nuwaPaths) {
                // encryptFlag fills the slot where registerModuleAsync passes 1.
                actionProcessor = registerModule(mRegisterTableUri, 1001, mDatabaseActionCallBack, nuwaPath, nuwaAssetsPath, 0, encryptFlag, actionProcessor);
            }
            if (actionProcessor != null) {
                return actionProcessor.executeOnBackgroundThread();
            } else {
                return -2;
            }
        } else {
            logMessage = "registerModuleAsync: invalid module paths";
        }
        LogUtils.d(TAG, logMessage);
        return -2;
    }

    /**
     * Replaces any earlier handler; null clears it.
     */
    public void setProduceExceptionHandler(ProduceExceptionHandler mProduceExceptionHandler) {
        this.mProduceExceptionHandler = mProduceExceptionHandler;
    }

    /**
     * Removes one equal entry under the list's lock. Because registration rejects duplicates, at
     * most one entry matches.
     */
    public void unRegisterLiveDataProducer(@NonNull LiveDataProducer producer) {
        List<LiveDataProducer> list = this.liveDataProducerList;
        synchronized (list) {
            this.liveDataProducerList.remove(producer);
        }

    }

    /**
     * 删除所有数据库模块
     */
    public int unregisterAllModulesAsync() {
        // A null path makes this an unregister of every module.
        return unregisterModuleAsync(null);
    }

    /**
     * 同步删除所有数据库模块
     */
    public int unregisterAllModulesSync() {
        // Synchronous fetch-all counterpart, also passing a null path.
        return unregisterModuleSync(null);
    }

    /**
     * 删除指定数据库模块
     *
     * @param path 模块路径
     */
    public int unregisterModuleAsync(@Nullable String path) {
        // Unregister code 7001 with a false trailing flag, always on the default register URI.
        return unregisterModuleAsync(mRegisterTableUri, 7001, path, false);
    }

    /**
     * 同步删除指定数据库模块
     *
     * @param path 模块路径
     */
    public int unregisterModuleSync(@Nullable String path) {
        return unregisterModuleSync(mRegisterTableUri, 7001, path, false);
    }


    /**
     * Updates one notification row by id, using the live-data flag, code 4001 and an empty schema.
     */
    public int updateLiveDataNotificationSync(long id, @NonNull String modulePath, UpdateNotifactionBuilder builder) {
        // The id becomes a path segment before the flag is added. For example, id 42 gives
        // <notification uri>/42?arg_livedata_action=true.
        Uri tempUri = this.mNotificationTableUri.buildUpon().appendPath(id + "").appendQueryParameter("arg_livedata_action", "true").build();
        return this.updateNotificationSync(tempUri, 4001, this.mPkgName, "", modulePath, builder);
    }

    /**
     * 更新数据库中的指定模块
     *
     * @param path       模块路径
     * @param nuwaLayout nuwa元数据的json格式字符串
     */
    public int updateModuleAsync(@NonNull String path, @NonNull String nuwaLayout) {
        // An empty layout is rejected before any database work, returning -2. The sync form
        // returns -1 in the same case.
        if (TextUtils.isEmpty(nuwaLayout)) {
            LogUtils.d(TAG, "updateModuleAsync: invalid nuwa layout path");
            return -2;
        }
        // Module updates use code 3001 with 0 as the final argument.
        return updateModuleAsync(mRegisterTableUri, 3001, path, nuwaLayout, 0);
    }

    /**
     * 同步更新数据库中的指定模块
     *
     * @param path       模块路径
     * @param nuwaLayout nuwa元数据的json格式字符串
     */
    public int updateModuleSync(@NonNull String path, @NonNull String nuwaLayout) {
        if (TextUtils.isEmpty(nuwaLayout)) {
            LogUtils.d(TAG, "updateModuleSync: invalid nuwa layout path");
            return -1;
        }
        // Same code and final argument as the async form.
        return updateModuleSync(mRegisterTableUri, 3001, path, nuwaLayout, 0);
    }

    /**
     * 更新数据库通知
     *
     * @param uri      查询地址
     * @param schema   索引
     * @param modulePath   模块路径
     * @return 返回 {@link NotificationTableUpdateAction}
     */
    public NotificationTableUpdateAction updateNotificationAction(@NonNull Uri uri, @NonNull String schema, @NonNull String modulePath) {
        // Update action with code 4001 against the caller's URI.
        return super.updateNotificationAction(uri, 4001, mDatabaseActionCallBack, mPkgName, schema, modulePath);
    }

    /**
     * 更新数据库通知
     *
     * @param schema   索引
     * @param modulePath   模块路径
     * @return 返回 {@link NotificationTableUpdateAction}
     */
    public NotificationTableUpdateAction updateNotificationAction(@NonNull String schema, @NonNull String modulePath) {
        return super.updateNotificationAction(mNotificationTableUri, 4001, mDatabaseActionCallBack, mPkgName, schema, modulePath);
    }

    /**
     * 更新数据库通知
     *
     * @param uri      查询地址
     * @param schema   索引
     * @param modulePath   模块路径
     * @param value   值
     */
    public int updateNotificationAsync(@NonNull Uri uri, @NonNull String schema, @NonNull String modulePath, String value) {
        // Only the value changes: extra is null, priority -1 and expiry -1L.
        return updateNotificationAsync(uri, 4001, mPkgName, schema, modulePath, value, null, -1, -1L);
    }

    /**
     * 更新数据库通知
     *
     * @param schema   索引
     * @param modulePath   模块路径
     * @param expiredTimeStamp 失效时间戳
     */
    public int updateNotificationAsync(@NonNull String schema, @NonNull String modulePath, long expiredTimeStamp) {
        // Only the expiry changes; the value and extra stay null and priority stays -1.
        return updateNotificationAsync(mNotificationTableUri, 4001, mPkgName, schema, modulePath, null, null, -1, expiredTimeStamp);
    }

    /**
     * 更新数据库通知
     *
     * @param schema   索引
     * @param modulePath   模块路径
     * @param value   值
     */
    public int updateNotificationAsync(@NonNull String schema, @NonNull String modulePath, String value) {
        // Default-URI form of the value-only update.
        return updateNotificationAsync(mNotificationTableUri, 4001, mPkgName, schema, modulePath, value, null, -1, -1L);
    }

    /**
     * 更新数据库通知
     *
     * @param schema         索引
     * @param modulePath         模块路径
     * @param value         值
     * @param extra         额外信息
     * @param priority   优先级
     * @param expiredTimeStamp 失效时间戳
     */
    public int updateNotificationAsync(@NonNull String schema, @NonNull String modulePath, @Nullable String value, @Nullable String extra, int priority, long expiredTimeStamp) {
        // Every updatable field comes from the caller.
        return updateNotificationAsync(mNotificationTableUri, 4001, mPkgName, schema, modulePath, value, extra, priority, expiredTimeStamp);
    }

    /**
     * 更新数据库通知
     *
     * @param uri      查询地址
     * @param schema   索引
     * @param modulePath   模块路径
     * @param value   值
     */
    public int updateNotificationSync(@NonNull Uri uri, @NonNull String schema, @NonNull String modulePath, String value) {
        // Synchronous value-only update with the same -1 and -1L defaults.
        return updateNotificationSync(uri, 4001, mPkgName, schema, modulePath, value, null, -1, -1L);
    }

    /**
     * 更新数据库通知
     *
     * @param schema   索引
     * @param modulePath   模块路径
     * @param expiredTimeStamp 失效时间戳
     */
    public int updateNotificationSync(@NonNull String schema, @NonNull String modulePath, long expiredTimeStamp) {
        // Synchronous expiry-only update, with a null value.
        return updateNotificationSync(mNotificationTableUri, 4001, mPkgName, schema, modulePath, null, null, -1, expiredTimeStamp);
    }

    /**
     * 更新数据库通知
     *
     * @param schema   索引
     * @param modulePath   模块路径
     * @param value   值
     */
    public int updateNotificationSync(@NonNull String schema, @NonNull String modulePath, String value) {
        // Synchronous value-only update on the default URI.
        return updateNotificationSync(mNotificationTableUri, 4001, mPkgName, schema, modulePath, value, null, -1, -1L);
    }

    /**
     * 更新数据库通知
     *
     * @param schema         索引
     * @param modulePath         模块路径
     * @param value         值
     * @param extra         额外信息
     * @param priority   优先级
     * @param expiredTimeStamp 失效时间戳
     */
    public int updateNotificationSync(@NonNull String schema, @NonNull String modulePath, @Nullable String value, @Nullable String extra, int priority, long expiredTimeStamp) {
        // Synchronous update with every field from the caller.
        return updateNotificationSync(mNotificationTableUri, 4001, mPkgName, schema, modulePath, value, extra, priority, expiredTimeStamp);
    }

    /**
     * 更新注册表中的单个模块
     *
     * @param uri  地址
     * @param path 模块路径
     * @return 返回 {@link RegisterTableUpdateAction}
     */
    public RegisterTableUpdateAction updateRegisterAction(@NonNull Uri uri, @NonNull String path) {
        // Register-table update action with code 3001, the same code used by updateModule*.
        return super.updateRegisterAction(uri, 3001, mDatabaseActionCallBack, path);
    }

    /**
     * 更新注册表中的单个模块
     *
     * @param path 模块路径
     * @return 返回 {@link RegisterTableUpdateAction}
     */
    public RegisterTableUpdateAction updateRegisterAction(@NonNull String path) {
        // Default-URI form of the register update action.
        return super.updateRegisterAction(mRegisterTableUri, 3001, mDatabaseActionCallBack, path);
    }

    /**
     * Proxy returned by getDatabaseActionCallBackProxy. Every override below only forwards to the
     * base proxy, so its behaviour is that of the base.
     */
    protected class ProducerDatabaseActionCallBackProxy
            extends AbstractManager<ProducerManager, ProducerCallback>.DatabaseActionCallBackProxy {
        protected ProducerDatabaseActionCallBackProxy() {
            super();
        }

        @Override
        public void onDeleteNotificationDone(int action, int code, @NonNull String schema, @NonNull String path, @Nullable String extra, int count) {
            // Forwards the delete result unchanged.
            super.onDeleteNotificationDone(action, code, schema, path, extra, count);

        }

        @Override
        public void onGetModulesDone(int action, int code, int extra, @NonNull String path, @Nullable String uri, ArrayList<RegisterTableEntity> nuwaAssetsPath) {
            // Forwards the module query result; the last parameter holds the fetched rows despite
            // its name.
            super.onGetModulesDone(action, code, extra, path, uri, nuwaAssetsPath);
        }

        @Override
        public void onGetNotificationsDone(int action, int code, @NonNull String schema, @NonNull String path, @Nullable String extra, ArrayList<NotificationTableEntity> nuwaPaths) {
            // Forwards the notification query result; the last parameter is the fetched row list.
            super.onGetNotificationsDone(action, code, schema, path, extra, nuwaPaths);
        }

        @Override
        public void onInsertNotificationDone(int action, int code, @NonNull String schema, @NonNull String path, @NonNull String extra, Uri uri) {
            // Forwards the insert result with the new row's URI.
            super.onInsertNotificationDone(action, code, schema, path, extra, uri);
        }

        @Override
        public void onRegisterModuleDone(int action, int code, int extra, @NonNull String path, @Nullable String uri, Uri nuwaAssetsPath) {
            // Forwards the registration result; the final Uri parameter is passed on as received.
            super.onRegisterModuleDone(action, code, extra, path, uri, nuwaAssetsPath);
        }

        @Override
        public void onUnregisterModuleDone(int action, int code, int extra, @NonNull String path, @Nullable String uri, int nuwaAssetsPath) {
            // Forwards the unregister result; the final int is passed on unchanged.
            super.onUnregisterModuleDone(action, code, extra, path, uri, nuwaAssetsPath);
        }

        @Override
        public void onUpdateModuleDone(int action, int code, int extra, @NonNull String path, @Nullable String uri, int nuwaAssetsPath) {
            // Forwards the module update result; the final int is passed on unchanged.
            super.onUpdateModuleDone(action, code, extra, path, uri, nuwaAssetsPath);
        }

        @Override
        public void onUpdateNotificationDone(int action, int code, @NonNull String schema, @NonNull String path, @Nullable String extra, int count) {
            // Forwards the notification update result with its count.
            super.onUpdateNotificationDone(action, code, schema, path, extra, count);

        }
    }
}
