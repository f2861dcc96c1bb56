/*
 * Builds database actions against a producer URI, runs them on a background thread or inline, and
 * fans results out to registered observers. Database operations pass through three layers: a
 * *Action method validates inputs and checks that the producer exists, a wrapper customizes the
 * action and chains it before an optional next processor, and an Async or Sync method executes the
 * chain. Async calls pass the shared callback proxy, which forwards results to the observer list;
 * Sync calls pass no callback and return the execution result. A work-thread handler also relays
 * producer presence messages and discards finished presence checks.
 */
package com.vivo.vipc.internal.manager;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.vivo.vipc.common.database.action.base.DatabaseAction;
import com.vivo.vipc.common.database.action.delete.NotificationTableDeleteAction;
import com.vivo.vipc.common.database.action.delete.RegisterTableDeleteAction;
import com.vivo.vipc.common.database.action.insert.NotificationTableInsertAction;
import com.vivo.vipc.common.database.action.insert.RegisterTableInsertAction;
import com.vivo.vipc.common.database.action.query.NotificationTableQueryAction;
import com.vivo.vipc.common.database.action.query.RegisterTableQueryAction;
import com.vivo.vipc.common.database.action.untils.RegisterEntityBuilderDelegate;
import com.vivo.vipc.common.database.action.update.NotificationTableUpdateAction;
import com.vivo.vipc.common.database.action.update.RegisterTableUpdateAction;
import com.vivo.vipc.common.database.api.DatabaseActionCallBack;
import com.vivo.vipc.common.database.api.DatabaseActionCallBackBase;
import com.vivo.vipc.common.database.constants.VipcDbConstants;
import com.vivo.vipc.common.database.entity.NotificationTableEntity;
import com.vivo.vipc.common.database.entity.RegisterTableEntity;
import com.vivo.vipc.common.database.processor.ActionProcessor;
import com.vivo.vipc.common.utils.BuildInfo;
import com.vivo.vipc.internal.utils.CheckProducerRunnable;
import com.vivo.vipc.internal.utils.ExponentialBackoff;
import com.vivo.vipc.internal.utils.LogUtils;
import com.vivo.vipc.internal.utils.SomeArgs;

import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * DAC is the observer type held in the inherited mObservers list, and every dispatch method below
 * calls into it. Subclasses must supply getTag(), which this constructor already calls, so its
 * result cannot depend on subclass fields, which are assigned only after this constructor returns.
 */
public abstract class AbstractManager<AM extends AbstractManager, DAC extends DatabaseActionCallBack> extends Observable<AM, DAC> {

    /**
     * Returned by the Sync methods (-1) when no processor could be built; also placed in argi3 as
     * the operation result of producer-missing messages.
     */
    public static final int INVALID_OPERATION_RESULT = -1;
    /**
     * Returned by the Async methods (-2) when validation fails, and the task id
     * startCheckProducersExist uses when none is given.
     */
    public static final int INVALID_TASK_ID = -2;

    /**
     * Work-handler message codes for producer presence; handleWorkThreadMessage accepts them only
     * with a SomeArgs payload.
     */
    public static final int PRODUCER_NONEXISTENT = 10001;
    public static final int PRODUCER_EXISTENT = 10002;

    /**
     * Starting points for subclass message codes. Each sub base sits 1000 higher, so
     * WORK_MSG_SUB_BASE is 11000 and MAIN_MSG_SUB_BASE is 21000; the producer codes 10001 and
     * 10002 fall just above WORK_MSG_BASE.
     */
    protected static final int WORK_MSG_BASE                 = 10000;
    protected static final int WORK_MSG_SUB_BASE             = WORK_MSG_BASE + 1000;

    protected static final int MAIN_MSG_BASE                 = 20000;
    protected static final int MAIN_MSG_SUB_BASE             = MAIN_MSG_BASE + 1000;

    /**
     * Resolved once in the constructor through BuildInfo, after any override package name has been
     * stored there.
     */
    protected String mPkgName;

    /**
     * The application context when one is available, so this long-lived object does not keep a
     * shorter-lived context; dispose sets it to null.
     */
    protected Context mContext;
    /**
     * Passed to every register-table action this class creates; the notification-table actions do
     * not receive it.
     */
    protected int mType;
    /**
     * Either the looper given to the constructor or the looper of mWorkHandlerThread, which is
     * created only when none was given.
     */
    protected Looper mWorkLooper;
    /**
     * Non-null only when this class started its own work thread; dispose quits the thread only in
     * that case.
     */
    protected HandlerThread mWorkHandlerThread;
    protected Handler mWorkHandler;
    protected Handler mMainThreadHandler;

    /**
     * Callback handed to every Async operation; by default a DatabaseActionCallBackProxy that
     * relays results to the observers. Every Sync operation passes null instead and reads the
     * return value.
     */
    protected DatabaseActionCallBack mDatabaseActionCallBack;

    /**
     * One presence-check runnable per producer package name. Entries are added and removed by
     * start/stopCheckProducersExist on the caller's thread and removed by handleWorkThreadMessage
     * on the work thread, hence a concurrent map; ConcurrentHashMap rejects null keys, so a null
     * package name throws NullPointerException.
     */
    private Map<String, CheckProducerRunnable> mCheckProducerRunnableMap;

    /**
     * Lets a caller fill in the insert action after validation; the returned action, which may
     * differ from the argument, is what gets chained, and returning null drops this step so only
     * next remains.
     */
    public interface InsertNotifactionBuilder {
        NotificationTableInsertAction onBuildEntity(NotificationTableInsertAction action);
    }

    /**
     * Same contract as InsertNotifactionBuilder, for update actions.
     */
    public interface UpdateNotifactionBuilder {
        NotificationTableUpdateAction onBuildEntity(NotificationTableUpdateAction action);
    }

    /**
     * A null context is logged and rethrown as IllegalArgumentException before any field is set.
     * The steps run in order: getTag() and getDatabaseActionCallBackProxy() run before any
     * subclass state exists, and mWorkLooper is assigned before initWorkThreadHandler, which
     * starts a thread only when it is null.
     */
    protected AbstractManager(@NonNull Context context, int type, @Nullable Looper workLooper, @Nullable String overridePkgName) {
        if (context == null) {
            IllegalArgumentException e = new IllegalArgumentException("context is null, can't created manager");
            LogUtils.e(getTag(), "invalid context", e);
            throw e;
        }
        // getApplicationContext() may return null, in which case the given context is kept.
        Context appCtx = context.getApplicationContext();
        if (appCtx != null) {
            LogUtils.d(getTag(), "init with application context");
            mContext = appCtx;
        } else {
            LogUtils.d(getTag(), "fallback to non-application context");
            mContext = context;
        }

        mType = type;
        // Overridable factory; the default proxy's constructor calls getTag() as well, so both run
        // during construction.
        mDatabaseActionCallBack = getDatabaseActionCallBackProxy();

        mWorkLooper = workLooper;
        // Must follow the mWorkLooper assignment: a null looper makes initWorkThreadHandler start
        // a HandlerThread, while a given looper is used as is.
        initWorkThreadHandler();
        initMainThreadHandler();

        mCheckProducerRunnableMap = new ConcurrentHashMap<>();

        // init pkg
        BuildInfo.setOverridePkgName(overridePkgName);
        mPkgName = BuildInfo.getPackageName(mContext);
    }

