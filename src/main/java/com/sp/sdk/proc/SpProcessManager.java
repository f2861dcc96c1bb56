/*
 * Client-side singleton that forwards each ISpProcessManager call to the remote process service
 * and turns failures into a logged false or null. Every method fetches the service from
 * SpServiceBinderMgr again on each call, so the instance caches nothing and holds no state of its
 * own. Process-observer registrations that succeed are also recorded with SpObserverReRegisterMgr,
 * and successful unregistrations remove that record, while native-process observers are only
 * forwarded. Overloads without a detailed flag pass false, and the overloads taking a uid filter
 * the returned list on this side.
 */
package com.sp.sdk.proc;

import com.sp.sdk.SpObserverReRegisterMgr;
import com.sp.sdk.SpServiceBinderMgr;
import com.sp.sdk.SuperSdk;
import com.sp.sdk.log.SdkLog;
import com.sp.sdk.observer.ISpNativeProcessObserver;
import com.sp.sdk.observer.ISpProcessObserver;

import java.util.List;

public class SpProcessManager implements ISpProcessManager {

    /**
     * Holder class: INSTANCE is built when Instance is first touched, which happens on the first
     * getInstance call.
     */
    private static class Instance {
        private final static SpProcessManager INSTANCE = new SpProcessManager();
    }

    public static SpProcessManager getInstance() {
        return Instance.INSTANCE;
    }

    /**
     * Registers under the package name that SuperSdk reports for the module instead of a
     * caller-given one; otherwise identical to the three-argument form.
     */
    public boolean registerProcessObserver(ISpProcessObserver observer, List<String> interestCode) {
        return doRegisterProcessObserver(false, SuperSdk.getInstance().getModulePackageName(), observer, interestCode);
    }

    @Override
    public boolean registerProcessObserver(String packageName, ISpProcessObserver observer, List<String> interestCode) {
        return doRegisterProcessObserver(false, packageName, observer, interestCode);
    }

    /**
     * Re-registration path: forwards to the service but skips recording, so an observer that is
     * registered again is not added to SpObserverReRegisterMgr a second time.
     */
    public boolean reRegisterProcessObserver(String packageName, ISpProcessObserver observer, List<String> interestCode) {
        return doRegisterProcessObserver(true, packageName, observer, interestCode);
    }

    /**
     * Returns true only when the service was reachable and its register call returned true; a
     * missing service or any exception yields false.
     */
    private boolean doRegisterProcessObserver(boolean reRegister, String packageName, ISpProcessObserver observer, List<String> interestCode) {
        ISpProcessManager processManager = SpServiceBinderMgr.getInstance().getProcessManager();
        // The service reference may be null; in that case nothing is sent to the service and
        // nothing is recorded.
        if (processManager == null) {
            SdkLog.e("Cannot not get Super Process Service");
            return false;
        }

        boolean result = false;
        try {
            result = processManager.registerProcessObserver(packageName, observer, interestCode);
            // Recording happens only after the service accepted the observer and never on the
            // re-register path, so only first-time successful registrations are recorded.
            if (!reRegister && result) {
                SpObserverReRegisterMgr.getInstance().register(packageName, observer, interestCode);
            }
        } catch (Exception e) {
            SdkLog.e("registerProcessObserver failed!", e);
        }

        return result;
    }


    /**
     * Returns false when the service is missing, throws, or reports that the observer was not
     * removed.
     */
    @Override
    public boolean unregisterProcessObserver(ISpProcessObserver observer) {
        ISpProcessManager processManager = SpServiceBinderMgr.getInstance().getProcessManager();
        if (processManager == null) {
            SdkLog.e("Cannot not get Super Process Service");
            return false;
        }

        boolean result = false;
        try {
            result = processManager.unregisterProcessObserver(observer);
            // The local record is dropped only when the service confirms removal; on false or an
            // exception the observer stays recorded.
            if (result) {
                SpObserverReRegisterMgr.getInstance().unregister(observer);
            }
        } catch (Exception e) {
            SdkLog.e("unregisterProcessObserver failed!", e);
        }

        return result;
    }

    /**
     * Unlike process observers, native observers are not recorded with SpObserverReRegisterMgr, so
     * registering again later relies on the caller.
     */
    @Override
    public boolean registerNativeProcessObserver(String packageName, ISpNativeProcessObserver observer) {
        ISpProcessManager processManager = SpServiceBinderMgr.getInstance().getProcessManager();
        if (processManager == null) {
            SdkLog.e("Cannot not get Super Process Service");
            return false;
        }

        boolean result = false;
        try {
            result = processManager.registerNativeProcessObserver(packageName, observer);
        } catch (Exception e) {
            SdkLog.e("registerNativeProcessObserver failed!", e);
        }

        return result;
    }

