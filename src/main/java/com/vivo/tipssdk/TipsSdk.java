/*
 * Static entry point of the tips SDK, where each call delegates to EnvConfig, DialogStateChecker
 * or Logger. init stores the application context once its checks pass. getAppContext throws
 * IllegalArgumentException until then, so every method that reads the context needs a successful
 * init first. smartNotiCondition, setNetEnv and setDebugMode do not read it.
 */
package com.vivo.tipssdk;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;

import com.vivo.tipssdk.callback.DialogReportListener;
import com.vivo.tipssdk.callback.FeaturesDialogCallback;
import com.vivo.tipssdk.callback.OnSmartNotiConditionListener;
import com.vivo.tipssdk.data.NetEnv;
import com.vivo.tipssdk.util.DialogStateChecker;
import com.vivo.tipssdk.util.EnvConfig;
import com.vivo.tipssdk.util.Logger;

public final class TipsSdk {
    private static final String TAG = "TipsSdk";
    /**
     * This is set only by init and holds the application context, not the context that was passed
     * in.
     */
    private static Context sAppContext;

    private TipsSdk() {
    }

    @Deprecated
    public static boolean enterTips() {
        // Starts tips from the stored application context rather than from an Activity.
        return EnvConfig.startTips(getAppContext(), EnvConfig.getTipsEntry(getAppContext()));
    }

    public static boolean enterTips(Activity uiContext) {
        // The activity is used to start tips, but the entry is still looked up with the stored
        // application context, so init is still required.
        return EnvConfig.startTips(uiContext, EnvConfig.getTipsEntry(getAppContext()));
    }

    public static boolean init(Context context) {
        // only initialize from the main thread of the app's main process
        if (context == null || !isMainThreadWork() || !TextUtils.equals(EnvConfig.getProcessName(context), context.getPackageName())) {
            return false;
        }
        sAppContext = context.getApplicationContext();
        return EnvConfig.init(sAppContext);
    }

    public static boolean supportTips() {
        return EnvConfig.supportTips(getAppContext());
    }

    @Deprecated
    public static void releaseConnection() {
    }

    public static boolean isRedShow() {
        return EnvConfig.isRedShow(getAppContext());
    }

    public static String moduleName() {
        // Resolves the string by type and name through EnvConfig.getResourceId rather than through
        // R.
        return getAppContext().getString(EnvConfig.getResourceId(getAppContext(), "string", "tips_sdk_features"));
    }

    public static void showFeaturesDialog(Activity uiContext, FeaturesDialogCallback callback, DialogReportListener dialogReportListener) {
        // If the dialog was already shown or articles are unsupported, only a log line is written,
        // and the callback is never wrapped or called here.
        if (DialogStateChecker.isDialogShowed(getAppContext())) {
            Logger.info("TipsSdk", "dialog already showed");
        } else if (!EnvConfig.supportArticle(getAppContext())) {
            Logger.info("TipsSdk", "not support article");
        } else {
            FeatureResponseHandler featuresResponseHandlerWrapper = new FeatureResponseHandler(uiContext, dialogReportListener, callback);
            Logger.info("TipsSdk", "callback = " + String.valueOf(featuresResponseHandlerWrapper));
            EnvConfig.showFeaturesDialog(uiContext, featuresResponseHandlerWrapper);
        }
    }

    public static void smartNotiExcute(String packageName, String data) {
        // Uses display type 1 by default.
        smartNotiExcute(packageName, data, 1);
    }

    public static void smartNotiExcute(String packageName, String data, int type) {
        EnvConfig.smartNotiExcute(getAppContext(), packageName, data, type);
    }

    public static void smartNotiCondition(Context context, String type, String data, OnSmartNotiConditionListener listener) {
        EnvConfig.smartNotiCondition(context, type, data, listener);
    }

    public static void setNetEnv(NetEnv env) {
        EnvConfig.setNetEnv(env);
    }

    public static void setDebugMode(boolean debugMode) {
        Logger.setDebugMode(debugMode);
    }

    public static Context getAppContext() {
        if (sAppContext != null) {
            return sAppContext;
        }
        throw new IllegalArgumentException("tips sdk must be initialized");
    }

    private static boolean isMainThreadWork() {
        return Looper.myLooper() == Looper.getMainLooper();
    }
}
