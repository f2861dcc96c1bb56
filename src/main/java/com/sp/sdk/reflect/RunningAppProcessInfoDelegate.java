/*
 * Reads the flags, processState and lastActivityTime fields of
 * ActivityManager.RunningAppProcessInfo through reflection. Each Field is looked up on first use
 * and cached in a static. A failed lookup is logged and retried on the next call, and ReflectUtils
 * then returns 0.
 */
package com.sp.sdk.reflect;

import android.app.ActivityManager;

import com.sp.sdk.log.SdkLog;

import java.lang.reflect.Field;

public class RunningAppProcessInfoDelegate {
    /**
     * Being public, these caches can be set or cleared by any class. A null entry triggers a fresh
     * lookup on the next call.
     */
    public static Field fieldFlags;
    public static Field fieldProcessState;
    public static Field fieldLastActivityTime;

    public static int getFlags(ActivityManager.RunningAppProcessInfo pi) {
        if (fieldFlags == null) {
            try {
                fieldFlags = ActivityManager.RunningAppProcessInfo.class.getDeclaredField("flags");
            } catch (NoSuchFieldException e) {
                SdkLog.e("get ActivityManager.RunningAppProcessInfo.flags failed!", e);
            }
        }

        // ReflectUtils also returns 0 for a null pi, without touching the Field.
        return ReflectUtils.getIntField(fieldFlags, pi);
    }

    public static int getProcessState(ActivityManager.RunningAppProcessInfo pi) {
        if (fieldProcessState == null) {
            try {
                fieldProcessState = ActivityManager.RunningAppProcessInfo.class.getDeclaredField("processState");
            } catch (NoSuchFieldException e) {
                SdkLog.e("get ActivityManager.RunningAppProcessInfo.processState failed!", e);
            }
        }

        return ReflectUtils.getIntField(fieldProcessState, pi);
    }

    public static long getLastActivityTime(ActivityManager.RunningAppProcessInfo pi) {
        if (fieldLastActivityTime == null) {
            try {
                fieldLastActivityTime = ActivityManager.RunningAppProcessInfo.class.getDeclaredField("lastActivityTime");
            } catch (NoSuchFieldException e) {
                SdkLog.e("get ActivityManager.RunningAppProcessInfo.lastActivityTime failed!", e);
            }
        }

        return ReflectUtils.getLongField(fieldLastActivityTime, pi);
    }
}