    /**
     * Posts what and obj to the main-looper handler, where MainThreadHandler passes them to
     * handleMainThreadMessage. Once dispose has cleared the handler it returns false without
     * sending, and obj stays with the caller.
     */
    protected boolean dispatchMainThreadMessage(int what, Object obj) {
        if (mMainThreadHandler != null) {
            LogUtils.d(getTag(), "dispatchMainThreadMessage: what=" + what + "obj=" + obj);

            Message msg = mMainThreadHandler.obtainMessage(what, obj);
            msg.sendToTarget();

            return true;
        } else {
            LogUtils.d(getTag(), "dispatchMainThreadMessage: ignore what=" + what + "obj=" + obj);
            return false;
        }
    }

    /**
     * Hook for subclasses; the base handles no main-thread messages, and MainThreadHandler ignores
     * the returned value.
     */
    protected boolean handleMainThreadMessage(Message msg) {

        return false;
    }

    /**
     * Keeps an existing handler. Messages handled here always run on the process main looper,
     * whatever work looper was given.
     */
    protected void initMainThreadHandler() {
        if (mMainThreadHandler == null) {
            mMainThreadHandler = new MainThreadHandler(Looper.getMainLooper());
        }
    }

    /**
     * Observers are unregistered first, then the context and handlers are cleared. The work thread
     * is quit only when this class created it, so a looper given to the constructor keeps running;
     * quitSafely lets messages already due be handled and drops later ones. Afterwards both
     * dispatch methods return false and getWorkHandler returns null.
     */
    public void dispose() {
        LogUtils.d(getTag(), "dispose");

        unregisterAllObservers();

        if (mContext != null) {
            mContext = null;
        }

        if (mWorkHandlerThread != null) {
            mWorkHandlerThread.quitSafely();
            mWorkHandlerThread = null;
        }
        if (mWorkHandler != null) {
            mWorkHandler = null;
        }

        if (mMainThreadHandler != null) {
            mMainThreadHandler = null;
        }
    }

    /**
     * Counterpart of dispatchMainThreadMessage for the work looper; messages arrive in
     * handleWorkThreadMessage through WorkThreadHandler. After dispose it returns false and obj
     * stays with the caller.
     */
    protected boolean dispatchWorkMessage(int what, Object obj) {
        if (mWorkHandler != null) {
            LogUtils.d(getTag(), "dispatchWorkMessage: what=" + what + "obj=" + obj);

            Message msg = mWorkHandler.obtainMessage(what, obj);
            msg.sendToTarget();

            return true;
        } else {
            LogUtils.d(getTag(), "dispatchWorkMessage: ignore what=" + what + "obj=" + obj);
            return false;
        }
    }

    /**
     * Handles the two producer presence codes; any other code, or a payload that is not SomeArgs,
     * returns false and is left to an overriding subclass. Payload fields are copied into locals,
     * observers are notified with those values, and only then is the SomeArgs recycled, so
     * observers never hold the payload itself.
     */
    protected boolean handleWorkThreadMessage(Message msg) {
        Object obj = msg.obj;
        if (obj == null || !(obj instanceof SomeArgs)) {
            return false;
        }

        switch (msg.what) {
            case PRODUCER_EXISTENT: {
                SomeArgs args = (SomeArgs) obj;
                // For PRODUCER_EXISTENT the payload carries the task id in argi1 and the package
                // name in arg1.
                int taskId = args.argi1;
                String pkgName = (String) args.arg1;
                dispatchProducerAvailable(taskId, pkgName);
                // Only task id 1002 with a non-empty package name removes the runnable here, after
                // recycling it, so the next startCheckProducersExist for that package builds a
                // fresh one; for other ids the runnable stays in the map until
                // stopCheckProducersExist.
                if (taskId == 1002) {
                    if (!TextUtils.isEmpty(pkgName)) {
                        LogUtils.d(getTag(), "handleWorkThreadMessage: recycle exist " + pkgName);
                        CheckProducerRunnable runnable = mCheckProducerRunnableMap.get(pkgName);
                        if (runnable != null) {
                            LogUtils.d(getTag(), "handleWorkThreadMessage: exist runnable=" + runnable);
                            runnable.recycle();
                            mCheckProducerRunnableMap.remove(pkgName);
                        }
                    }
                }
                args.recycle();
                return true;
            }
            case PRODUCER_NONEXISTENT: {
                SomeArgs args = (SomeArgs) obj;
                // Payload layout: argi1 task id, argi2 api type, argi3 operation result, arg1
                // package name. checkProducerExistAndNotify fills argi1 with 1001 and argi2 with
                // INVALID_TASK_ID, so those messages reach observers with task id 1001 and api
                // type -2.
                int taskId = args.argi1;
                int apiType = args.argi2;
                int operationResult = args.argi3;
                String pkgName = (String) args.arg1;
                dispatchProducerUnavailable(taskId, apiType, operationResult, pkgName);
                // Same cleanup rule as the PRODUCER_EXISTENT branch.
                if (taskId == 1002) {
                    if (!TextUtils.isEmpty(pkgName)) {
                        LogUtils.d(getTag(), "handleWorkThreadMessage: non-exist recycle " +pkgName);
                        CheckProducerRunnable runnable = mCheckProducerRunnableMap.get(pkgName);
                        if (runnable != null) {
                            LogUtils.d(getTag(), "handleWorkThreadMessage: non-exist runnable=" + runnable);
                            runnable.recycle();
                            mCheckProducerRunnableMap.remove(pkgName);
                        }
                    }
                }
                args.recycle();
                return true;
            }
            default:
                break;
        }

        return false;
    }

    /**
     * Null before initWorkThreadHandler has run and after dispose.
     */
    public Handler getWorkHandler() {
        return mWorkHandler;
    }

    /**
     * Starts a HandlerThread named after getTag() only when no looper was given.
     * HandlerThread.getLooper() blocks until the new thread's looper is ready, so mWorkLooper is
     * non-null afterwards; a second call keeps the existing handler.
     */
    protected void initWorkThreadHandler() {
        if (mWorkLooper == null) {
            LogUtils.d(getTag(), "init work thread by us");

            mWorkHandlerThread = new HandlerThread(getTag());
            mWorkHandlerThread.start();
            mWorkLooper = mWorkHandlerThread.getLooper();
        }
        if (mWorkHandler == null) {
            LogUtils.d(getTag(), "init work handler");

            mWorkHandler = new WorkThreadHandler(mWorkLooper);
        }
    }

    /**
     * Whatever a subclass returns here becomes mDatabaseActionCallBack and is passed to every
     * Async operation.
     */
    protected DatabaseActionCallBack getDatabaseActionCallBackProxy() {
        return new DatabaseActionCallBackProxy();
    }

    /**
     * Uses ExponentialBackoff.DEFAULT_FOREVER_REBIND_MAXIMUM_DELAY_MS as the delay and
     * INVALID_TASK_ID (-2) as the task id.
     */
    public void startCheckProducersExist(String... producerPkgName) {
        startCheckProducersExist(ExponentialBackoff.DEFAULT_FOREVER_REBIND_MAXIMUM_DELAY_MS, INVALID_TASK_ID, producerPkgName);
    }

