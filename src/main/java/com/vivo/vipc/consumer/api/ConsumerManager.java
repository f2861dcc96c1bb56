/*
 * Subscriber-side singleton that registers module paths in producer packages' register tables,
 * queries their register and notification rows, and hands results to ConsumerCallback observers on
 * the main thread. Per producer it keeps the registered path list, a RegisterObserver and a
 * NotificationObserver given the work handler, and a module-path-to-register-row cache read by
 * card creation. Messages handled on the work thread start queries whose results return through
 * ConsumerDatabaseActionCallBackProxy, which refreshes that cache or posts dispatch messages
 * chosen by trigger reason. Suppressed row ids are filtered out of results, and dispose releases
 * all of this state.
 */
package com.vivo.vipc.consumer.api;

import android.content.Context;
import android.net.Uri;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.LongSparseArray;
import android.view.View;
import android.view.ViewGroup;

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
import com.vivo.vipc.common.database.constants.VipcDbConstants;
import com.vivo.vipc.common.database.entity.NotificationTableEntity;
import com.vivo.vipc.common.database.entity.RegisterTableEntity;
import com.vivo.vipc.common.database.processor.ActionProcessor;
import com.vivo.vipc.common.database.tables.NotificationTable;
import com.vivo.vipc.common.database.tables.RegisterTable;
import com.vivo.vipc.internal.consumer.DefaultConsumerExceptionHandler;
import com.vivo.vipc.internal.consumer.NotificationObserver;
import com.vivo.vipc.internal.consumer.NuwaApiManager;
import com.vivo.vipc.internal.consumer.RegisterObserver;
import com.vivo.vipc.internal.livedata.LiveDataMananger;
import com.vivo.vipc.internal.manager.AbstractManager;
import com.vivo.vipc.internal.utils.LogUtils;
import com.vivo.vipc.internal.utils.SomeArgs;
import com.vivo.vipc.livedata.LiveData;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * ConsumerManager用于管理订阅方相关的对外能力，该类设计上是单例的
 */
public class ConsumerManager extends AbstractManager<ConsumerManager, ConsumerCallback> {
    private static final String TAG = "ConsumerManager";

    /**
     * Message codes for the main-thread handler. The work-thread handler and the callback proxy
     * post them with a SomeArgs payload, and handleMainThreadMessage maps each one to the matching
     * dispatch method. They are separate from the numeric codes such as 5103 or 6105 that
     * handleWorkThreadMessage switches on.
     */
    private static final int DISPATCH_NEW_NOTIFICATION = 21001;

    private static final int DISPATCH_NOTIFICATION_UPDATED = 21002;

    private static final int DISPATCH_NOTIFICATION_REMOVED = 21003;

    /**
     * Volatile so the double-checked lock in getInstance publishes a fully built instance to other
     * threads; dispose sets it back to null, after which getInstance constructs a new manager.
     */
    private static volatile ConsumerManager mInstance = null;

    /**
     * Stays null until setConsumerExceptionHandler is called; getConsumerExceptionHandler then
     * falls back to a new default handler.
     */
    private ConsumerExceptionHandler mConsumerExceptionHandler;

    /**
     * Source of the card API used by both createAndBindCard overloads and by the release and
     * update card methods; built once in the constructor from the context that getInstance
     * supplies.
     */
    private NuwaApiManager mNuwaApiNmanger;

    /**
     * Keyed by producer package, the module paths this consumer has registered. An empty or
     * missing list marks a producer with no registrations: the register methods start that
     * producer's RegisterObserver only when the list size is zero, and the unregister methods drop
     * the entry when its last path is removed.
     */
    private Map<String, ArrayList<String>> mRegisteredModules = new ConcurrentHashMap<>();

    /**
     * One NotificationObserver per producer package, created on first use. Whenever a producer's
     * path list gains or loses a path, its observer is unobserved and observed again with the
     * whole current list, so it watches every registered path at once.
     */
    private Map<String, NotificationObserver> mNotificationObservers = new ConcurrentHashMap<>();

    /**
     * One RegisterObserver per producer package, started on the first registration for that
     * producer and stopped and removed when its last module path is unregistered or the whole
     * package is unregistered.
     */
    private Map<String, RegisterObserver> mRegisterObservers = new ConcurrentHashMap<>();

    /**
     * Per producer package, a map from module path to its register-table row. It is filled by
     * module fetches with trigger reason 5103 (directly in the sync register path, through
     * onGetModulesDone otherwise) and read by createAndBindCard, which cannot build a card for a
     * path missing here.
     */
    private Map<String, ConcurrentHashMap<String, RegisterTableEntity>> mRegisterTableEntities = new ConcurrentHashMap<>();

    /**
     * Row ids (mId) of notifications to hide. Query results are filtered against it, change
     * messages for these ids are dropped on the work thread, and a removal message for a listed id
     * takes it out of the list instead of being dispatched, so suppression ends with that row's
     * deletion.
     */
    private ArrayList<Long> mSuppressNotifications = new ArrayList<>();

    /**
     * 内部构造函数
     */
    private ConsumerManager(@NonNull Context context, @Nullable Looper looper, @Nullable String name) {
        // getInstance passes null for both looper and name, so these reach the base class as null.
        // The NuwaApiManager is built from the same context passed here.
        super(context, 1, looper, name);
        mNuwaApiNmanger = NuwaApiManager.from(context);
    }

    /**
     * 从集合中移除被抑制的notification
     */
    private void filterSuppressNotifications(ArrayList<NotificationTableEntity> entities) {
        LogUtils.d(TAG, "filterSuppressNotifications: entities=" + entities + ",mSuppressNotifications=" + mSuppressNotifications);
        // Removes through the iterator so the caller's own list shrinks in place;
        // onGetNotificationsDone relies on this to strip suppressed rows from the very list it
        // then posts. For example, rows with ids 5, 7 and 9 with 7 suppressed leave 5 and 9.
        Iterator<NotificationTableEntity> iterator = entities.iterator();
        while (iterator.hasNext()) {
            NotificationTableEntity entity = iterator.next();
            if (mSuppressNotifications.contains(entity.mId)) {
                iterator.remove();
            }
        }
        LogUtils.d(TAG, "filterSuppressNotifications: done entities" + entities);
    }

    /**
     * 把所有producer端的已注册模块拉取下来（结果不含Notification）
     *
     * @param producerPkgName 待拉取的producer端的包名
     * @param triggeredReason 触发原因
     * @param actionProcessor 串行操作链
     */
    private ActionProcessor getAllProducerModules(@NonNull String producerPkgName, int triggeredReason, @Nullable ActionProcessor actionProcessor) {
        // Both early exits hand back the incoming processor unchanged, so a caller can keep
        // chaining without a null check; the result is null only when the caller passed null and
        // nothing was built.
        if (TextUtils.isEmpty(producerPkgName)) {
            LogUtils.d(TAG, "getAllProducerModules: invalid producer pkg name");
            return actionProcessor;
        }

        if (checkProducerExistAndNotify(producerPkgName)) {
            // Builds a query of the whole producer register table tagged with the caller's trigger
            // reason and linked to the incoming processor through after(); the returned processor
            // replaces the caller's reference. Callers here pass 5103, the reason onGetModulesDone
            // treats as a cache refresh.
            return RegisterTableQueryAction.create(mContext,
                    RegisterTable.buildTabUri(producerPkgName),
                    triggeredReason,
                    mDatabaseActionCallBack,
                    0,
                    producerPkgName,
                    null,
                    false).after(actionProcessor);
        }

        LogUtils.d(TAG, "getAllProducerModules: invalid producer");
        return actionProcessor;
    }

    public static ConsumerManager getInstance(@NonNull Context context) {
        // Double-checked locking: the unsynchronized read skips the lock once an instance exists,
        // and the second check inside the lock stops two threads from both constructing. With a
        // null context and no instance yet it returns null. The application context is stored, so
        // the singleton does not keep the caller's Activity or Service.
        if (mInstance == null) {
            if (context != null) {
                synchronized (ConsumerManager.class) {
                    if (mInstance == null) {
                        mInstance = new ConsumerManager(context.getApplicationContext(), null, null);
                    }
                }
            }
        }
        return mInstance;
    }

    private NotificationObserver getNotificationObserver(@NonNull String producerPkgName) {
        // Looks up, then creates and stores on a miss, giving the new observer mWorkHandler.
        // getRegisterObserver, getRegisterTableEntitiesMap and getRegisteredModuleList below
        // follow the same lazy pattern, so calling any of them for an unknown producer leaves a
        // new entry behind until it is removed.
        NotificationObserver notificationObserver = mNotificationObservers.get(producerPkgName);
        if (notificationObserver == null) {
            notificationObserver = NotificationObserver.from(mContext, mWorkHandler, producerPkgName);
            mNotificationObservers.put(producerPkgName, notificationObserver);
        }
        return notificationObserver;
    }

