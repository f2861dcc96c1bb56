/*
 * Reads device identity once, in a static initializer, from Build fields, from system properties
 * fetched by reflection and from an OS-version method found by FtBuildReflect. It sets the
 * per-brand flags first, because the model, ROM version, market name and overseas flag each choose
 * their property source from them. Property lookups catch exceptions, log them through SyncLogger
 * and return a default instead.
 */
package com.vivo.vsync.system;

import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import com.vivo.vsync.log.SyncLogger;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DeviceProperties {
    public static final String romVersion;
    public static String model;
    public static String marketName;
    public static String overseasFlag;

    public static final boolean isVivo;
    public static final boolean isXiaomi;
    public static final boolean isHonor;
    public static final boolean isOppo;
    public static final boolean isSamsung;

    public static boolean isTablet;

    static {
        Build.BRAND.compareToIgnoreCase("google");
        // Brand checks use case-insensitive equality on Build.BRAND. isVivo instead uses
        // Build.MANUFACTURER, and two brand values map to isHonor.
        isHonor = Build.BRAND.compareToIgnoreCase("honor") == 0 || Build.BRAND.compareToIgnoreCase("huawei") == 0;
        isVivo = Build.MANUFACTURER.compareToIgnoreCase("bbk") == 0 || Build.MANUFACTURER.compareToIgnoreCase("vivo") == 0;
        isXiaomi = Build.BRAND.compareToIgnoreCase("xiaomi") == 0;
        isOppo = Build.BRAND.compareToIgnoreCase("oppo") == 0;
        isSamsung = Build.BRAND.compareToIgnoreCase("samsung") == 0;

        if(isVivo){
            try {
                Class.forName("vivo.util.FtInputMonitorUtil");
            } catch (Throwable t) {}
        }
        if (isVivo) {
            "SAMSUNG".equalsIgnoreCase(getStringProperty("ro.vivo.product.solution"));
        }

        "1".equals(getStringProperty("persist.vivo.support.pcshare"));
        try {
            if (isVivo) {
                Environment.isExternalStorageEmulated();
            }
        } catch (Exception td) {
            SyncLogger.logDebugError("SystemProperties", "get U_DISK_MODE error", td);
        }

        getBooleanProperty("log.tag.easyshare", false);

        getBooleanProperty("log.tag.easyshare.file_save", false);
        // The model falls back to a second property when the first is empty or "unknown". The
        // second value is kept even if it is "unknown" too.
        model = getStringProperty("ro.product.model.bbk");
        if (TextUtils.isEmpty(model) || TextUtils.equals("unknown", model)) {
            model = getStringProperty("ro.vivo.product.model");
        }

        // Tablet status is computed once here and kept in the field.
        isTablet = isTabletDevice();

        getStringProperty("ro.product.customize.bbk");
        getStringProperty("ro.build.version.bbk");
        String Android_OSVersion_Temp = null;
        // Above API 29 the ROM version comes from the reflected static OS-version method when it
        // is present. An invocation failure, a missing method or an older API level gives
        // "unknown". An empty, null or "unknown" result then falls back to a system property,
        // which itself yields "unknown" when unavailable.
        if (Build.VERSION.SDK_INT > 29) {
            if (FtBuildReflect.osVersionMethod != null) {
                try {
                    Android_OSVersion_Temp = (String) FtBuildReflect.osVersionMethod.invoke(null);
                } catch (IllegalAccessException | InvocationTargetException e) {
                    SyncLogger.logDebug("FtBuild", "e = "+e);
                    Android_OSVersion_Temp = "unknown";
                }
            } else {
                Android_OSVersion_Temp = "unknown";
            }
        } else {
            Android_OSVersion_Temp = "unknown";
        }
        if (TextUtils.isEmpty(Android_OSVersion_Temp) || "unknown".equals(Android_OSVersion_Temp)) {
            Android_OSVersion_Temp = getStringProperty("ro.vivo.rom.version");
        }
        romVersion = Android_OSVersion_Temp;

        // The whole lowercased version must match: an optional run of the characters r, o, m and
        // _, then digits, a dot and exactly one digit. "rom_13.0" gives group "13.0", while
        // "13.0.1" and "unknown" do not match.
        Pattern restartRegx = Pattern.compile("^[rom_]*(\\d{1,}\\.\\d{1})");
        Matcher m = restartRegx.matcher(romVersion.toLowerCase());
        if (m.matches()) {
            String strNum = m.group(1);
            SyncLogger.logDebug("SystemProperties", "VERSION_ROM strNum " + strNum);
            if (!TextUtils.isEmpty(strNum)) {
                try {
                    Float.parseFloat(strNum);
                } catch (Exception ex) {
                    SyncLogger.logDebugError("SystemProperties", "parseDouble failed", ex);
                }
            }
        }
        // The market name comes from a brand-specific property and falls back to Build.MODEL when
        // it is empty or "unknown". Brands not listed here always get Build.MODEL, since the field
        // starts null.
        if (isVivo) {
            marketName = getStringProperty("ro.vivo.market.name");
        } else if (isHonor) {
            marketName = getStringProperty("ro.config.marketing_name");
        } else if (isOppo) {
            marketName = getStringProperty("ro.oppo.market.name");
        }
        if ("unknown".equals(marketName) || TextUtils.isEmpty(marketName)) {
            marketName = Build.MODEL;
        }
        String roVersionOcean = null;
        if (!isVivo) {
            if (isHonor) {
                roVersionOcean = getStringProperty("ro.build.version.emui");
            } else if (isXiaomi) {
                roVersionOcean = "MIUI " + getStringProperty("ro.miui.ui.version.name") + " " + getStringProperty("ro.build.version.incremental");
            } else if (isOppo) {
                roVersionOcean = "ColorOS " + getStringProperty("ro.build.version.opporom");
            } else if (isSamsung) {
                roVersionOcean = getStringProperty("ro.build.version.incremental");
            } else {
                roVersionOcean = getStringProperty("ro.vivo.os.build.display.id");
            }
        } else {
            roVersionOcean = getStringProperty("ro.vivo.os.build.display.id");
        }
        String persistsSdSupport = "persist.sys.sd_card_support";
        getBooleanProperty(persistsSdSupport, false);

        getStringProperty("persist.vivo.doubleinstance");
        // The overseas flag defaults to "no" when its property is empty or "unknown"; on other
        // brands it is empty.
        if (isVivo) {
            overseasFlag = getStringProperty("ro.vivo.product.overseas");
            if (TextUtils.isEmpty(overseasFlag) || TextUtils.equals("unknown", overseasFlag)) {
                overseasFlag = "no";
            }
        } else {
            overseasFlag = "";
        }
    }

    // Reads android.os.SystemProperties through reflection; "unknown" when unavailable.
    public static String getStringProperty(String key) {
        // The same "unknown" is passed as the property default, so an unset key and a failed
        // lookup look alike. A non-String result also falls through to it.
        String defaultValue = "unknown";
        try {
            Class cls = Class.forName("android.os.SystemProperties");
            Method getMethod;
            Object result;
            getMethod = cls.getMethod("get", String.class, String.class);
            result = getMethod.invoke(cls, key, defaultValue);

            if (result != null && result instanceof String) {
                return (String) result;
            }
        } catch (Exception ex) {
            SyncLogger.logDebugError("SystemProperties", "getString failed", ex);
        }

        return defaultValue;
    }

    public static boolean isTabletDevice() {
        String deviceType = null;
        try {
            // Only an exact "tablet" from the reflected device-type method counts. Any exception
            // counts as not a tablet.
            Class FtDeviceClass = Class.forName("android.util.FtDeviceInfo");
            Method method = FtDeviceClass.getDeclaredMethod("getDeviceType");
            deviceType = (String) method.invoke(null);
        } catch (Exception e) {
            SyncLogger.logDebugError("SystemProperties", "getDeviceType exception", e);
            deviceType = "";
        }

        boolean retResult = false;
        if (!TextUtils.isEmpty(deviceType) && "tablet".equals(deviceType)) {
            retResult = true;
        }

        SyncLogger.logDebug("hos", "getDeviceTypeIsPad:" + retResult);
        return retResult;
    }

    /**
     * Uses the same reflective lookup through SystemProperties.getBoolean. Any failure or a null
     * result returns defaultValue.
     */
    public static boolean getBooleanProperty(String key, boolean defaultValue) {
        try {
            Class cls = Class.forName("android.os.SystemProperties");
            Method getMethod = cls.getMethod("getBoolean", String.class, boolean.class);
            Object result = getMethod.invoke(cls, key, Boolean.valueOf(defaultValue));

            if (result != null) {
                return (Boolean) result;
            }
        } catch (Exception ex) {
            SyncLogger.logDebugError("SystemProperties", "getBoolean failed", ex);
        }

        return defaultValue;
    }
}
