/*
 * Asks the SDK's protect manager to keep this app's process alive and pull up a given service, and
 * later withdraws that request. mProtected records whether the last add succeeded, so removal is
 * skipped when nothing was registered. Both methods are synchronized on the shared instance.
 */
package com.vivo.phonehandoff.connect;

import android.os.Process;

import com.sp.sdk.SpProtectManager;
import com.sp.sdk.SuperSdk;
import com.sp.sdk.protect.SpProtectConsts;
import com.sp.sdk.protect.SpProtectRecord;
import com.sp.sdk.reflect.ServiceManagerDelegate;
import com.vivo.phonehandoff.App;
import com.vivo.phonehandoff.util.VLog;

import java.util.Collections;

/**
 * 通过Super Process服务保活HandoffConnectionService
 */
public class SuperProcessManager {
    private static final String TAG = "SuperProcessManager";
    private static final String SERVICE_NAME = "sps_rms";
    private boolean mProtected = false;

    private static class Instance {
        /**
         * Holder idiom: the instance is built on the first getInstance call, and class
         * initialization handles ordering between threads.
         */
        private static final SuperProcessManager INSTANCE = new SuperProcessManager();
    }

    public static SuperProcessManager getInstance() {
        return Instance.INSTANCE;
    }

    public static boolean isSupportProtectRecord() {
        // True when a system service is registered under SERVICE_NAME.
        return ServiceManagerDelegate.getInstance().checkService(SERVICE_NAME) != null;
    }

    public synchronized void addProtectRecord(String serviceClass, String action) {
        SpProtectManager manager = SuperSdk.getInstance().getProtectManager();
        // A missing manager leaves mProtected as it was.
        if (manager == null) {
            VLog.e(TAG, "addProtectRecord: super sdk not init");
            return;
        }
        String pkg = App.getContext().getPackageName();
        SpProtectRecord record = new SpProtectRecord(pkg, pkg, Process.myUid(),
                SpProtectConsts.PROC_MEMORY_CRITICAL, SpProtectConsts.PROC_SPEEDUP_NOT_KILL_NOT_REMOVETASK,
                SpProtectConsts.PROC_MEMORY_CRITICAL, 0, SpProtectConsts.PullUp.TYPE_SERVICE,
                SpProtectConsts.PullUp.PULL_UP_LEVEL_2, serviceClass, action, null);
        // The list holds one record for this package and uid; the service class and action name
        // what gets pulled up.
        mProtected = manager.addProtectList(Collections.singletonList(record));
        VLog.i(TAG, "addProtectRecord " + serviceClass + " result " + mProtected);
    }

    public synchronized void removeProtectRecord() {
        if (!mProtected) {
            return;
        }
        SpProtectManager manager = SuperSdk.getInstance().getProtectManager();
        if (manager != null) {
            manager.removeAllProtect();
        }
        // Cleared even when the manager is missing, so a later call returns early.
        mProtected = false;
        VLog.i(TAG, "removeProtectRecord");
    }
}
