/*
 * Converts dp values to pixels or to sp, and reads the screen size in pixels from the display
 * metrics.
 */
package com.vivo.phonehandoff.util;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * 尺寸与屏幕工具
 */
public class CommonUtils {

    public static int dp2px(Context context, float dp) {
        // Adds 0.5 before truncation to round: 10 dp at density 2.75 gives 27.5 + 0.5, so 28 px.
        return (int) (dp * getBBKDpi(context) + 0.5f);
    }

    /**
     * dp转为sp，使文字不随系统字体大小缩放
     */
    public static float dp2sp(Context context, float dp) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // E.g. density 3 and scaledDensity 3.6 turn 10 dp into about 8.33 sp, which renders at 30
        // px whatever the font scale.
        return dp * metrics.density / metrics.scaledDensity;
    }

    public static int getWidthPixels(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getHeightPixels(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static float getBBKDpi(Context context) {
        return context.getResources().getDisplayMetrics().density;
    }
}