    private RegisterObserver getRegisterObserver(@NonNull String producerPkgName) {
        RegisterObserver registerObserver = mRegisterObservers.get(producerPkgName);
        if (registerObserver == null) {
            registerObserver = RegisterObserver.from(mContext, mWorkHandler, producerPkgName);
            mRegisterObservers.put(producerPkgName, registerObserver);
        }
        return registerObserver;
    }

    private ConcurrentHashMap<String, RegisterTableEntity> getRegisterTableEntitiesMap(@NonNull String producerPkgName) {
        ConcurrentHashMap<String, RegisterTableEntity> registerTableEntities = mRegisterTableEntities.get(producerPkgName);
        if (registerTableEntities == null) {
            registerTableEntities = new ConcurrentHashMap<>();
            mRegisterTableEntities.put(producerPkgName, registerTableEntities);
        }
        return registerTableEntities;
    }

    private ArrayList<String> getRegisteredModuleList(@NonNull String producerPkgName) {
        // The returned list is the stored one, so callers add and remove paths on it directly and
        // the change is kept in mRegisteredModules.
        ArrayList<String> moduleList = mRegisteredModules.get(producerPkgName);
        if (moduleList == null) {
            moduleList = new ArrayList<>();
            mRegisteredModules.put(producerPkgName, moduleList);
        }
        return moduleList;
    }

    private void removeRegisterTableEntities(@NonNull String producerPkgName, @NonNull String modulePath) {
        LogUtils.d(TAG, "removeRegisterTableEntities: producerPkgName=" + producerPkgName + ", modulePath=" + modulePath);
        // Obtained through getRegisterTableEntitiesMap, so an unknown producer gets an empty map
        // stored rather than a null lookup.
        final ConcurrentHashMap<String, RegisterTableEntity> entities = getRegisterTableEntitiesMap(producerPkgName);
        LogUtils.d(TAG, "removeRegisterTableEntities: registerTableEntitiesMap=" + entities);
        Iterator<Map.Entry<String, RegisterTableEntity>> iterator = entities.entrySet().iterator();
        while (iterator.hasNext()) {
            String cachedModulePath = iterator.next().getKey();
            LogUtils.d(TAG, "removeRegisterTableEntities: cachedModulePath=" + cachedModulePath);
            // Prefix match rather than equality: with modulePath a/b, cached keys a/b, a/b/c and
            // a/bc are all removed while a/x is kept. Removing through the entry-set iterator is
            // supported by ConcurrentHashMap.
            if (cachedModulePath.startsWith(modulePath)) {
                iterator.remove();
            }
        }
        LogUtils.d(TAG, "removeRegisterTableEntities: done registerTableEntitiesMap=" + entities);
    }

    private void suppressNotification(@NonNull String producerPkgName, @Nullable String modulePath, @Nullable String notificationId, long notificationRowId) {
    }

    public View createAndBindCard(@NonNull final Context context, @Nullable ViewGroup parent, @NonNull NotificationTableEntity notificationTableEntity) {
        // Each check returns null instead of throwing, so callers must handle a null view.
        if (notificationTableEntity == null) {
            LogUtils.d(TAG, "createAndBindCard: notificationTableEntity null");
            return null;
        }

        if (TextUtils.isEmpty(notificationTableEntity.mProducerPkgName)) {
            LogUtils.d(TAG, "createAndBindCard: producer pkg null");
            return null;
        }

        if (TextUtils.isEmpty(notificationTableEntity.mModulePath)) {
            LogUtils.d(TAG, "createAndBindCard: module path null");
            return null;
        }

        // The register row comes from the per-producer cache keyed by the notification's module
        // path, which only reason-5103 module fetches fill; until such a fetch has stored this
        // path the lookup misses, the cached keys are logged for diagnosis, and null is returned.
        final ConcurrentHashMap<String, RegisterTableEntity> entities = getRegisterTableEntitiesMap(notificationTableEntity.mProducerPkgName);
        final RegisterTableEntity entity = entities.get(notificationTableEntity.mModulePath);
        if (entity == null) {
            LogUtils.d(TAG, "createAndBindCard: registerTableEntity is null");
            for (Map.Entry<String, RegisterTableEntity> mapEntry : entities.entrySet()) {
                LogUtils.d(TAG, "  registerTableEntitiesMap info key=" + mapEntry.getKey() + ", value=" + mapEntry.getValue());
            }
            return null;
        }
        // Both the cached register row and the notification row go to the card API, which builds
        // and binds the view.
        return mNuwaApiNmanger.getNuwaApi().createAndBindCard(context, parent, entity, notificationTableEntity);
    }

    public NuwaView createAndBindCard(@NonNull Context context, @Nullable ViewGroup parent, @NonNull LiveData liveData) {
        if (liveData == null) {
            LogUtils.d(TAG, "createAndBindCard: liveData null");
            return null;
        }

        // Unlike the notification overload this one needs no register row, so only the live data's
        // package name is checked before delegating.
        if (TextUtils.isEmpty(liveData.getPackageName())) {
            LogUtils.d(TAG, "createAndBindCard: producer pkg null");
            return null;
        }

        return mNuwaApiNmanger.getNuwaApi().createAndBindCard(context, parent, liveData);
    }

    @Override
    public void dispose() {
        // Base teardown runs first. Then each collection is emptied, inner lists and maps
        // included, observers are disposed before their maps are cleared, and the fields are set
        // to null. Once mInstance is cleared, later getInstance calls build a new manager while
        // this object's collection fields stay null.
        super.dispose();
        if (mRegisteredModules != null) {
            Iterator<Map.Entry<String, ArrayList<String>>> iterator = mRegisteredModules.entrySet().iterator();
            while (iterator.hasNext()) {
                ArrayList<String> modules = iterator.next().getValue();
                modules.clear();
            }
            mRegisteredModules.clear();
            mRegisteredModules = null;
        }

        if (mNotificationObservers != null) {
            Iterator<Map.Entry<String, NotificationObserver>> iterator = mNotificationObservers.entrySet().iterator();
            while (iterator.hasNext()) {
                NotificationObserver notificationObserver = iterator.next().getValue();
                notificationObserver.dispose();
            }
            mNotificationObservers.clear();
            mNotificationObservers = null;
        }

        if (mRegisterObservers != null) {
            Iterator<Map.Entry<String, RegisterObserver>> iterator = mRegisterObservers.entrySet().iterator();
            while (iterator.hasNext()) {
                RegisterObserver registerObserver = iterator.next().getValue();
                registerObserver.dispose();
            }
            mRegisterObservers.clear();
            mRegisterObservers = null;
        }

        if (mRegisterTableEntities != null) {
            Iterator<Map.Entry<String, ConcurrentHashMap<String, RegisterTableEntity>>> iterator = mRegisterTableEntities.entrySet().iterator();
            while (iterator.hasNext()) {
                ConcurrentHashMap<String, RegisterTableEntity> entities = iterator.next().getValue();
                entities.clear();
            }
            mRegisterTableEntities.clear();
            mRegisterTableEntities = null;
        }

        if (mSuppressNotifications != null) {
            mSuppressNotifications.clear();
            mSuppressNotifications = null;
        }

        // Disposes the card API held by the NuwaApiManager; the manager reference itself is kept.
        if (mNuwaApiNmanger != null) {
            mNuwaApiNmanger.getNuwaApi().dispose();
        }

        mInstance = null;
    }

    protected NotificationTableDeleteAction deleteNotificationAction(@NonNull String producerPkgName,
                                                                     @Nullable String modulePath,
                                                                     @Nullable String notificationId,
                                                                     boolean isAsync) {
        // Returns null on an empty package name, so a caller must check before executing or
        // chaining the action; otherwise the base class builds it with trigger reason 8102 and the
        // shared callback.
        if (TextUtils.isEmpty(producerPkgName)) {
            LogUtils.d(TAG, "deleteNotificationAction: invalid producer pkg name");
            return null;
        }

        return super.deleteNotificationAction(RegisterTable.buildTabUri(producerPkgName),
                8102,
                mDatabaseActionCallBack,
                producerPkgName,
                modulePath,
                notificationId,
                isAsync);
    }

    public RegisterTableDeleteAction deleteRegisterAction(@NonNull String producerPkgName, @Nullable String modulePath, boolean isAsync) {
        // Same null contract as the other action builders; reason 7101, with the module path
        // passed through as given, null included.
        if (TextUtils.isEmpty(producerPkgName)) {
            LogUtils.d(TAG, "deleteRegisterAction: invalid producer pkg name");
            return null;
        }

        return super.deleteRegisterAction(RegisterTable.buildTabUri(producerPkgName),
                7101,
                mDatabaseActionCallBack,
                modulePath,
                isAsync);
    }

