/*
 * Makes a button shrink and darken its background tint while pressed, then spring back on release.
 * initAnimStyle reads scale, interpolators, durations and tint from attributes and reads the ROM
 * version; onLayout may lower the pressed scale and rebuilds the press animation. onTouchEvent
 * starts the press set on down and a fresh release set on up or cancel. The release set begins
 * from color, x_scale and y_scale, which the press set's update listeners keep current, and a
 * registered AnimatorButtonListener hears the release color animation's lifecycle. Both animations
 * run only while the button is enabled and either the ROM version is at least 12 or
 * setAllowAnim(true) was called.
 */
package com.vivo.vivowidget;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.animation.AnimationUtils;
import android.view.animation.PathInterpolator;
import android.widget.Button;

import com.vivo.vivoblurview.R;

public class AnimButton extends Button {
    // 设置按钮的缩放倍数
    private float end_x_scale;
    private float end_y_scale;
    // 设置动画差值器
    private static PathInterpolator upPathInterpolator;
    /**
     * These statics are shared by every instance, so each newly constructed button overwrites the
     * interpolators, durations and end tint for all the others.
     */
    private static PathInterpolator downPathInterpolator;
    private static int up_duration;
    private static int down_duration;
    // 设置按钮初始颜色
    private static float BEGIN_SCALE = 1.0f;
    /**
     * Multiplying by opaque white leaves the background unchanged, so this is the released look.
     */
    private static int begin_tint_color = 0xffffffff;
    private static int end_tint_color;

    private AnimatorSet upAnimatorSet;
    private AnimatorSet downAnimatorSet;

    private boolean isOS11style;
    private boolean allowAnim=false;

    private int displayWidth;
    private int displayHeigth;

    private float ratio=0.67f;

    /**
     * Latest animated scale and tint, written by the update listeners and used as the start values
     * of the release animation.
     */
    float x_scale;
    float y_scale;
    int color;

    AnimatorButtonListener listener;
    public AnimButton(Context context) {
        super(context);
        initAnimStyle(context, null);
    }

