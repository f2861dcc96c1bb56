/*
 * Sets and reads the default handler for uncaught exceptions. When SuperSdk reports running on the
 * super process, the call goes by reflection through SuperCaller to a cached SpCrashHandler
 * instance, and setting also passes the module package name. If not on that process, or if the
 * lookup or the invoke throws, the standard static handler on Thread is used instead.
 */
package com.sp.sdk;

public class SpThread {

    /**
     * Created lazily on the first call to either method and shared by both afterwards.
     */
    private static Object mRemoteImpl;

    public static void setDefaultUncaughtExceptionHandler(Thread.UncaughtExceptionHandler eh) {
        if (SuperSdk.getInstance().isRunOnSuperProcess()) {
            try {
                if (mRemoteImpl == null) {
                    mRemoteImpl = SuperCaller.getInstance().getInstanceObject("com.vivo.sp.SpCrashHandler");
                }
                SuperCaller.getInstance().invokeInstanceMethod(mRemoteImpl, "setDefaultUncaughtExceptionHandler",
                        new Class[]{String.class, Thread.UncaughtExceptionHandler.class},
                        SuperSdk.getInstance().getModulePackageName(), eh);
                // Returning here keeps the Thread-wide default unchanged once the reflective call
                // has succeeded.
                return;
            } catch (Exception e) {
            }
        }
        // Reached when not on the super process, or when any exception from the reflective path
        // was caught and discarded.
        Thread.setDefaultUncaughtExceptionHandler(eh);
    }

    public static Thread.UncaughtExceptionHandler getDefaultUncaughtExceptionHandler() {
        if (SuperSdk.getInstance().isRunOnSuperProcess()) {
            try {
                if (mRemoteImpl == null) {
                    mRemoteImpl = SuperCaller.getInstance().getInstanceObject("com.vivo.sp.SpCrashHandler");
                }
                // Invoked with null arguments. The returned object is cast to
                // UncaughtExceptionHandler, and a ClassCastException from that cast is also
                // caught, leading to the Thread fallback.
                return (Thread.UncaughtExceptionHandler) SuperCaller.getInstance().invokeInstanceMethod(mRemoteImpl, "getDefaultUncaughtExceptionHandler", null);
            } catch (Exception e) {
            }
        }
        return Thread.getDefaultUncaughtExceptionHandler();
    }
}