    public void dispatchNewNotification(int triggeredReason,
                                        @NonNull String producerPkgName,
                                        @NonNull String modulePath,
                                        @Nullable String notificationId,
                                        @NonNull ArrayList<NotificationTableEntity> notificationTableEntities) {
        // Holds the mObservers lock for the whole loop, so any other code that locks mObservers
        // waits until every callback has returned. Every callback receives the same list instance.
        // It runs on the main thread when called from handleMainThreadMessage, but it is public
        // and can be called directly.
        synchronized (mObservers) {
            Iterator<ConsumerCallback> iterator = mObservers.iterator();
            while (iterator.hasNext()) {
                ConsumerCallback notificationCallBack = iterator.next();
                notificationCallBack.onNewNotification(
                        triggeredReason,
                        producerPkgName,
                        modulePath,
                        notificationId,
                        notificationTableEntities);
            }
        }
    }

    public void dispatchNotificationRemoved(int triggeredReason,
                                            @NonNull String producerPkgName,
                                            @NonNull String modulePath,
                                            long notificationId) {
        // The removed row id arrives as a long; when posted from the work thread the trigger
        // reason is -2 rather than an action id.
        synchronized (mObservers) {
            Iterator<ConsumerCallback> iterator = mObservers.iterator();
            while (iterator.hasNext()) {
                ConsumerCallback notificationCallBack = iterator.next();
                notificationCallBack.onNotificationRemoved(
                        triggeredReason,
                        producerPkgName,
                        modulePath,
                        notificationId);
            }
        }
    }

    public void dispatchNotificationUpdated(int triggeredReason,
                                            @NonNull String producerPkgName,
                                            @NonNull String modulePath,
                                            @Nullable String notificationId,
                                            @NonNull ArrayList<NotificationTableEntity> notificationTableEntities) {
        // Same locking as dispatchNewNotification. Lists posted from the update branch of
        // onGetNotificationsDone may be empty, since that branch does not check the size.
        synchronized (mObservers) {
            Iterator<ConsumerCallback> iterator = mObservers.iterator();
            while (iterator.hasNext()) {
                ConsumerCallback notificationCallBack = iterator.next();
                notificationCallBack.onNotificationUpdated(
                        triggeredReason,
                        producerPkgName,
                        modulePath,
                        notificationId,
                        notificationTableEntities);
            }
        }
    }

    public int getAllModulesAsync(@NonNull String producerPkgName) {
        // Returns -2 for an empty name or a failed producer check, otherwise the base query's
        // return value. Unlike getModuleAsync it asks for the package-level path from
        // VipcDbConstants.buildModulePath and passes true as the final flag. Reason 5102 is not
        // 5103, so the result reaches dispatchGetModulesDone rather than the register cache.
        if (TextUtils.isEmpty(producerPkgName)) {
            LogUtils.d(TAG, "getAllModulesAsync: invalid producer pkg name");
            return -2;
        }

        if (checkProducerExistAndNotify(producerPkgName)) {
            return getModuleAsync(RegisterTable.buildTabUri(producerPkgName),
                    5102,
                    mPkgName,
                    VipcDbConstants.buildModulePath(producerPkgName),
                    true);
        }

        LogUtils.d(TAG, "getAllModulesAsync: invalid producer");
        return -2;
    }

    public ArrayList<RegisterTableEntity> getAllModulesSync(@NonNull String producerPkgName) {
        // Synchronous twin of getAllModulesAsync with the same arguments, but null instead of -2
        // on bad input and the rows instead of a status.
        if (TextUtils.isEmpty(producerPkgName)) {
            LogUtils.d(TAG, "getAllModulesSync: invalid producer pkg name");
            return null;
        }

        if (checkProducerExistAndNotify(producerPkgName)) {
            return getModuleSync(RegisterTable.buildTabUri(producerPkgName),
                    5102,
                    mPkgName,
                    VipcDbConstants.buildModulePath(producerPkgName),
                    true);
        }

        LogUtils.d(TAG, "getAllModulesSync: invalid producer");
        return null;
    }

    public ConsumerExceptionHandler getConsumerExceptionHandler() {
        // A new DefaultConsumerExceptionHandler is created on every call while none is set, so two
        // calls do not return the same object.
        if (mConsumerExceptionHandler == null) {
            return new DefaultConsumerExceptionHandler();
        }
        return mConsumerExceptionHandler;
    }

    @Override
    protected DatabaseActionCallBack getDatabaseActionCallBackProxy() {
        // Returns a new ConsumerDatabaseActionCallBackProxy on every call.
        return new ConsumerDatabaseActionCallBackProxy();
    }

    public int getModuleAsync(@NonNull String producerPkgName, @NonNull String modulePath) {
        if (TextUtils.isEmpty(producerPkgName)) {
            LogUtils.d(TAG, "getModuleAsync: invalid producer pkg name");
            return -2;
        }

        // The producer check runs before the path check, so checkProducerExistAndNotify is still
        // invoked when the module path is empty.
        if (!checkProducerExistAndNotify(producerPkgName)) {
            LogUtils.d(TAG, "getModuleAsync: invalid producer");
            return -2;
        }

        if (TextUtils.isEmpty(modulePath)) {
            LogUtils.d(TAG, "getModuleAsync: invalid module path");
            return -2;
        }

        return getModuleAsync(RegisterTable.buildTabUri(producerPkgName),
                5102,
                mPkgName,
                modulePath,
                false);
    }

    public ArrayList<RegisterTableEntity> getModuleSync(@NonNull String producerPkgName, @Nullable String modulePath) {
        if (TextUtils.isEmpty(producerPkgName)) {
            LogUtils.d(TAG, "getModuleSync: invalid producer pkg name");
            return null;
        }

        // Mirrors getModuleAsync, returning null where that returns -2; it passes false where the
        // all-modules query passes true.
        if (!checkProducerExistAndNotify(producerPkgName)) {
            LogUtils.d(TAG, "getModuleSync: invalid producer");
            return null;
        }

        if (TextUtils.isEmpty(modulePath)) {
            LogUtils.d(TAG, "getModuleAsync: invalid module path");
            return null;
        }

        return getModuleSync(RegisterTable.buildTabUri(producerPkgName),
                5102,
                mPkgName,
                modulePath,
                false);
    }

    public NotificationTableQueryAction getNotificationAction(@NonNull String producerPkgName,
                                                               @Nullable String modulePath,
                                                               @Nullable String notificationId,
                                                               boolean isAsync) {
        // Builds without executing. Reason 6102 is none of the cases onGetNotificationsDone
        // switches on, so if the result reaches it, the rows go to dispatchGetNotificationsDone
        // rather than to the new or updated dispatch.
        if (TextUtils.isEmpty(producerPkgName)) {
            LogUtils.d(TAG, "getNotificationAction: invalid producer pkg name");
            return null;
        }

        return super.getNotificationAction(RegisterTable.buildTabUri(producerPkgName),
                6102,
                mDatabaseActionCallBack,
                producerPkgName,
                modulePath,
                notificationId,
                isAsync);
    }

    public int getNotificationAsync(@NonNull String producerPkgName, @Nullable String modulePath) {
        if (TextUtils.isEmpty(producerPkgName)) {
            LogUtils.d(TAG, "getNotificationAsync: invalid producer pkg name");
            return -2;
        }

        if (checkProducerExistAndNotify(producerPkgName)) {
            // The notification id is null here. The current time goes in as the lower timestamp
            // and -1 as the upper one, the same pair the register methods use, and the final true
            // is the isAsync argument of the full overload.
            return getNotificationAsync(NotificationTable.buildTabUri(producerPkgName),
                    6102, producerPkgName, modulePath, null, System.currentTimeMillis(), -1, null, null, true);
        }

        LogUtils.d(TAG, "getNotificationAsync: invalid producer");
        return -2;
    }

    public int getNotificationAsync(@NonNull String producerPkgName, @Nullable String modulePath,
                                    @Nullable String notificationId) {
        if (TextUtils.isEmpty(producerPkgName)) {
            LogUtils.d(TAG, "getNotificationAsync: invalid producer pkg name");
            return -2;
        }

        if (checkProducerExistAndNotify(producerPkgName)) {
            return getNotificationAsync(NotificationTable.buildTabUri(producerPkgName),
                    6102, producerPkgName, modulePath, notificationId, System.currentTimeMillis(), -1, null, null, true);
        }

        LogUtils.d(TAG, "getNotificationAsync: invalid producer");
        return -2;
    }

    public int getNotificationAsync(@NonNull String producerPkgName, @Nullable String modulePath,
                                    @Nullable String notificationId, int offset, int count) {
        if (TextUtils.isEmpty(producerPkgName)) {
            LogUtils.d(TAG, "getNotificationAsync: invalid producer pkg name");
            return -2;
        }

        if (checkProducerExistAndNotify(producerPkgName)) {
            // offset and count are passed in the positions the full overload uses for
            // lowerTimestamp and upperTimestamp, widened from int to long.
            return getNotificationAsync(NotificationTable.buildTabUri(producerPkgName),
                    6102, producerPkgName, modulePath, notificationId, offset, count, null, null, true);
        }

        LogUtils.d(TAG, "getNotificationAsync: invalid producer");
        return -2;
    }

