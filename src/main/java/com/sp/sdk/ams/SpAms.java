/*
 * Client-side facade for the activity and misc calls of the super process service. Each method
 * fetches the remote ISpAms from SpServiceBinderMgr at call time and forwards to it. If the binder
 * is missing or the call throws, the method logs and returns false, null or nothing. Successful
 * registrations are recorded in SpObserverReRegisterMgr, and successful unregistrations remove
 * them again. The reRegister methods take the same path but skip recording, so replaying stored
 * observers does not record them twice.
 */
package com.sp.sdk.ams;

import android.os.Bundle;

import com.sp.sdk.SpObserverReRegisterMgr;
import com.sp.sdk.SpServiceBinderMgr;
import com.sp.sdk.SuperSdk;
import com.sp.sdk.log.SdkLog;
import com.sp.sdk.observer.ISpActivityObserver;
import com.sp.sdk.observer.ISpMiscObserver;

/**
 * 通过Super Process Service调用的Ams接口
 */
public class SpAms implements ISpAms {
    private static class Instance{
        private static final SpAms INSTANCE = new SpAms();
    }

    public static SpAms getInstance () {
        return SpAms.Instance.INSTANCE;
    }

    private SpAms(){}

    /**
     * Takes the package name recorded by SuperSdk init; before init that is null and is sent to
     * the service as is.
     */
    public boolean registerActivityObserver(ISpActivityObserver observer) {
        return doRegisterActivityObserver(false, SuperSdk.getInstance().getModulePackageName(), observer);
    }


    @Override
    public boolean registerActivityObserver(String packageName, ISpActivityObserver observer) {
        return doRegisterActivityObserver(false, packageName, observer);
    }

    @Override
    public boolean unregisterActivityObserver(ISpActivityObserver observer) {
        ISpAms ams = SpServiceBinderMgr.getInstance().getAms();
        boolean isOk = false;

        if (ams != null) {
            try {
                // The local record is dropped only after a successful remote unregister; on false
                // or an exception the observer stays remembered.
                isOk = ams.unregisterActivityObserver(observer);

                if (isOk) {

                    SpObserverReRegisterMgr.getInstance().unregister(observer);

                }
            } catch (Exception e) {
                SdkLog.e("registerActivityObserver failed!", e);
            }
        } else {
            SdkLog.e("Cannot not get Super Process Service");
        }

        return isOk;
    }

    /**
     * Used when replaying a remembered observer; true stops doRegisterActivityObserver from
     * recording it again.
     */
    public boolean reRegisterActivityObserver(String packageName, ISpActivityObserver observer) {
        return doRegisterActivityObserver(true, packageName, observer);
    }

    /**
     * false covers three cases: a missing binder, a refusal by the service, or any exception
     * caught below.
     */
    private boolean doRegisterActivityObserver(boolean isReRegister, String packageName, ISpActivityObserver observer) {
        ISpAms ams = SpServiceBinderMgr.getInstance().getAms();
        boolean isOk = false;

        if (ams != null) {
            try {
                isOk = ams.registerActivityObserver(packageName, observer);

                // Only first-time registrations that the service accepted are recorded, so a
                // failed registration is never replayed.
                if (!isReRegister && isOk) {


                    SpObserverReRegisterMgr.getInstance().register(packageName, observer, null);

                }

            } catch (Exception e) {
                SdkLog.e("registerActivityObserver failed!", e);
            }
        } else {
            SdkLog.e("Cannot not get Super Process Service");
        }

        return isOk;
    }

    @Override
    public boolean isMonkeyTesting() {
        // A missing service or a failed call reads as not monkey testing.
        ISpAms ams = SpServiceBinderMgr.getInstance().getAms();

        if (ams != null) {
            try {
                return ams.isMonkeyTesting();
            } catch (Exception e) {
                SdkLog.e("isMonkeyTesting failed!", e);
            }
        } else {
            SdkLog.e("Cannot not get Super Process Service");
        }

        return false;
    }

    @Override
    public void setGameSecen(String pkgName, String className, int scene, int step, int total) {
        ISpAms ams = SpServiceBinderMgr.getInstance().getAms();

        if (ams != null) {
            try {
                // The method has no result, so a caller cannot tell whether the scene reached the
                // service.
                ams.setGameSecen(pkgName, className, scene, step, total);

                return;
            } catch (Exception e) {
                SdkLog.e("setGameSecen failed!", e);
            }
        } else {
            SdkLog.e("Cannot not get Super Process Service");
        }
    }

    @Override
    public boolean setBundle(String key, Bundle bundle) {
        ISpAms ams = SpServiceBinderMgr.getInstance().getAms();

        if (ams != null) {
            try {
                // false may mean the service refused the bundle, was unreachable or threw.
                return ams.setBundle(key, bundle);
            } catch (Exception e) {
                SdkLog.e("setBundle failed!", e);
            }
        } else {
            SdkLog.e("Cannot not get Super Process Service");
        }

        return false;
    }

    @Override
    public Bundle getBundle(String key) {
        ISpAms ams = SpServiceBinderMgr.getInstance().getAms();

        if (ams != null) {
            try {
                // null may mean the service holds nothing for key, or that the service was
                // unavailable or threw.
                return ams.getBundle(key);
            } catch (Exception e) {
                SdkLog.e("getBundle failed!", e);
            }
        } else {
            SdkLog.e("Cannot not get Super Process Service");
        }

        return null;
    }

    ///< misc observe
    public boolean registerMiscObserver(ISpMiscObserver observer) {
        // Same flow as the activity observers, but against the misc calls of the service.
        return doRregisterMiscObserver(false, SuperSdk.getInstance().getModulePackageName(), observer);
    }

    @Override
    public boolean registerMiscObserver(String packageName, ISpMiscObserver observer) {
        return doRregisterMiscObserver(false, packageName, observer);
    }

    @Override
    public boolean unregisterMiscObserver(ISpMiscObserver observer) {
        ISpAms ams = SpServiceBinderMgr.getInstance().getAms();
        boolean isOk = false;

        if (ams != null) {
            try {
                isOk = ams.unregisterMiscObserver(observer);

                if (isOk) {
                    // As with activity observers, a failed remote unregister keeps the observer
                    // recorded.
                    SpObserverReRegisterMgr.getInstance().unregister(observer);
                }
            } catch (Exception e) {
                SdkLog.e("unregisterMiscObserver failed!", e);
            }
        } else {
            SdkLog.e("Cannot not get Super Process Service");
        }

        return isOk;
    }

    public boolean reRegisterMiscObserver(String packageName, ISpMiscObserver observer) {
        // true skips recording, because the observer is already stored for replay.
        return doRregisterMiscObserver(true, packageName, observer);
    }

    private boolean doRregisterMiscObserver(boolean isReRegister, String packageName, ISpMiscObserver observer) {
        ISpAms ams = SpServiceBinderMgr.getInstance().getAms();
        boolean isOk = false;

        if (ams != null) {
            try {
                isOk = ams.registerMiscObserver(packageName, observer);

                // Records only first-time successful registrations, as the activity path does.
                if (!isReRegister && isOk) {

                    SpObserverReRegisterMgr.getInstance().register(packageName, observer, null);

                }
            } catch (Exception e) {
                SdkLog.e("doRregisterMiscObserver failed!", e);
            }
        } else {
            SdkLog.e("Cannot not get Super Process Service");
        }

        return isOk;
    }
}