    /**
     * A null or empty array is ignored, but a null element throws at the map lookup. An existing
     * runnable is reused as is, so delayMills and taskId count only when it is first created;
     * startCheck runs in both cases. Example: start(5000, 7, "a") then start(100, 1002, "a")
     * leaves "a" checked with delay 5000 and task 7.
     */
    public void startCheckProducersExist(long delayMills, int taskId, String... producerPkgName) {
        if (producerPkgName == null || producerPkgName.length == 0) {
            LogUtils.d(getTag(), "startCheckProducersExist: invalid producer pkg names");
            return;
        }

        for (String pkgName : producerPkgName) {
            LogUtils.d(getTag(), "startCheckProducersExist: producerPkgName=" + pkgName);

            CheckProducerRunnable runnable = mCheckProducerRunnableMap.get(pkgName);
            if (runnable == null) {
                runnable = CheckProducerRunnable.from(mContext, pkgName, mWorkHandler, delayMills, taskId);
                LogUtils.d(getTag(), "startCheckProducersExist: create runnable=" + runnable);
                mCheckProducerRunnableMap.put(pkgName, runnable);
            }
            runnable.startCheck();
        }
    }

    /**
     * Stops, recycles and removes the runnable for each listed name; names without a runnable are
     * skipped, and a null or empty array returns at once. A later start for the same name then
     * creates a runnable with the new delay and task id.
     */
    public void stopCheckProducersExist(String... producerPkgName) {
        if (producerPkgName == null || producerPkgName.length == 0) {
            LogUtils.d(getTag(), "stopCheckProducersExist: invalid producer pkg names");
            return;
        }

        LogUtils.d(getTag(), "stopCheckProducersExist");

        for (String pkgName : producerPkgName) {
            LogUtils.d(getTag(), "stopCheckProducersExist: producerPkgName=" + pkgName);

            CheckProducerRunnable runnable = mCheckProducerRunnableMap.get(pkgName);
            if (runnable != null) {
                LogUtils.d(getTag(), "stopCheckProducersExist: runnable=" + runnable);
                runnable.stopCheck();
                runnable.recycle();
                mCheckProducerRunnableMap.remove(pkgName);
            }
        }
    }

    /**
     * Asks VipcDbConstants whether the producer exists and, only when it is missing, posts
     * PRODUCER_NONEXISTENT to the work thread, so observers hear of it asynchronously while the
     * boolean returns immediately. Each *Action method below calls this once its earlier checks
     * pass, so a failed validation for a missing producer also notifies observers. The package
     * name in the message is taken from the URI.
     */
    protected boolean checkProducerExistAndNotify(Uri producerUri) {
        boolean exist = VipcDbConstants.checkProducerExist(mContext, producerUri);
        LogUtils.d(getTag(), "checkProducerExistAndNotify: result=" + exist);

        if (!exist) {
            SomeArgs args = SomeArgs.obtain();
            args.argi1 = 1001;
            args.argi2 = INVALID_TASK_ID;
            args.argi3 = INVALID_OPERATION_RESULT;
            args.arg1 = VipcDbConstants.getProducerPkgNameFromUri(producerUri);

            dispatchWorkMessage(PRODUCER_NONEXISTENT, args);
        }

        return exist;
    }

    /**
     * Same as the URI overload but keyed by package name, which goes into arg1 unchanged.
     */
    protected boolean checkProducerExistAndNotify(String producerPkgName) {
        boolean exist = VipcDbConstants.checkProducerExist(mContext, producerPkgName);
        LogUtils.d(getTag(), "checkProducerExistAndNotify: result=" + exist);

        if (!exist) {
            SomeArgs args = SomeArgs.obtain();
            args.argi1 = 1001;
            args.argi2 = INVALID_TASK_ID;
            args.argi3 = INVALID_OPERATION_RESULT;
            args.arg1 = producerPkgName;

            dispatchWorkMessage(PRODUCER_NONEXISTENT, args);
        }

        return exist;
    }

    /**
     * Each dispatch method walks mObservers while holding its lock and skips null entries, so
     * callbacks run synchronously on the thread that called the dispatch method, one after another
     * in list order, and a slow observer delays the rest.
     */
    protected void dispatchProducerAvailable(int taskId, String producerPkgName) {
        synchronized (mObservers) {
            for (DAC callback : mObservers) {
                if (callback == null) {
                    continue;
                }

                callback.onProducerAvailable(taskId, producerPkgName);
            }
        }
    }

    /**
     * Receives either the values unpacked from a PRODUCER_NONEXISTENT message or those forwarded
     * by the callback proxy.
     */
    protected void dispatchProducerUnavailable(int taskId, int apiType, int operationResult, String producerPkgName) {
        synchronized (mObservers) {
            for (DAC callback : mObservers) {
                if (callback == null) {
                    continue;
                }

                callback.onProducerUnavailable(taskId, apiType, operationResult, producerPkgName);
            }
        }
    }

    /**
     * Within this class it is reached only through DatabaseActionCallBackProxy.onDatabaseError.
     */
    protected void dispatchDatabaseError(int what, int taskId, Exception exception, Error error) {
        synchronized (mObservers) {
            for (DAC callback : mObservers) {
                if (callback == null) {
                    continue;
                }

                callback.onDatabaseError(what, taskId, exception, error);
            }
        }
    }

    /**
     * The same entities list object is passed to every observer, so one observer changing it
     * changes what the next one sees.
     */
    protected void dispatchGetNotificationsDone(int flag, int operationResult, String callerPkgName, String producerAPkgName, String queryUri, ArrayList<NotificationTableEntity> entities) {
        synchronized (mObservers) {
            for (DAC callback : mObservers) {
                if (callback == null) {
                    continue;
                }

                callback.onGetNotificationsDone(flag, operationResult, callerPkgName, producerAPkgName, queryUri, entities);
            }
        }
    }

    /**
     * Reached only through the callback proxy, so Sync inserts, which pass no callback, never
     * trigger it.
     */
    protected void dispatchInsertNotificationDone(int flag, int operationResult, String callerPkgName, String producerAPkgName, String insertedUri, Uri inserted) {
        synchronized (mObservers) {
            for (DAC callback : mObservers) {
                if (callback == null) {
                    continue;
                }

                callback.onInsertNotificationDone(flag, operationResult, callerPkgName, producerAPkgName, insertedUri, inserted);
            }
        }
    }

    protected void dispatchUpdateNotificationDone(int flag, int operationResult, String callerPkgName, String producerAPkgName, String updatedUri, int effected) {
        synchronized (mObservers) {
            for (DAC callback : mObservers) {
                if (callback == null) {
                    continue;
                }

                callback.onUpdateNotificationDone(flag, operationResult, callerPkgName, producerAPkgName, updatedUri, effected);
            }
        }
    }

    protected void dispatchDeleteNotificationDone(int flag, int operationResult, String callerPkgName, String producerAPkgName, String deletedUri, int effected) {
        synchronized (mObservers) {
            for (DAC callback : mObservers) {
                if (callback == null) {
                    continue;
                }

                callback.onDeleteNotificationDone(flag, operationResult, callerPkgName, producerAPkgName, deletedUri, effected);
            }
        }
    }