    public int getNotificationAsync(@NonNull String producerPkgName, @Nullable String modulePath,
                                    @Nullable String notificationId, long lowerTimestamp, long upperTimestamp, @Nullable String orderBy, @Nullable String where, boolean isAsync) {
        if (TextUtils.isEmpty(producerPkgName)) {
            LogUtils.d(TAG, "getNotificationAsync: invalid producer pkg name");
            return -2;
        }

        if (checkProducerExistAndNotify(producerPkgName)) {
            // Every getNotificationAsync form uses reason 6102 and the notification-table URI, and
            // returns -2 on an empty name or failed producer check.
            return getNotificationAsync(NotificationTable.buildTabUri(producerPkgName),
                    6102, producerPkgName, modulePath, notificationId, lowerTimestamp, upperTimestamp, orderBy, where, isAsync);
        }

        LogUtils.d(TAG, "getNotificationAsync: invalid producer");
        return -2;
    }

    public ArrayList<NotificationTableEntity> getNotificationSync(@NonNull String producerPkgName,
                                                                  @Nullable String modulePath) {
        if (TextUtils.isEmpty(producerPkgName)) {
            LogUtils.d(TAG, "getNotificationSync: invalid producer pkg name");
            return null;
        }

        if (checkProducerExistAndNotify(producerPkgName)) {
            // The true here sits where the full sync overload passes limitBeforeUpdate, so each
            // shorter form asks for it, together with the current time and -1 as the timestamp
            // pair.
            return getNotificationSync(NotificationTable.buildTabUri(producerPkgName),
                    6102, producerPkgName, modulePath, null, true, System.currentTimeMillis(), -1, null, null);
        }

        LogUtils.d(TAG, "getNotificationSync: invalid producer");
        return null;
    }

    public ArrayList<NotificationTableEntity> getNotificationSync(@NonNull String producerPkgName,
                                                                  @Nullable String modulePath,
                                                                  @Nullable String notificationId) {
        if (TextUtils.isEmpty(producerPkgName)) {
            LogUtils.d(TAG, "getNotificationSync: invalid producer pkg name");
            return null;
        }

        if (checkProducerExistAndNotify(producerPkgName)) {
            return getNotificationSync(NotificationTable.buildTabUri(producerPkgName),
                    6102, producerPkgName, modulePath, notificationId, true, System.currentTimeMillis(), -1, null, null);
        }

        LogUtils.d(TAG, "getNotificationSync: invalid producer");
        return null;
    }

    public ArrayList<NotificationTableEntity> getNotificationSync(@NonNull String producerPkgName,
                                                                  @Nullable String modulePath,
                                                                  @Nullable String notificationId, int offset, int count) {
        if (TextUtils.isEmpty(producerPkgName)) {
            LogUtils.d(TAG, "getNotificationSync: invalid producer pkg name");
            return null;
        }

        if (checkProducerExistAndNotify(producerPkgName)) {
            // As in the async form, offset and count travel in the timestamp positions, widened to
            // long.
            return getNotificationSync(NotificationTable.buildTabUri(producerPkgName),
                    6102, producerPkgName, modulePath, notificationId, true, offset, count, null, null);
        }

        LogUtils.d(TAG, "getNotificationSync: invalid producer");
        return null;
    }

    public ArrayList<NotificationTableEntity> getNotificationSync(@NonNull String producerPkgName,
                                                                  @Nullable String modulePath,
                                                                  @Nullable String notificationId,
                                                                  long lowerTimestamp,
                                                                  long upperTimestamp,
                                                                  @Nullable String orderBy,
                                                                  @Nullable String where,
                                                                  boolean limitBeforeUpdate) {
        if (TextUtils.isEmpty(producerPkgName)) {
            LogUtils.d(TAG, "getNotificationSync: invalid producer pkg name");
            return null;
        }

        if (checkProducerExistAndNotify(producerPkgName)) {
            // The full form hands limitBeforeUpdate to the base query ahead of the timestamps, the
            // same order the shorter forms use.
            return getNotificationSync(NotificationTable.buildTabUri(producerPkgName),
                    6102, producerPkgName, modulePath, notificationId, limitBeforeUpdate, lowerTimestamp, upperTimestamp, orderBy, where);
        }

        LogUtils.d(TAG, "getNotificationSync: invalid producer");
        return null;
    }

    public RegisterTableQueryAction getRegisterAction(@NonNull String producerPkgName, @Nullable String modulePath, boolean isAsync) {
        if (TextUtils.isEmpty(producerPkgName)) {
            LogUtils.d(TAG, "getRegisterAction: invalid producer pkg name");
            return null;
        }

        // Reason 5102, so onGetModulesDone forwards the result to dispatchGetModulesDone instead
        // of refreshing the register cache; returns null on an empty package name.
        return super.getRegisterAction(RegisterTable.buildTabUri(producerPkgName),
                5102,
                mDatabaseActionCallBack,
                mPkgName,
                modulePath,
                isAsync);
    }

    @Override
    protected String getTag() {
        return TAG;
    }

    @Override
    protected boolean handleMainThreadMessage(Message msg) {
        // The base handler gets the message first; only codes it does not consume reach the switch
        // below.
        if (super.handleMainThreadMessage(msg)) {
            return true;
        }

        SomeArgs someArgs = null;
        // A message without a SomeArgs payload is reported as unhandled and left untouched.
        if ((msg.obj != null) && (msg.obj instanceof SomeArgs)) {
            someArgs = (SomeArgs) msg.obj;
        } else {
            return false;
        }

        switch (msg.what) {
            case DISPATCH_NEW_NOTIFICATION: {
                // arg4 is the entity list posted by onGetNotificationsDone, already stripped of
                // suppressed rows; argi1 carries that query's action id as the trigger reason.
                dispatchNewNotification(someArgs.argi1, (String) someArgs.arg1, (String) someArgs.arg2, (String) someArgs.arg3, (ArrayList<NotificationTableEntity>) someArgs.arg4);
                break;
            }
            case DISPATCH_NOTIFICATION_UPDATED: {
                dispatchNotificationUpdated(someArgs.argi1, (String) someArgs.arg1, (String) someArgs.arg2, (String) someArgs.arg3, (ArrayList<NotificationTableEntity>) someArgs.arg4);
                break;
            }
            case DISPATCH_NOTIFICATION_REMOVED: {
                // arg3 was stored as a boxed long on the work thread, so it is cast back to Long
                // and unboxed for the long parameter.
                dispatchNotificationRemoved(someArgs.argi1, (String) someArgs.arg1, (String) someArgs.arg2, (Long) someArgs.arg3);
                break;
            }
            default: {
                LogUtils.d(TAG, "MainThreadHandler handleMessage unexpected event.");
                break;
            }
        }

        // Recycled after the dispatch returns, also for an unknown code, which is still reported
        // as handled.
        someArgs.recycle();
        return true;
    }