    public AnimButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAnimStyle(context, attrs);
    }

    public AnimButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAnimStyle(context, attrs);
    }


    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public AnimButton(Context context, AttributeSet attrs, int defStyleAttr, int dfStyleRes) {
        super(context, attrs, defStyleAttr, dfStyleRes);
        initAnimStyle(context, attrs);
    }
    public void setListener(AnimatorButtonListener listener){
        this.listener=listener;
    }
    private void initAnimStyle(Context context, AttributeSet attrs){
        TypedArray ta = context.obtainStyledAttributes(attrs,R.styleable.AnimButton, 0,R.style.AnimButton);
        end_x_scale = ta.getFloat(R.styleable.AnimButton_X_SCALE,0.95f);
        end_y_scale = ta.getFloat(R.styleable.AnimButton_Y_SCALE,0.95f);
        int upPathId = ta.getResourceId(R.styleable.AnimButton_UP_INTERPOLATOR, R.anim.vigour_button_touch_up_interpolator);
        int downPathId = ta.getResourceId(R.styleable.AnimButton_DOWN_INTERPOLATOR, R.anim.vigour_button_touch_down_interpolator);
        upPathInterpolator = (PathInterpolator)AnimationUtils.loadInterpolator(context, upPathId);
        downPathInterpolator = (PathInterpolator)AnimationUtils.loadInterpolator(context, downPathId);
        up_duration =  ta.getInteger(R.styleable.AnimButton_UP_DURATION,250);
        down_duration =  ta.getInteger(R.styleable.AnimButton_DOWN_DURATION,300);
        end_tint_color = ta.getColor(R.styleable.AnimButton_END_TINT_COLOR,0xffcacaca);
        ta.recycle();
        // 12.0 is kept when the reflective lookup fails or returns a non-Float, since
        // ClassCastException is caught too, so such devices animate by default.
        float version = 12.0f;
        try {
            version = (Float) Class.forName("android.os.FtBuild").getMethod("getRomVersion").invoke(null);
        } catch (Exception ignored) {

        }

        isOS11style = version>=12.0f;

        DisplayMetrics dm = getResources().getDisplayMetrics();
        displayWidth = dm.widthPixels;
        displayHeigth = dm.heightPixels;

    }
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Buttons narrower than 67% of the screen shrink further: on a 1080 px wide screen, any
        // button under 723.6 px uses 0.85 for both axes in place of the attribute values.
        if(getWidth()<displayWidth*ratio){
            end_x_scale = 0.85f;
            end_y_scale = 0.85f;
        }
        // Rebuilt on each layout so the press set uses the current end scale.
        initDownAnimatorSet();
    }

    /**
     * 用于设置可以播放动画
     * @param allow 是否允许播放动画
     */
    public void setAllowAnim(boolean allow) {
        allowAnim = allow;
    }


    private void initDownAnimatorSet(){
        //手指按下，按钮由初始状态到缩放后状态
        ObjectAnimator downColorAnim = ObjectAnimator.ofArgb(this,"color", new int[]{begin_tint_color,end_tint_color});
        ObjectAnimator downScaleXSetter = ObjectAnimator.ofFloat(this, "scaleX", new float[]{BEGIN_SCALE,end_x_scale});
        ObjectAnimator downScaleYSetter = ObjectAnimator.ofFloat(this, "scaleY", new float[]{BEGIN_SCALE,end_y_scale});

        downAnimatorSet = new AnimatorSet();
        downAnimatorSet.setDuration(down_duration);
        downAnimatorSet.setInterpolator(downPathInterpolator);
        downAnimatorSet.playTogether(downColorAnim, downScaleXSetter, downScaleYSetter);

        // Each listener copies its animated value into color, x_scale or y_scale, and the color
        // one also applies it as the background tint.
        downColorAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                color = (int)animation.getAnimatedValue();
                updateBackgroundTint(color);
            }
        });
        downScaleXSetter.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
               x_scale = (float)animation.getAnimatedValue();
            }
        });
        downScaleYSetter.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                y_scale = (float)animation.getAnimatedValue();
            }
        });
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void do_up_anim() {
        //手指抬起，按钮由缩放后状态到初始状态
       if(downAnimatorSet != null)
           downAnimatorSet.cancel();

        // The press set was just cancelled, leaving scale and tint where the press got to, so the
        // release starts from there instead of jumping.
        ObjectAnimator upColorAnim = ObjectAnimator.ofArgb(this,"color", new int[]{color,begin_tint_color});
        ObjectAnimator upScaleXSetter = ObjectAnimator.ofFloat(this, "scaleX", new float[]{x_scale,BEGIN_SCALE});
        ObjectAnimator upScaleYSetter = ObjectAnimator.ofFloat(this, "scaleY", new float[]{y_scale,BEGIN_SCALE});

        upAnimatorSet = new AnimatorSet();
        // Duration scales with x_scale/end_x_scale: with 250 ms and an end of 0.95, a full press
        // gives 250 ms, and a press stopped at 0.98 gives 257 ms.
        upAnimatorSet.setDuration((int)(up_duration*x_scale/end_x_scale));
        upAnimatorSet.setInterpolator(upPathInterpolator);
        upAnimatorSet.playTogether(upColorAnim, upScaleXSetter, upScaleYSetter);


        upColorAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                color = (int)animation.getAnimatedValue();
                updateBackgroundTint(color);
            }
        });
        // Only the release color animation reports to the listener; the press set sends no
        // callbacks.
        upColorAnim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                if(listener!=null){
                    listener.onAnimationStart();
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if(listener!=null){
                    listener.onAnimationEnd();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                if(listener!=null){
                    listener.onAnimationCancel();
                }
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
                if(listener!=null){
                    listener.onAnimationRepeat();
                }
            }
        });
        upAnimatorSet.start();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void do_down_anim() {
        //开始播放手指按下的动画，按钮由初始状态到缩放后状态,当已经播放过按钮由缩放状态到初始状态，再按钮时，需要重置后再启动动画
        if(downAnimatorSet != null) {
            // The set is null until the first layout, so a press before then shows no animation.
            // Cancel then start restarts the set from its begin values, even if an earlier run was
            // interrupted.
            downAnimatorSet.cancel();
            downAnimatorSet.start();
        }
    }

    /**
     * 设置背景的tint颜色，tint模式为multiply
     * @param color tint颜色
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void updateBackgroundTint(int color){
        // Does nothing when there is no background. MULTIPLY scales each background pixel by the
        // tint, so the end tint shades the drawable.
        Drawable drawable = getBackground();
        if(drawable != null) {
            drawable.setTint(color);
            drawable.setTintMode(PorterDuff.Mode.MULTIPLY);
            setBackground(drawable);
        }
    }
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // ACTION_CANCEL is treated as a release. The event always reaches super, so click handling
        // is unaffected; other actions, such as moves, only go to super.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if(isEnabled() && (isOS11style || allowAnim)) {
                    do_down_anim();
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                if(isEnabled() && (isOS11style || allowAnim)) {
                    do_up_anim();
                }
                break;
        }

        return super.onTouchEvent(event);
    }

    /**
     * Callbacks relayed from the release color animation started by do_up_anim.
     */
    public interface AnimatorButtonListener{
        void onAnimationStart();
        void onAnimationEnd();
        void onAnimationCancel();
        void onAnimationRepeat();
    }
}
