/*
 * Gathers device and app facts for the feature-info request and decides when notifications may be
 * shown. getDeviceInfo builds the parameter map that FeatureInfoRequester posts, reading system
 * properties through ObjectInfo, the ROM version by reflection, and the tips app's version. The
 * notification checks read their interval and time window from the tips app's manifest meta-data,
 * fall back to defaults when that lookup throws, and let fixed package lists bypass each check.
 * The remaining methods are standalone helpers for pixel conversion, device type and app info.
 */
package com.vivo.tipssdk.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;

import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * @description: 设备信息相关 工具类
 */
public final class DeviceInfoUtil {

    /**
     * A null context gives 0, and a non-positive density is replaced by 3.0. Adding 0.5 before the
     * int cast rounds positive results: 10 dp at density 2.75 gives 27.5 + 0.5 = 28 px.
     */
    public static int dpToPx(Context activity, float value) {
        if (activity == null) {
            return 0;
        } else {
            float density = activity.getResources().getDisplayMetrics().density;
            if (density <= 0.0F) {
                density = 3.0F;
            }

            return (int)(value * density + 0.5D);
        }
    }


    /**
     * 系统版本
     */
    static String getSysVersion() {
        // Falls back to the second property only when the first is empty; the result can still be
        // empty.
        String sysVer = ObjectInfo.getSystemProperty("ro.build.version.bbk");
        if (TextUtils.isEmpty(sysVer)) {
            sysVer = ObjectInfo.getSystemProperty("ro.vivo.product.version");
        }
        return sysVer;
    }



    /**
     * 设备信息
     */
    public static Map<String, String> getDeviceInfo(Context context) {
        Map<String, String> deviceInfoMap = new HashMap<>();
        deviceInfoMap.put("sysver", getSysVersion());
        deviceInfoMap.put("model", DeviceInfoUtil.getDeviceModel());
        deviceInfoMap.put("productName", DeviceInfoUtil.getProductModel());
        Locale locale = Locale.getDefault();
        deviceInfoMap.put("language", locale.getLanguage() + "_" + locale.getCountry());
        deviceInfoMap.put("romVer", getRomVersion());
        deviceInfoMap.put("androidVer", getAndroidVersion());
        deviceInfoMap.put("ucver", getTipsVersion(context));
        // Current wall-clock time minus milliseconds since boot gives the boot instant in epoch
        // milliseconds; for example, now 1,000,000 and uptime 400,000 give "600000".
        deviceInfoMap.put("elapsedtime", String.valueOf(System.currentTimeMillis() - SystemClock.elapsedRealtime()));// 开机时间
        return deviceInfoMap;
    }




    /**
     * 上次更新以来的天数不少于 N 天
     */
    static boolean shouldNotifyByInterval(Context context, long currentTime, long sp_LastModifyTime, String packageName) {
        // Packages in sosPackages always pass. A stored time at or after currentTime, such as
        // after the clock was set back, fails. Otherwise whole days are counted by integer
        // division, so 2.9 days count as 2 and fail the default minimum of 3.
        if (DeviceInfoUtil.containsPackage(sosPackages, packageName)) {
            return true;
        } else if (sp_LastModifyTime >= currentTime) {
            return false;
        } else {
            long diffDays = (currentTime - sp_LastModifyTime) / (1000 * 60 * 60 * 24);
            return diffDays >= getMinInterval(context);
        }
    }


    /**
     *  当前时间是否在允许通知的时段内
     */
    static boolean isInSilentTime(Context context, long currentTime, String packageName) {
        // Returns true for whitelisted packages, or when the current time of day lies strictly
        // inside the configured start and end times. Any exception, including a null time string
        // from missing meta-data, gives false.
        if (DeviceInfoUtil.containsPackage(whitelistPackages, packageName)) {
            return true;
        } else {
            try {
                SimpleDateFormat format = new SimpleDateFormat("HH:mm", Locale.getDefault());
                // Formatting and reparsing keeps only hours and minutes, so all three Dates fall
                // on the same day and compare by time of day. With the defaults, 22:30 passes,
                // exactly 7:00 or 23:00 fails because after and before are strict, and a start
                // later than the end matches no time.
                Date now = format.parse(format.format(new Date(currentTime)));//当前时间
                Date beginTime = format.parse(getSilentStartTime(context));//通知开始时间
                Date endTime = format.parse(getSilentEndTime(context));//通知结束时间
                Calendar date = Calendar.getInstance();
                Calendar begin = Calendar.getInstance();
                Calendar end = Calendar.getInstance();
                date.setTime(now);
                begin.setTime(beginTime);
                end.setTime(endTime);
                return date.after(begin) && date.before(end);
            } catch (Exception e) {
                Logger.logException("Util", e);
                return false;
            }
        }
    }


