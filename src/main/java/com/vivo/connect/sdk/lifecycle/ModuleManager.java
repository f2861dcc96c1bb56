/*
 * Keeps a process-wide registry of module lifecycles keyed by process name, creating each instance
 * by reflection when it is registered. setProcessName records the main process name, and
 * isMainProcess compares it with the running process's name, which is found by matching the pid in
 * ActivityManager's list. initModulesWithContext and initModulesWithApplication run only outside
 * the main process, while initInMainProcess runs only inside it. Each of them calls the matching
 * start variant on the entries whose key equals the current process name and returns true if any
 * entry matched. setProcessName must be called before these methods; otherwise isMainProcess is
 * false everywhere.
 */
package com.vivo.connect.sdk.lifecycle;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 *
 * 组件化管理器
 */
public final class ModuleManager {

    /**
     * 已注册的模块，键为模块运行的进程名
     */
    public final ConcurrentHashMap<String, ModuleLifecycle> modules;

    /**
     * Main process name; while it is null, isCurrentProcess rejects it, so isMainProcess returns
     * false.
     */
    public String processName;
    public static ModuleManager instance = null;

    /**
     * Lazily creates the single instance; the second null check inside the lock stops two threads
     * from both creating one.
     */
    public static ModuleManager getInstance() {
        if (null == instance) {
            synchronized(ModuleManager.class) {
                if (null == instance) {
                    instance = new ModuleManager();
                }
            }
        }
        return instance;
    }

    public ModuleManager() {
        modules = new ConcurrentHashMap<>();
    }

    public final void setProcessName(String processName) {
        this.processName = processName;
    }

    /**
     * 对于被注册了的各个模块的生命周期面板方法进行同步初始化
     *
     * @param context 上下文信息
     */
    public final boolean initModulesWithContext(Context context) {
        boolean initInOtherProcess = false;
        // In the main process this returns false and starts no module.
        if (!isMainProcess(context)) {
            Iterator<Map.Entry<String, ModuleLifecycle>> iterator = modules.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, ModuleLifecycle> next = iterator.next();
                String processName = next.getKey();
                // The current process name is looked up again through ActivityManager for every
                // entry.
                if (isCurrentProcess(processName, context)) {
                    initInOtherProcess = true;
                    try {
                        ModuleLifecycle lifecycle = next.getValue();
                        // The catch is per module, so a failing module does not stop later ones
                        // from starting.
                        lifecycle.startWithContext(context);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return initInOtherProcess;
    }

    /**
     * 对于被注册了的各个模块的生命周期的面板方法进行同步初始化
     *
     * @param application
     */
    public final boolean initModulesWithApplication(Application application) {
        boolean initInOtherProcess = false;
        // Same flow as initModulesWithContext, but it passes the Application to
        // startWithApplication.
        if (!isMainProcess(application)) {
            Iterator<Map.Entry<String, ModuleLifecycle>> iterator = modules.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, ModuleLifecycle> next = iterator.next();
                String processName = next.getKey();
                if (isCurrentProcess(processName, application)) {
                    initInOtherProcess = true;
                    try {
                        ModuleLifecycle lifecycle = next.getValue();
                        lifecycle.startWithApplication(application);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return initInOtherProcess;
    }

    /**
     * 对于被注册了的各个模块的生命周期的面板方法进行同步初始化
     *
     * @param application 上下文信息
     */
    public final boolean initInMainProcess(Application application) {
        boolean initInOtherProcess = false;
        // Mirror image of the two methods above: it acts only in the main process and calls the
        // no-argument start().
        if (isMainProcess(application)) {
            Iterator<Map.Entry<String, ModuleLifecycle>> iterator = modules.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, ModuleLifecycle> next = iterator.next();
                String processName = next.getKey();
                if (isCurrentProcess(processName, application)) {
                    initInOtherProcess = true;
                    try {
                        ModuleLifecycle lifecycle = next.getValue();
                        lifecycle.start();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return initInOtherProcess;
    }

    /**
     * 进行模块的注册
     *
     * @param moduleName
     * @param module 需要实现ModuleLifecycle接口
     */
    public final void registerModule(String moduleName, Class<? extends ModuleLifecycle> module) {
        // Null arguments and already-registered keys are ignored, so the first registration for a
        // key wins. The key must be a process name, because the init methods compare it with the
        // current process name.
        if (module != null && moduleName != null && !modules.containsKey(moduleName)) {
            try {
                // newInstance needs an accessible no-argument constructor; if creation fails, the
                // stack trace is printed and nothing is stored.
                modules.put(moduleName, module.newInstance());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private String getCurrentProcessName(Context context) {
        // The name comes from the running-process entry whose pid equals this process's pid; "" is
        // returned when no entry matches.
        int pid = android.os.Process.myPid();
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runningApps = activityManager.getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo runningAppProcessInfo : runningApps) {
            if (runningAppProcessInfo.pid == pid) {
                return runningAppProcessInfo.processName;
            }
        }
        return "";
    }

    private boolean isCurrentProcess(String processName, Context context) {
        // The empty and null checks mean that neither an unset name nor the "" fallback can ever
        // match.
        if (TextUtils.isEmpty(processName) || context == null) {
            return false;
        }
        String currentProcess = getCurrentProcessName(context);
        return currentProcess.equals(processName);
    }

    public final boolean isMainProcess(Context context) {
        // For example, with processName "app", a process named "app:remote" gets false here, so
        // only the other-process init methods start its modules.
        return isCurrentProcess(processName, context);
    }
}