    @Override
    protected boolean handleWorkThreadMessage(Message msg) {
        if (super.handleWorkThreadMessage(msg)) {
            return true;
        }

        int what = msg.what;
        SomeArgs someArgs = null;
        if ((msg.obj != null) && (msg.obj instanceof SomeArgs)) {
            someArgs = (SomeArgs) msg.obj;
        } else {
            return false;
        }

        ActionProcessor actionProcessor = null;
        switch (what) {
            // producer端注册模块变化时，拉取其所有已注册的模块
            case 5103: {
                // arg1 carries the producer package. The full module fetch is tagged 5103, so
                // onGetModulesDone replaces that producer's register cache with the result instead
                // of forwarding it to callbacks.
                String producerPkgName = (String) someArgs.arg1;
                if (TextUtils.isEmpty(producerPkgName)) {
                    LogUtils.d(TAG, "WorkThreadHandler handleMessage invalid producer pkg name");
                    return false;
                }

                actionProcessor = getAllProducerModules(producerPkgName, 5103, null);
                if (actionProcessor != null) {
                    actionProcessor.executeOnBackgroundThread();
                }
                break;
            }
            // 拉取变化的单条通知（被抑制的除外）
            case 6105:
            case 6107: {
                // Payload layout: arg1 the boxed row id, arg2 the producer package, arg3 the
                // module path, arg4 a boxed int flag that is passed on to
                // executeOnBackgroundThread.
                long producerItemId = (long) someArgs.arg1;
                String producerPkgName = (String) someArgs.arg2;
                String modulePath = (String) someArgs.arg3;
                int notificationFlag = (int) someArgs.arg4;

                // A suppressed row is ignored. Otherwise the URI names just that row and the
                // message code itself becomes the trigger reason, so onGetNotificationsDone
                // dispatches a 6105 result as new and a 6107 result as updated.
                if (!mSuppressNotifications.contains(producerItemId)) {
                    actionProcessor = getNotification(NotificationTable.buildTabUri(producerPkgName, producerItemId),
                            what,
                            mDatabaseActionCallBack,
                            producerPkgName,
                            modulePath,
                            null,
                            true,
                            -1,
                            -1,
                            null,
                            null,
                            null);
                    if (actionProcessor != null) {
                        actionProcessor.executeOnBackgroundThread(notificationFlag);
                    }
                } else {
                    LogUtils.d(TAG, "WorkThreadHandler handleMessage suppress message");
                }
                break;
            }
            // 通知被删除，未被抑制时分发到主线程，否则仅解除抑制
            case 6109: {
                // The removal is posted to the main thread without a query, with -2 as trigger
                // reason. For a suppressed id nothing is dispatched and the id leaves the list;
                // the long argument cannot narrow to int, so remove resolves to remove(Object) and
                // deletes by value, not by index.
                long producerItemId = (long) someArgs.arg1;
                String producerPkgName = (String) someArgs.arg2;
                String modulePath = (String) someArgs.arg3;

                if (!mSuppressNotifications.contains(producerItemId)) {
                    SomeArgs message = SomeArgs.obtain();
                    message.argi1 = -2;
                    message.arg1 = producerPkgName;
                    message.arg2 = modulePath;
                    message.arg3 = producerItemId;
                    dispatchMainThreadMessage(DISPATCH_NOTIFICATION_REMOVED, message);
                } else {
                    LogUtils.d(TAG, "WorkThreadHandler handleMessage suppress message");
                    mSuppressNotifications.remove(producerItemId);
                }

                break;
            }
            case 8103: {
                // Forwards the changed Uri in arg1 and the live data name in arg2 to
                // LiveDataMananger; anything other than a Uri in arg1 is logged and reported
                // unhandled.
                if (someArgs.arg1 instanceof Uri) {
                    String liveDataName = (String) someArgs.arg2;
                    LiveDataMananger.getInstance().doLiveDataUriNotify(mContext, (Uri) someArgs.arg1, liveDataName);
                    return true;
                } else {
                    LogUtils.w(TAG, "WorkThreadHandler handleMessage invalid live data");
                    return false;
                }
            }
            default: {
                // Any other code re-queries the module's rows in the producer's whole notification
                // table, with the current time as lower timestamp and the code as trigger reason;
                // for example a code of 6104, 6106, 6108 or 6110 would then be dispatched as an
                // update by onGetNotificationsDone.
                String producerPkgName = (String) someArgs.arg2;
                String modulePath = (String) someArgs.arg3;
                actionProcessor = getNotification(NotificationTable.buildTabUri(producerPkgName),
                        what, mDatabaseActionCallBack,
                        producerPkgName, modulePath, null, true, System.currentTimeMillis(), -1, null, null, null);
                if (actionProcessor != null) {
                    actionProcessor.executeOnBackgroundThread();
                }
                break;
            }
        }

        // Recycled only after the chosen action has been built and started.
        someArgs.recycle();
        return true;
    }

    protected NotificationTableInsertAction insertNotificationAction(@NonNull String producerPkgName,
                                                                     @NonNull String modulePath,
                                                                     @NonNull String notificationId,
                                                                     @NonNull String content,
                                                                     @Nullable String sharedId,
                                                                     int flag,
                                                                     long expiredTime,
                                                                     int notificationStatus) {
        // Null on an empty package name, otherwise a base-built insert action with reason 2102
        // that the caller still has to execute.
        if (TextUtils.isEmpty(producerPkgName)) {
            LogUtils.d(TAG, "insertNotificationAction: invalid producer pkg name");
            return null;
        }
        return super.insertNotificationAction(RegisterTable.buildTabUri(producerPkgName),
                2102,
                mDatabaseActionCallBack,
                producerPkgName,
                modulePath,
                notificationId,
                content,
                sharedId,
                flag,
                expiredTime,
                notificationStatus);
    }

    public RegisterTableInsertAction insertRegisterAction(@NonNull String producerPkgName,
                                                          @NonNull String modulePath,
                                                          @Nullable String extraParam,
                                                          int wakeUpFlag,
                                                          int registerStatus) {
        // Reason 1102, the same one the register methods use for their register actions; null on
        // an empty package name.
        if (TextUtils.isEmpty(producerPkgName)) {
            LogUtils.d(TAG, "insertRegisterAction: invalid producer pkg name");
            return null;
        }
        return super.insertRegisterAction(RegisterTable.buildTabUri(producerPkgName),
                1102,
                mDatabaseActionCallBack,
                modulePath,
                extraParam,
                wakeUpFlag,
                registerStatus);
    }

    public int registerModuleAsync(@NonNull String producerPkgName,
                                   int wakeUpFlag,
                                   @NonNull String... modulePaths) {
        // Builds the whole chain (module fetch, then a register action and a notification query
        // per path) with no prior processor, runs it on a background thread and returns that
        // call's result. -2 means nothing was built, for example an empty package name, a failed
        // producer check or no paths.
        ActionProcessor actionProcessor = registerModuleWithSqlConstraintAsync(producerPkgName,
                wakeUpFlag,
                System.currentTimeMillis(),
                -1,
                null,
                null,
                true,
                null,
                modulePaths);
        if (actionProcessor != null) {
            return actionProcessor.executeOnBackgroundThread();
        }
        return -2;
    }

    public int registerModuleAsync(@NonNull String producerPkgName,
                                   @NonNull String... modulePaths) {
        // The two-argument form uses wake-up flag 1.
        return registerModuleAsync(producerPkgName, 1, modulePaths);
    }

    protected ArrayList<NotificationTableEntity> registerModuleSync(@NonNull String producerPkgName,
                                                                    int wakeUpFlag,
                                                                    @NonNull String... modulePaths) {
        // Same defaults as registerModuleAsync; the result is the reason-6103 query rows read on
        // the calling thread, minus suppressed ones.
        return registerModuleWithSqlConstraintSync(producerPkgName,
                wakeUpFlag,
                System.currentTimeMillis(),
                -1,
                null,
                null,
                true,
                modulePaths);
    }

    protected ArrayList<NotificationTableEntity> registerModuleSync(@NonNull String producerPkgName,
                                                                    @NonNull String... modulePaths) {
        return registerModuleSync(producerPkgName, 1, modulePaths);
    }

    public ActionProcessor registerModuleWithSqlConstraintAsync(@NonNull String producerPkgName,
                                                                int wakeUpFlag,
                                                                long lowerTimestamp,
                                                                long upperTimestamp,
                                                                @Nullable String orderBy,
                                                                @Nullable String where,
                                                                boolean isAsync,
                                                                ActionProcessor actionProcessor,
                                                                @NonNull String... modulePaths) {
        // Each early exit returns the incoming processor, so in a multi-package chain an invalid
        // producer is skipped without losing what earlier packages added.
        if (TextUtils.isEmpty(producerPkgName)) {
            LogUtils.d(TAG, "registerModuleWithSqlConstraintAsync: invalid producer pkg name");
            return actionProcessor;
        }

        if (!checkProducerExistAndNotify(producerPkgName)) {
            LogUtils.d(TAG, "registerModuleWithSqlConstraintAsync: invalid producer");
            return actionProcessor;
        }

        if ((modulePaths == null) || (modulePaths.length == 0)) {
            LogUtils.d(TAG, "registerModuleWithSqlConstraintAsync: invalid module paths");
            return actionProcessor;
        }

        // The notification observer is fetched before the loop so the reset below uses the same
        // instance. The register observer starts when no path was registered yet, before any path
        // in the arguments is checked, so it starts even if every given path turns out empty.
        ArrayList<String> moduleList = getRegisteredModuleList(producerPkgName);
        NotificationObserver notificationObserver = getNotificationObserver(producerPkgName);
        if (moduleList.size() == 0) {
            // 首次注册该producer的模块时，开始监听producer的注册表
            RegisterObserver registerObserver = getRegisterObserver(producerPkgName);
            registerObserver.observe();
        }

        // The module fetch is added to the chain before this call's register and query actions.
        actionProcessor = getAllProducerModules(producerPkgName, 5103, actionProcessor);

        boolean updateModulePathObserver = false;
        for (String modulePath : modulePaths) {
            if (TextUtils.isEmpty(modulePath)) {
                LogUtils.d(TAG, "registerModuleWithSqlConstraintAsync: invalid module path");
                continue;
            }

            // A path already in the list is not added again, yet its register action and
            // notification query are still chained, so re-registering re-runs the query. Example:
            // list [a] and paths a and b give list [a, b], one observer reset, and a chain of
            // fetch, register a, query a, register b, query b.
            if (!moduleList.contains(modulePath)) {
                moduleList.add(modulePath);
                updateModulePathObserver = true;
            }

            // Reason 1102 with register status 1, linked onto the same chain.
            actionProcessor = registerModule(RegisterTable.buildTabUri(producerPkgName),
                    1102,
                    mDatabaseActionCallBack,
                    modulePath,
                    null,
                    wakeUpFlag,
                    1,
                    actionProcessor);

            // Tagged 6103, which onGetNotificationsDone treats as new notifications when the
            // filtered list is not empty; isAsync and the timestamp, order and where arguments
            // pass straight through.
            actionProcessor = getNotification(NotificationTable.buildTabUri(producerPkgName),
                    6103,
                    mDatabaseActionCallBack,
                    producerPkgName,
                    modulePath,
                    null,
                    isAsync,
                    lowerTimestamp,
                    upperTimestamp,
                    orderBy,
                    where,
                    actionProcessor);
        }

        // 有新的模块路径加入时，按全部已注册模块重新监听通知
        if (updateModulePathObserver) {
            notificationObserver.unobserve();
            notificationObserver.observe(moduleList.toArray(new String[0]));
        }

        // Nothing has executed yet: the caller runs the returned chain, while the observer and
        // path-list changes above are already in place even if it never does.
        return actionProcessor;
    }

