/*
 * Static helpers about the running app: a numeric app id read from manifest meta-data, the package
 * name and version code, a system-app check, and a comparison of two serial strings read as
 * hexadecimal. Failed lookups print a stack trace and return a fallback ("", -1 or 0) instead of
 * throwing. The exception is getAppId, which declares NameNotFoundException and returns null when
 * no usable id is found.
 */
package com.vivo.handoff.appsdk.tools;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public final class AppSdkTools {
    public static final String APP_PACKAGE_KEY = "vivo.handoff.app.id";

    @Nullable
    public static String getAppId(@NonNull Context context) throws PackageManager.NameNotFoundException {
        PackageManager packageManager = context.getApplicationContext().getPackageManager();
        PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
        ApplicationInfo applicationInfo = packageManager.getApplicationInfo(packageInfo.packageName, PackageManager.GET_META_DATA);
        if (applicationInfo.metaData != null && applicationInfo.metaData.containsKey(APP_PACKAGE_KEY)) {
            Object o = applicationInfo.metaData.get(APP_PACKAGE_KEY);
            if (o != null) {
                String value = String.valueOf(o);
                // Only an all-digit value counts as an id, since matchInt returns -1 otherwise.
                // For example "12a" makes the method return null, while "0042" returns "42"
                // because leading zeros are lost in the int round trip.
                long matchInt = matchInt(value, -1);
                if (matchInt >= 0) {
                    return String.valueOf(matchInt);
                }
            }
        }
        return null;
    }

    public static String getAppPackageName(Context context) {
        if (context != null) {
            try {
                return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).packageName;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        return "";
    }

    public static int getAppVersionCode(Context context) {
        if (context != null) {
            try {
                return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        return -1;
    }

    public static long hex2desc(String sn) {
        if (TextUtils.isEmpty(sn)) {
            return 0;
        }
        // Letters g to z are removed before parsing, so "1A2G3" becomes "1A23", which is 6691.
        // Input that still fails to parse, or that overflows a long, yields 0.
        sn = sn.replaceAll("[g-zG-Z]", "");
        try {
            return Long.parseLong(sn, 16);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static boolean isMasterDevice(String localSN, String remoteSN) {
        // The local device is master only when its serial is strictly greater as a hex number.
        // Equal values, including two serials that both fall back to 0, give false.
        return hex2desc(localSN) > hex2desc(remoteSN);
    }

    public static boolean isSystemApp(Context context) {
        return context != null && ((context.getApplicationInfo().flags & ApplicationInfo.FLAG_SYSTEM) > 0);
    }

    public static int matchInt(String tid, int defaultVal) {
        // The pattern requires every character to be a digit. A digit string too large for an int,
        // such as "3000000000", makes Integer.parseInt throw NumberFormatException instead of
        // returning defaultVal.
        if (tid != null && !tid.isEmpty() && tid.matches("^[0-9]{" + tid.length() + "}$")) {
            return Integer.parseInt(tid);
        }
        return defaultVal;
    }
}