    /**
     * The moduleType handed to observers is the call type the proxy received.
     */
    protected void dispatchRegisterModuleDone(int flag, int operationResult, int moduleType, String callerPkgName, String producerAPkgName, Uri inserted) {
        synchronized (mObservers) {
            for (DAC callback : mObservers) {
                if (callback == null) {
                    continue;
                }

                callback.onRegisterModuleDone(flag, operationResult, moduleType, callerPkgName, producerAPkgName, inserted);
            }
        }
    }

    protected void dispatchUnregisterModuleDone(int flag, int operationResult, int moduleType, String callerPkgName, String producerAPkgName, int effected) {
        synchronized (mObservers) {
            for (DAC callback : mObservers) {
                if (callback == null) {
                    continue;
                }

                callback.onUnregisterModuleDone(flag, operationResult, moduleType, callerPkgName, producerAPkgName, effected);
            }
        }
    }

    protected void dispatchUpdateModuleDone(int flag, int operationResult, int moduleType, String callerPkgName, String producerAPkgName, int effected) {
        synchronized (mObservers) {
            for (DAC callback : mObservers) {
                if (callback == null) {
                    continue;
                }

                callback.onUpdateModuleDone(flag, operationResult, moduleType, callerPkgName, producerAPkgName, effected);
            }
        }
    }

    /**
     * Same list-sharing rule as dispatchGetNotificationsDone, applied to modules.
     */
    protected void dispatchGetModulesDone(int flag, int operationResult, int moduleType, @NonNull String callerPkgName, String producerAPkgName, ArrayList<RegisterTableEntity> modules) {
        synchronized (mObservers) {
            for (DAC callback : mObservers) {
                if (callback == null) {
                    continue;
                }

                callback.onGetModulesDone(flag, operationResult, moduleType, callerPkgName, producerAPkgName, modules);
            }
        }
    }

    /**
     * Used as the log tag, the work thread's name and the callback proxy's tag; it is called
     * during construction, so it must not rely on subclass fields.
     */
    protected abstract String getTag();

    /**
     * Returns null, after logging, when the URI is null, the producer is missing or module is
     * empty. The producer check runs before the module check, so an empty module for a missing
     * producer still posts PRODUCER_NONEXISTENT; nuwaLayoutPath may be null.
     */
    protected RegisterTableInsertAction insertRegisterAction(@NonNull Uri producerUri, int taskId, @Nullable DatabaseActionCallBack callback, @NonNull String module, @Nullable String nuwaLayoutPath, int wakeUpFlag, int flag) {
        if (producerUri == null) {
            LogUtils.d(getTag(), "insertRegisterAction: invalid uri");
            return null;
        }
        boolean result = checkProducerExistAndNotify(producerUri);
        if (!result) {
            LogUtils.d(getTag(), "insertRegisterAction: invalid producer");
            return null;
        }
        if (TextUtils.isEmpty(module)) {
            LogUtils.d(getTag(), "insertRegisterAction: invalid module path");
            return null;
        }

        RegisterTableInsertAction action = RegisterTableInsertAction.create(mContext, producerUri, taskId, callback, mType, module, nuwaLayoutPath, wakeUpFlag, flag);
        return action;
    }

    /**
     * Chains the insert before next; if validation failed the result is next alone, so a longer
     * chain still runs without this step, and a null next yields null, which the Async and Sync
     * callers turn into their invalid results.
     */
    protected ActionProcessor registerModule(@NonNull Uri producerUri, int taskId, @Nullable DatabaseActionCallBack callback, @NonNull String module, @Nullable String nuwaLayoutPath, int wakeUpFlag, int flag, @Nullable ActionProcessor next) {
        RegisterTableInsertAction action = insertRegisterAction(producerUri, taskId, callback, module, nuwaLayoutPath, wakeUpFlag, flag);
        return action != null ? action.after(next) : next;
    }

    /**
     * Unlike the insert and update checks, callerPkgName is validated before the producer lookup,
     * so an empty caller name returns null without posting PRODUCER_NONEXISTENT. module may be
     * null.
     */
    protected RegisterTableQueryAction getRegisterAction(@NonNull Uri producerUri, int taskId, @Nullable DatabaseActionCallBack callback, @NonNull String callerPkgName, @Nullable String module, boolean flag) {
        if (producerUri == null) {
            LogUtils.d(getTag(), "getRegisterAction: invalid uri");
            return null;
        }
        if (TextUtils.isEmpty(callerPkgName)) {
            LogUtils.d(getTag(), "getRegisterAction: invalid pkg name");
            return null;
        }
        boolean result = checkProducerExistAndNotify(producerUri);
        if (!result) {
            LogUtils.d(getTag(), "getRegisterAction: invalid producer");
            return null;
        }

        RegisterTableQueryAction action = RegisterTableQueryAction.create(mContext, producerUri, taskId, callback, mType, callerPkgName, module, flag);
        return action;
    }

    /**
     * Same null-to-next fallback as registerModule.
     */
    protected ActionProcessor getModule(@NonNull Uri producerUri, int taskId, @Nullable DatabaseActionCallBack callback, @NonNull String callerPkgName, @Nullable String module, boolean flag, @Nullable ActionProcessor next) {
        DatabaseAction action = getRegisterAction(producerUri, taskId, callback, callerPkgName, module, flag);
        return action != null ? action.after(next) : next;
    }

    /**
     * Only module is validated here; updateModule sets the layout path and wake-up flag afterwards
     * through the entity builder.
     */
    protected RegisterTableUpdateAction updateRegisterAction(@NonNull Uri producerUri, int taskId, @Nullable DatabaseActionCallBack callback, @NonNull String module) {
        if (producerUri == null) {
            LogUtils.d(getTag(), "updateRegisterAction: invalid uri");
            return null;
        }
        boolean result = checkProducerExistAndNotify(producerUri);
        if (!result) {
            LogUtils.d(getTag(), "updateRegisterAction: invalid producer");
            return null;
        }
        if (TextUtils.isEmpty(module)) {
            LogUtils.d(getTag(), "updateRegisterAction: invalid module path");
            return null;
        }

        RegisterTableUpdateAction action = RegisterTableUpdateAction.create(mContext, producerUri, taskId, callback, mType, module);
        return action;
    }

    /**
     * Opens the action's internal entity builder, sets the layout path and wake-up flag, and
     * closes it; endBuildEntity's result is cast back to RegisterTableUpdateAction before
     * chaining, so it must return an action of that type.
     */
    protected ActionProcessor updateModule(@NonNull Uri producerUri, int taskId, @Nullable DatabaseActionCallBack callback, @NonNull String module, @NonNull String nuwaLayoutPath, int wakeUpFlag, @Nullable ActionProcessor next) {
        DatabaseAction action = updateRegisterAction(producerUri, taskId, callback, module);
        return action != null ? ((RegisterTableUpdateAction) ((RegisterEntityBuilderDelegate) action.beginInternalBuildEntity())
                .setNuwaLayoutPath(nuwaLayoutPath)
                .setWakeUpFlag(wakeUpFlag)
                .endBuildEntity()).after(next) : next;
    }

