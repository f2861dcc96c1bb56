/*
 * Default implementation of the database callback contract: every callback only writes its
 * arguments to the debug log and does nothing else. Listeners can extend it and override just the
 * callbacks they care about, keeping logging for the rest.
 */
package com.vivo.vipc.common.database.api;

import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import com.vivo.vipc.common.database.entity.NotificationTableEntity;
import com.vivo.vipc.common.database.entity.RegisterTableEntity;
import com.vivo.vipc.internal.utils.LogUtils;

import java.util.ArrayList;

/**
 * The class is not abstract, so it can also be registered directly as a pure logging listener.
 */
public class DatabaseActionCallBackBase implements DatabaseActionCallBack {

    private static final String TAG = "DatabaseActionCallBackBase";


    /**
     * Assigned once by whichever constructor runs. It is final, so a subclass chooses its tag only
     * through the protected constructor.
     */
    private final String mTag;

    /**
     * The public no-argument form uses the class's own TAG constant.
     */
    public DatabaseActionCallBackBase() {
        mTag = TAG;
    }


    /**
     * Protected, so only subclasses (or classes in this package) can supply a custom tag.
     */
    protected DatabaseActionCallBackBase(String tag) {
        mTag = tag;
    }

    @Override
    public void onDatabaseError(int actionId, int triggeredReason, @Nullable @SuppressWarnings("NullableProblems") Exception e, @Nullable Error exception) {
        // Both throwable parameters are nullable. String concatenation prints a null one as
        // "null", so no null check is needed.
        LogUtils.d(TAG,"onDatabaseError: actionId="+actionId+",triggeredReason="+triggeredReason+",exception="+e+",error="+exception);
    }

    @Override
    @WorkerThread
    public void onDeleteNotificationDone(int databaseActionId, int triggeredReason, @NonNull @SuppressWarnings("NullableProblems") String producerPkgName, @Nullable String modulePath, @Nullable String notificationId, int result) {
        // result is labelled rowDeleted in the log, which records how the int is read. The message
        // string is built at the call site on every callback.
        LogUtils.d(TAG,"onDeleteNotificationDone: actionId="+databaseActionId+",triggeredReason="+triggeredReason+",producerPkgName="+producerPkgName+",modulePath="+modulePath+",notificationId="+notificationId+",rowDeleted="+result);
    }

    @Override
    @WorkerThread
    public void onGetModulesDone(int databaseActionId, int triggeredReason, int type, @NonNull @SuppressWarnings("NullableProblems") String pkgName, @Nullable String modulePath, ArrayList<RegisterTableEntity> result) {
        // Concatenating the list calls ArrayList.toString, which in turn calls toString on every
        // RegisterTableEntity in it.
        LogUtils.d(TAG,"onGetModulesDone: actionId="+databaseActionId+",triggeredReason="+triggeredReason+",type="+type+",pkgName="+pkgName+",modulePath="+modulePath+",entities="+result);
    }

    @Override
    @WorkerThread
    public void onGetNotificationsDone(int databaseActionId, int triggeredReason, @NonNull @SuppressWarnings("NullableProblems") String producerPkgName, @Nullable String modulePath, @Nullable String notificationId, ArrayList<NotificationTableEntity> result) {
        // As with modules, the whole NotificationTableEntity list is turned into text, so a large
        // result set produces a long log line.
        LogUtils.d(TAG,"onGetNotificationsDone: actionId="+databaseActionId+",triggeredReason="+triggeredReason+",producerPkgName="+producerPkgName+",modulePath="+modulePath+",notificationId="+notificationId+",entities="+result);
    }

    @Override
    @WorkerThread
    public void onInsertNotificationDone(int databaseActionId, int triggeredReason, @NonNull @SuppressWarnings("NullableProblems") String producerPkgName, @NonNull @SuppressWarnings("NullableProblems") String modulePath, @NonNull @SuppressWarnings("NullableProblems") String notificationId, Uri result) {
        // The inserted row's Uri is logged as resultUri.
        LogUtils.d(TAG,"onInsertNotificationDone: actionId="+databaseActionId+",triggeredReason="+triggeredReason+",producerPkgName="+producerPkgName+",modulePath="+modulePath+",notificationId="+notificationId+",resultUri="+result);
    }

    @Override
    public void onProducerAvailable(int source, @NonNull @SuppressWarnings("NullableProblems") String producerPkgName) {
        // This override logs only the source and the package, because the callback itself carries
        // no action ids.
        LogUtils.d(TAG,"onProducerAvailable: source="+source+",producerPkgName="+producerPkgName);
    }

    @Override
    @WorkerThread
    public void onProducerUnavailable(int source, int databaseActionId, int triggeredReason, @NonNull @SuppressWarnings("NullableProblems") String producerPkgName) {
        // The detection source is logged ahead of the action id pair, matching the parameter
        // order.
        LogUtils.d(TAG,"onProducerUnavailable: source="+source+",actionId="+databaseActionId+",triggeredReason="+triggeredReason+",producerPkgName="+producerPkgName);
    }

    @Override
    @WorkerThread
    public void onRegisterModuleDone(int databaseActionId, int triggeredReason, int type, @NonNull @SuppressWarnings("NullableProblems") String pkgName, @Nullable String modulePath, Uri result) {
        // The registration Uri is logged as resultUri, matching the notification insert callback.
        LogUtils.d(TAG,"onRegisterModuleDone: actionId="+databaseActionId+",triggeredReason="+triggeredReason+",type="+type+",pkgName="+pkgName+",modulePath="+modulePath+",resultUri="+result);
    }

    @Override
    @WorkerThread
    public void onUnregisterModuleDone(int databaseActionId, int triggeredReason, int type, @NonNull @SuppressWarnings("NullableProblems") String pkgName, @Nullable String modulePath, int result) {
        // result is read as the count of register rows removed.
        LogUtils.d(TAG,"onUnregisterModuleDone: actionId="+databaseActionId+",triggeredReason="+triggeredReason+",type="+type+",pkgName="+pkgName+",modulePath="+modulePath+",rowDeleted="+result);
    }

    @Override
    @WorkerThread
    public void onUpdateModuleDone(int databaseActionId, int triggeredReason, int type, @NonNull @SuppressWarnings("NullableProblems") String pkgName, @Nullable String modulePath, int result) {
        // result is read as the count of register rows changed.
        LogUtils.d(TAG,"onUpdateModuleDone: actionId="+databaseActionId+",triggeredReason="+triggeredReason+",type="+type+",pkgName="+pkgName+",modulePath="+modulePath+",rowUpdated="+result);
    }

    @Override
    @WorkerThread
    public void onUpdateNotificationDone(int databaseActionId, int triggeredReason, @NonNull @SuppressWarnings("NullableProblems") String producerPkgName, @NonNull @SuppressWarnings("NullableProblems") String modulePath, @Nullable String notificationId, int result) {
        // result is read as the count of notification rows changed.
        LogUtils.d(TAG,"onUpdateNotificationDone: actionId="+databaseActionId+",triggeredReason="+triggeredReason+",producerPkgName="+producerPkgName+",modulePath="+modulePath+",notificationId="+notificationId+",rowUpdated="+result);
    }

}
