/*
 * Client side of the speed-up feature: each call fetches the speed-up service from
 * SpServiceBinderMgr, packs the caller identity with the arguments into a record, and forwards it.
 * doSpeedUp does not wait for a result; the result arrives later through CallbackWrapper, a binder
 * observer that turns a speed_up misc callback into a call on the caller's Callback. The other
 * calls return the service's value directly. When the service is unavailable or the call throws,
 * each returns a fixed fallback: false, 0 or an empty array.
 */
package com.sp.sdk.speedup;

import android.os.Bundle;

import com.sp.sdk.SpCallerRecord;
import com.sp.sdk.SpServiceBinderMgr;
import com.sp.sdk.SpSpeedUpManager;
import com.sp.sdk.log.SdkLog;
import com.sp.sdk.observer.SpMiscObserverStub;

public class SpSpeedUpManagerImpl extends SpSpeedUpManager {

    @Override
    protected boolean doSpeedUp(int callingUid,
                                int callingPid,
                                String callingPkg,
                                boolean appsOnly,
                                boolean includeLockedApps,
                                boolean includeVisibleApps,
                                boolean includePerceptibleApps,
                                boolean showResult,
                                int[] excludedUserId,
                                String[] excludedPkgName,
                                String featureName,
                                Bundle extras,
                                Callback callback) {
        ISpSpeedUpManager service = SpServiceBinderMgr.getInstance().getSpeedUpManager();
        if (service == null) {
            SdkLog.e("Cannot not get Super Process Service");
            return false;
        }

        try {
            CallbackWrapper observer = null;
            // The callback is optional. Without one, the record carries a null observer and no
            // completion result is delivered.
            if (callback != null) {
                observer = new CallbackWrapper(callback);
            }
            // Arguments map by position, so appsOnly fills the record's needRemoveTask field and
            // featureName fills reason.
            SpeedUpRequestRecord info = new SpeedUpRequestRecord(callingUid, callingPid, callingPkg,
                    appsOnly, includeLockedApps, includeVisibleApps, includePerceptibleApps, showResult,
                    excludedUserId, excludedPkgName, featureName, extras, observer);
            service.speedUp(info);
        } catch (Exception e) {
            SdkLog.e("speedUp failed!", e);
            return false;
        }
        // true only means the request was handed to the service, not that anything was reclaimed.
        return true;
    }

    @Override
    protected long doEvaluate(int callingUid, int callingPid, String callingPkg, String featureName, Bundle extras) {
        ISpSpeedUpManager service = SpServiceBinderMgr.getInstance().getSpeedUpManager();
        if (service == null) {
            SdkLog.e("Cannot not get Super Process Service");
            return 0;
        }
        // 0 stands for an unavailable service, a thrown call and a real result of 0 alike, so
        // callers cannot tell these apart.
        long value = 0;
        try {
            SpCallerRecord info = new SpCallerRecord(callingUid, callingPid, callingPkg);
            value = service.evaluate(info, featureName, extras);
        } catch (Exception e) {
            SdkLog.e("evaluate failed!", e);
        }
        return value;
    }

    @Override
    public boolean doRemoveTask(int callingUid, int callingPid, String callingPkg, int taskId, String featureName, int flags) {
        ISpSpeedUpManager service = SpServiceBinderMgr.getInstance().getSpeedUpManager();
        if (service == null) {
            SdkLog.e("Cannot not get Super Process Service");
            return false;
        }
        boolean result = false;
        try {
            SpCallerRecord info = new SpCallerRecord(callingUid, callingPid, callingPkg);
            result = service.removeTask(info, taskId, featureName, flags);
        } catch (Exception e) {
            SdkLog.e("removeTask failed!", e);
        }
        return result;
    }

    @Override
    public int[] doRemoveTaskForApp(int callingUid, int callingPid, String callingPkg, int userId, String featureName) {
        ISpSpeedUpManager service = SpServiceBinderMgr.getInstance().getSpeedUpManager();
        if (service == null) {
            SdkLog.e("Cannot not get Super Process Service");
            // An empty array rather than null is returned on these fallback paths, so callers can
            // iterate without a null check.
            return new int[0];
        }
        int[] result = new int[0];
        try {
            SpCallerRecord info = new SpCallerRecord(callingUid, callingPid, callingPkg);
            result = service.removeTaskForApp(info, userId, featureName);
        } catch (Exception e) {
            SdkLog.e("removeTaskForApp failed!", e);
        }
        return result;
    }

    /**
     * Binder-backed observer that goes to the service inside the request record. It acts only on
     * the speed_up action and ignores every other action.
     */
    private class CallbackWrapper extends SpMiscObserverStub {

        Callback base;

        private CallbackWrapper(Callback callback) {
            base = callback;
        }

        @Override
        public void onMiscCallBack(String action, Bundle extras) {
            if ("speed_up".equals(action)) {
                // Reads the reclaimed amount as a long and the removed task ids as an int array.
                // Bundle returns 0 from getLong and null from getIntArray when a key is absent.
                base.onSpeedUpFinished(extras.getLong("reclaimed"),
                        extras.getIntArray("remove_task_list"));
            }
        }
    }
}
