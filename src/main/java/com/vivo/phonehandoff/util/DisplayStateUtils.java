/*
 * Reports whether the default display is fully on, using a DisplayManager looked up once from the
 * application context when the class loads.
 */
package com.vivo.phonehandoff.util;

import android.content.Context;
import android.hardware.display.DisplayManager;
import android.view.Display;

import com.vivo.phonehandoff.App;

public final class DisplayStateUtils {

    private static final String TAG = "DisplayState";

    /**
     * Both statics are set at class load, so App.getContext() must already return a context before
     * this class is first touched.
     */
    private static Context sContext = App.getContext();

    private static DisplayManager sDm = (DisplayManager) sContext.getSystemService(
            Context.DISPLAY_SERVICE);

    /**
     * 获取屏幕是否点亮状态
     */
    public static boolean isDisplayScreenOn() {
        if (sDm == null) {
            VLog.e(TAG, " isDisplayScreenOn sDm is null");
            return false;
        }
        Display display = sDm.getDisplay(Display.DEFAULT_DISPLAY);
        if (display == null) {
            VLog.e(TAG, " isDisplayScreenOn display is null");
            return false;
        }
        int state = display.getState();
        VLog.i(TAG, "updateDisplayState state = " + state);
        return state == Display.STATE_ON;
    }
}
