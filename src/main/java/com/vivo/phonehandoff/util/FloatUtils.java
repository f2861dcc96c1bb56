/*
 * Provides helpers for the floating incoming-call window: a support check, the vertical inset the
 * window sits below, and builders for the animators that slide, fade and spring it back. Each
 * builder pulls the FloatView, LayoutParams and WindowManager from an IVivoIncomingWindow and
 * returns null if any of them is missing. The ValueAnimator builders attach listeners that either
 * write wmParams.x or y and call updateViewLayout, or set the view's alpha. The SpringAnimation
 * builder only animates a detached FloatValueHolder. No builder starts what it returns.
 */
package com.vivo.phonehandoff.util;

import android.animation.ValueAnimator;
import android.app.ActivityManager;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Path;
import android.graphics.PointF;
import android.provider.Settings;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.PathInterpolator;

import androidx.dynamicanimation.animation.FloatValueHolder;
import androidx.dynamicanimation.animation.SpringAnimation;
import androidx.dynamicanimation.animation.SpringForce;

import com.vivo.phonehandoff.incallui.InCallPresenter;
import com.vivo.phonehandoff.incallui.animation.BezierUtil;
import com.vivo.phonehandoff.incallui.floating.FloatView;
import com.vivo.phonehandoff.incallui.floating.IVivoIncomingWindow;
import com.vivo.phonehandoff.incallui.floating.VivoFloatingConfig;

import java.util.ArrayList;
import java.util.List;

public class FloatUtils {

    private static final String TAG = "FloatUtils";
    /**
     * -1 means the height has not been read yet. getEarWithStatusBarHeight sets it on success and
     * resets it to -1 on failure, so the next call retries.
     */
    private static int sStatusBarHeight = -1;
    /**
     * This is the base for removal durations in milliseconds. The Y slide uses it plus 75 (300 ms)
     * and the alpha fade plus 25 (250 ms), and the X slide caps its velocity-derived duration at
     * it.
     */
    private static final int DEFAULT_ESCAPE_ANIMATION_DURATION = 225;
    /**
     * Acts as a lower bound in getEarWithStatusBarHeight. At 0, the result there is simply the
     * status bar height, or 0 in full screen.
     */
    private static int sEarHeight = 0;

