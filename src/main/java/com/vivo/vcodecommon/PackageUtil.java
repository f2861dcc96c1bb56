/*
 * Wraps PackageManager and ActivityManager lookups for this app or a named package: metadata
 * strings, signatures, version code and name, foreground state and permission grants. Lookup
 * failures become null, 0 or false instead of being thrown. The app's own version code and name
 * are cached in static fields after the first successful read. The moduleId metadata key here has
 * the same value as RuleUtil.METADATA_NAME_MODULE_ID but is declared separately, so the two must
 * be changed together.
 */
package com.vivo.vcodecommon;

import android.Manifest;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.pm.Signature;
import android.os.Build;
import android.os.Build.VERSION_CODES;
import android.os.Bundle;
import android.text.TextUtils;

import com.vivo.vcodecommon.logcat.LogUtil;

import java.util.List;

/**
 * 应用程序信息的工具类。
 *
 */
public final class PackageUtil {
    // ----------------------------------------------------------------
    // Fields
    // ----------------------------------------------------------------

    /**
     * 调试时用的TAG。
     */
    private static final String TAG = RuleUtil.genTag(PackageUtil.class);

    /**
     * moduleId在AndroidManifest.xml中的定义。
     */
    private static final String MODULEID_META_DATA_KEY = "com.vivo.vcode.moduleId";

    /**
     * Metadata key read by isNoNetConnect; only the exact string "true" counts as set.
     */
    private static final String NONETCONNECT_META_DATA_KEY = "com.vivo.vcode.noNetConnect";

    // ----------------------------------------------------------------
    // Constructor
    // ----------------------------------------------------------------

    /**
     * 构造函数。私有，不会被外界调用。
     */
    private PackageUtil() {

    }

    // ----------------------------------------------------------------
    // Private methods
    // ----------------------------------------------------------------

    /**
     * 从ApplicationInfo中取指定的字符串。
     *
     * @param appInfo 程序信息
     * @param key     指定键
     * @return 返回指定的字符串
     */
    private static String getMetaData(ApplicationInfo appInfo, String key) {

        // Returns null for a null appInfo, an empty key, an ApplicationInfo fetched without
        // GET_META_DATA (so metaData is null), or a missing key.
        if (appInfo != null && !TextUtils.isEmpty(key)) {

            Bundle metaData = appInfo.metaData;

            if (metaData != null) {

                return metaData.getString(key);

            }
        }

        return null;
    }

    /**
     * 从ApplicationInfo中取moduleId。
     *
     * @param applicationInfo ApplicationInfo
     * @return moduleId
     */
    private static String getModuleId(ApplicationInfo applicationInfo) {
        return getMetaData(applicationInfo, MODULEID_META_DATA_KEY);
    }

    /**
     * Null metadata does not equal "true", so an absent key yields false.
     */
    private static boolean isNoNetConnect(ApplicationInfo applicationInfo) {
        return "true".equals(getMetaData(applicationInfo, NONETCONNECT_META_DATA_KEY));
    }

    /**
     * 获取自身的moduleId。
     *
     * @param context 上下文
     * @return 取到的moduleId
     */
    public static String getMyModuleId(Context context) {
        return getModuleId(context, context.getPackageName());
    }

    /**
     * 得到指定模块的moduleId
     *
     * @param context     上下文
     * @param packageName 模块包名
     * @return moduleId
     */
    public static String getModuleId(Context context, String packageName) {
        // GET_META_DATA is needed for applicationInfo.metaData to be filled. A null packageName or
        // an unknown package gives null.
        if (packageName != null) {
            try {
                PackageManager packageManager = context.getPackageManager();
                ApplicationInfo applicationInfo = packageManager.getApplicationInfo(packageName,
                        PackageManager.GET_META_DATA);

                return getModuleId(applicationInfo);
            } catch (NameNotFoundException e) {
                return null;
            }
        }

        return null;
    }

    /**
     * 获取指定包名的签名信息。
     *
     * @param context     context
     * @param packageName 包名
     * @return 签名
     */
    public static Signature[] getSignatures(Context context, String packageName) {
        PackageInfo packageInfo;
        // A null context or packageName, or a package that isn't installed (which is logged),
        // gives null.
        if (context != null && packageName != null) {
            try {
                packageInfo = context.getPackageManager().getPackageInfo(packageName,
                        PackageManager.GET_SIGNATURES);
                return packageInfo.signatures;
            } catch (NameNotFoundException e) {
                LogUtil.e(TAG, StringUtil.concat("No found ", packageName), e);
            }
        }
        return null;
    }