    /**
     * Returns false for a null or empty array; otherwise looks for an exact, case-sensitive string
     * match.
     */
    public static boolean containsPackage(String[] toArray, String contanerPckName) {
        if (toArray != null && toArray.length > 0) {
            for (int i = 0; i < toArray.length; ++i) {
                if (toArray[i].equals(contanerPckName)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Packages exempt from the time-window check in isInSilentTime; sosPackages separately exempts
     * packages from the interval check.
     */
    private static final String[] whitelistPackages = {"com.vivo.sos",  "com.vivo.smartanswer"};


    /**
     * 获取设备类型，如 phone、tablet，默认 phone
     */
    public static String getDeviceType() {
        // "phone" is both the property's default and the fallback when the property comes back
        // empty.
        String deviceType =ObjectInfo.getSystemProperty("ro.vivo.device.type", "phone");
        if (!TextUtils.isEmpty(deviceType)) {
            return deviceType;
        }
        return "phone";
    }


    /**
     * Returns "package,versionCode,versionName" for the calling app, or "" if its own package info
     * cannot be found.
     */
    public static String getAppInfo(Context context) {
        String packName = context.getPackageName();
        StringBuilder appInfo = new StringBuilder();
        PackageManager packageManager = context.getPackageManager();
        try {
            PackageInfo packageInfo
                    = packageManager.getPackageInfo(packName, PackageManager.GET_GIDS);

            appInfo.append(packageInfo.packageName).append(",").append(packageInfo.versionCode).append(",").append(packageInfo.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        Logger.debug("Util", "appinfo = " + appInfo.toString());
        return appInfo.toString();
    }

    /**
     * 设备型号
     */
    static String getDeviceModel() {
        // Prefers the internet-name property, then the market-name property, then
        // ro.product.model. The first two get the brand word and a space prepended unless they
        // already contain it, ignoring case, so "X80" gains the prefix while a name that already
        // has it is kept.
        String internetName = ObjectInfo.getSystemProperty("ro.vivo.internet.name");
        if (!TextUtils.isEmpty(internetName)) {
            if (!internetName.toLowerCase(Locale.getDefault()).contains("vivo")) {
                internetName = "vivo " + internetName;
                return internetName;
            } else {
                return internetName;
            }
        } else {
            String marketName = ObjectInfo.getSystemProperty("ro.vivo.market.name");
            if (!TextUtils.isEmpty(marketName)) {
                if (!marketName.toLowerCase(Locale.getDefault()).contains("vivo")) {
                    marketName = "vivo " + marketName;
                    return marketName;
                } else {
                    return marketName;
                }
            } else {
                return ObjectInfo.getSystemProperty("ro.product.model");
            }
        }
    }

    /**
     * tips版本号
     */
    static String getTipsVersion(Context context) {

        // Returns "0.0.0" when isTipsAvailable says the tips app is absent, "-1" when its package
        // lookup throws, and otherwise its versionName.
        if(!EnvConfig.isTipsAvailable(context)){
            return "0.0.0";
        }
        try {
            String versionName = context.getPackageManager().getPackageInfo("com.vivo.Tips", 0).versionName;
            return versionName;
        } catch (Exception e) {
            e.printStackTrace();
            return "-1";
        }
    }


    /**
     * rom版本
     */
    static String getRomVersion() {

        try {
            // Reads the ROM version through reflection; a value of at least 12.0 is returned as
            // text, e.g. 13.0 gives "13.0". Any failure, including a null result failing to unbox,
            // or a lower value falls through to the property-based path.
            Class ftBuildClass = Class.forName("android.os.FtBuild");
            Method getRomVersionMethod = ftBuildClass.getDeclaredMethod("getRomVersion");
            getRomVersionMethod.setAccessible(true);
            Float romVersion = (Float) getRomVersionMethod.invoke((Object) null);
            if (romVersion >= 12.0F) {
                String romVersionText = String.valueOf(romVersion);
                return romVersionText;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A display id containing the marker is split on "_": exactly two parts keep the second,
        // any other count gives "2.0". Inner spaces become underscores, so "Name_3.2 beta" gives
        // "3.2_beta". Ids without the marker are returned unchanged, and an empty id falls back to
        // getOsVersion.
        String displayId = ObjectInfo.getSystemProperty("ro.vivo.os.build.display.id", "Funtouch OS_2.0");
        String osVersion;
        if (!TextUtils.isEmpty(displayId)) {
            if (displayId.contains("Funtouch OS")) {
                String[] parts = displayId.split("_");
                if (parts != null && parts.length == 2) {
                    displayId = parts[1];
                } else {
                    displayId = "2.0";
                }

                if (displayId != null && displayId.contains(" ")) {
                    displayId = displayId.trim().replaceAll(" ", "_");
                    return displayId;
                } else {
                    return displayId;
                }
            } else {
                return displayId;
            }
        } else {
            osVersion = getOsVersion();
            if (osVersion != null && osVersion.contains(" ")) {
                osVersion = osVersion.trim().replaceAll(" ", "_");
                return osVersion;
            } else {
                return osVersion;
            }
        }
    }

    /**
     * 产品型号
     */
    static String getProductModel() {
        return ObjectInfo.getSystemProperty("ro.vivo.product.model");
    }

    /*
     * 这些包不受最小通知间隔限制
     */
    private static final String[] sosPackages = {"com.vivo.sos"};


    /**
     * Reads the minimum day gap from the tips app's meta-data, defaulting to 3 when the key is
     * absent; any failure, such as the app or its meta-data being missing, also gives 3.
     */
    private static int getMinInterval(Context context) {
        try {
            int minInterval = context.getPackageManager().getApplicationInfo("com.vivo.Tips", PackageManager.GET_META_DATA).metaData.getInt("tips_sdk_notification_min_interval", 3);
            return minInterval;
        } catch (Exception e) {
            Logger.logException("Util", e);
            return 3;
        }
    }

    /**
     * API level 30 is Android 11.
     */
    public static boolean isAndroid11OrLater() {
        return Build.VERSION.SDK_INT >= 30;
    }


    private static String getOsVersion() {
        String osVersion = ObjectInfo.getSystemProperty("ro.vivo.os.version");
        return osVersion;
    }


    /**
     * "7:00" is used only when the lookup throws. A missing key returns null instead, which then
     * fails parsing in isInSilentTime and makes it return false.
     */
    private static String getSilentStartTime(Context context) {
        try {
            return context.getPackageManager().getApplicationInfo("com.vivo.Tips", PackageManager.GET_META_DATA).metaData.getString("tips_sdk_notification_start_time");
        } catch (Exception e) {
            Logger.logException("Util", e);
            return "7:00";
        }
    }


    /**
     * Same rules as getSilentStartTime, with "23:00" as the fallback on exceptions.
     */
    private static String getSilentEndTime(Context context) {
        try {
            return context.getPackageManager().getApplicationInfo("com.vivo.Tips", PackageManager.GET_META_DATA).metaData.getString("tips_sdk_notification_end_time");
        } catch (Exception e) {
            Logger.logException("Util", e);
            return "23:00";
        }
    }

    /**
     * 获取安卓版本号
     */
    private static String getAndroidVersion() {
        return Build.VERSION.RELEASE;
    }


    /**
     * True only when getDeviceType returns exactly "tablet".
     */
    public static boolean isTablet() {
        return TextUtils.equals("tablet", getDeviceType());
    }
}