    @Override
    public boolean unregisterNativeProcessObserver(ISpNativeProcessObserver observer) {
        ISpProcessManager processManager = SpServiceBinderMgr.getInstance().getProcessManager();
        if (processManager == null) {
            SdkLog.e("Cannot not get Super Process Service");
            return false;
        }

        boolean result = false;
        try {
            result = processManager.unregisterNativeProcessObserver(observer);
        } catch (Exception e) {
            SdkLog.e("unregisterNativeProcessObserver failed!", e);
        }

        return result;
    }

    /**
     * Same as getProcessRecord(pid, false).
     */
    public SpProcessRecord getProcessRecord(int pid) {
        return getProcessRecord(pid, false);
    }

    @Override
    public SpProcessRecord getProcessRecord(int pid, boolean detailed) {
        ISpProcessManager processManager = SpServiceBinderMgr.getInstance().getProcessManager();
        if (processManager == null) {
            SdkLog.e("Cannot not get Super Process Service");
            return null;
        }

        // A null result can mean the service returned nothing for the pid or the call threw; the
        // two cases look the same to the caller.
        SpProcessRecord process = null;
        try {
            process = processManager.getProcessRecord(pid, detailed);
        } catch (Exception e) {
            SdkLog.e("getProcessRecord failed!", e);
        }
        return process;
    }

    public List<SpProcessRecord> getProcessRecordByName(String name) {
        return getProcessRecordByName(name, false);
    }

    /**
     * Looks up by name with detailed set to false and returns the first record whose uid matches,
     * or null when the list is null, empty or has no match. Example: if the service returns
     * records with uid 10050 and 10051 for the name, asking for uid 10051 returns the second one.
     */
    public SpProcessRecord getProcessRecordByName(String name, int uid) {
        List<SpProcessRecord> procList = getProcessRecordByName(name, false);
        if (procList != null) {
            for (SpProcessRecord rec : procList) {
                if (rec.uid == uid)
                    return rec;
            }
        }
        return null;
    }

    @Override
    public List<SpNativeProcessRecord> getNativeProcessRecordByName(String name) {
        ISpProcessManager processManager = SpServiceBinderMgr.getInstance().getProcessManager();
        if (processManager == null) {
            SdkLog.e("Cannot not get Super Process Service");
            return null;
        }
        // Stays null when the remote call throws, so callers must null-check the list.
        List<SpNativeProcessRecord> list = null;
        try {
            list = processManager.getNativeProcessRecordByName(name);
        } catch (Exception e) {
            SdkLog.e("getNativeProcessRecordByName failed!", e);
        }
        return list;
    }

    @Override
    public SpNativeProcessRecord getNativeProcessRecordByPid(int pid) {
        ISpProcessManager processManager = SpServiceBinderMgr.getInstance().getProcessManager();
        if (processManager == null) {
            SdkLog.e("Cannot not get Super Process Service");
            return null;
        }
        SpNativeProcessRecord record = null;
        try {
            record = processManager.getNativeProcessRecordByPid(pid);
        } catch (Exception e) {
            SdkLog.e("getNativeProcessRecordByPid failed!", e);
        }
        return record;
    }

    @Override
    public List<SpNativeProcessRecord> getAllNativeProcessRecords(boolean detailed) {
        ISpProcessManager processManager = SpServiceBinderMgr.getInstance().getProcessManager();
        if (processManager == null) {
            SdkLog.e("Cannot not get Super Process Service");
            return null;
        }
        List<SpNativeProcessRecord> records = null;
        try {
            records = processManager.getAllNativeProcessRecords(detailed);
        } catch (Exception e) {
            SdkLog.e("getAllNativeProcessRecords failed!", e);
        }
        return records;
    }

    /**
     * A name can map to several processes, which is why the service returns a list rather than one
     * record.
     */
    @Override
    public List<SpProcessRecord> getProcessRecordByName(String name, boolean detailed) {
        ISpProcessManager processManager = SpServiceBinderMgr.getInstance().getProcessManager();
        if (processManager == null) {
            SdkLog.e("Cannot not get Super Process Service");
            return null;
        }

        List<SpProcessRecord> procList = null;
        try {
            procList = processManager.getProcessRecordByName(name, detailed);
        } catch (Exception e) {
            SdkLog.e("getProcessRecordByName failed!", e);
        }
        return procList;
    }

