/*
 * Looks up the device IMEI and caches it in a static field, trying a chain of sources until one
 * gives a non-empty string. The static initializer runs once at class load and sets the multi-SIM
 * and vendor flags from system properties, the SDK level and reflective calls. getImei reads those
 * flags to choose a vendor path for slot 0 before falling back to TelephonyManager. Each helper
 * catches its own reflection failures and returns an empty or null string, which getImei takes as
 * a cue to try the next source. Calls that find nothing bump a shared failure counter.
 */
package com.vivo.vcodecommon;

import android.content.Context;
import android.os.Build;
import android.os.IBinder;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.vivo.vcodecommon.logcat.LogUtil;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.concurrent.atomic.AtomicInteger;

public final class ImeiUtils {
    /**
     * Failure ceiling: getImei gives up once the counter exceeds this. With 3, the first four
     * failing calls each run the full lookup, and the fifth and later calls return the default at
     * once.
     */
    private static final int GET_IMEI_FAIL_COUNT = 3;

    private static final String TAG = RuleUtil.genTag(ImeiUtils.class);
    // android.os.Build.VERSION_CODES.LOLLIPOP
    private static final int LOLLIPOP = 21;
    private static final int LOLLIPOP_MR1 = 22;

    /**
     * Read once at class load. It is true when the system property (default "no") contains "CTCC",
     * and it sends getImei down the CDMA path instead of the multi-SIM one.
     */
    private static final boolean IS_CDMA_DEVICE = SystemUtil.getSystemProperties("ro.vivo.op.entry", "no").contains("CTCC");

    private static boolean isMtk = false;
    /**
     * Set only by the static initializer. When true and the device is not CDMA, getImei queries
     * slot 0 through the vendor manager chosen by isMtk.
     */
    private static boolean isMulSimCard = false;

    /**
     * Cached result, where empty means not found yet. Once non-empty it is returned on every later
     * call without a new query, because only the empty case enters the lookup.
     */
    private static String mImei = "";

    /**
     * Counts getImei calls that ended with no identifier; nothing in this class resets it.
     */
    private static AtomicInteger getImeiFailCount = new AtomicInteger(0);

    static {
        // Below SDK 21 the multi-SIM flag comes from the vendor classes picked by this property;
        // from 21 on it comes from a reflective isMultiSimEnabled call. Any reflective failure is
        // logged and leaves the flag false.
        String productSolution =
                SystemUtil.getSystemProperties("ro.vivo.product.solution", "");

        boolean isQcom = "QCOM".equals(productSolution);
        isMtk = "MTK".equals(productSolution);

        if (Build.VERSION.SDK_INT < LOLLIPOP) {
            if (isMtk) {
                try {
                    Class<?> feature = Class.forName("com.mediatek.common.featureoption.FeatureOption");
                    Field mtkGemini = feature.getDeclaredField("MTK_GEMINI_SUPPORT");
                    mtkGemini.setAccessible(true);
                    isMulSimCard = mtkGemini.getBoolean(feature.newInstance());
                    Field vt3g324m = feature.getDeclaredField("MTK_VT3G324M_SUPPORT");
                    vt3g324m.setAccessible(true);
                } catch (Exception e) {
                    LogUtil.e(TAG, "error.  " + e.getMessage());
                }
            } else if (isQcom) {
                isMulSimCard = false;
                try {
                    Class<?> tm = Class.forName("android.telephony.MSimTelephonyManager");
                    Method getDefault = tm.getMethod("getDefault");
                    if (getDefault != null) {
                        Object objTelephonyMgr = getDefault.invoke(null);
                        Method isMultiSimEnabled = tm.getMethod("isMultiSimEnabled");
                        if (isMultiSimEnabled != null) {
                            isMulSimCard = (Boolean) isMultiSimEnabled.invoke(objTelephonyMgr);
                        }
                    }
                } catch (Exception e) {
                    LogUtil.e(TAG, "error." + e.getMessage());
                }
            }
        } else {
            isMulSimCard = isMultiSimEnabled();
        }
    }

    private ImeiUtils() {

    }