    /**
     * module may be null and is not checked, unlike insert and update; flag is passed straight to
     * the delete action.
     */
    protected RegisterTableDeleteAction deleteRegisterAction(@NonNull Uri producerUri, int taskId, @Nullable DatabaseActionCallBack callback, @Nullable String module, boolean flag) {
        if (producerUri == null) {
            LogUtils.d(getTag(), "deleteRegisterAction: invalid uri");
            return null;
        }
        boolean result = checkProducerExistAndNotify(producerUri);
        if (!result) {
            LogUtils.d(getTag(), "deleteRegisterAction: invalid producer");
            return null;
        }

        RegisterTableDeleteAction action = RegisterTableDeleteAction.create(mContext, producerUri, taskId, callback, mType, module, flag);
        return action;
    }

    protected ActionProcessor unregisterModule(@NonNull Uri producerUri, int taskId, @Nullable DatabaseActionCallBack callback, @Nullable String module, boolean flag, @Nullable ActionProcessor next) {
        RegisterTableDeleteAction action = deleteRegisterAction(producerUri, taskId, callback, module, flag);
        return action != null ? action.after(next) : next;
    }

    /**
     * Checks in order: non-null URI, producer present (posting PRODUCER_NONEXISTENT if not),
     * non-empty caller name, non-empty notifId. jsonExtra and moduleFilter are passed on
     * unchecked.
     */
    protected NotificationTableInsertAction insertNotificationAction(@NonNull Uri producerUri, int taskId, @Nullable DatabaseActionCallBack callback, @NonNull String callerPkgName, @NonNull String jsonExtra, @NonNull String notifId, @NonNull String moduleFilter, @Nullable String callbackModuleFilter, int wakeUpFlag, long expiredTime, int flag) {
        if (producerUri == null) {
            LogUtils.d(getTag(), "insertNotificationAction: invalid uri");
            return null;
        }
        boolean result = checkProducerExistAndNotify(producerUri);
        if (!result) {
            LogUtils.d(getTag(), "insertNotificationAction: invalid producer");
            return null;
        }
        if (TextUtils.isEmpty(callerPkgName)) {
            LogUtils.d(getTag(), "insertNotificationAction: invalid producer pkg name");
            return null;
        }
        if (TextUtils.isEmpty(notifId)) {
            LogUtils.d(getTag(), "insertNotificationAction: invalid notification id");
            return null;
        }

        NotificationTableInsertAction action = NotificationTableInsertAction.create(mContext, producerUri, taskId, callback, callerPkgName, jsonExtra, notifId, moduleFilter, callbackModuleFilter, wakeUpFlag, expiredTime, flag);
        return action;
    }

    /**
     * Creates the action with fixed values (null filters, wake-up flag -1, expired time -2L) that
     * the builder may overwrite; with a null builder those fixed values are what gets chained, and
     * a builder returning null leaves only next.
     */
    protected ActionProcessor insertNotification(@NonNull Uri producerUri, int taskId, @Nullable DatabaseActionCallBack callback, @NonNull String callerPkgName, @NonNull String jsonExtra, @NonNull String notifId, InsertNotifactionBuilder builder, @Nullable ActionProcessor next, int flag) {
        NotificationTableInsertAction action = insertNotificationAction(producerUri, taskId, callback, callerPkgName, jsonExtra, notifId, null, null, -1, -2L, flag);
        action = action != null && builder != null ? builder.onBuildEntity(action) : action;
        return action != null ? action.after(next) : next;
    }

    /**
     * Same checks as insertNotificationAction except notifId; queryFilter and callbackModuleFilter
     * may be null.
     */
    protected NotificationTableQueryAction getNotificationAction(@NonNull Uri producerUri, int taskId, @Nullable DatabaseActionCallBack callback, @NonNull String callerPkgName, @Nullable String queryFilter, @Nullable String callbackModuleFilter, boolean flag) {
        if (producerUri == null) {
            LogUtils.d(getTag(), "getNotificationAction: invalid uri");
            return null;
        }
        boolean result = checkProducerExistAndNotify(producerUri);
        if (!result) {
            LogUtils.d(getTag(), "getNotificationAction: invalid producer");
            return null;
        }
        if (TextUtils.isEmpty(callerPkgName)) {
            LogUtils.d(getTag(), "getNotificationAction: invalid producer pkg name");
            return null;
        }

        NotificationTableQueryAction action = NotificationTableQueryAction.create(mContext, producerUri, taskId, callback, callerPkgName, queryFilter, callbackModuleFilter, flag);
        return action;
    }

    /**
     * Narrows the query with an exact-where clause bounded by minExpiredTime and maxExpiredTime
     * and always including persistent notifications, then sets limit and sort order, either of
     * which may be null.
     */
    protected ActionProcessor getNotification(@NonNull Uri producerUri, int taskId, @Nullable DatabaseActionCallBack callback, @NonNull String callerPkgName, @Nullable String queryFilter, @Nullable String callbackModuleFilter, boolean flag, long minExpiredTime, long maxExpiredTime, @Nullable String limit, @Nullable String sortOrder, @Nullable ActionProcessor next) {
        NotificationTableQueryAction action = getNotificationAction(producerUri, taskId, callback, callerPkgName, queryFilter, callbackModuleFilter, flag);
        action = action != null ? (NotificationTableQueryAction) ((NotificationTableQueryAction) action.beginBuildExactlyWhere()
                .setMinExpiredTime(minExpiredTime)
                .setMaxExpiredTime(maxExpiredTime)
                .setIncludePersistNotification(true)
                .endBuildExactlyWhere()
        ).setLimit(limit).setSortOrder(sortOrder) : action;
        return action != null ? action.after(next) : next;
    }

    /**
     * Requires a non-empty caller name and notifId after the producer check; jsonExtra is not
     * checked.
     */
    protected NotificationTableUpdateAction updateNotificationAction(@NonNull Uri producerUri, int taskId, @Nullable DatabaseActionCallBack callback, @NonNull String callerPkgName, @NonNull String jsonExtra, @NonNull String notifId) {
        if (producerUri == null) {
            LogUtils.d(getTag(), "updateNotificationAction: invalid uri");
            return null;
        }
        boolean result = checkProducerExistAndNotify(producerUri);
        if (!result) {
            LogUtils.d(getTag(), "updateNotificationAction: invalid producer");
            return null;
        }
        if (TextUtils.isEmpty(callerPkgName)) {
            LogUtils.d(getTag(), "updateNotificationAction: invalid producer pkg name");
            return null;
        }
        if (TextUtils.isEmpty(notifId)) {
            LogUtils.d(getTag(), "updateNotificationAction: invalid notification");
            return null;
        }

        NotificationTableUpdateAction action = NotificationTableUpdateAction.create(mContext, producerUri, taskId, callback, callerPkgName, jsonExtra, notifId);
        return action;
    }

    /**
     * Same builder handling as insertNotification: the builder may replace the action, and null
     * from it leaves only next.
     */
    protected ActionProcessor updateNotification(@NonNull Uri producerUri, int taskId, @Nullable DatabaseActionCallBack callback, @NonNull String callerPkgName, @NonNull String jsonExtra, @NonNull String notifId, UpdateNotifactionBuilder builder, ActionProcessor next) {
        NotificationTableUpdateAction action = updateNotificationAction(producerUri, taskId, callback, callerPkgName, jsonExtra, notifId);
        action = action != null && builder != null ? builder.onBuildEntity(action) : action;
        return action != null ? action.after(next) : next;
    }

