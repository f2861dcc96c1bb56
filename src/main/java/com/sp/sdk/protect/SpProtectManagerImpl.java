/*
 * Forwards add, remove and clear protection requests to the protect manager service from
 * SpServiceBinderMgr, wrapping the caller's pid, uid and package in an SpCallerRecord. If the
 * service is missing, the method returns false at once. When the service reports success, the same
 * change is mirrored into SpObserverReRegisterMgr. An exception from the service call is logged
 * and the result stays false. An exception thrown while mirroring is logged, but the true result
 * is kept.
 */
package com.sp.sdk.protect;

import com.sp.sdk.SpCallerRecord;
import com.sp.sdk.SpObserverReRegisterMgr;
import com.sp.sdk.SpProtectManager;
import com.sp.sdk.SpServiceBinderMgr;
import com.sp.sdk.log.SdkLog;

import java.util.List;

public class SpProtectManagerImpl extends SpProtectManager {

    @Override
    public boolean doAddProtectList(boolean isBatchOperation, int callerPid, int callerUid, String callerPkgName,
                                    List<SpProtectRecord> protectList) {
        boolean ret = false;

        ISpProtectManager service = SpServiceBinderMgr.getInstance().getProtectManager();

        if (service == null) {
            SdkLog.e("Cannot not get Super Process Service");
            return false;
        }

        try {
            ret = service.addProtectList(new SpCallerRecord(callerPid, callerUid, callerPkgName), protectList);
            // Batch operations skip the mirror update, so only non-batch adds record their list in
            // SpObserverReRegisterMgr.
            if (!isBatchOperation && ret) {
                SpObserverReRegisterMgr.getInstance().addProtectList(protectList);
            }
        } catch (Exception e) {
            SdkLog.e("registerProcessObserver failed!", e);
        }

        return ret;
    }

    @Override
    public boolean doRemoveProtectList(int callerPid, int callerUid, String callerPkgName,
                                       List<SpProtectRecord> protectList) {
        boolean ret = false;

        ISpProtectManager service = SpServiceBinderMgr.getInstance().getProtectManager();

        if (service == null) {
            SdkLog.e("Cannot not get Super Process Service");

            return false;
        }

        try {
            ret = service.removeProtectList(new SpCallerRecord(callerPid, callerUid, callerPkgName), protectList);
            if (ret) {
                // Runs only when the service reports success. Unlike adds, removals are mirrored
                // with no batch flag to skip them.
                SpObserverReRegisterMgr.getInstance().removeProtectList(protectList);
            }
        } catch (Exception e) {
            SdkLog.e("registerProcessObserver failed!", e);
        }

        return ret;
    }

    @Override
    public boolean doRemoveAllProtect(int callerPid, int callerUid, String callerPkgName) {
        boolean ret = false;

        ISpProtectManager service = SpServiceBinderMgr.getInstance().getProtectManager();

        if (service == null) {
            SdkLog.e("Cannot not get Super Process Service");
            return false;
        }

        try {
            ret = service.removeAllProtect(new SpCallerRecord(callerPid, callerUid, callerPkgName));
            if (ret) {
                // Called with no caller details, and only after the service confirms the clear.
                SpObserverReRegisterMgr.getInstance().removeAllProtectList();
            }
        } catch (Exception e) {
            SdkLog.e("registerProcessObserver failed!", e);
        }

        return ret;
    }
}