    /**
     * Returns null at once when SystemUtil says IMEI access is stopped, and returns the default
     * IMEI once failures exceed the ceiling. Otherwise, with nothing cached, it tries these
     * sources in order: FtTelephonyAdapter on SDK 22 and up; the CDMA binder call or, on multi-SIM
     * devices, the vendor manager for slot 0; reflective TelephonyManager.getImei; and
     * getDeviceId. Each step runs only while mImei is still empty or null, so a null result from
     * any source counts as empty.
     */
    @SuppressWarnings("deprecation")
    public static String getImei(Context context) {
        if (SystemUtil.getStopImei()) {
            return null;
        }
        if (getImeiFailCount.get() > GET_IMEI_FAIL_COUNT) {
            return SystemUtil.getDefaultImei();
        }
        if (TextUtils.isEmpty(mImei)) {
            TelephonyManager tm = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            if (Build.VERSION.SDK_INT >= LOLLIPOP_MR1) {
                // 通过Funtouch SDK获取
                mImei = funtouchSDKImei(context);
            }

            if (TextUtils.isEmpty(mImei)) {
                // CDMA卡 获取imei1
                if (IS_CDMA_DEVICE) {
                    mImei = getImei1OfCdma();
                } else if (isMulSimCard) {
                    // 双卡处理
                    if (isMtk) {
                        mImei = getDeviceIdOfMtk(0);
                    } else {
                        mImei = getDeviceIdOfQcom(0);
                    }
                }
            }
            // getPhoneCount decides between getImei(int) for slot 0 and the no-argument getImei. A
            // non-numeric result throws NumberFormatException, which is an
            // IllegalArgumentException, so it is caught and phoneCount stays -1, which selects the
            // no-argument form. A count of 2 calls getImei(0).
            if (TextUtils.isEmpty(mImei)) {
                // 获取手机卡数量
                int phoneCount = -1;
                try {
                    Method getPhoneCount = tm.getClass().getMethod("getPhoneCount");
                    boolean isAccessible = getPhoneCount.isAccessible();
                    getPhoneCount.setAccessible(true);
                    phoneCount = Integer.parseInt(String.valueOf(getPhoneCount.invoke(tm)));
                    getPhoneCount.setAccessible(isAccessible);
                } catch (InvocationTargetException |
                        IllegalArgumentException | IllegalAccessException | NoSuchMethodException e) {
                    LogUtil.e(TAG, "get ph count error." + e.toString());
                }
                // A SecurityException from the platform arrives wrapped in
                // InvocationTargetException and is caught here, leaving mImei null or empty for
                // the next step.
                try {
                    if (phoneCount > 1) {
                        Method getImei = tm.getClass().getMethod("getImei", int.class);
                        boolean isAccess = getImei.isAccessible();
                        getImei.setAccessible(true);
                        mImei = (String) getImei.invoke(tm, 0);
                        getImei.setAccessible(isAccess);
                    } else {
                        Method getImei = tm.getClass().getMethod("getImei");
                        boolean isAccess = getImei.isAccessible();
                        getImei.setAccessible(true);
                        mImei = (String) getImei.invoke(tm);
                        getImei.setAccessible(isAccess);
                    }
                } catch (NoSuchMethodException | InvocationTargetException |
                        IllegalArgumentException | IllegalAccessException e) {
                    LogUtil.e(TAG, "get did error." + e.toString());
                }
            }
            // Last source: the direct getDeviceId call. Its SecurityException, thrown for example
            // when the phone-state permission is missing, is caught and logged.
            if (TextUtils.isEmpty(mImei)) {
                try {
                    mImei = tm.getDeviceId();
                } catch (SecurityException e) {
                    LogUtil.e(TAG, "getdid error. " + e.toString());
                }
            }

            // Reached only when every source failed. The counter grows and the default is returned
            // without being cached, so the next call retries until the ceiling is passed.
            if (TextUtils.isEmpty(mImei)) {
                getImeiFailCount.getAndIncrement();
                return SystemUtil.getDefaultImei();
            }
        }
        return mImei;
    }

