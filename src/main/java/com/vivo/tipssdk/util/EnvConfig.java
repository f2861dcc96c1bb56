/*
 * Static environment for the tips SDK: the host app's package and version cached by init, resource
 * lookups, the server host, checks and launches for the Tips app, and binding to its smart
 * notification service. init must run before the no-argument getters, which return null or 0 until
 * then. Most Tips checks end in isTipsAvailable, which asks PackageManager whether the package is
 * installed and enabled. smartNotiExcute unbinds itself after one call on a worker thread, while
 * smartNotiCondition keeps its connection in a static field.
 */
package com.vivo.tipssdk.util;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.IBinder;
import android.view.View;

import com.vivo.tipssdk.ISmartNotiHelper;
import com.vivo.tipssdk.callback.OnFeatureInfoListener;
import com.vivo.tipssdk.callback.OnSmartNotiConditionListener;
import com.vivo.tipssdk.data.FeatureInfoRequester;
import com.vivo.tipssdk.data.NetEnv;
import com.vivo.tipssdk.data.WorkerThreadManager;

/**
 * @description: sdk 的运行环境：接入应用信息、资源、服务器地址、Tips 应用的能力与入口、智能通知
 */
public final class EnvConfig {
    private static final String TAG = "EnvConfig";
    private static final String TIPS_PACKAGE = "com.vivo.Tips";
    // Tips 应用的智能通知服务
    private static final String ACTION_SMART_NOTI = "com.vivo.Tips.action.SMART_NOTIFICATION";
    // Tips 应用的功能详情页
    private static final String ACTION_FEATURE_DETAIL = "com.vivo.Tips.action.FEATURE_DETAIL";
    // Tips 在 meta-data 中声明支持 v5 接口
    private static final String META_V5_SUPPORTED = "tips_sdk_v5_supported";
    // 新功能服务器地址：各环境（NetEnv）都读这个设置，运行与测试把它指向本机
    private static final String HOST_PROPERTY = "tipssdk.host";
    private static final String DEFAULT_HOST = "http://localhost:8080";

    /**
     * Package-visible state shared with other classes in this package; smartNotiConnection holds
     * the latest condition connection.
     */
    static ISmartNotiHelper smartNotiHelper;
    static ServiceConnection smartNotiConnection;

    private static String appPackageName;
    private static String versionName;
    private static long versionCode;
    /**
     * Set by setEnteringTips; while true, isRedShow returns false for the rest of the process.
     */
    private static boolean enteringTips;

    private EnvConfig() {
    }

    /*********************** 接入应用 **********************/

    public static boolean init(Context context) {
        try {
            // Flag 0 asks for no extra package data; only the name and version fields are read.
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            appPackageName = info.packageName;
            versionName = info.versionName;
            versionCode = info.getLongVersionCode();
            Logger.info(TAG, "init pkg = " + appPackageName + ",versionName = " + versionName + ",versionCode = " + versionCode);
            // Returns false only when the package itself is not found, leaving the cached fields
            // as before.
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            Logger.error(TAG, e);
            return false;
        }
    }

    public static String getProcessName(Context context) {
        return Application.getProcessName();
    }

    public static String getAppPackageName() {
        return appPackageName;
    }

    public static String getVersionName() {
        return versionName;
    }

    public static long getVersionCode() {
        return versionCode;
    }