    protected ArrayList<NotificationTableEntity> registerModuleWithSqlConstraintSync(@NonNull String producerPkgName,
                                                                                     int wakeUpFlag,
                                                                                     long lowerTimestamp,
                                                                                     long upperTimestamp,
                                                                                     @Nullable String orderBy,
                                                                                     @Nullable String where,
                                                                                     boolean isAsync,
                                                                                     @NonNull String... modulePaths) {
        // Same three checks as the async form, but failures return null.
        if (TextUtils.isEmpty(producerPkgName)) {
            LogUtils.d(TAG, "registerModuleWithSqlConstraintSync: invalid producer pkg name");
            return null;
        }

        if (!checkProducerExistAndNotify(producerPkgName)) {
            LogUtils.d(TAG, "registerModuleWithSqlConstraintSync: invalid producer");
            return null;
        }

        if ((modulePaths == null) || (modulePaths.length == 0)) {
            LogUtils.d(TAG, "registerModuleWithSqlConstraintSync: invalid module paths");
            return null;
        }

        ArrayList<String> moduleList = getRegisteredModuleList(producerPkgName);
        NotificationObserver notificationObserver = getNotificationObserver(producerPkgName);
        if (moduleList.size() == 0) {
            RegisterObserver registerObserver = getRegisterObserver(producerPkgName);
            registerObserver.observe();
        }

        ArrayList<RegisterTableEntity> producerModules = new ArrayList<>();
        // The full module fetch runs on the calling thread here and its rows are put into the
        // register cache directly, without clearing it first as onGetModulesDone does, so cached
        // paths the producer no longer lists stay until the next 5103 refresh.
        ActionProcessor actionProcessor = getAllProducerModules(producerPkgName, 5103, null);
        if (actionProcessor != null) {
            producerModules.addAll((ArrayList<RegisterTableEntity>) actionProcessor.executeOnCurrentThread());
        }

        ConcurrentHashMap<String, RegisterTableEntity> registerTableEntities = getRegisterTableEntitiesMap(producerPkgName);
        for (RegisterTableEntity moduleEntity : producerModules) {
            registerTableEntities.put(moduleEntity.mModulePath, moduleEntity);
        }
        if (LogUtils.enableDebugLog()) {
            LogUtils.d(TAG, " update registerTableEntitiesMap by registerModuleWithSqlConstraintSync()");
            for (Map.Entry<String, RegisterTableEntity> mapEntry : registerTableEntities.entrySet()) {
                LogUtils.d(TAG, "  registerTableEntitiesMap info key=" + mapEntry.getKey() + ", value=" + mapEntry.getValue());
            }
        }

        // Two separate chains are built, one of registrations and one of notification queries,
        // both with a null callback instead of mDatabaseActionCallBack. Registrations then run in
        // the background, while the queries run on this thread and become the return value.
        actionProcessor = null;
        boolean updateModulePathObserver = false;
        ActionProcessor actionProcessorQuery = null;
        for (String modulePath : modulePaths) {
            if (TextUtils.isEmpty(modulePath)) {
                LogUtils.d(TAG, "registerModuleWithSqlConstraintSync: invalid module path");
                continue;
            }

            if (!moduleList.contains(modulePath)) {
                moduleList.add(modulePath);
                updateModulePathObserver = true;
            }

            actionProcessor = registerModule(RegisterTable.buildTabUri(producerPkgName),
                    1102,
                    null,
                    modulePath,
                    null,
                    wakeUpFlag,
                    1,
                    actionProcessor);

            actionProcessorQuery = getNotification(NotificationTable.buildTabUri(producerPkgName),
                    6103,
                    null,
                    producerPkgName,
                    modulePath,
                    null,
                    isAsync,
                    lowerTimestamp,
                    upperTimestamp,
                    orderBy,
                    where,
                    actionProcessorQuery);
        }

        // Same observer reset as in the async form, done before either chain runs.
        if (updateModulePathObserver) {
            notificationObserver.unobserve();
            notificationObserver.observe(moduleList.toArray(new String[0]));
        }

        // 执行
        if (actionProcessor != null) {
            // Started on a background thread and not awaited.
            actionProcessor.executeOnBackgroundThread();
        }
        // Stays an empty list when no query was built, for example when every path was empty; the
        // suppression filter then works on the returned list in place.
        ArrayList<NotificationTableEntity> entities = new ArrayList<>();
        if (actionProcessorQuery != null) {
            entities = (ArrayList<NotificationTableEntity>) actionProcessorQuery.executeOnCurrentThread();
        }

        LogUtils.d(TAG, "registerModuleWithSqlConstraintSync: notifications filter before=" + entities);
        filterSuppressNotifications(entities);
        LogUtils.d(TAG, "registerModuleWithSqlConstraintSync: notifications filter after=" + entities);
        return entities;
    }

    public int registerPackagesAsync(int wakeUpFlag, @NonNull String... producerPkgNames) {
        // One chain spans all packages: each package-level path from buildModulePath is registered
        // and queried, invalid packages leave the chain as it was, and the chain runs once.
        // Returns -2 when the array is empty or nothing at all was added.
        if ((producerPkgNames == null) || (producerPkgNames.length == 0)) {
            LogUtils.d(TAG, "registerPackagesAsync: invalid producer pkg names");
            return -2;
        }

        ActionProcessor actionProcessor = null;
        for (String producerPkgName : producerPkgNames) {
            actionProcessor = registerModuleWithSqlConstraintAsync(producerPkgName,
                    wakeUpFlag,
                    System.currentTimeMillis(),
                    -1,
                    null,
                    null,
                    true,
                    actionProcessor,
                    VipcDbConstants.buildModulePath(producerPkgName));
        }

        if (actionProcessor != null) {
            return actionProcessor.executeOnBackgroundThread();
        }

        return -2;
    }

    public int registerPackagesAsync(@NonNull String... producerPkgNames) {
        return registerPackagesAsync(1, producerPkgNames);
    }

    public void releaseAllCards() {
        // These card methods delegate straight to the card API obtained from NuwaApiManager.
        mNuwaApiNmanger.getNuwaApi().releaseAllCards();
    }

    public void releaseCard(long itemId) {
        mNuwaApiNmanger.getNuwaApi().releaseCard(itemId);
    }

    public void releaseOtherCardsExcept(long itemId) {
        mNuwaApiNmanger.getNuwaApi().releaseOtherCardsExcept(itemId);
    }

    public void setConsumerExceptionHandler(ConsumerExceptionHandler consumerExceptionHandler) {
        mConsumerExceptionHandler = consumerExceptionHandler;
    }

    public void suppressNotification(long notificationId) {
        LogUtils.d(TAG, "suppressNotification: id=" + notificationId);
        // Synchronized on the list itself. A repeated id is ignored, so a single
        // unSuppressNotification call or a single removal message clears it: suppressing 42 twice
        // still stores 42 once.
        synchronized (mSuppressNotifications) {
            if (mSuppressNotifications.contains(notificationId)) {
                LogUtils.d(TAG, "suppressNotification: already included");
                return;
            }

            mSuppressNotifications.add(notificationId);
        }
    }

    public void unSuppressNotification(long notificationId) {
        LogUtils.d(TAG, "unSuppressNotification: id=" + notificationId);
        synchronized (mSuppressNotifications) {
            // remove gets a long, which cannot narrow to int, so remove(Object) is chosen and the
            // boxed id is removed by value.
            if (mSuppressNotifications.contains(notificationId)) {
                mSuppressNotifications.remove(notificationId);
            } else {
                LogUtils.d(TAG, "unSuppressNotification: already excluded");
            }
        }
    }

