/*
 * Wraps the android.os.ServiceManager class through reflection in a double-checked singleton. The
 * class is resolved once in the constructor, and the getService and checkService Methods are
 * resolved on their first call. Both return the looked-up IBinder and log each result. They return
 * null if the class is missing or reflection fails.
 */
package com.sp.sdk.reflect;

import android.os.IBinder;

import com.sp.sdk.log.SdkLog;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ServiceManagerDelegate {
    private static final String TAG = "ServiceManagerDelegate";

    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance.
     */
    private static volatile ServiceManagerDelegate sServiceManagerDelegate;
    private Method mGetService;
    private Method mCheckService;
    private Class<?> mSmClass;

    private ServiceManagerDelegate() {
        try {
            mSmClass = Class.forName("android.os.ServiceManager");
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    public static ServiceManagerDelegate getInstance() {
        // The outer check skips the lock once the instance exists. The inner check stops two
        // threads that both passed the outer check from constructing twice.
        if (sServiceManagerDelegate == null) {
            synchronized (ServiceManagerDelegate.class) {
                if (sServiceManagerDelegate == null) {
                    sServiceManagerDelegate = new ServiceManagerDelegate();
                }
            }
        }

        return sServiceManagerDelegate;
    }

    public IBinder getService(String name) {
        try {
            if (mSmClass != null) {
                // Resolved once and reused. If getMethod throws NoSuchMethodException, it is
                // caught below, the field stays null, and the next call tries again.
                if (mGetService == null) {
                    mGetService = mSmClass.getMethod("getService", new Class[]{String.class});
                    mGetService.setAccessible(true);
                }
                Object obj = mGetService.invoke(null, name);
                IBinder service = (IBinder) obj;
                SdkLog.i(TAG, "getService : " + name + "=" + service);
                return service;
            } else {
                SdkLog.e(TAG, "getService but ServiceManager class is null");
            }

        } catch (NoSuchMethodException | InvocationTargetException | IllegalAccessException e) {
            e.printStackTrace();
        }

        return null;
    }

    public IBinder checkService(String name) {
        try {
            if (mSmClass != null) {
                if (mCheckService == null) {
                    mCheckService = mSmClass.getMethod("checkService", new Class[]{String.class});
                    mCheckService.setAccessible(true);
                }
                // Invoked in the same way as getService; the two differ only in which platform
                // method runs.
                Object obj = mCheckService.invoke(null, name);
                IBinder service = (IBinder) obj;
                SdkLog.i(TAG, "mCheckService : " + name + "=" + service);
                return service;
            } else {
                SdkLog.e(TAG, "mCheckService but ServiceManager class is null");
            }
        } catch (NoSuchMethodException | InvocationTargetException | IllegalAccessException e) {
            e.printStackTrace();
        }

        return null;
    }
}
