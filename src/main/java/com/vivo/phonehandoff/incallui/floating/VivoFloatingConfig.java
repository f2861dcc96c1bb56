/*
 * Picks the floating UI for a window type and tells whether a fixed SOS countdown activity is in
 * the foreground.
 */
package com.vivo.phonehandoff.incallui.floating;

import android.content.Context;
import android.text.TextUtils;

import com.vivo.phonehandoff.util.FloatUtils;
import com.vivo.phonehandoff.util.VLog;

public class VivoFloatingConfig {
    private static final String TAG = "VivoFloatingConfig";
    private static final int DISPLAY_STATE_CONNECTED = 2;

    public enum WindowType {
        NULL, SOS
    }

    public static IFloatUi getFloatingUI(WindowType windowType) {
        // Null falls back to NULL, so any type other than SOS gets a FloatUi; every call returns a
        // fresh instance.
        if(windowType == null) {
            windowType = WindowType.NULL;
        }
        switch (windowType) {
            case SOS:
                return new FloatSOSUi();
            case NULL:
            default:
                return new FloatUi();
        }
    }

    public static boolean isSosCountdown(Context context) {
        String[] paths = FloatUtils.getForegroundAppInfo(context);
        VLog.d(TAG, "isSosCountdown");
        // Element 0 is compared with a package name and element 1 with an activity class name; a
        // null, short or empty-first result counts as no countdown.
        if(paths != null && paths.length >= 2 && !TextUtils.isEmpty(paths[0])) {
            if("com.vivo.sos".equals(paths[0])
                    && "com.vivo.sos.sosmode.SosCountdownActivity".equals(paths[1])) {
                return true;
            }
        }
        return false;
    }
}