    /**
     * Gets the "phone" binder from ServiceManager, wraps it with ITelephony.Stub.asInterface and
     * calls the no-argument getImei on the proxy. Returns "" when the interface is null or any
     * listed reflective error occurs; a SecurityException inside getImei arrives as
     * InvocationTargetException.
     */
    private static String getImei1OfCdma() {
        try {
            Class<?> serviceManager = Class.forName("android.os.ServiceManager");
            Method method = serviceManager.getMethod("getService", String.class);
            Object object = method.invoke(null, "phone");

            Class<?> iphoneSubInfoStub = Class.forName("com.android.internal.telephony.ITelephony$Stub");
            Method asInterface = iphoneSubInfoStub.getMethod("asInterface", IBinder.class);
            Object iphoneSubinfo = asInterface.invoke(null, object);
            if (iphoneSubinfo != null) {
                Method getImeiForSlot = iphoneSubinfo.getClass().getMethod("getImei");
                Object imei = getImeiForSlot.invoke(iphoneSubinfo);
                return (String) imei;
            }
        } catch (IllegalArgumentException | InvocationTargetException | IllegalAccessException
                | NoSuchMethodException | ClassNotFoundException e) {
            LogUtil.e(TAG, "get ct did error.");
        }
        return "";
    }

    /**
     * Calls getDeviceId(slotId) on the default TelephonyManagerEx instance, loaded by name. Any
     * failure is logged and "" is returned, while a null from the call itself is passed through.
     */
    private static String getDeviceIdOfMtk(int slotId) {
        String deviceId = "";
        try {
            Class<?> tm = Class.forName("com.mediatek.telephony.TelephonyManagerEx");
            Method getDefault = tm.getMethod("getDefault");
            if (getDefault != null) {
                Object objTelephonyMgr = getDefault.invoke(null);
                Method getDeviceId = tm.getMethod("getDeviceId", int.class);
                if (getDeviceId != null) {
                    deviceId = (String) getDeviceId.invoke(objTelephonyMgr, slotId);
                }
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "get mtk did error" + e.toString());
        }

        return deviceId;
    }

    /**
     * Same steps as getDeviceIdOfMtk but against MSimTelephonyManager: any exception yields "",
     * and a null device id is returned as null.
     */
    private static String getDeviceIdOfQcom(int slotId) {
        String deviceId = "";
        try {
            Class<?> tm = Class.forName("android.telephony.MSimTelephonyManager");
            Method getDefault = tm.getMethod("getDefault");
            if (getDefault != null) {
                Object objTelephonyMgr = getDefault.invoke(null);
                Method getDeviceId = tm.getMethod("getDeviceId", int.class);
                if (getDeviceId != null) {
                    deviceId = (String) getDeviceId.invoke(objTelephonyMgr, slotId);
                }
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "get qcom did error" + e.toString());
        }
        return deviceId;
    }

    /**
     * Called only from the static initializer at SDK 21 and up. It invokes the static getDefault
     * and then isMultiSimEnabled on TelephonyManager by reflection, and returns false on any
     * exception.
     */
    private static boolean isMultiSimEnabled() {
        boolean mse = false;
        try {
            Class<?> tm = Class.forName("android.telephony.TelephonyManager");
            Method getDefault = tm.getMethod("getDefault");
            if (getDefault != null) {
                Object objTelephonyMgr = getDefault.invoke(null);
                Method isMultiSimEnabled = tm.getMethod("isMultiSimEnabled");
                if (isMultiSimEnabled != null) {
                    mse = (Boolean) isMultiSimEnabled.invoke(objTelephonyMgr);
                }
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "get mse error. " + e.toString());
        }
        return mse;
    }

    /**
     * Loads FtTelephonyAdapter by name, asks getFtTelephony for an instance bound to context and
     * reads getImei for slot 0. Returns "" if the class, method or instance is missing, or null if
     * getImei itself returns null.
     */
    private static String funtouchSDKImei(Context context) {
        String imei = "";
        try {
            Class<?> ftAdapter = Class.forName("android.telephony.FtTelephonyAdapter");
            Method getFtTelephony = ftAdapter.getMethod("getFtTelephony", Context.class);
            if (getFtTelephony != null) {
                Object ftTelephony = getFtTelephony.invoke(null, context);
                if (ftTelephony != null) {
                    Method getImei = ftTelephony.getClass().getMethod("getImei", int.class);
                    imei = (String) getImei.invoke(ftTelephony, 0);
                }
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "get ft did error" + e.toString());
        }
        return imei;
    }
}