    /**
     * Non-detailed shorthand that passes false.
     */
    public List<SpProcessRecord> getForegroundProcessRecord() {
        return getForegroundProcessRecord(false);
    }

    @Override
    public List<SpProcessRecord> getForegroundProcessRecord(boolean detailed) {
        ISpProcessManager processManager = SpServiceBinderMgr.getInstance().getProcessManager();
        if (processManager == null) {
            SdkLog.e("Cannot not get Super Process Service");
            return null;
        }

        List<SpProcessRecord> procList = null;
        try {
            procList = processManager.getForegroundProcessRecord(detailed);
        } catch (Exception e) {
            SdkLog.e("getForegroundProcessRecord failed!", e);
        }
        return procList;
    }

    /**
     * Non-detailed shorthand that passes false.
     */
    public List<SpProcessRecord> getAllProcessRecord() {
        return getAllProcessRecord(false);
    }

    @Override
    public List<SpProcessRecord> getAllProcessRecord(boolean detailed) {
        ISpProcessManager processManager = SpServiceBinderMgr.getInstance().getProcessManager();
        if (processManager == null) {
            SdkLog.e("Cannot not get Super Process Service");
            return null;
        }

        List<SpProcessRecord> procList = null;
        try {
            procList = processManager.getAllProcessRecord(detailed);
        } catch (Exception e) {
            SdkLog.e("getAllProcessRecord failed!", e);
        }
        return procList;
    }

    public List<SpPackageRecord> getPackageRecord(String name) {
        return getPackageRecord(name, false);
    }

    /**
     * Same filtering as getProcessRecordByName(name, uid), applied to package records: the first
     * non-detailed record with a matching uid, otherwise null.
     */
    public SpPackageRecord getPackageRecord(String name, int uid) {
        List<SpPackageRecord> procList = getPackageRecord(name, false);
        if (procList != null) {
            for (SpPackageRecord rec : procList) {
                if (rec.uid == uid)
                    return rec;
            }
        }
        return null;
    }

    @Override
    public List<SpPackageRecord> getPackageRecord(String packageName,
                                                  boolean detailed) {
        ISpProcessManager processManager = SpServiceBinderMgr.getInstance().getProcessManager();
        if (processManager == null) {
            SdkLog.e("Cannot not get Super Process Service");
            return null;
        }

        List<SpPackageRecord> procList = null;
        try {
            procList = processManager.getPackageRecord(packageName, detailed);
        } catch (Exception e) {
            SdkLog.e("getAllProcessRecord failed!", e);
        }
        return procList;
    }

    /**
     * Non-detailed lookup of the package records for the given uid.
     */
    public List<SpPackageRecord> getPackageRecordByUid(int uid) {
        return getPackageRecordByUid(uid, false);
    }

    @Override
    public List<SpPackageRecord> getPackageRecordByUid(int uid,
                                                       boolean detailed) {
        ISpProcessManager processManager = SpServiceBinderMgr.getInstance().getProcessManager();
        if (processManager == null) {
            SdkLog.e("Cannot not get Super Process Service");
            return null;
        }

        List<SpPackageRecord> procList = null;
        try {
            procList = processManager.getPackageRecordByUid(uid, detailed);
        } catch (Exception e) {
            SdkLog.e("getPackageRecordByUid failed!", e);
        }
        return procList;
    }

    public List<SpPackageRecord> getAllPackageRecord() {
        return getAllPackageRecord(false);
    }

    @Override
    public List<SpPackageRecord> getAllPackageRecord(boolean detailed) {
        ISpProcessManager processManager = SpServiceBinderMgr.getInstance().getProcessManager();
        if (processManager == null) {
            SdkLog.e("Cannot not get Super Process Service");
            return null;
        }

        List<SpPackageRecord> procList = null;
        try {
            procList = processManager.getAllPackageRecord(detailed);
        } catch (Exception e) {
            SdkLog.e("getAllPackageRecord failed!", e);
        }
        return procList;
    }

    /**
     * Takes no arguments and passes through the service result, which is null when the service is
     * missing or the call throws.
     */
    @Override
    public SpRecentTask getRecentTask() {
        ISpProcessManager processManager = SpServiceBinderMgr.getInstance().getProcessManager();
        if (processManager == null) {
            SdkLog.e("Cannot not get Super Process Service");
            return null;
        }

        SpRecentTask task = null;
        try {
            task = processManager.getRecentTask();
        } catch (Exception e) {
            SdkLog.e("getRecentTask failed!", e);
        }
        return task;
    }

    /**
     * Private, so the only instance is the one handed out by getInstance.
     */
    private SpProcessManager() {

    }
}
