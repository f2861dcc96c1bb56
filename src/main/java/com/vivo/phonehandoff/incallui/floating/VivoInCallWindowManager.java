/*
 * Shows the in-call floating window as a system overlay through WindowManager and lets the user
 * drag it sideways or vertically, then either dismisses it or springs it back when the finger
 * lifts. initWindowParams builds the layout params, and updateWindowParams sizes and places them.
 * The touch listener moves the window by rewriting those params and calling updateViewLayout. On
 * release, the VelocityTracker's speed and the drag distance decide between removeView on the
 * window and a spring scroll-back, whose listeners pin the window back to initWidthMargin and
 * initTopMargin. mSwipeDirection is locked once per gesture and read by the translation, size and
 * velocity helpers. tearDown detaches the view, drops the WindowManager and window references, and
 * cancels the animations.
 */
package com.vivo.phonehandoff.incallui.floating;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.WindowManager;

import androidx.dynamicanimation.animation.DynamicAnimation;
import androidx.dynamicanimation.animation.SpringAnimation;

import com.vivo.phonehandoff.incallui.CallList;
import com.vivo.phonehandoff.incallui.InCallPresenter;
import com.vivo.phonehandoff.incallui.floating.ABaseVivoIncomingWindow.SwipeDirection;
import com.vivo.phonehandoff.util.CommonUtils;
import com.vivo.phonehandoff.util.FloatUtils;
import com.vivo.phonehandoff.util.VLog;

import java.util.ArrayList;
import java.util.List;

public class VivoInCallWindowManager {
    private static final String TAG = "VivoInCallWindowManager";
    private final Context mContext;
    private WindowManager mWM;
    private WindowManager.LayoutParams mWMParams;

    /**
     * Owning window that supplies the float view, the float UI and the removal flags; tearDown
     * sets it to null, and the animation listeners check for that.
     */
    VivoInCallWindow mVivoInCallWindow;
    /**
     * The enter animators from the float UI, kept so cancelAllAnimation can strip their update
     * listeners.
     */
    private List<ValueAnimator> mAddViewAnimators;
    private AnimatorSet mAddViewAnimatorSet;
    private ValueAnimator mViewRemoveAnim;
    private SpringAnimation mViewScrollBackAnim;

    /**
     * Main-axis velocity in pixels per second from the last release check; it stays -1 until the
     * first ACTION_UP or ACTION_CANCEL.
     */
    private float mVelocity = -1;
    private VelocityTracker mVelocityTracker = null;
    private float mWidthPixels = -1;
    private float mHeightPixels = -1;
    private float mDownPosX = 0;
    private float mDownPosY = 0;
    /**
     * Window position captured at ACTION_DOWN; vertical drags are measured from mWMParamsY.
     */
    private float mWMParamsY = 0;
    private float mWMParamsX = 0;
    /**
     * Set to the window's y at ACTION_DOWN, so it is in window pixels, not in drag distance; the
     * vertical drag damps any movement beyond it.
     */
    private float maxDiffY = 0;

    public static final float MIN_SWIP_DISTANCE = 10.0f;
    SwipeDirection mSwipeDirection = SwipeDirection.NULL;

    /**
     * Resting y position, which is the ear plus status bar height; the scroll-back animation
     * returns y here.
     */
    float initTopMargin = 0;
    /**
     * Resting x offset: 460 in landscape and 140 in portrait, set in updateWindowParams. It also
     * serves as the base for horizontal drags and in the swipe-far threshold.
     */
    int initWidthMargin = 140;

    public VivoInCallWindowManager(Context context, VivoInCallWindow window) {
        mContext = context;
        mVivoInCallWindow = window;
        mVelocityTracker = VelocityTracker.obtain();
    }

    /**
     * Must run before the touch listener or any animation, because those dereference mWM and
     * mWMParams. The screen size is read once here, so later calls to updateWindowParams reuse
     * these cached width and height values.
     */
    public void initWindowParams() {
        mWM = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        mWMParams = new WindowManager.LayoutParams();
        mWMParams.type = 2026;
        mWMParams.format = PixelFormat.RGBA_8888;
        mWMParams.setTitle("IncomingCallWindow");
        mWidthPixels = CommonUtils.getWidthPixels(mContext);
        mHeightPixels = CommonUtils.getHeightPixels(mContext);
        mWMParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;

        updateWindowParams();
    }