    /**
     * Shared by deleteNotification and deleteExpiredNotification, each of which then adds its own
     * exact-where condition.
     */
    protected NotificationTableDeleteAction deleteNotificationAction(@NonNull Uri producerUri, int taskId, @Nullable DatabaseActionCallBack callback, @NonNull String callerPkgName, @Nullable String deleteFilter, @Nullable String callbackModuleFilter, boolean flag) {
        if (producerUri == null) {
            LogUtils.d(getTag(), "deleteNotificationAction: invalid uri");
            return null;
        }
        boolean result = checkProducerExistAndNotify(producerUri);
        if (!result) {
            LogUtils.d(getTag(), "deleteNotificationAction: invalid producer");
            return null;
        }
        if (TextUtils.isEmpty(callerPkgName)) {
            LogUtils.d(getTag(), "deleteNotificationAction: invalid producer pkg name");
            return null;
        }

        NotificationTableDeleteAction action = NotificationTableDeleteAction.create(mContext, producerUri, taskId, callback, callerPkgName, deleteFilter, callbackModuleFilter, flag);
        return action;
    }

    /**
     * Adds a priority condition to the delete's exact-where clause; flag is forwarded unchanged,
     * and the Async and Sync callers pass their limitExpired argument as it.
     */
    protected ActionProcessor deleteNotification(@NonNull Uri producerUri, int taskId, @Nullable DatabaseActionCallBack callback, @NonNull String callerPkgName, @Nullable String deleteFilter, @Nullable String callbackModuleFilter, boolean flag, int priority, @Nullable ActionProcessor next) {
        NotificationTableDeleteAction action = deleteNotificationAction(producerUri, taskId, callback, callerPkgName, deleteFilter, callbackModuleFilter, flag);
        action = action != null ? ((NotificationTableDeleteAction) action.beginBuildExactlyWhere()
                .setPriority(priority)
                .endBuildExactlyWhere()
        ) : action;
        return action != null ? action.after(next) : next;
    }

    /**
     * The maximum expired time is the clock reading when the chain is built, not when it runs, so
     * a chain executed later still uses that earlier instant. callbackModuleFilter is null for
     * this delete.
     */
    protected ActionProcessor deleteExpiredNotification(@NonNull Uri producerUri, int taskId, @Nullable DatabaseActionCallBack callback, @NonNull String callerPkgName, @Nullable String deleteFilter, boolean flag, @Nullable ActionProcessor next) {
        NotificationTableDeleteAction action = deleteNotificationAction(producerUri, taskId, callback, callerPkgName, deleteFilter, null, flag);
        action = action != null ? ((NotificationTableDeleteAction) action.beginBuildExactlyWhere()
                .setMaxExpiredTime(System.currentTimeMillis())
                .endBuildExactlyWhere()
        ) : action;
        return action != null ? action.after(next) : next;
    }

    /**
     * Async methods return the task id from executeOnBackgroundThread, or INVALID_TASK_ID (-2)
     * when validation failed; results then arrive through mDatabaseActionCallBack. The register
     * flag is fixed at 1 here and in registerModuleSync.
     */
    protected int registerModuleAsync(@NonNull Uri producerUri, int taskId, @NonNull String module, @Nullable String nuwaLayoutPath, int wakeUpFlag) {
        ActionProcessor processor = registerModule(producerUri, taskId, mDatabaseActionCallBack, module, nuwaLayoutPath, wakeUpFlag, 1, null);
        int ret = processor != null ? processor.executeOnBackgroundThread() : INVALID_TASK_ID;

        return ret;
    }

    /**
     * Runs on the caller's thread with no callback; the result is cast to a list of URIs and the
     * first one is returned, or null when validation failed or the list is null or empty.
     */
    protected Uri registerModuleSync(@NonNull Uri producerUri, int taskId, @NonNull String module, @Nullable String nuwaLayoutPath, int wakeUpFlag) {
        ActionProcessor processor = registerModule(producerUri, taskId, null, module, nuwaLayoutPath, wakeUpFlag, 1, null);
        Uri uri = null;
        if (processor != null) {
            ArrayList<Uri> uris = (ArrayList<Uri>) processor.executeOnCurrentThread();
            LogUtils.d(getTag(), "registerModuleSync: uris=" + uris);
            if (uris != null && uris.size() > 0) {
                uri = uris.get(0);
            }
        }

        return uri;
    }

    protected int updateModuleAsync(@NonNull Uri producerUri, int taskId, @NonNull String module, @NonNull String nuwaLayoutPath, int wakeUpFlag) {
        ActionProcessor processor = updateModule(producerUri, taskId, mDatabaseActionCallBack, module, nuwaLayoutPath, wakeUpFlag, null);
        int ret = processor != null ? processor.executeOnBackgroundThread() : INVALID_TASK_ID;

        return ret;
    }

    /**
     * The result is unboxed to int, so the processor must return a non-null Integer here; -1 means
     * validation failed.
     */
    protected int updateModuleSync(@NonNull Uri producerUri, int taskId, @NonNull String module, @NonNull String nuwaLayoutPath, int wakeUpFlag) {
        ActionProcessor processor = updateModule(producerUri, taskId, null, module, nuwaLayoutPath, wakeUpFlag, null);
        int ret = processor != null ? (int) processor.executeOnCurrentThread() : INVALID_OPERATION_RESULT;

        return ret;
    }

    protected int unregisterModuleAsync(@NonNull Uri producerUri, int taskId, @Nullable String module, boolean flag) {
        ActionProcessor processor = unregisterModule(producerUri, taskId, mDatabaseActionCallBack, module, flag, null);
        int ret = processor != null ? processor.executeOnBackgroundThread() : INVALID_TASK_ID;

        return ret;
    }

    /**
     * Same result handling as updateModuleSync.
     */
    protected int unregisterModuleSync(@NonNull Uri producerUri, int taskId, @Nullable String module, boolean flag) {
        ActionProcessor processor = unregisterModule(producerUri, taskId, null, module, flag, null);
        int ret = processor != null ? (int) processor.executeOnCurrentThread() : INVALID_OPERATION_RESULT;

        return ret;
    }

    /**
     * Query results come back through onGetModulesDone; the returned int is only the task id.
     */
    protected int getModuleAsync(@NonNull Uri producerUri, int taskId, @NonNull String callerPkgName, @Nullable String module, boolean flag) {
        ActionProcessor processor = getModule(producerUri, taskId, mDatabaseActionCallBack, callerPkgName, module, flag, null);
        int ret = processor != null ? processor.executeOnBackgroundThread() : INVALID_TASK_ID;

        return ret;
    }

    /**
     * Returns null when validation failed, otherwise whatever list the query produced.
     */
    @SuppressWarnings("unchecked")
    protected ArrayList<RegisterTableEntity> getModuleSync(@NonNull Uri producerUri, int taskId, @NonNull String callerPkgName, @Nullable String module, boolean flag) {
        ActionProcessor processor = getModule(producerUri, taskId, null, callerPkgName, module, flag, null);
        ArrayList<RegisterTableEntity> modules = processor != null ? (ArrayList<RegisterTableEntity>) processor.executeOnCurrentThread() : null;

        return modules;
    }