    public int unregisterModuleAsync(@NonNull String producerPkgName, @NonNull String modulePath) {
        // Returns -2 for bad input and also when the path was not in the local list, in which case
        // no database delete is attempted.
        if (TextUtils.isEmpty(producerPkgName)) {
            LogUtils.d(TAG, "unregisterModuleAsync: invalid producer pkg name");
            return -2;
        }

        if (!checkProducerExistAndNotify(producerPkgName)) {
            LogUtils.d(TAG, "unregisterModuleAsync: invalid producer");
            return -2;
        }

        if (TextUtils.isEmpty(modulePath)) {
            LogUtils.d(TAG, "unregisterModuleAsync: invalid module path");
            return -2;
        }

        ArrayList<String> moduleList = getRegisteredModuleList(producerPkgName);
        // Removal is by string equality, so only paths registered through this manager count.
        if (moduleList.remove(modulePath)) {
            NotificationObserver notificationObserver = getNotificationObserver(producerPkgName);
            notificationObserver.unobserve();
            // With paths left, the observer is re-pointed at them and only cache entries under
            // this path's prefix are dropped; with none left, every per-producer structure goes
            // and the register observer stops. Example: [a, b] minus a watches [b]; [a] minus a
            // clears the producer.
            if (moduleList.size() > 0) {
                notificationObserver.observe(moduleList.toArray(new String[0]));
                // 移除该模块在本地缓存的注册信息
                removeRegisterTableEntities(producerPkgName, modulePath);
            } else {
                mRegisteredModules.remove(producerPkgName);
                mNotificationObservers.remove(producerPkgName);

                RegisterObserver registerObserver = getRegisterObserver(producerPkgName);
                registerObserver.unobserve();

                mRegisterObservers.remove(producerPkgName);

                mRegisterTableEntities.remove(producerPkgName);
            }
        } else {
            return -2;
        }

        // The database delete, reason 7001 with false as the last flag, runs only after the local
        // state has been changed.
        return super.unregisterModuleAsync(RegisterTable.buildTabUri(producerPkgName),
                7001,
                modulePath,
                false);
    }

    public int unregisterModuleSync(@NonNull String producerPkgName, @NonNull String modulePath) {
        // Same steps as unregisterModuleAsync, but each failure returns -1 instead of -2 and the
        // database delete is synchronous.
        if (TextUtils.isEmpty(producerPkgName)) {
            LogUtils.d(TAG, "unregisterModuleSync: invalid producer pkg name");
            return -1;
        }

        if (!checkProducerExistAndNotify(producerPkgName)) {
            LogUtils.d(TAG, "unregisterModuleSync: invalid producer");
            return -1;
        }

        if (TextUtils.isEmpty(modulePath)) {
            LogUtils.d(TAG, "unregisterModuleAsync: invalid module path");
            return -1;
        }

        ArrayList<String> moduleList = getRegisteredModuleList(producerPkgName);
        if (moduleList.remove(modulePath)) {
            NotificationObserver notificationObserver = getNotificationObserver(producerPkgName);
            notificationObserver.unobserve();
            if (moduleList.size() > 0) {
                notificationObserver.observe(moduleList.toArray(new String[0]));
                removeRegisterTableEntities(producerPkgName, modulePath);
            } else {
                mRegisteredModules.remove(producerPkgName);
                mNotificationObservers.remove(producerPkgName);

                RegisterObserver registerObserver = getRegisterObserver(producerPkgName);
                registerObserver.unobserve();

                mRegisterObservers.remove(producerPkgName);

                mRegisterTableEntities.remove(producerPkgName);
            }
        } else {
            return -1;
        }

        return super.unregisterModuleSync(RegisterTable.buildTabUri(producerPkgName),
                7001,
                modulePath,
                false);
    }

    /**
     * 一键从订阅端取消订阅所给Producer端的通知
     *
     * @param producerPkgNames 生产方包名
     * @return 操作结果
     */
    public int unregisterPackagesAsync(@NonNull String... producerPkgNames) {
        if ((producerPkgNames == null) || (producerPkgNames.length == 0)) {
            LogUtils.d(TAG, "registerPackagesAsync: invalid module paths");
            return -2;
        }

        // Local state is dropped before the name is validated, so for an empty or unknown name the
        // getters create fresh entries that are unobserved and removed right away. The database
        // unregister is chained only for valid producers and runs once at the end; -2 means
        // nothing was chained.
        ActionProcessor actionProcessor = null;
        for (String producerPkgName : producerPkgNames) {
            ArrayList<String> moduleList = getRegisteredModuleList(producerPkgName);
            moduleList.clear();
            mRegisteredModules.remove(producerPkgName);

            NotificationObserver notificationObserver = getNotificationObserver(producerPkgName);
            notificationObserver.unobserve();
            mNotificationObservers.remove(producerPkgName);

            RegisterObserver registerObserver = getRegisterObserver(producerPkgName);
            registerObserver.unobserve();
            mRegisterObservers.remove(producerPkgName);

            mRegisterTableEntities.remove(producerPkgName);

            if (TextUtils.isEmpty(producerPkgName)) {
                LogUtils.d(TAG, "unregisterPackagesAsync: invalid producer pkg name");
                continue;
            }

            if (!checkProducerExistAndNotify(producerPkgName)) {
                LogUtils.d(TAG, "unregisterPackagesAsync: invalid producer");
                continue;
            }

            // Uses the package-level path and passes true as the last flag, where the
            // single-module unregister passes false.
            actionProcessor = super.unregisterModule(RegisterTable.buildTabUri(producerPkgName),
                    7001,
                    mDatabaseActionCallBack,
                    VipcDbConstants.buildModulePath(producerPkgName),
                    true,
                    actionProcessor);
        }

        if (actionProcessor != null) {
            return actionProcessor.executeOnBackgroundThread();
        }

        return -2;
    }

    public void updateCardContent(@NonNull NotificationTableEntity notificationEntity) {
        mNuwaApiNmanger.getNuwaApi().updateCardContent(notificationEntity);
    }

    public int updateModuleAsync(@NonNull String producerPkgName, @NonNull String modulePath, int wakeUpFlag) {
        // The module path is not checked for emptiness here. The wake-up flag must be positive, so
        // 0 or a negative value returns -2.
        if (TextUtils.isEmpty(producerPkgName)) {
            LogUtils.d(TAG, "updateModuleAsync: invalid producer pkg name");
            return -2;
        }

        if (!checkProducerExistAndNotify(producerPkgName)) {
            LogUtils.d(TAG, "updateModuleAsync: invalid producer");
            return -2;
        }

        if (wakeUpFlag <= 0) {
            LogUtils.d(TAG, "updateModuleAsync: invalid update wake up flag");
            return -2;
        }
        return super.updateModuleAsync(RegisterTable.buildTabUri(producerPkgName),
                3102,
                modulePath,
                null,
                wakeUpFlag);
    }

    public int updateModuleSync(@NonNull String producerPkgName, @NonNull String modulePath, int wakeUpFlag) {
        // Same checks as updateModuleAsync with -1 as the failure value; the update runs on the
        // calling thread.
        if (TextUtils.isEmpty(producerPkgName)) {
            LogUtils.d(TAG, "updateModuleSync: invalid producer pkg name");
            return -1;
        }

        if (!checkProducerExistAndNotify(producerPkgName)) {
            LogUtils.d(TAG, "updateModuleSync: invalid producer");
            return -1;
        }

        if (wakeUpFlag <= 0) {
            LogUtils.d(TAG, "updateModuleSync: invalid wake up flag");
            return -1;
        }
        return super.updateModuleSync(RegisterTable.buildTabUri(producerPkgName),
                3102,
                modulePath,
                null,
                wakeUpFlag);
    }

    protected NotificationTableUpdateAction updateNotificationAction(@NonNull String producerPkgName,
                                                                     @NonNull String modulePath,
                                                                     @NonNull String notificationId) {
        // Null on an empty package name, otherwise an update action with reason 4102 that the
        // caller must execute.
        if (TextUtils.isEmpty(producerPkgName)) {
            LogUtils.d(TAG, "updateNotificationAction: invalid producer pkg name");
            return null;
        }

        return super.updateNotificationAction(RegisterTable.buildTabUri(producerPkgName),
                4102,
                mDatabaseActionCallBack,
                producerPkgName,
                modulePath,
                notificationId);
    }

    public RegisterTableUpdateAction updateRegisterAction(@NonNull String producerPkgName,
                                                          @NonNull String modulePath) {
        // Reason 3102, the same one updateModuleAsync and updateModuleSync use; null on an empty
        // package name.
        if (TextUtils.isEmpty(producerPkgName)) {
            LogUtils.d(TAG, "updateRegisterAction: invalid producer pkg name");
            return null;
        }

        return super.updateRegisterAction(RegisterTable.buildTabUri(producerPkgName),
                3102,
                mDatabaseActionCallBack,
                modulePath);
    }

    /**
     * 订阅方的数据库操作回调代理
     */
    protected class ConsumerDatabaseActionCallBackProxy extends DatabaseActionCallBackProxy {

