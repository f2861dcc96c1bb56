/*
 * Builds, but never starts, the animator sets for swapping between the first and second call views
 * in the floating window. These fade one view in over 350 ms and the other out over 250 ms, fade
 * the host background, and scale the two second-call buttons from 0.6 to 1. Each getHangUp variant
 * runs its counterpart in reverse. The alpha and scale sets each get a new ease-in-out curve
 * through (0.33, 0) and (0.67, 1).
 */
package com.vivo.phonehandoff.incallui.floating;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.animation.PathInterpolator;

import com.vivo.phonehandoff.incallui.animation.BezierUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 第二路来电时浮窗的切换动画：第二路来电视图出现、第一路视图隐藏，挂断后反向
 */
public class AnswerAnimUtils {
    private static final long DURATION_SHOW = 350;
    private static final long DURATION_HIDE = 250;
    private static final float BUTTON_SCALE_FROM = 0.6f;

    private static PathInterpolator getInterpolator() {
        return new PathInterpolator(BezierUtil.buildPath(new PointF(0.33f, 0f), new PointF(0.67f, 1f)));
    }

    private static AnimatorSet alpha(View view, float from, float to, long duration) {
        AnimatorSet set = new AnimatorSet();
        // A null view yields an empty set with no duration, so callers can combine the results
        // without null checks.
        if (view != null) {
            set.play(ObjectAnimator.ofFloat(view, View.ALPHA, from, to));
            set.setDuration(duration);
            set.setInterpolator(getInterpolator());
        }
        return set;
    }

    private static AnimatorSet scale(float from, float to, View... views) {
        List<Animator> animators = new ArrayList<>();
        for (View view : views) {
            // Null views are skipped; each remaining view gets X and Y animators that run
            // together.
            if (view != null) {
                animators.add(ObjectAnimator.ofFloat(view, View.SCALE_X, from, to));
                animators.add(ObjectAnimator.ofFloat(view, View.SCALE_Y, from, to));
            }
        }
        AnimatorSet set = new AnimatorSet();
        set.playTogether(animators);
        // DURATION_SHOW is used both for growing and for shrinking the buttons.
        set.setDuration(DURATION_SHOW);
        set.setInterpolator(getInterpolator());
        return set;
    }

    /**
     * 宿主背景的透明度动画；淡出结束后移除背景（挂断动画开始时再补回）
     */
    private static AnimatorSet background(View hostView, boolean fadeOut) {
        AnimatorSet set = new AnimatorSet();
        if (hostView == null) {
            return set;
        }
        // Runs from 255 to 0 for fade-out and from 0 to 255 for fade-in, as Drawable alpha values.
        ValueAnimator animator = ValueAnimator.ofInt(fadeOut ? 255 : 0, fadeOut ? 0 : 255);
        animator.addUpdateListener(animation -> {
            Drawable background = hostView.getBackground();
            if (background != null) {
                // mutate() keeps the alpha change from reaching other views that share this
                // drawable's constant state.
                background.mutate().setAlpha((int) animation.getAnimatedValue());
            }
        });
        // Only fade-out clears the background at its end; fade-in changes whatever background the
        // host has at each update and does nothing while it is null.
        if (fadeOut) {
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    hostView.setBackground(null);
                }
            });
        }
        set.play(animator);
        // Both directions last DURATION_HIDE and use the default interpolator.
        set.setDuration(DURATION_HIDE);
        return set;
    }

    public static AnimatorSet getFloatUiSecondShowAnimatorSet(View secondView) {
        return alpha(secondView, 0f, 1f, DURATION_SHOW);
    }

    public static AnimatorSet getFloatUiFirstHideAnimatorSet(View firstView) {
        return alpha(firstView, 1f, 0f, DURATION_HIDE);
    }

    public static AnimatorSet getBackgroundAnimatorSet(View hostView) {
        return background(hostView, true);
    }

    public static AnimatorSet getSecondButtonScaleAnimtorSet(View rejectView, View hangupAndAnswerView) {
        return scale(BUTTON_SCALE_FROM, 1f, rejectView, hangupAndAnswerView);
    }

    public static AnimatorSet getHangUpFloatUiSecondHideAnimatorSet(View secondView) {
        return alpha(secondView, 1f, 0f, DURATION_HIDE);
    }

    public static AnimatorSet getHangUpFloatUiFirstShowAnimatorSet(View firstView) {
        return alpha(firstView, 0f, 1f, DURATION_SHOW);
    }

    public static AnimatorSet getHangUpBackgroundAnimatorSet(View hostView) {
        return background(hostView, false);
    }

    public static AnimatorSet getHangUpSecondButtonScaleAnimtorSet(View rejectView, View hangupAndAnswerView) {
        return scale(1f, BUTTON_SCALE_FROM, rejectView, hangupAndAnswerView);
    }
}