    /**
     * Unlike getVersionName(), this queries PackageManager on each call, so it works before init;
     * null when the lookup fails.
     */
    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Logger.error(TAG, e);
            return null;
        }
    }

    /*********************** 资源 **********************/

    public static int getResourceId(Context context, String type, String name) {
        // Resolves by name at run time, e.g. type "string" and name "title"; returns 0 when no
        // such resource exists.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static boolean isRtl(Context context) {
        return context.getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
    }

    /*********************** 网络 **********************/

    public static String getHost() {
        // Reads the JVM system property tipssdk.host on each call and falls back to DEFAULT_HOST
        // when it is not set.
        return System.getProperty(HOST_PROPERTY, DEFAULT_HOST);
    }

    public static void setNetEnv(NetEnv env) {
        // Only logs the environment with the current host; the host itself comes from getHost, not
        // from env.
        Logger.info(TAG, "setNetEnv " + env + ",host = " + getHost());
    }

    public static boolean isV5Supported(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(TIPS_PACKAGE, PackageManager.GET_META_DATA);
            // True only when Tips is installed, has meta-data and declares the flag as boolean
            // true; a missing package gives false.
            return info.metaData != null && info.metaData.getBoolean(META_V5_SUPPORTED, false);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /*********************** Tips 应用 **********************/

    public static boolean isTipsAvailable(Context context) {
        try {
            return context.getPackageManager().getApplicationInfo(TIPS_PACKAGE, 0).enabled;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static int getTipsVersionCode(Context context) {
        try {
            // The long code is cast to int, keeping its low 32 bits; -1 means Tips is not
            // installed.
            return (int) context.getPackageManager().getPackageInfo(TIPS_PACKAGE, 0).getLongVersionCode();
        } catch (PackageManager.NameNotFoundException e) {
            return -1;
        }
    }

    public static Intent getTipsEntry(Context context) {
        // Null when Tips is missing or disabled, or when it has no launcher activity.
        return isTipsAvailable(context) ? context.getPackageManager().getLaunchIntentForPackage(TIPS_PACKAGE) : null;
    }

    public static boolean supportTips(Context context) {
        return getTipsEntry(context) != null;
    }

    // 新功能介绍来自 Tips 的服务器，装有 Tips 才展示
    public static boolean supportArticle(Context context) {
        return isTipsAvailable(context);
    }

    // “了解更多”进入 Tips 或其功能详情页
    public static boolean isKnowMoreEnabled(Context context) {
        return isTipsAvailable(context);
    }

    public static boolean canEnterTips(Context context) {
        return supportTips(context);
    }

    // 从本应用进入过 Tips 后不再显示红点
    public static boolean isRedShow(Context context) {
        // Shows the red dot while Tips can be launched and the entering flag is clear.
        return supportTips(context) && !enteringTips;
    }

    public static void setEnteringTips(boolean entering) {
        enteringTips = entering;
    }

    public static boolean startTips(Context context, Intent entry) {
        if (context == null || entry == null) {
            return false;
        }
        // Copies the entry so the added flag does not change the caller's intent.
        Intent intent = new Intent(entry);
        // Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // Any start failure, such as no matching activity, is logged and reported as false.
        try {
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            Logger.error(TAG, "start tips failed", e);
            return false;
        }
    }

    public static void openFeatureDetail(Context context, int typeId) {
        // The action plus an explicit package selects the details page; typeId goes along as an
        // int extra named typeId.
        startTips(context, new Intent(ACTION_FEATURE_DETAIL).setPackage(TIPS_PACKAGE).putExtra("typeId", typeId));
    }

    /*********************** 新功能弹窗 **********************/

    public static void showFeaturesDialog(Activity activity, OnFeatureInfoListener listener) {
        FeatureInfoRequester.getInstance().requestFeatureInfo(activity, listener);
    }

    /*********************** 智能通知 **********************/

    public static void smartNotiExcute(final Context context, final String packageName, final String data, final int type) {
        // One-shot connection: each call creates its own and releases it after a single remote
        // call.
        ServiceConnection connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                final ISmartNotiHelper helper = ISmartNotiHelper.Stub.asInterface(service);
                final ServiceConnection self = this;
                // The binder call runs on the worker thread, off the main thread where
                // onServiceConnected is delivered.
                WorkerThreadManager.getInstance().postTask(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (helper != null) {
                                Logger.info(TAG, "smartNotiExcute " + packageName + " = " + helper.smartNotiExcute(packageName, data, type));
                            }
                        } catch (Exception e) {
                            Logger.error(TAG, e);
                        } finally {
                            // In finally, so the binding is released whether the call succeeds,
                            // throws, or the helper is null.
                            unbind(context, self);
                        }
                    }
                });
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        };
        bindSmartNoti(context, new Intent(ACTION_SMART_NOTI).setPackage(TIPS_PACKAGE), connection);
    }

    public static void smartNotiCondition(Context context, String type, String data, OnSmartNotiConditionListener listener) {
        // Replaces the previous static connection; type and data reach the service as intent
        // extras.
        smartNotiConnection = new SmartNotiServiceConnection(context, listener);
        Intent intent = new Intent(ACTION_SMART_NOTI).setPackage(TIPS_PACKAGE).putExtra("type", type).putExtra("data", data);
        bindSmartNoti(context, intent, smartNotiConnection);
    }

    private static void bindSmartNoti(Context context, Intent intent, ServiceConnection connection) {
        try {
            // BIND_AUTO_CREATE starts the service if needed; a false result means no binding was
            // made, so the connection is released right away.
            if (!context.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
                Logger.error(TAG, "bind smart notification service failed");
                unbind(context, connection);
            }
        } catch (Exception e) {
            // A bind that throws, such as with a SecurityException, is logged without unbinding.
            Logger.error(TAG, e);
        }
    }

    private static void unbind(Context context, ServiceConnection connection) {
        try {
            // Errors such as unbinding a connection that is not bound are logged and ignored, so a
            // second release does not throw.
            context.unbindService(connection);
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }
}
