/*
 * Reads facts about the current process: its name through the platform's
 * Application.getProcessName, and its Application through a reflective call to
 * ActivityThread.currentApplication.
 */
package com.sp.sdk.util;

import android.app.Application;

import com.sp.sdk.log.SdkLog;

import java.lang.reflect.Method;

public class ProcessUtil {

    /**
     * 通过ActivityThread获取当前进程名
     */
    public static String getCurrentProcessNameByActivityThread() {
        return Application.getProcessName();
    }

    /**
     * 获取Super Process(com.vivo.sps)的Application, 仅在该进程内有效
     */
    public static Application getSuperApplication() {
        try {
            Class<?> activityThread = Class.forName("android.app.ActivityThread");
            Method method = activityThread.getMethod("currentApplication");
            // currentApplication is static, so invoke takes a null receiver; any reflection
            // failure is logged, and the method then returns null.
            return (Application) method.invoke(null);
        } catch (Exception e) {
            SdkLog.e("getSuperApplication failed!", e);
        }
        return null;
    }
}