    /**
     * Scans running processes for the one named exactly like the package, which is the app's
     * default process, and reports whether its importance is IMPORTANCE_FOREGROUND. A process with
     * a suffixed name such as "pkg:remote" never matches, and no match gives false.
     */
    public static boolean isForeground(Context context) {
        ActivityManager am = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        for (RunningAppProcessInfo info : processes) {
            if (info.processName.equals(context.getPackageName())) {
                return info.importance == RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            }
        }

        return false;
    }

    /**
     * Cache for the app's own version code. 0 also means "not loaded", so a failed lookup, which
     * returns 0, is retried on each call.
     */
    private static long mVerCode = 0;

    public static long getAppVersionCode(Context context) {
        if (0 == mVerCode) {
            mVerCode = getAppVersionCode(context, context.getPackageName());
        }
        return mVerCode;
    }

    /**
     * Cache for the app's own version name. null means not loaded, so a package without a
     * versionName is queried again on every call.
     */
    private static String mVerName = null;

    public static String getAppVersionName(Context context) {
        if (mVerName == null) {
            mVerName = getAppVersionName(context, context.getPackageName());
        }
        return mVerName;
    }

    /**
     * From SDK P on, getLongVersionCode is used, which carries versionCodeMajor in the upper 32
     * bits; earlier levels read the int versionCode. An unknown package is logged at debug level
     * and yields 0.
     */
    public static long getAppVersionCode(Context context, String packageName) {
        long verCode = 0;
        PackageManager pm = context.getPackageManager();
        try {
            PackageInfo pInfo = pm.getPackageInfo(packageName, 0);
            if (pInfo != null) {
                if (Build.VERSION.SDK_INT >= VERSION_CODES.P) {
                    verCode = pInfo.getLongVersionCode();
                } else {
                    verCode = pInfo.versionCode;
                }
            }
        } catch (NameNotFoundException e) {
            LogUtil.d(TAG, "check component not exists " + packageName);
        }
        return verCode;
    }

    /**
     * Flags of 0 are enough because versionName is part of the basic PackageInfo. An unknown
     * package gives null.
     */
    public static String getAppVersionName(Context context, String packageName) {
        String verName = null;
        PackageManager pm = context.getPackageManager();
        try {
            PackageInfo pInfo = pm.getPackageInfo(packageName, 0);
            if (pInfo != null) {
                verName = pInfo.versionName;
            }
        } catch (NameNotFoundException e) {
            LogUtil.d(TAG, "check component not exists " + packageName);
        }
        return verName;
    }

    /**
     * 检查是否具备READ_PHONE_STATE权限。
     *
     * @param context 上下文
     * @return 具备该权限返回true；否则false
     */
    public static boolean checkReadPhoneStatePermission(Context context) {
        return checkPermission(context, Manifest.permission.READ_PHONE_STATE);
    }

    public static boolean checkReadPrivilegedPhoneStatePermission(Context context) {
        return checkPermission(context, "android.permission.READ_PRIVILEGED_PHONE_STATE");
    }

    /**
     * 检查是否获得了INTERNET权限。
     *
     * @param context 上下文
     * @return 具备该权限返回true；否则false
     */
    public static boolean checkInternetPermission(Context context) {
        return checkPermission(context, Manifest.permission.INTERNET);
    }

    // ----------------------------------------------------------------
    // Private methods
    // ----------------------------------------------------------------

    /**
     * 检查指定的权限。
     * <p>
     * 只有所有指定的权限都获得，才会返回true。
     * </p>
     *
     * @param context           上下文
     * @param permissionStrings 权限清单
     * @return 如果有权限没有获得，则返回false；否则true
     */
    private static boolean checkPermission(Context context, String... permissionStrings) {

        // Each permission is checked against the caller's own package name. A null context, a null
        // or empty list, a null PackageManager or any exception all give false. For example, with
        // INTERNET granted and READ_PHONE_STATE denied, a call naming both returns false at the
        // second check.
        if (context == null || permissionStrings == null || permissionStrings.length == 0) {

            return false;
        }

        try {
            PackageManager pm = context.getPackageManager();

            if (pm == null) {
                return false;
            }

            for (String permission : permissionStrings) {
                int hasPermission = pm.checkPermission(permission, context.getPackageName());
                if (hasPermission != PackageManager.PERMISSION_GRANTED) {

                    return false;
                }
            }

            return true;

        } catch (Exception e) {
            LogUtil.e(TAG, "check permission failed.", e);
            return false;
        }
    }

}