    public void updateWindowParams() {
        // Orientation is re-read on each call, so calling this after rotation moves the rest
        // position and recomputes the width.
        initWidthMargin = (FloatUtils.isHorizontalScreen(mContext) ? 460 : 140);
        mWMParams.x = initWidthMargin;
        mWMParams.y = FloatUtils.getEarWithStatusBarHeight(mContext);
        initTopMargin = FloatUtils.getEarWithStatusBarHeight(mContext);

        // window spans the full screen width of the current orientation
        mWMParams.width = (int) (FloatUtils.isHorizontalScreen(mContext) ? Math.max(mHeightPixels, mWidthPixels) : Math.min(mHeightPixels, mWidthPixels));
        mWMParams.height = mVivoInCallWindow.getFloatUi().getViewHeight(mContext);

        mWMParams.flags = (WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_SPLIT_TOUCH);

        // The keep-screen-on flag is added only while an incoming call exists; the flags are
        // rebuilt from scratch above, so the flag drops again on a later call once no incoming
        // call is present.
        if (CallList.getInstance().getIncomingCall() != null) {
            mWMParams.flags |= WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
        }

        // WindowManager.updateViewLayout throws for a view that is not attached, so before the
        // window is added the params are only prepared, to be used when the view is added.
        if (mVivoInCallWindow.hasAddToWindow()) {
            mWM.updateViewLayout(mVivoInCallWindow.getFloatView(), mWMParams);
        }
    }

    /**
     * Position along the locked axis; when the direction is Y or still NULL it reports y.
     */
    public Float getWindowTranslation(WindowManager.LayoutParams wmParams) {
        if (mSwipeDirection == SwipeDirection.X) {
            return (float) wmParams.x;
        } else {
            return (float) wmParams.y;
        }
    }

    /**
     * Extent along the locked axis, with the same fallback to height as getWindowTranslation.
     */
    public Float getWindowSize(WindowManager.LayoutParams wmParams) {
        if (mSwipeDirection == SwipeDirection.X) {
            return (float) wmParams.width;
        } else {
            return (float) wmParams.height;
        }
    }

    public WindowManager.LayoutParams getWMParams() {
        return mWMParams;
    }

    public WindowManager getWM() {
        return mWM;
    }

    public float getVelocity() {
        return mVelocity;
    }