    /**
     * Runs insertNotification with the shared callback; the builder decides the entity fields that
     * insertNotification does not set itself.
     */
    protected int insertNotificationAsync(@NonNull Uri producerUri, int taskId, @NonNull String callerPkgName, @NonNull String jsonExtra, @NonNull String notifId, InsertNotifactionBuilder builder, int wakeUpFlag, long expiredTime, int flag) {
        ActionProcessor processor = insertNotification(producerUri, taskId, mDatabaseActionCallBack, callerPkgName, jsonExtra, notifId, builder, null, flag);
        int ret = processor != null ? processor.executeOnBackgroundThread() : INVALID_TASK_ID;
        return ret;
    }

    protected int updateNotificationAsync(@NonNull Uri producerUri, int taskId, @NonNull String callerPkgName, @NonNull String jsonExtra, @NonNull String notifId, UpdateNotifactionBuilder builder) {
        ActionProcessor processor = updateNotification(producerUri, taskId, mDatabaseActionCallBack, callerPkgName, jsonExtra, notifId, builder, null);
        int ret = processor != null ? processor.executeOnBackgroundThread() : INVALID_TASK_ID;
        return ret;
    }

    /**
     * Wraps the filter, callback module filter, wake-up flag and expired time in an
     * AbstractManagerClosure3 built with this manager and passes it as the update builder.
     */
    protected int updateNotificationAsync(@NonNull Uri producerUri, int taskId, @NonNull String callerPkgName, @NonNull String jsonExtra, @NonNull String notifId, @Nullable String filter, @Nullable String callbackModuleFilter, int wakeUpFlag, long expiredTime) {
        int ret = updateNotificationAsync(producerUri, taskId, callerPkgName, jsonExtra, notifId, new AbstractManagerClosure3(this, filter, callbackModuleFilter, wakeUpFlag, expiredTime));

        return ret;
    }

    /**
     * Packs the extra fields into an AbstractManagerClosure that serves as the insert builder,
     * then routes through the builder overload above.
     */
    protected int insertNotificationAsync(@NonNull Uri producerUri, int taskId, @NonNull String callerPkgName, @NonNull String jsonExtra, @NonNull String notifId, @NonNull String moduleFilter, @Nullable String callbackModuleFilter, int wakeUpFlag, long expiredTime, int flag) {
        int ret = insertNotificationAsync(producerUri, taskId, callerPkgName, jsonExtra, notifId, new AbstractManagerClosure(this, moduleFilter, callbackModuleFilter, wakeUpFlag, expiredTime), wakeUpFlag, expiredTime, flag);

        return ret;
    }

    /**
     * Synchronous counterpart of the update overload above, with an AbstractManagerClosure4 as the
     * builder; returns the int of updateNotificationSync with a builder.
     */
    protected int updateNotificationSync(@NonNull Uri producerUri, int taskId, @NonNull String callerPkgName, @NonNull String jsonExtra, @NonNull String notifId, @Nullable String filter, @Nullable String callbackModuleFilter, int wakeUpFlag, long expiredTime) {
        int ret = updateNotificationSync(producerUri, taskId, callerPkgName, jsonExtra, notifId, new AbstractManagerClosure4(this, filter, callbackModuleFilter, wakeUpFlag, expiredTime));

        return ret;
    }

    /**
     * Query results arrive through onGetNotificationsDone; the returned int is only the task id.
     */
    protected int getNotificationAsync(@NonNull Uri producerUri, int taskId, @NonNull String callerPkgName, @Nullable String queryFilter, @Nullable String callbackModuleFilter, long minExpiredTime, long maxExpiredTime, @Nullable String limit, @Nullable String sortOrder, boolean flag) {
        ActionProcessor processor = getNotification(producerUri, taskId, mDatabaseActionCallBack, callerPkgName, queryFilter, callbackModuleFilter, flag, minExpiredTime, maxExpiredTime, limit, sortOrder, null);
        int ret = processor != null ? processor.executeOnBackgroundThread() : INVALID_TASK_ID;
        return ret;
    }

    /**
     * limitExpired becomes the delete action's flag.
     */
    protected int deleteNotificationAsync(@NonNull Uri producerUri, int taskId, @NonNull String callerPkgName, @Nullable String deleteFilter, @Nullable String callbackModuleFilter, boolean limitExpired, int priority) {
        ActionProcessor processor = deleteNotification(producerUri, taskId, mDatabaseActionCallBack, callerPkgName, deleteFilter, callbackModuleFilter, limitExpired, priority, null);
        int ret = processor != null ? processor.executeOnBackgroundThread() : INVALID_TASK_ID;
        return ret;
    }

    /**
     * The expiry bound is the time this method is called.
     */
    protected int deleteExpiredNotificationAsync(@NonNull Uri producerUri, int taskId, @NonNull String callerPkgName, @Nullable String deleteFilter, boolean limitExpired) {
        ActionProcessor processor = deleteExpiredNotification(producerUri, taskId, mDatabaseActionCallBack, callerPkgName, deleteFilter, limitExpired, null);
        int ret = processor != null ? processor.executeOnBackgroundThread() : INVALID_TASK_ID;
        return ret;
    }

    /**
     * Same first-URI extraction as registerModuleSync, using an AbstractManagerClosure2 as the
     * insert builder and no callback.
     */
    protected Uri insertNotificationSync(@NonNull Uri producerUri, int taskId, @NonNull String callerPkgName, @NonNull String jsonExtra, @NonNull String notifId, @NonNull String moduleFilter, @Nullable String callbackModuleFilter, int wakeUpFlag, long expiredTime, int flag) {
        ActionProcessor processor = insertNotification(producerUri, taskId, null, callerPkgName, jsonExtra, notifId, new AbstractManagerClosure2(this, moduleFilter, callbackModuleFilter, wakeUpFlag, expiredTime), null, flag);

        Uri uri = null;
        if (processor != null) {
            ArrayList<Uri> uris = (ArrayList<Uri>) processor.executeOnCurrentThread();
            LogUtils.d(getTag(), "insertNotificationSync: uris=" + uris);
            if (uris != null && uris.size() > 0) {
                uri = uris.get(0);
            }
        }

        return uri;
    }

    /**
     * Unboxes the processor result, with the same non-null requirement as updateModuleSync.
     */
    protected int updateNotificationSync(@NonNull Uri producerUri, int taskId, @NonNull String callerPkgName, @NonNull String jsonExtra, @NonNull String notifId, UpdateNotifactionBuilder builder) {
        ActionProcessor processor = updateNotification(producerUri, taskId, null, callerPkgName, jsonExtra, notifId, builder, null);
        int ret = processor != null ? (int) processor.executeOnCurrentThread() : INVALID_OPERATION_RESULT;
        return ret;
    }

