package com.vivo.vipc.common.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import com.vivo.vipc.internal.utils.LogUtils;

/**
 * 获取系统build信息
 * {@hide}
 */
public class BuildInfo {
    /**
     * Tag shared by every log line in this class.
     */
    private static final String TAG = "BuildInfo";

    /**
     * Max length of Android build fingerprints.
     */
    private static final int MAX_FINGERPRINT_LENGTH = 128;

    private static String sOverridePkgName = null;

    private BuildInfo() {
    }

    /**
     * @return the Android build ID
     */
    public static String getAndroidBuildId() {
        return Build.ID ;
    }

    /**
     * @return the brand of the device as visible to a user.
     */
    public static String getBrand() {
        return Build.BRAND;
    }

    /**
     * @return the end-user-visible name for the end product.
     */
    public static String getDeviceModel() {
        return Build.MODEL;
    }

    public static String getBuildType() {
        return Build.TYPE;
    }

    public static String getDevice() {
        return Build.DEVICE;
    }

    /**
     * @return the manufacturer of the product/hardware.
     */
    public static String getDeviceManufacturer() {
        return Build.MANUFACTURER;
    }

    public static String getAndroidBuildFingerprint() {
        // Returns at most the first 128 characters: a 150-character fingerprint comes back as its
        // first 128, and a 90-character one comes back whole.
        return Build.FINGERPRINT.substring(
                0, Math.min(Build.FINGERPRINT.length(), MAX_FINGERPRINT_LENGTH));
    }

    /**
     * Only logs the argument; it does not assign sOverridePkgName.
     */
    public static void setOverridePkgName(String overridePkgName) {
        LogUtils.d(TAG, "setOverridePkgName ignore overridePkgName=" + overridePkgName);
    }

    /**
     * @return the package name of the given context, or an empty string if unavailable.
     */
    public static String getPackageName(Context context) {
        // A non-empty override takes precedence over the context's own package name.
        if (!TextUtils.isEmpty(sOverridePkgName)) {
            LogUtils.d(TAG, "getPackageName: use overridePkgName=" + sOverridePkgName);
            return sOverridePkgName;
        }
        String result = null;
        try {
            if (context != null) {
                result = context.getPackageName();
            }
        } catch (Exception e) {
            LogUtils.w(TAG, "getPackageName() fail!", e);
        }
        // Never returns null: a null context, a null result or an exception all yield an empty
        // string.
        if (result == null) {
            result = "";
        }
        LogUtils.d(TAG, "getPackageName: result=" + result + " ,isDebug : false");
        return result;
    }

    /**
     * @return the version code of the context's package, or -1 if not found.
     */
    public static int getPackageVersionCode(Context context) {
        int result = -1;
        try {
            result = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            LogUtils.d(TAG, "fail to fetch pkg version code", e);
        }
        LogUtils.d(TAG, "getPackageVersionCode: result=" + result);
        return result;
    }

    /**
     * @return the version name of the context's package, or null if not found.
     */
    public static String getPackageVersionName(Context context) {
        String result = null;
        try {
            result = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            LogUtils.d(TAG, "fail to fetch pkg version name", e);
        }
        LogUtils.d(TAG, "getPackageVersionName: result=" + result);
        return result;
    }

    /**
     * @return the user-visible SDK version of the framework.
     */
    public static int getSdkInt() {
        return Build.VERSION.SDK_INT;
    }

    /**
     * @return true if current os is greater than 26.
     */
    public static boolean isAtLeastO() {
        // Strictly greater, so on API 26 itself this returns false.
        return getSdkInt() > Build.VERSION_CODES.O;
    }

    /**
     * @return true if current os is greater than 27.
     */
    public static boolean isAtLeastOMR1() {
        // Strictly greater, so on API 27 itself this returns false.
        return getSdkInt() > Build.VERSION_CODES.O_MR1;
    }

    /**
     * @return true if the device build type is eng or userdebug.
     */
    public static boolean isDebugAndroid() {
        // Matches the two non-release build types exactly; any other value, including null, gives
        // false.
        return "eng".equals(Build.TYPE) || "userdebug".equals(Build.TYPE);
    }

    /**
     * @return true if current os is greater than N.
     */
    public static boolean isGreaterThanN() {
        // Strictly greater, so on API 24 itself this returns false.
        return getSdkInt() > Build.VERSION_CODES.N;
    }

}