    @SuppressLint("ClickableViewAccessibility")
    private final View.OnTouchListener onTouchListener = (v, event) -> {
        // Returning false leaves the event unconsumed while the view is not attached to the window
        // manager.
        if (!mVivoInCallWindow.hasAddToWindow()) {
            return false;
        }
        // Every event, including DOWN and UP, is fed to the tracker, so the release check measures
        // the speed of the whole gesture.
        mVelocityTracker.addMovement(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownPosX = event.getRawX();
                mDownPosY = event.getRawY();
                mWMParamsX = mWMParams.x;
                mWMParamsY = mWMParams.y;
                maxDiffY = mWMParams.y;
                // Each new gesture unlocks the axis, so the next MOVE can pick X or Y again.
                mSwipeDirection = SwipeDirection.NULL;

                VLog.d(TAG, "ACTION_DOWN");
                break;
            case MotionEvent.ACTION_MOVE:
                float xPos = event.getRawX();
                float yPos = event.getRawY();
                float xDiff = xPos - mDownPosX;
                float yDiff = yPos - mDownPosY;

                // lock the swipe axis once the movement exceeds the minimum distance
                if (mSwipeDirection == SwipeDirection.NULL) {
                    // The axis locks only when one component is strictly larger and above 10 px;
                    // equal diffs or tiny moves leave it NULL, and then neither branch below moves
                    // the window.
                    if (Math.abs(xDiff) > Math.abs(yDiff) && Math.abs(xDiff) > MIN_SWIP_DISTANCE) {
                        mSwipeDirection = SwipeDirection.X;
                    } else if (Math.abs(yDiff) > Math.abs(xDiff) && Math.abs(yDiff) > MIN_SWIP_DISTANCE) {
                        mSwipeDirection = SwipeDirection.Y;
                    }
                }

                // x axis direction
                if (Math.abs(xDiff) > 0 && mSwipeDirection == SwipeDirection.X) {
                    // x is set from the rest margin rather than from mWMParamsX, so a horizontal
                    // drag always starts from initWidthMargin.
                    mWMParams.x = (int)(initWidthMargin + xDiff);
                    mWM.updateViewLayout(mVivoInCallWindow.getFloatView(), mWMParams);
                    // Returning here skips the vertical branch, so one MOVE never changes both
                    // axes.
                    return true;
                }

                // y axis direction
                if (Math.abs(yDiff) > 0 && mSwipeDirection == SwipeDirection.Y) {
                    // Drag distance beyond maxDiffY moves the window at only 1%. Example: with y
                    // at 80 at DOWN, maxDiffY is 80; a yDiff of 180 gives 80 + 80 + 100 × 0.01 =
                    // 161.
                    if (yDiff > maxDiffY) {
                        mWMParams.y = (int) (mWMParamsY + maxDiffY + (yDiff - maxDiffY) * 0.01f);
                    } else {
                        mWMParams.y = (int) (mWMParamsY + yDiff);
                    }
                    mWM.updateViewLayout(mVivoInCallWindow.getFloatView(), mWMParams);
                }

                break;
            case MotionEvent.ACTION_UP:
                // fall through
            case MotionEvent.ACTION_CANCEL:

                // Removal needs three things: a far or fast swipe, then either no downward finger
                // movement or a horizontal axis, and then a real ACTION_UP. A CANCEL, or a fast
                // downward vertical swipe, springs back instead.
                boolean shouldRemove = isSwipedFarOrFastEnough()
                        && (!((event.getRawY() - mDownPosY) > 0) || mSwipeDirection == SwipeDirection.X)
                        && (event.getActionMasked() == MotionEvent.ACTION_UP);
                if (shouldRemove) {
                    VLog.i(TAG, "---removeView  ccc---");
                    mVivoInCallWindow.removeView(true, false);
                } else {
                    doBackAnimation();
                }
                break;
            default:
                break;
        }

        return true;
    };

    /**
     * The float UI builds the spring from the rest margins. The listeners added here move the
     * window on each frame, then reset the axis and the position at the end.
     */
    private void doBackAnimation() {
        if (mVivoInCallWindow.getFloatUi() != null) {
            mViewScrollBackAnim = mVivoInCallWindow.getFloatUi().getViewScrollBackAnim(mContext, mVivoInCallWindow, initTopMargin, initWidthMargin);
            if (mViewScrollBackAnim != null) {
                mViewScrollBackAnim.addUpdateListener(mViewScrollBackAniUpdateListener);
                mViewScrollBackAnim.addEndListener(mViewScrollBackAniEndListener);
                mViewScrollBackAnim.start();
            }
        }
    }