        /**
         * Routes results of database actions for this manager: module fetches tagged 5103 replace
         * the register cache, notification queries are filtered and posted to the main thread
         * according to their trigger reason, and other results go to the base dispatch methods.
         * The overrides below that only call super leave those results to the base class.
         */
        protected ConsumerDatabaseActionCallBackProxy() {
            super();
        }

        /**
         * 对比缓存与本次获取到的notifications，计算新插入、已更新以及已删除的notification集合，并刷新缓存
         *
         * @param cachedNotifications   已缓存的notification集合，计算后被刷新为本次获取到的集合
         * @param entities              本次获取到的notification集合
         * @param insertedEntities      不在缓存中的notification，即新插入集合
         * @param updatedEntities       在缓存中但数据有变化的notification，即更新集合
         * @param deleteEntities        只在缓存中存在的notification，即删除集合
         * @param suppressNotifications 被抑制的notification id，不计入插入与更新集合
         */
        private void calcNotificationsAndRefresh(@NonNull LongSparseArray<NotificationTableEntity> cachedNotifications,
                                                 @NonNull ArrayList<NotificationTableEntity> entities,
                                                 @NonNull ArrayList<NotificationTableEntity> insertedEntities,
                                                 @NonNull ArrayList<NotificationTableEntity> updatedEntities,
                                                 @NonNull ArrayList<NotificationTableEntity> deleteEntities,
                                                 @NonNull ArrayList<Long> suppressNotifications) {
            Iterator<NotificationTableEntity> iterator = entities.iterator();
            while (iterator.hasNext()) {
                NotificationTableEntity entity = iterator.next();
                NotificationTableEntity cachedEntity = cachedNotifications.get(entity.mId);
                cachedNotifications.remove(entity.mId);

                if (suppressNotifications.contains(entity.mId)) {
                    continue;
                }

                // 缓存中不存在则为新插入
                if (cachedEntity == null) {
                    insertedEntities.add(entity);
                } else if (!cachedEntity.equals(entity)) {
                    updatedEntities.add(entity);
                }
            }

            LogUtils.d(TAG, "calcNotificationsAndRefresh: insertedEntities=" + insertedEntities);
            LogUtils.d(TAG, "calcNotificationsAndRefresh: updatedEntities=" + updatedEntities);

            // 缓存中剩余的即为已删除的
            for (int i = 0; i < cachedNotifications.size(); i++) {
                deleteEntities.add(cachedNotifications.valueAt(i));
            }

            LogUtils.d(TAG, "calcNotificationsAndRefresh: deleteEntities=" + deleteEntities);

            // 刷新已经缓存的来自数据库的条目
            cachedNotifications.clear();
            iterator = entities.iterator();
            while (iterator.hasNext()) {
                NotificationTableEntity entity = iterator.next();
                cachedNotifications.put(entity.mId, entity);
            }

            LogUtils.d(TAG, "calcNotificationsAndRefresh: cachedArray=" + cachedNotifications);
        }

        @Override
        public void onDeleteNotificationDone(int actionId, int triggeredReason, @NonNull String producerPkgName, @NonNull String modulePath, @Nullable String linkId, int result) {
            super.onDeleteNotificationDone(actionId, triggeredReason, producerPkgName, modulePath, linkId, result);
        }

        @Override
        public void onGetModulesDone(int actionId, int triggredReason, int requestType, @NonNull String pkgName, @Nullable String modulePath, ArrayList<RegisterTableEntity> registerTableEntities) {
            LogUtils.d(TAG, "onGetModulesDone: actionId=" + actionId + ",triggeredReason=" + triggredReason + ",type=" + requestType +
                    ",pkgName=" + pkgName + ",modulePath=" + modulePath + ",entities=" + registerTableEntities);
            // Only trigger reason 5103 is kept inside the manager; any other reason, 5102
            // included, is forwarded to dispatchGetModulesDone and the cache is left alone.
            if (triggredReason != 5103) {
                dispatchGetModulesDone(actionId, triggredReason, requestType, pkgName, modulePath, registerTableEntities);
                return;
            }

            ConcurrentHashMap<String, RegisterTableEntity> registerTableEntities1 = getRegisterTableEntitiesMap(pkgName);
            // Cleared before refilling so the cache holds exactly the rows of this fetch: cached a
            // and b with fetched a and c leaves a and c. A 5103 result is never dispatched to
            // callbacks.
            registerTableEntities1.clear();
            for (RegisterTableEntity moduleEntity : registerTableEntities) {
                registerTableEntities1.put(moduleEntity.mModulePath, moduleEntity);
            }
            if (LogUtils.enableDebugLog()) {
                LogUtils.d(TAG, " update registerTableEntitiesMap by onGetModulesDone()");
                for (Map.Entry<String, RegisterTableEntity> mapEntry : registerTableEntities1.entrySet()) {
                    LogUtils.d(TAG, "  registerTableEntitiesMap info key=" + mapEntry.getKey() + ", value=" + mapEntry.getValue());
                }
            }
        }

        @Override
        public void onGetNotificationsDone(int actionId,
                                           int triggeredReason,
                                           @NonNull String producerPkgName,
                                           @Nullable String modulePath,
                                           @Nullable String notificationId,
                                           ArrayList<NotificationTableEntity> entities) {
            LogUtils.d(TAG, "onGetNotificationsDone: actionId=" + actionId + ",triggeredReason=" + triggeredReason + ",producerPkgName=" + producerPkgName +
                    ",modulePath=" + modulePath + ",notificationId=" + notificationId + ",entities=" + entities);
            // Filtering happens first and in place, so every branch below, the forwarded default
            // included, sees the list without suppressed rows.
            filterSuppressNotifications(entities);
            switch (triggeredReason) {
                case 6103:
                case 6105: {
                    SomeArgs arg = SomeArgs.obtain();
                    // New notifications are dispatched only for a non-empty list, with the action
                    // id as the dispatch's trigger reason.
                    if (entities.size() > 0) {
                        LogUtils.d(TAG, "onGetNotificationsDone: start dispatch new notification");
                        arg.argi1 = actionId;
                        arg.arg1 = producerPkgName;
                        arg.arg2 = modulePath;
                        arg.arg3 = notificationId;
                        arg.arg4 = entities;
                        dispatchMainThreadMessage(DISPATCH_NEW_NOTIFICATION, arg);
                    } else {
                        LogUtils.d(TAG, "onGetNotificationsDone: bail out as there is no notification");
                    }
                    break;
                }
                case 6104:
                case 6106:
                case 6107:
                case 6108:
                // Update reasons are posted even when the filtered list is empty, so
                // onNotificationUpdated can receive an empty list.
                case 6110: {
                    SomeArgs arg = SomeArgs.obtain();
                    LogUtils.d(TAG, "onGetNotificationsDone: start dispatch update notification");
                    arg.argi1 = actionId;
                    arg.arg1 = producerPkgName;
                    arg.arg2 = modulePath;
                    arg.arg3 = notificationId;
                    arg.arg4 = entities;
                    dispatchMainThreadMessage(DISPATCH_NOTIFICATION_UPDATED, arg);
                    break;
                }
                // Results with reason 6109 are dropped here; removals reach the main thread from
                // handleWorkThreadMessage instead.
                case 6109: {
                    break;
                }
                // Any other reason, such as 6102 from the getNotification methods, goes to
                // dispatchGetNotificationsDone with the filtered list.
                default: {
                    dispatchGetNotificationsDone(actionId, triggeredReason, producerPkgName, modulePath, notificationId, entities);
                    break;
                }
            }
        }

        @Override
        public void onInsertNotificationDone(int actionId, int triggeredReason,
                                             @NonNull String producerPkgName, @NonNull String modulePath,
                                             @NonNull String linkId, Uri uri) {
            super.onInsertNotificationDone(actionId, triggeredReason, producerPkgName, modulePath, linkId, uri);
        }

        @Override
        public void onRegisterModuleDone(int actionId, int triggredReason, int requestType, @NonNull String pkgName, @Nullable String modulePath, Uri uri) {
            super.onRegisterModuleDone(actionId, triggredReason, requestType, pkgName, modulePath, uri);
        }

        @Override
        public void onUnregisterModuleDone(int actionId, int triggredReason, int requestType, @NonNull String pkgName, @Nullable String modulePath, int result) {
            super.onUnregisterModuleDone(actionId, triggredReason, requestType, pkgName, modulePath, result);
        }

        @Override
        public void onUpdateModuleDone(int actionId, int triggredReason, int requestType, @NonNull String pkgName, @Nullable String modulePath, int result) {
            super.onUpdateModuleDone(actionId, triggredReason, requestType, pkgName, modulePath, result);
        }

        @Override
        public void onUpdateNotificationDone(int actionId, int triggredReason, @NonNull String producerPkgName, @NonNull String modulePath, @Nullable String linkId, int result) {
            super.onUpdateNotificationDone(actionId, triggredReason, producerPkgName, modulePath, linkId, result);
        }
    }
}
