/*
 * Replaces the button's background with a self-drawn rounded-rect outline and optional fill, and
 * on touch shrinks the view and thins the outline. A single progress value, curProcess, is 0 when
 * released and 1 when fully pressed. down_animator drives it up and up_animator drives it down
 * through one shared update listener, and computeParas turns it into stroke width and view scale.
 * Each animator starts at the time fraction that matches the current progress, so reversing
 * mid-way continues instead of jumping. onLayout fixes the corner radius and the pressed scale
 * that computeParas uses.
 */
package com.vivo.vivowidget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.PathInterpolator;
import android.widget.Button;

public class AnimRoundRectButton extends Button {
    private static final int DOWN_DURATION = 200;
    private static final int UP_DURATION = 250;
    //设置动画插值器
    public static final PathInterpolator sPathInterpolator = new PathInterpolator(0.25f, 0.45f, 0.3f, 1);

    private boolean isOS2_0style = true;//标注系统版本是否默认播放动画
    private boolean showLineBg = true;//标注是否显示线框背景
    private boolean showRoundRectBg = false;//标注是否显示圆角矩形背景
    private float curLineWidth, curScale = 1;//当前线框宽度和缩放比例，供绘制时使用
    private float lineMaxWidth; //线框粗的宽度
    private float lineMinWidth;  //线框细的宽度
    private int bgLineColor = 0xff579cf8; //线框颜色
    private int bgColor = 0x0a000000; //矩形框背景色（醒目按钮类型）
    private ValueAnimator down_animator = ValueAnimator.ofFloat(0, 1);//按下按钮时执行的动画
    private ValueAnimator up_animator = ValueAnimator.ofFloat(1, 0);//松开按钮时执行的动画
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);//画笔
    /**
     * Progress in [0, 1], set by both animators and read by computeParas.
     */
    float curProcess = 0;//当前动画进度
    private float r;//圆角矩形角的半径
    /**
     * Scale at full press; onLayout sets it to 0.9 or 0.95.
     */
    private float scale = 1.0f;    //缩放比例
    private float density;//像素密度
    private ValueAnimator.AnimatorUpdateListener listener = new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            curProcess = (float) animation.getAnimatedValue();
            computeParas();
        }
    };
    private boolean enableAnim = true;      //在低版本系统上控制是否播放动画

    public AnimRoundRectButton(Context context) {
        super(context);
        init();
    }

    public AnimRoundRectButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AnimRoundRectButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public AnimRoundRectButton(Context context, AttributeSet attrs, int defStyleAttr, int dfStyleRes) {
        super(context, attrs, defStyleAttr, dfStyleRes);
        init();
    }

    private void init() {
        // 13.0 is kept when the reflective ROM version lookup fails, so such devices animate by
        // default.
        float version = 13.0f;
        try {
            version = (Float) Class.forName("android.os.FtBuild").getMethod("getRomVersion").invoke(null);
        } catch (Exception ignored) {

        }
        isOS2_0style = version >= 13.0f;
        density = getContext().getResources().getDisplayMetrics().density;
        // With density 3.0 the outline is 9 px at rest and 6 px at full press.
        lineMaxWidth = 3.0f * density;
        lineMinWidth = 2 * density;
        curLineWidth = lineMaxWidth;
        paint.setColor(bgLineColor);

        down_animator.setDuration(DOWN_DURATION);
        down_animator.setInterpolator(sPathInterpolator);
        down_animator.addUpdateListener(listener);

        up_animator.setDuration(UP_DURATION);
        up_animator.setInterpolator(sPathInterpolator);
        up_animator.addUpdateListener(listener);
        // Without the default background, only the shapes drawn in onDraw show behind the text.
        setBackground(null);//去除默认的button背景
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // r becomes half the content height by integer division: a content height of 101 px gives
        // r = 50, so the ends are round.
        super.onLayout(changed, left, top, right, bottom);

        //设置圆角矩形的圆角大小，为按钮的高度一半
        r = (getHeight() - getPaddingTop() - getPaddingBottom()) / 2;      //圆角半径为高度的一半

        //设置缩放比例
        if (getWidth() - getPaddingStart() - getPaddingEnd() < getResources().getDisplayMetrics().widthPixels * 0.67f) {
            // Content narrower than 67% of the screen shrinks more when pressed: on a 1080 px
            // screen, a content width of 600 px gives 0.9.
            scale = 0.9f;
        } else {
            scale = 0.95f;
        }

    }

    /**
     * 按钮不可用状态下的颜色值获取
     *
     * @param color 原始的颜色值
     * @return 按比例降低透明度后的颜色值
     */
    private int getDisableColor(int color, float alphaRatio) {

        // Keeps the RGB bits and replaces alpha: 0xff579cf8 with ratio 0.3 gets alpha 76, giving
        // 0x4c579cf8.
        int a = (int) (Color.alpha(color) * alphaRatio);

        return (0x00ffffff & color) | (a << 24);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        //绘制rect背景
        if (showRoundRectBg) {
            // The fill is drawn before the outline, and both before super.onDraw, so the text sits
            // on top.
            paint.setStyle(Paint.Style.FILL_AND_STROKE);
            paint.setColor((isEnabled() ? bgColor : getDisableColor(bgColor, 0.3f)));
            canvas.drawRoundRect(getPaddingStart(), getPaddingTop(), getWidth() - getPaddingEnd(), getHeight() - getPaddingBottom(),
                    r, r, paint);
        }

        //绘制输入线框
        if (showLineBg) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor((isEnabled() ? bgLineColor : getDisableColor(bgLineColor, 0.3f)));
            // The stroke straddles the rect edge, so half its width lies in the padding.
            paint.setStrokeWidth(curLineWidth);
            canvas.drawRoundRect(getPaddingStart(), getPaddingTop(), getWidth() - getPaddingEnd(), getHeight() - getPaddingBottom(),
                    r, r, paint);
        }

        super.onDraw(canvas);
    }

    /**
     * 根据动画进度计算线框宽度和缩放比例
     */
    final void computeParas() {
        // Linear in progress: with widths of 9 and 6 px, curProcess 0.5 gives 7.5 px.
        curLineWidth = lineMaxWidth - (lineMaxWidth - lineMinWidth) * curProcess;

        // The scale is 1 at progress 0 and equals scale at progress 1; a scale of 0.9 and progress
        // 0.5 give 0.95.
        curScale = scale + (1.0f - scale) * (1.0f - curProcess);

        // Pivoting at the center makes the view shrink evenly toward its middle.
        setPivotX(getWidth() / 2);
        setPivotY(getHeight() / 2);

        setScaleX(curScale);
        setScaleY(curScale);

        invalidate();
    }

    public void enableAnim(boolean enable) {
        enableAnim = enable;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (isEnabled() && (isOS2_0style || enableAnim)) {
                    do_down_anim();
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:

                if (isEnabled() && (isOS2_0style || enableAnim)) {
                    do_up_anim();
                }
                break;
        }

        return super.onTouchEvent(event);
    }

    /**
     * 执行按钮按下动画
     */
    public void do_down_anim() {
        //停止上一次未执行完成的up类动画
        if (up_animator != null && up_animator.isRunning()) {
            up_animator.cancel();
        }

        if (down_animator != null) {
            // Seeks to the time fraction equal to curProcess, so a press during a release skips
            // that share of the 200 ms instead of restarting.
            down_animator.setCurrentFraction(curProcess);
            down_animator.start();
        }
    }

    /**
     * 执行按钮抬起动画
     */
    public void do_up_anim() {
        //停止上一次未执行完成的down类动画
        if (down_animator != null && down_animator.isRunning()) {
            down_animator.cancel();
        }

        if (up_animator != null) {
            // The up animator runs from 1 to 0, so progress 0.7 maps to fraction 0.3.
            up_animator.setCurrentFraction(1 - curProcess);
            up_animator.start();
        }
    }

    public int getBgLineColor() {
        return bgLineColor;
    }

    public void setBgLineColor(int bgLineColor) {
        this.bgLineColor = bgLineColor;
        // computeParas also reapplies the scale and invalidates, so the new color shows on the
        // next draw.
        computeParas();
    }


    public void setBgColor(int bgColor) {
        this.bgColor = bgColor;
        computeParas();
    }

    public int getBgColor() {
        return bgColor;
    }

    public void setShowLineBg(boolean showLineBg) {
        this.showLineBg = showLineBg;
        computeParas();
    }

    public void setShowRoundRectBg(boolean showRoundRectBg) {
        this.showRoundRectBg = showRoundRectBg;
        computeParas();
    }

    public boolean isShowRoundRectBg() {
        return showRoundRectBg;
    }

    public float getLineMaxWidth() {
        return lineMaxWidth;
    }

    public void setLineMaxWidth(float lineMaxWidth) {
        this.lineMaxWidth = lineMaxWidth;
        computeParas();
    }

    public float getLineMinWidth() {
        return lineMinWidth;
    }

    public void setLineMinWidth(float lineMinWidth) {
        this.lineMinWidth = lineMinWidth;
        computeParas();
    }


}