    @SuppressWarnings("unchecked")
    protected ArrayList<NotificationTableEntity> getNotificationSync(@NonNull Uri producerUri, int taskId, @NonNull String callerPkgName, @Nullable String queryFilter, @Nullable String callbackModuleFilter, boolean flag, long minExpiredTime, long maxExpiredTime, @Nullable String limit, @Nullable String sortOrder) {
        // With a null callback the result list is the only way the caller sees the rows.
        ActionProcessor processor = getNotification(producerUri, taskId, null, callerPkgName, queryFilter, callbackModuleFilter, flag, minExpiredTime, maxExpiredTime, limit, sortOrder, null);
        ArrayList<NotificationTableEntity> notifs = processor != null ? (ArrayList<NotificationTableEntity>) processor.executeOnCurrentThread() : null;
        return notifs;
    }

    /**
     * Same int handling as updateModuleSync.
     */
    protected int deleteNotificationSync(@NonNull Uri producerUri, int taskId, @NonNull String callerPkgName, @Nullable String deleteFilter, @Nullable String callbackModuleFilter, boolean limitExpired, int priority) {
        ActionProcessor processor = deleteNotification(producerUri, taskId, null, callerPkgName, deleteFilter, callbackModuleFilter, limitExpired, priority, null);
        int ret = processor != null ? (int) processor.executeOnCurrentThread() : INVALID_OPERATION_RESULT;
        return ret;
    }

    protected int deleteExpiredNotificationSync(@NonNull Uri producerUri, int taskId, @NonNull String callerPkgName, @Nullable String deleteFilter, boolean limitExpired) {
        ActionProcessor processor = deleteExpiredNotification(producerUri, taskId, null, callerPkgName, deleteFilter, limitExpired, null);
        int ret = processor != null ? (int) processor.executeOnCurrentThread() : INVALID_OPERATION_RESULT;
        return ret;
    }

    /**
     * Runs on the main looper; each message goes to handleMainThreadMessage and the boolean it
     * returns is discarded.
     */
    protected class MainThreadHandler extends Handler {

        public MainThreadHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            LogUtils.d(getTag(), "MainThreadHandler handleMessage:" + msg);
            handleMainThreadMessage(msg);
        }

    }

    /**
     * Bound to mWorkLooper; each message goes to handleWorkThreadMessage, whose boolean is
     * discarded.
     */
    protected class WorkThreadHandler extends Handler {

        public WorkThreadHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            LogUtils.d(getTag(), "WorkThreadHandler handleMessage:" + msg);
            handleWorkThreadMessage(msg);
        }
    }

    /**
     * Default mDatabaseActionCallBack: each override calls the DatabaseActionCallBackBase version
     * first and then the matching dispatch method, so every result the actions report to it
     * reaches all observers. As an inner class it holds a reference to the enclosing manager.
     */
    public class DatabaseActionCallBackProxy extends DatabaseActionCallBackBase {

        public DatabaseActionCallBackProxy() {
            // Calls getTag() while the manager's constructor is still running, since
            // getDatabaseActionCallBackProxy is invoked there.
            super(AbstractManager.this.getTag());
        }

        @Override
        public void onProducerAvailable(int taskId, @NonNull String producerPkgName) {
            super.onProducerAvailable(taskId, producerPkgName);
            AbstractManager.this.dispatchProducerAvailable(taskId, producerPkgName);
        }

        @Override
        public void onProducerUnavailable(int taskId, int apiType, int operationResult, @NonNull String hasDataOperator) {
            super.onProducerUnavailable(taskId, apiType, operationResult, hasDataOperator);
            AbstractManager.this.dispatchProducerUnavailable(taskId, apiType, operationResult, hasDataOperator);
        }

        @Override
        public void onDatabaseError(int operation, int taskId, @Nullable Exception exception, @Nullable Error error) {
            super.onDatabaseError(operation, taskId, exception, error);
            AbstractManager.this.dispatchDatabaseError(operation, taskId, exception, error);
        }

        @Override
        public void onInsertNotificationDone(int flag, int operationResult, @NonNull String callerPkgName, @NonNull String producerAPkgName, @NonNull String insertedUri, Uri inserted) {
            super.onInsertNotificationDone(flag, operationResult, callerPkgName, producerAPkgName, insertedUri, inserted);
            AbstractManager.this.dispatchInsertNotificationDone(flag, operationResult, callerPkgName, producerAPkgName, insertedUri, inserted);
        }

        @Override
        public void onGetNotificationsDone(int flag, int operationResult, @NonNull String callerPkgName, @NonNull String producerAPkgName, @Nullable String queryUri, ArrayList<NotificationTableEntity> entities) {
            super.onGetNotificationsDone(flag, operationResult, callerPkgName, producerAPkgName, queryUri, entities);
            AbstractManager.this.dispatchGetNotificationsDone(flag, operationResult, callerPkgName, producerAPkgName, queryUri, entities);
        }

        @Override
        public void onUpdateNotificationDone(int flag, int operationResult, @NonNull String callerPkgName, @NonNull String producerAPkgName, @Nullable String updatedUri, int effected) {
            super.onUpdateNotificationDone(flag, operationResult, callerPkgName, producerAPkgName, updatedUri, effected);
            AbstractManager.this.dispatchUpdateNotificationDone(flag, operationResult, callerPkgName, producerAPkgName, updatedUri, effected);
        }

        @Override
        public void onDeleteNotificationDone(int flag, int operationResult, @NonNull String callerPkgName, @NonNull String producerAPkgName, @Nullable String deletedUri, int effected) {
            super.onDeleteNotificationDone(flag, operationResult, callerPkgName, producerAPkgName, deletedUri, effected);
            AbstractManager.this.dispatchDeleteNotificationDone(flag, operationResult, callerPkgName, producerAPkgName, deletedUri, effected);
        }

        @Override
        public void onRegisterModuleDone(int flag, int operationResult, int callType, @NonNull String callerPkgName, @Nullable String producerAPkgName, Uri inserted) {
            super.onRegisterModuleDone(flag, operationResult, callType, callerPkgName, producerAPkgName, inserted);
            AbstractManager.this.dispatchRegisterModuleDone(flag, operationResult, callType, callerPkgName, producerAPkgName, inserted);
        }

        @Override
        public void onUnregisterModuleDone(int flag, int operationResult, int callType, @NonNull String pkgName, @Nullable String unregisterModule, int effected) {
            super.onUnregisterModuleDone(flag, operationResult, callType, pkgName, unregisterModule, effected);
            AbstractManager.this.dispatchUnregisterModuleDone(flag, operationResult, callType, pkgName, unregisterModule, effected);
        }

        @Override
        public void onUpdateModuleDone(int flag, int operationResult, int type, @NonNull String pkgName, @Nullable String updateModule, int effected) {
            super.onUpdateModuleDone(flag, operationResult, type, pkgName, updateModule, effected);
            AbstractManager.this.dispatchUpdateModuleDone(flag, operationResult, type, pkgName, updateModule, effected);
        }

        @Override
        public void onGetModulesDone(int flag, int operationResult, int type, @NonNull String pkgName, @Nullable String updateModule, ArrayList<RegisterTableEntity> modules) {
            super.onGetModulesDone(flag, operationResult, type, pkgName, updateModule, modules);
            AbstractManager.this.dispatchGetModulesDone(flag, operationResult, type, pkgName, updateModule, modules);
        }

    }

}
