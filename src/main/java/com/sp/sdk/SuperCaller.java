/*
 * Resolves singletons and calls methods by reflection, forcing access so non-public members can be
 * used. getInstanceObject looks for a static no-argument getInstance method. It takes the class
 * either directly or by name through the class loader of SuperSdk's super context.
 * invokeInstanceMethod calls a named method declared on an object's runtime class. Each caught
 * reflective failure becomes a null return, so callers cannot tell a failed lookup from a method
 * that returned null.
 */
package com.sp.sdk;

import com.sp.sdk.log.SdkLog;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * 反射调用系统方法和隐藏api
 */
public class SuperCaller {
    private SuperCaller(){}

    private static class Instance{
        private static final SuperCaller INSTANCE = new SuperCaller();
    }

    public static SuperCaller getInstance(){ return Instance.INSTANCE; }

    /**
     * getDeclaredMethod sees only methods declared on clazz itself, not inherited ones, and
     * invoke(null) succeeds only for a static getInstance.
     */
    public Object getInstanceObject(Class<?> clazz) {
        try {
            Method method = clazz.getDeclaredMethod("getInstance");

            method.setAccessible(true);

            return method.invoke(null);
        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            e.printStackTrace();
            return null;
        }
    }

    public Object getInstanceObject(String className) {
        try {
            // A null super context throws a NullPointerException here, and it propagates because
            // it is not among the caught types.
            Class<?> clazz = SuperSdk.getInstance().getSuperContext().getClassLoader().loadClass(className);

            Method method = clazz.getDeclaredMethod("getInstance");

            method.setAccessible(true);

            return method.invoke(null);
        } catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            e.printStackTrace();
            return null;
        }
    }

    public Object invokeInstanceMethod(Object object, String methodName, Class<?>[] argsClass, Object... args) {
        try {
            // The lookup covers only the object's runtime class and needs argsClass to match the
            // parameter types exactly; an inherited method is not found and the call returns null.
            Method method = object.getClass().getDeclaredMethod(methodName, argsClass);

            SdkLog.d("find method:" + methodName);

            method.setAccessible(true);

            return method.invoke(object, args);
        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            SdkLog.e("invokeInstanceMethod failed", e);
            return null;
        }
    }
}