    /**
     * Returns {packageName, className} of the top activity of the first running task, or null when
     * the service or the task list is unavailable.
     */
    public static String[] getForegroundAppInfo(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return null;
        }
        List<ActivityManager.RunningTaskInfo> list = am.getRunningTasks(1);
        if (list == null || list.isEmpty()) {
            VLog.e(TAG, "running task is null, ams is abnormal!!!");
            return null;
        }
        ActivityManager.RunningTaskInfo runningTaskInfo = list.get(0);
        if (runningTaskInfo == null) {
            VLog.e(TAG, "failed to get RunningTaskInfo");
            return null;
        }
        String[] appInfo = new String[2];
        appInfo[0] = runningTaskInfo.topActivity.getPackageName();
        appInfo[1] = runningTaskInfo.topActivity.getClassName();
        return appInfo;
    }

    /**
     * 是否支持来电浮窗
     */
    public static boolean isSupportIncomingWindow(Context context) {
        // While an SOS countdown is running, the window is allowed unless the screen was off when
        // the call arrived; otherwise the lock and screen-on checks decide.
        if (VivoFloatingConfig.isSosCountdown(context) &&
                !InCallPresenter.getInstance().isScreenOffWhenIncomingCall()) {
            VLog.d(TAG, "isSupportIncomingWindow return true");
            return true;
        } else {
            //亮屏或者锁屏时不弹window
            return !Utils.isScreenLocked() && !Utils.isScreenOn();
        }
    }

    /**
     * 获取耳朵到状态栏的高度
     */
    public static int getEarWithStatusBarHeight(Context context) {
        // The height comes from the platform dimen status_bar_height. If getIdentifier returns 0,
        // getDimensionPixelSize throws, and the cache stays -1 so the next call retries.
        if (sStatusBarHeight == -1) {
            try {
                int resId = context.getResources().getIdentifier("status_bar_height",
                        "dimen", "android");
                sStatusBarHeight = context.getResources().getDimensionPixelSize(resId);
            } catch (Exception e) {
                VLog.e(TAG, "get status bar height error");
                sStatusBarHeight = -1;
            }
        }
        // A full-screen flag of 1 drops the status bar from the result. With a 72 px bar, the
        // result is 72 normally and 0 in full screen. If the lookup failed, -1 reaches Math.max
        // and the result is 0.
        int isFullScreenOpen =
                Settings.System.getInt(context.getContentResolver(), "vivo_fullscreen_flag", 0);
        int statusBar = isFullScreenOpen == 1 ? 0 : sStatusBarHeight;
        return Math.max(sEarHeight, statusBar);
    }

    public static int getDimen(Context context, int resId) {
        return context.getResources().getDimensionPixelSize(resId);
    }

    public static boolean isHorizontalScreen(Context context) {
        Configuration configuration = context.getResources().getConfiguration();
        boolean isHorizontal = Configuration.ORIENTATION_LANDSCAPE == configuration.orientation;
        VLog.d(TAG, "isLandscape = " + isHorizontal);
        return isHorizontal;
    }

    /**
     * 小窗口添加时的默认动画
     * @param context context
     * @param vivoIncomingWindow vivoIncomingWindow
     * @param consumedStatusBar 额外的纵向偏移
     * @return List
     */
    public static List<ValueAnimator> getDefaultViewAddAnim(Context context,
            final IVivoIncomingWindow vivoIncomingWindow, int consumedStatusBar) {
        if (context == null || vivoIncomingWindow == null) {
            return null;
        }
        List<ValueAnimator> valueAnimatorController = new ArrayList<>();
        final FloatView floatView = vivoIncomingWindow.getFloatView();
        final WindowManager.LayoutParams wmParams = vivoIncomingWindow.getWMParams();
        final WindowManager wm = vivoIncomingWindow.getWM();
        if (floatView == null || wm == null || wmParams == null) {
            return null;
        }
        // Slides from just above the top edge down to the inset plus consumedStatusBar; a 300 px
        // window with a 72 px inset goes from -300 to 72. The alpha animator goes from 0 to 1 on
        // the same 500 ms curve, so the two stay in step when started together.
        int startY = -wmParams.height;
        int endY = getEarWithStatusBarHeight(context) + consumedStatusBar;
        int lastY = wmParams.height;
        ValueAnimator valueAnimator = ValueAnimator.ofInt(startY, endY);
        valueAnimator.addUpdateListener((animation) -> {
            int y = (int) animation.getAnimatedValue();
            wmParams.y = y;
            try {
                // updateViewLayout throws if the view is no longer attached to the window manager;
                // logging the exception keeps a late frame from crashing.
                wm.updateViewLayout(floatView, wmParams);
            } catch (Exception e) {
                VLog.e(TAG, "Exception :", e);
            }
        });
        Path path = BezierUtil.buildPath(new PointF(0.28f, 0.6f), new PointF(0.2f, 1.00f));
        valueAnimator.setInterpolator(new PathInterpolator(path));
        valueAnimator.setDuration(500);
        valueAnimatorController.add(valueAnimator);
        ValueAnimator alphaAnim = ValueAnimator.ofFloat(0f, 1f);
        alphaAnim.addUpdateListener(
                animation -> floatView.setAlpha((float) animation.getAnimatedValue()));
        Path pathAlpha = BezierUtil.buildPath(new PointF(0.28f, 0.6f), new PointF(0.2f, 1.00f));
        alphaAnim.setInterpolator(new PathInterpolator(pathAlpha));
        alphaAnim.setDuration(500);
        valueAnimatorController.add(alphaAnim);
        return valueAnimatorController;
    }

    /**
     * 小窗口的移除时的默认动画
     * @param context context
     * @param vivoIncomingWindow vivoIncomingWindow
     * @param translation 是否需要动画
     * @return ValueAnimator
     */
    public static ValueAnimator getDefaultViewRemoveAnimX(Context context,
            IVivoIncomingWindow vivoIncomingWindow, boolean translation) {
        if (context == null || vivoIncomingWindow == null) {
            return null;
        }
        final FloatView floatView = vivoIncomingWindow.getFloatView();
        final WindowManager.LayoutParams wmParams = vivoIncomingWindow.getWMParams();
        final WindowManager wm = vivoIncomingWindow.getWM();
        if (floatView == null || wm == null || wmParams == null) {
            return null;
        }
        // Velocity and prevX are read once, when the animator is built; prevX is the fixed start
        // point of the x interpolation below.
        float velocity = vivoIncomingWindow.getVelocity();
        float prevX = vivoIncomingWindow.getWindowTranslation(wmParams);

        ValueAnimator flingCorrectAnimator = ValueAnimator.ofFloat(0, 1f);
        Path path = BezierUtil.buildPath(new PointF(0.4f, 0f), new PointF(0f, 1f),
                new PointF(1f, 1f));

        // With a nonzero velocity, the duration is 1000 times the remaining distance divided by
        // the speed, capped at 225. With size 1080 and translation 280, a velocity of 4000 gives
        // 1000*800/4000 = 200 ms, while 2000 gives 400, which is capped to 225. A zero velocity
        // uses 225 outright.
        long duration =
                velocity != 0 ? (Math.min(DEFAULT_ESCAPE_ANIMATION_DURATION, (int) ((1000
                        * Math.abs(vivoIncomingWindow.getWindowSize(wmParams) - vivoIncomingWindow
                        .getWindowTranslation(wmParams))) / Math.abs(velocity)))) :
                        DEFAULT_ESCAPE_ANIMATION_DURATION;
        flingCorrectAnimator.addUpdateListener(
                animation -> {
                    // Moves x only while the window reports it is not added. A positive
                    // translation heads toward +width, otherwise toward -width. With width 1000
                    // and prevX 200, value 0.5 gives x = 0.5*800 + 200 = 600.
                    if (!vivoIncomingWindow.hasAddToWindow()) {
                        float value = (float) animation.getAnimatedValue();
                        if (vivoIncomingWindow.getWindowTranslation(wmParams) > 0) {
                            wmParams.x = (int) ((value * (wmParams.width - prevX)) + prevX);
                        } else {
                            wmParams.x = (int) ((value * (-wmParams.width - prevX)) + prevX);
                        }
                        try {
                            wm.updateViewLayout(floatView, wmParams);
                        } catch (Exception e) {
                            VLog.e(TAG, "Exception :", e);
                        }
                    }
                });
        flingCorrectAnimator.setInterpolator(new PathInterpolator(path));
        // When translation is false, the duration is 0, so the animator jumps to its end value as
        // soon as it is started.
        flingCorrectAnimator.setDuration(translation ? duration : 0);
        return flingCorrectAnimator;
    }

    /**
     * 小窗口的移除时的默认动画
     * @param context context
     * @param vivoIncomingWindow vivoIncomingWindow
     * @param translation 是否需要动画
     * @param finalY 目标值
     * @return ValueAnimator
     */
    public static ValueAnimator getDefaultViewRemoveAnimY(Context context,
            IVivoIncomingWindow vivoIncomingWindow, boolean translation, int finalY) {
        if (context == null || vivoIncomingWindow == null) {
            return null;
        }
        final FloatView floatView = vivoIncomingWindow.getFloatView();
        final WindowManager.LayoutParams wmParams = vivoIncomingWindow.getWMParams();
        final WindowManager wm = vivoIncomingWindow.getWM();
        if (floatView == null || wm == null || wmParams == null) {
            return null;
        }
        // Slides from the current y up to -height, which places the window wholly above the top
        // edge.
        ValueAnimator flingCorrectAnimator = ValueAnimator.ofInt(wmParams.y, -wmParams.height);
        flingCorrectAnimator.addUpdateListener(
                animation -> {
                    int value = (int) animation.getAnimatedValue();
                    wmParams.y = value;
                    try {
                        wm.updateViewLayout(floatView, wmParams);
                    } catch (Exception e) {
                        VLog.e(TAG, "Exception :", e);
                    }
                });
        Path springBack = BezierUtil.buildPath(new PointF(0.5f, 0.2f), new PointF(0.5f, 1f));
        PathInterpolator springBackInterpolator = new PathInterpolator(springBack);
        flingCorrectAnimator.setInterpolator(springBackInterpolator);
        long duration = translation ? DEFAULT_ESCAPE_ANIMATION_DURATION + 75 : 0;
        flingCorrectAnimator.setDuration(duration);
        return flingCorrectAnimator;
    }

    /**
     * 小窗口的移除时的默认透明度动画
     * @param context context
     * @param vivoIncomingWindow vivoIncomingWindow
     * @param translation 是否需要动画
     * @return ValueAnimator
     */
    public static ValueAnimator getDefaultViewRemoveAnimAlpha(Context context,
            IVivoIncomingWindow vivoIncomingWindow, boolean translation) {
        if (context == null || vivoIncomingWindow == null) {
            return null;
        }
        final FloatView floatView = vivoIncomingWindow.getFloatView();
        final WindowManager.LayoutParams wmParams = vivoIncomingWindow.getWMParams();
        final WindowManager wm = vivoIncomingWindow.getWM();
        if (floatView == null || wm == null || wmParams == null) {
            return null;
        }
        ValueAnimator fadeAnim = ValueAnimator.ofFloat(1f, 0f);
        Path fadePath = BezierUtil.buildPath(new PointF(0.33f, 0), new PointF(0.67f, 1));
        fadeAnim.addUpdateListener(
                animation -> {
                    // Applies the same not-added guard as the X slide, so alpha changes only while
                    // hasAddToWindow is false.
                    if (!vivoIncomingWindow.hasAddToWindow()) {
                        float value = (float) animation.getAnimatedValue();
                        floatView.setAlpha(value);
                    }
                });
        fadeAnim.setInterpolator(new PathInterpolator(fadePath));
        fadeAnim.setDuration(translation ? DEFAULT_ESCAPE_ANIMATION_DURATION + 25 : 0);
        return fadeAnim;
    }

    /**
     * 小窗口的回弹时的默认动画
     * @param context context
     * @param vivoIncomingWindow vivoIncomingWindow
     * @param finalValue 目标值
     * @return ValueAnimator
     */
    public static ValueAnimator getDefaultViewScrollBackAnim(Context context,
            IVivoIncomingWindow vivoIncomingWindow, final float finalValue) {
        if (context == null || vivoIncomingWindow == null) {
            return null;
        }
        final FloatView floatView = vivoIncomingWindow.getFloatView();
        final WindowManager.LayoutParams wmParams = vivoIncomingWindow.getWMParams();
        final WindowManager wm = vivoIncomingWindow.getWM();
        if (floatView == null || wm == null || wmParams == null) {
            return null;
        }

        // For a Y swipe, y springs back from its current value to finalValue. Otherwise x returns
        // to 0 from its current value after an X swipe, or runs 0 to 0 when neither swipe applies;
        // both paths take 150 ms with deceleration.
        if (vivoIncomingWindow.isSwipeY()) {
            ValueAnimator rollBackAni = ValueAnimator.ofFloat(vivoIncomingWindow.getWMParams().y,
                    finalValue);
            rollBackAni.addUpdateListener(
                    animation -> {
                        float value = (float) animation.getAnimatedValue();
                        wmParams.y = (int) value;
                        try {
                            wm.updateViewLayout(floatView, wmParams);
                        } catch (Exception e) {
                            VLog.e(TAG, "Exception :", e);
                        }
                    });
            rollBackAni.setInterpolator(new DecelerateInterpolator());
            rollBackAni.setDuration(150);
            return rollBackAni;
        } else {
            ValueAnimator rollBackAni;
            rollBackAni = ValueAnimator
                    .ofFloat(vivoIncomingWindow.isSwipeX() ? vivoIncomingWindow.getWMParams().x : 0,
                            0f);
            rollBackAni.addUpdateListener(
                    animation -> {
                        float value = (float) animation.getAnimatedValue();
                        wmParams.x = (int) value;
                        try {
                            wm.updateViewLayout(floatView, wmParams);
                        } catch (Exception e) {
                            VLog.e(TAG, "Exception :", e);
                        }
                    });
            rollBackAni.setInterpolator(new DecelerateInterpolator());
            rollBackAni.setDuration(150);
            return rollBackAni;
        }
    }

    /**
     * 小窗口的回弹时的默认动画-物理动画
     * @param context context
     * @param vivoIncomingWindow vivoIncomingWindow
     * @param finalY 目标位置
     * @param finalX 目标位置
     * @return SpringAnimation
     */
    public static SpringAnimation getDefaultViewScrollBackAnim(Context context,
            IVivoIncomingWindow vivoIncomingWindow, final float finalY, final float finalX) {
        if (context == null || vivoIncomingWindow == null) {
            return null;
        }
        final FloatView floatView = vivoIncomingWindow.getFloatView();
        final WindowManager.LayoutParams wmParams = vivoIncomingWindow.getWMParams();
        final WindowManager wm = vivoIncomingWindow.getWM();
        if (floatView == null || wm == null || wmParams == null) {
            return null;
        }
        // Rebound tension 176 and friction 28 convert to stiffness 176 and a damping ratio of 28 /
        // (2 * sqrt 176), about 1.06, which is above 1, so the spring settles without overshoot.
        float dampingValue =
                (float) GoogleValueConversion.dampingRatioFromRebound(176.0, 28.0);
        float stiffnessValue =
                (float) GoogleValueConversion.stiffnessFromRebound(176.0);
        FloatValueHolder floatValueHolderY = new FloatValueHolder();
        floatValueHolderY.setValue(vivoIncomingWindow.getWMParams().y);
        // The Y spring is created before the branch but returned only for a Y swipe. An X swipe
        // gets its own spring starting at the current x. With neither swipe flag set, the result
        // is null. The caller must read the holder's value and apply it to the layout.
        SpringAnimation spring = new SpringAnimation(floatValueHolderY);
        SpringForce mForce = new SpringForce();
        if (vivoIncomingWindow.isSwipeY()) {
            mForce.setStiffness(stiffnessValue);
            mForce.setDampingRatio(dampingValue);
            mForce.setFinalPosition(finalY); // 动画结束点
            spring.setSpring(mForce);
            return spring;
        } else if (vivoIncomingWindow.isSwipeX()) {
            FloatValueHolder floatValueHolderX = new FloatValueHolder();
            floatValueHolderX
                    .setValue(vivoIncomingWindow.isSwipeX() ? vivoIncomingWindow.getWMParams().x
                            : 0);
            SpringAnimation springX = new SpringAnimation(floatValueHolderX);
            mForce.setStiffness(stiffnessValue);
            mForce.setDampingRatio(dampingValue);
            mForce.setFinalPosition(finalX); // 动画结束点
            springX.setSpring(mForce);
            return springX;
        }
        return null;
    }
}
