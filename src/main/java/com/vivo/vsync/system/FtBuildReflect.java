/*
 * Looks up the android.os.FtBuild class and its methods once, at class load. Other code can then
 * test osVersionMethod for null instead of catching lookup errors. A missing class or method is
 * logged through SyncLogger rather than thrown.
 */
package com.vivo.vsync.system;

import com.vivo.vsync.log.SyncLogger;

import java.lang.reflect.Method;

public class FtBuildReflect {

    public static Class<?> ftBuildClass = null;

    public static Method osVersionMethod = null;

    static {

        try {
            ftBuildClass = Class.forName("android.os.FtBuild");
        } catch (ClassNotFoundException e) {
            SyncLogger.logDebug("FtBuild", "ClassNotFound FtFeature");
        }

        // Only the Method for getOsVersion is stored. A missing class leaves both fields null.
        if (ftBuildClass != null) {
            try {
                ftBuildClass.getDeclaredMethod("getRomVersion");
            } catch (NoSuchMethodException e) {
                SyncLogger.logDebug("FtBuild", "NoSuchMethod : getRomVersion");
            }

            try {
                ftBuildClass.getDeclaredMethod("getOsName");
            } catch (NoSuchMethodException e) {
                SyncLogger.logDebug("FtBuild", "NoSuchMethod : getOsName");
            }

            try {
                osVersionMethod = ftBuildClass.getDeclaredMethod("getOsVersion");
            } catch (NoSuchMethodException e) {
                SyncLogger.logDebug("FtBuild", "NoSuchMethod : getOsVersion");
            }
        }
    }
}
