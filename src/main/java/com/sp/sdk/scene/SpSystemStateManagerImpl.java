/*
 * Forwards system state observer registration, unregistration and state queries to the service
 * that SpServiceBinderMgr supplies. A successful first registration is also recorded in
 * SpObserverReRegisterMgr, and a successful unregistration removes that entry, so the tracked set
 * follows what the service accepted. reRegisterSystemStateObserver replays a registration through
 * the same path with the re-register flag set. Each call returns false or 0 when the service is
 * unavailable or the remote call throws.
 */
package com.sp.sdk.scene;

import com.sp.sdk.SpObserverReRegisterMgr;
import com.sp.sdk.SpServiceBinderMgr;
import com.sp.sdk.SpSystemStateManager;
import com.sp.sdk.log.SdkLog;
import com.sp.sdk.scene.observer.ISpSystemStateObserver;

import java.util.List;

public class SpSystemStateManagerImpl extends SpSystemStateManager {

    @Override
    public boolean doRegisterObserver(String listenerPkg, ISpSystemStateObserver watcher, List<SystemStateRecord> stateRecordList) {
        return doRegisterObserver(false, listenerPkg, watcher, stateRecordList);
    }

    /**
     * Returns the service's answer, or false when the service is unavailable or the remote call
     * throws. If the tracking step throws after the service has accepted, true is still returned
     * because registered was already set.
     */
    public static boolean doRegisterObserver(boolean reregister, String listenerPkg, ISpSystemStateObserver watcher, List<SystemStateRecord> stateRecordList) {
        ISpSystemStateManager service = SpServiceBinderMgr.getInstance().getSystemStateManager();
        if (service == null) {
            SdkLog.e("Cannot not get Super Process Service");
            return false;
        }

        boolean registered = false;
        try {

            // stateRecordList is dereferenced here, so a null list throws, is caught below, and
            // the result stays false.
            SdkLog.i("doRegisterSceneEventObserver:" + listenerPkg + ", observer" + (watcher != null ? watcher.toString() : null) + stateRecordList.toString());
            registered = service.registerSystemStateObserver(listenerPkg, watcher, stateRecordList);
            // re-registration must not add the observer to the re-register list again
            if (!reregister && registered) {
                SpObserverReRegisterMgr.getInstance().register(listenerPkg, watcher, stateRecordList);
            }

        } catch (Exception e) {
            SdkLog.e("registerProcessObserver failed!", e);
        }
        return registered;
    }

    public static boolean reRegisterSystemStateObserver(String listenerPkg, ISpSystemStateObserver watcher, List<SystemStateRecord> stateRecordList) {
        return doRegisterObserver(true, listenerPkg, watcher, stateRecordList);
    }

    @Override
    public boolean doUnregisterObserver(ISpSystemStateObserver watcher, List<SystemStateRecord> stateRecordList) {

        ISpSystemStateManager service = SpServiceBinderMgr.getInstance().getSystemStateManager();
        if (service == null) {
            SdkLog.e("Cannot not get Super Process Service");
            return false;
        }

        boolean unregistered = false;

        try {
            unregistered = service.unregisterSystemStateObserver(watcher, stateRecordList);
            // The tracked entry is removed only when the service confirms the unregistration. A
            // refused or failed call leaves it in place.
            if (unregistered) {
                SpObserverReRegisterMgr.getInstance().unregister(watcher, stateRecordList);
            }

        } catch (Exception e) {
            SdkLog.e("unregisterProcessObserver failed!", e);
        }

        return unregistered;
    }

    @Override
    public int doGetSystemState(String targetPackageName, int minorScene) {
        ISpSystemStateManager service = SpServiceBinderMgr.getInstance().getSystemStateManager();
        if (service == null) {
            SdkLog.e("Cannot not get Super Process Service");
            return 0;
        }

        // 0 is returned both when the service is unavailable and when the query throws, so callers
        // cannot tell these cases from a real state of 0.
        int state = 0;

        try {
            state = service.getSystemState(targetPackageName, minorScene);

        } catch (Exception e) {
            SdkLog.e("unregisterProcessObserver failed!", e);
        }
        return state;
    }
}