    /**
     * The ValueAnimators are copied into a List of Animator because AnimatorSet.playTogether takes
     * a Collection of Animator. When the set ends, the axis is reset so the next gesture starts
     * unlocked.
     */
    public void doAddAnimation() {
        mAddViewAnimators = mVivoInCallWindow.getFloatUi().getViewAddAnim(mVivoInCallWindow.getContext(), mVivoInCallWindow);
        if (mAddViewAnimators != null && !mAddViewAnimators.isEmpty()) {
            mAddViewAnimatorSet = new AnimatorSet();
            List<Animator> animators = new ArrayList<>(mAddViewAnimators);
            mAddViewAnimatorSet.playTogether(animators);
            mAddViewAnimatorSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    mSwipeDirection = SwipeDirection.NULL;
                }
            });
            mAddViewAnimatorSet.start();
        }
    }

    /**
     * Rest position along the locked axis, so subtracting it from getWindowTranslation gives the
     * displacement.
     */
    private float getInitTranslation() {
        return mSwipeDirection == SwipeDirection.X ? initWidthMargin : initTopMargin;
    }

    private boolean isSwipedFarOrFastEnough() {
        // The velocity is computed per 1000 ms, which gives pixels per second, and capped at 200 ×
        // dpi. A fling has to exceed 3 × dpi to count as fast.
        float maxVelocity = 200 * CommonUtils.getBBKDpi(mContext);
        float escapeVelocity = 3 * CommonUtils.getBBKDpi(mContext);
        mVelocityTracker.computeCurrentVelocity(1000, maxVelocity);
        mVelocity = getVelocity(mVelocityTracker);
        float perpendicularVelocity = getPerpendicularVelocity(mVelocityTracker);
        VLog.i(TAG, "mVelocity = " + mVelocity + "escapeVelocity:" + escapeVelocity);
        // True when the fling points the same way the window was displaced; for example, a
        // leftward fling on a window dragged left.
        boolean queualDirection = mVelocity > 0 == (getWindowTranslation(mWMParams) - getInitTranslation()) > 0;

        boolean gestureSwipeStart = Math.abs(mVelocity) > escapeVelocity;
        boolean gestureSwipeBigerPerpendicularVelocity = Math.abs(mVelocity) > Math.abs(perpendicularVelocity);

        // if it's a short swipe then check if we got beyond the pivot point
        float swipeRig = (getWindowTranslation(mWMParams) - getInitTranslation());
        // The far threshold is 40% of the window extent minus the horizontal margin. Example: a
        // 1080 px portrait width with margin 140 gives (1080 − 140) × 0.4 = 376, so an x more than
        // 376 px from 140 dismisses.
        float swipeShow = (getWindowSize(mWMParams) - initWidthMargin);
        double ratio = 0.4;
        boolean isSwipedFarEnough = Math.abs(swipeRig) > swipeShow * ratio;

        // A fast swipe also has to be faster along the locked axis than across it, and aimed in
        // the direction of the displacement.
        boolean isSwipedFastEnough = gestureSwipeStart && gestureSwipeBigerPerpendicularVelocity && queualDirection;
        return isSwipedFastEnough || isSwipedFarEnough;
    }

    public void doDisappearAnimation(boolean isSwipe) {
        FloatView floatView = mVivoInCallWindow.getFloatView();
        IFloatUi floatUi = mVivoInCallWindow.getFloatUi();
        if (floatUi == null || floatView == null) {
            return;
        }
        // A null animator from the float UI ends the method early, before the removing flag is
        // set.
        mViewRemoveAnim = floatUi.getViewRemoveAnim(mContext, mVivoInCallWindow, isSwipe);
        if (mViewRemoveAnim == null) {
            VLog.e(TAG, "swipeDirection error! mSwipeDirection = " + mSwipeDirection);
            return;
        }

        // The view draws into a hardware layer while the exit animation runs; the layer is
        // released only on the teardown path.
        floatView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        mViewRemoveAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                VLog.i(TAG, "---doDisappearAnimation end---");
                mVivoInCallWindow.getRingCall();
                // If the window was detached during the animation, the view is hidden and fully
                // torn down. Otherwise the window is still attached, so only the removing flag is
                // cleared.
                if (!mVivoInCallWindow.hasAddToWindow()) {
                    floatView.setVisibility(View.GONE);
                    floatView.setLayerType(View.LAYER_TYPE_NONE, null);
                    tearDown();
                } else {
                    mVivoInCallWindow.setIsWindowRemoving(false);
                }
            }
        });
        // The flag is set before start so that the window reports it is removing for the whole
        // animation.
        mVivoInCallWindow.setIsWindowRemoving(true);
        mViewRemoveAnim.start();
    }

    /**
     * Depends on mWM and mVivoInCallWindow being non-null, so it can run only once per manager.
     */
    final void tearDown() {
        VLog.i(TAG, "tearDown, remove float ui");
        FloatView floatView = mVivoInCallWindow.getFloatView();
        floatView.animate().setListener(null);
        mWM.removeView(floatView);
        mWM = null;
        mVivoInCallWindow.tearDown();
        // The window reference is cleared before cancelAllAnimation, so any end callback that
        // cancelling triggers on the spring finds null and returns early.
        mVivoInCallWindow = null;
        mSwipeDirection = SwipeDirection.NULL;
        cancelAllAnimation();
        // Last of all, the presenter drops its reference to the incoming window.
        InCallPresenter.getInstance().clearVivoIncomingWindow();
    }

    private void cancelAllAnimation() {
        // add view animator
        if (mAddViewAnimatorSet != null) {
            mAddViewAnimatorSet.cancel();
            mAddViewAnimatorSet.removeAllListeners();
        }
        if (mAddViewAnimators != null) {
            // Only the update listeners are removed here; the set itself was already cancelled
            // above.
            mAddViewAnimators.forEach(ValueAnimator::removeAllUpdateListeners);
        }

        // view scroll back and remove animators
        if (mViewScrollBackAnim != null) {
            mViewScrollBackAnim.cancel();
            mViewScrollBackAnim.removeUpdateListener(mViewScrollBackAniUpdateListener);
            mViewScrollBackAnim.removeEndListener(mViewScrollBackAniEndListener);
        }
        if (mViewRemoveAnim != null) {
            mViewRemoveAnim.cancel();
            mViewRemoveAnim.removeAllListeners();
            mViewRemoveAnim.removeAllUpdateListeners();
        }
    }

    /**
     * Each spring frame moves the window along the window's own swipe axis and pins the other axis
     * to its rest value, so any drift on that axis is undone. Layout failures are logged and not
     * thrown.
     */
    private final DynamicAnimation.OnAnimationUpdateListener mViewScrollBackAniUpdateListener = new DynamicAnimation.OnAnimationUpdateListener() {
        @Override
        public void onAnimationUpdate(DynamicAnimation animation, float value, float velocity) {
            if (mVivoInCallWindow == null) {
                return;
            }
            FloatView floatView = mVivoInCallWindow.getFloatView();
            WindowManager.LayoutParams wmParams = mVivoInCallWindow.getWMParams();
            WindowManager wm = mVivoInCallWindow.getWM();
            if (floatView == null || wmParams == null || wm == null) {
                return;
            }

            if (mVivoInCallWindow.isSwipeY()) {
                wmParams.y = (int) value;
                wmParams.x = initWidthMargin;
                try {
                    wm.updateViewLayout(floatView, wmParams);
                } catch (Exception e) {
                    VLog.e(TAG, "wm updateViewLayout catch exception : " + e.getMessage());
                }
            } else if (mVivoInCallWindow.isSwipeX()) {
                wmParams.x = (int) value;
                wmParams.y = (int) initTopMargin;
                try {
                    wm.updateViewLayout(floatView, wmParams);
                } catch (Exception e) {
                    VLog.e(TAG, "wm updateViewLayout catch exception : " + e.getMessage());
                }
            }

        }
    };

    /**
     * At the end, cancelled or not, the axis is unlocked and the window snaps exactly to the rest
     * margins, removing any rounding left by the int casts of spring values.
     */
    private final DynamicAnimation.OnAnimationEndListener mViewScrollBackAniEndListener = new DynamicAnimation.OnAnimationEndListener() {
        @Override
        public void onAnimationEnd(DynamicAnimation animation, boolean canceled, float value, float velocity) {
            if (mVivoInCallWindow == null) {
                VLog.d(TAG, "mViewScrollBackAniEndListener onAnimationEnd run. mVivoInCallWindow == null");
                return;
            }
            mSwipeDirection = SwipeDirection.NULL;
            FloatView floatView = mVivoInCallWindow.getFloatView();
            WindowManager.LayoutParams wmParams = mVivoInCallWindow.getWMParams();
            WindowManager wm = mVivoInCallWindow.getWM();
            if (floatView == null || wm == null || wmParams == null) {
                return;
            }
            wmParams.x = initWidthMargin;
            wmParams.y = (int) initTopMargin;

            try {
                wm.updateViewLayout(floatView, wmParams);
            } catch (Exception e) {
                VLog.e(TAG, "wm updateViewLayout catch exception : " + e.getMessage());
            }
        }
    };

    /**
     * Speed along the locked axis; a NULL direction falls back to y.
     */
    private float getVelocity(VelocityTracker velocityTracker) {
        if (mSwipeDirection == SwipeDirection.X) {
            return velocityTracker.getXVelocity();
        } else {
            return velocityTracker.getYVelocity();
        }
    }

    /**
     * Speed across the locked axis, used to reject swipes that are mostly sideways to it.
     */
    private float getPerpendicularVelocity(VelocityTracker velocityTracker) {
        if (mSwipeDirection == SwipeDirection.X) {
            return velocityTracker.getYVelocity();
        } else {
            return velocityTracker.getXVelocity();
        }
    }

    public ABaseVivoIncomingWindow.SwipeDirection getSwipeDirection() {
        return mSwipeDirection;
    }

    /**
     * The same listener instance is returned on every call.
     */
    public View.OnTouchListener getOnTouchListener() {
        return onTouchListener;
    }
}
