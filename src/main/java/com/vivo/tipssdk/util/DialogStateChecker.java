/*
 * Records in private SharedPreferences the app version for which the feature dialog was last
 * shown, so it counts as shown only until the version name changes.
 */
package com.vivo.tipssdk.util;

import android.content.Context;
import android.text.TextUtils;

/**
 * @description: 新功能弹窗每个版本只弹一次
 */
public final class DialogStateChecker {
    private static final String PREFS = "tips_sdk_dialog";
    private static final String KEY_SHOWN_VERSION = "shown_version";

    private DialogStateChecker() {
    }

    public static boolean isDialogShowed(Context context) {
        String shown = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY_SHOWN_VERSION, null);
        // If the version name cannot be read, both here and in onDialogShown it becomes the text
        // "null" through String.valueOf, so the two still compare alike.
        return TextUtils.equals(shown, String.valueOf(EnvConfig.getVersionName(context)));
    }

    public static void onDialogShown(Context context) {
        String version = String.valueOf(EnvConfig.getVersionName(context));
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(KEY_SHOWN_VERSION, version).apply();
        Logger.info("DialogStateChecker", "dialog shown for version " + version);
    }
}
