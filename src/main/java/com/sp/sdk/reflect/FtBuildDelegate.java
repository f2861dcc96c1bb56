/*
 * Looks up the platform class android.os.FtBuild by reflection once, inside a lazily created
 * singleton, and exposes its getOsName and getOsVersion results as strings. A failed lookup leaves
 * the matching Method null, and the getters then return null rather than throw. isRom13OrHigher
 * builds on getOsVersion by parsing the version as a number.
 */
package com.sp.sdk.reflect;

import com.sp.sdk.log.SdkLog;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class FtBuildDelegate {
    private static FtBuildDelegate sFtBuildDelegate;
    private Method mGetOsName = null;
    private Method mGetOsVersion = null;
    private Class<?> mClazz = null;

    private FtBuildDelegate() {
        try {
            mClazz = Class.forName("android.os.FtBuild");
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            return;
        }

        try {
            mGetOsName = mClazz.getDeclaredMethod("getOsName", new Class[]{});
            mGetOsName.setAccessible(true);
        } catch (NoSuchMethodException e) {
            mGetOsName = null;
            // Returning here also leaves mGetOsVersion unresolved. A missing getOsName therefore
            // makes getOsVersion return null and isRom13OrHigher return false.
            return;
        }

        try {
            mGetOsVersion = mClazz.getDeclaredMethod("getOsVersion", new Class[]{});
            mGetOsVersion.setAccessible(true);
        } catch (NoSuchMethodException e) {
            mGetOsVersion = null;
        }
    }

    public synchronized static FtBuildDelegate getInstance() {
        if (sFtBuildDelegate == null) {
            sFtBuildDelegate = new FtBuildDelegate();
        }
        return sFtBuildDelegate;
    }

    public String getOsName() {
        String name = null;
        if (mGetOsName != null) {
            try {
                // The null receiver works only because the target is a static method.
                Object obj = mGetOsName.invoke(null);
                if (obj != null) {
                    name = (String) obj;
                }
            } catch (IllegalAccessException | InvocationTargetException e) {
                SdkLog.d("FtBuild", "Invoke failed!", e);
            }
        }
        return name;
    }

    public String getOsVersion() {
        String version = null;
        if (mGetOsVersion != null) {
            try {
                Object obj = mGetOsVersion.invoke(null);
                if (obj != null) {
                    version = (String) obj;
                }
            } catch (IllegalAccessException | InvocationTargetException e) {
                SdkLog.d("FtBuild", "Invoke failed!", e);
            }
        }
        return version;
    }

    public boolean isRom13OrHigher() {
        String version = getOsVersion();
        if (version == null) {
            return false;
        }

        try {
            // Example: "13.0" gives 13.0 > 12, which is true; "12.5" is also true; "12" is false;
            // a non-numeric string is caught and gives false.
            return Float.parseFloat(version) > 12;
        } catch (NumberFormatException e) {
            SdkLog.d("FtBuild", "Parse version failed!", e);
            return false;
        }
    }
}
