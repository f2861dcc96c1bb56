package com.vivo.phonehandoff.util;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.view.View;

import com.vivo.vivowidget.BbkMoveBoolButton;

/**
 * NightMode
 */
public class NightModeUtil {
    private static final String TAG = "NightModeUtil";
    public static final int NIGHTMODE_CHANGE_COLOR_NO = 0;
    public static final int NIGHTMODE_CHANGE_COLOR_YES = 1;
    public static final int NIGHT_MODE_TEN = 10;

    /**
     * Does nothing below API 28. Null views are skipped, and Throwable is caught so a missing
     * widget method cannot crash, but the first failure skips the remaining views.
     */
    public static void setNotChangeColor(View... view) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            try {
                for (View v : view) {
                    if (v != null) {
                        BbkMoveBoolButton.setNightMode(View.class, v, NIGHTMODE_CHANGE_COLOR_NO);
                    }
                }
            } catch (Throwable e) {
                VLog.e(TAG, "[setNotChangeColor] error:", e);
            }
        }
    }

    /**
     * Same rules as setNotChangeColor, passing NIGHTMODE_CHANGE_COLOR_YES.
     */
    public static void setChangeColor(View... view) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            try {
                for (View v : view) {
                    if (v != null) {
                        BbkMoveBoolButton.setNightMode(View.class, v, NIGHTMODE_CHANGE_COLOR_YES);
                    }
                }
            } catch (Throwable e) {
                VLog.e(TAG, "[setNotChangeColor] error:", e);
            }
        }
    }

    /**
     * Same rules as setNotChangeColor, passing NIGHT_MODE_TEN.
     */
    public static void setNightTen(View... view) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            try {
                for (View v : view) {
                    if (v != null) {
                        BbkMoveBoolButton.setNightMode(View.class, v, NIGHT_MODE_TEN);
                    }
                }
            } catch (Throwable e) {
                VLog.e(TAG, "[setNightTen] error:", e);
            }
        }
    }
    /**
     * 是否为夜间主题
     * @param context context
     * @return boolean
     */
    public static boolean isNightMode(Context context) {
        // An undefined night mode counts as not night.
        int nightMask = context.getResources().getConfiguration().uiMode
                & Configuration.UI_MODE_NIGHT_MASK;
        return nightMask == Configuration.UI_MODE_NIGHT_YES;
    }
}
