/*
 * A TextView tab that animates between an unselected and a selected look, with a colored line
 * drawn under the text baseline. setSelected starts one of two ValueAnimators, and each animator
 * writes its value into curProgress and calls computeParas. computeParas derives the text color,
 * scale and width from curProgress, and onDraw reads that shared state to paint the line and the
 * text. Each animator's start listener cancels the other one and resumes from the current
 * curProgress, so a quick toggle continues from where the tab is.
 */
package com.vivo.vivowidget;

import android.animation.Animator;
import android.animation.Animator.AnimatorListener;
import android.animation.ValueAnimator;
import android.animation.ValueAnimator.AnimatorUpdateListener;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.animation.PathInterpolator;
import android.widget.TextView;

public class ButtomLineTextTab extends TextView {
    private static final int DURATION = 300;
    /**
     * Both animators use this easing curve; it is static, so every tab shares the one instance.
     */
    public static final PathInterpolator INTERPOLATOR = new PathInterpolator(0.36f, 0.3f, 0.1f, 1.0f);
    /**
     * Scale applied to the normal-size text: 1 at progress 0, selectSize/normalSize at progress 1.
     */
    private float curScale;
    private int curTextColor;
    float currentWidth;
    private float density;
    /**
     * Text width measured at selectSize and at normalSize by updateWidth; computeParas
     * interpolates between them.
     */
    float maxWidth;
    float minWidth;
    private int normalColor;
    private float normalSize;
    ValueAnimator selectAnim;
    private int selectColor;
    private Animator.AnimatorListener selectListener = new SelectListener();
    private float selectSize;
    private AnimatorUpdateListener selectUpdateListener = new SelectUpdateListener();
    ValueAnimator unSelectAnim;
    private Animator.AnimatorListener unSelectListener = new UnSelectListener();
    private AnimatorUpdateListener unSelectUpdateListener = new UnSelectUpdateListener();
    /**
     * Shared animation state: 0 means fully unselected and 1 fully selected; written by both
     * update listeners and read by computeParas and onDraw.
     */
    float curProgress = 0.0f;
    private int lineColor = -11035400;
    private int lineOffsetY = 0;
    /**
     * Flag 1 is Paint.ANTI_ALIAS_FLAG; this paint draws only the underline.
     */
    private Paint mLinePain = new Paint(1);

    class SelectUpdateListener implements AnimatorUpdateListener {
        SelectUpdateListener() {
        }

        /**
         * Each frame stores the animated value and recomputes color, scale and width, so
         * appearance follows curProgress directly.
         */
        public void onAnimationUpdate(ValueAnimator animation) {
            ButtomLineTextTab.this.curProgress = ((Float) animation.getAnimatedValue()).floatValue();
            ButtomLineTextTab.this.computeParas();
        }
    }

    class UnSelectUpdateListener implements AnimatorUpdateListener {
        UnSelectUpdateListener() {
        }

        public void onAnimationUpdate(ValueAnimator animation) {
            ButtomLineTextTab.this.curProgress = ((Float) animation.getAnimatedValue()).floatValue();
            ButtomLineTextTab.this.computeParas();
        }
    }

    class SelectListener implements AnimatorListener {
        SelectListener() {
        }

        public void onAnimationStart(Animator animation) {
            // The select animator cancels the unselect animator so that only one of them writes
            // curProgress at a time.
            if (ButtomLineTextTab.this.unSelectAnim != null) {
                ButtomLineTextTab.this.unSelectAnim.cancel();
            }
            // Resume from the current progress so reversing mid-animation does not jump
            ButtomLineTextTab.this.selectAnim.setCurrentFraction(ButtomLineTextTab.this.curProgress);
        }

        public void onAnimationEnd(Animator animation) {
        }

        public void onAnimationCancel(Animator animation) {
        }

        public void onAnimationRepeat(Animator animation) {
        }
    }

    class UnSelectListener implements AnimatorListener {
        UnSelectListener() {
        }

        public void onAnimationStart(Animator animation) {
            if (ButtomLineTextTab.this.selectAnim != null) {
                ButtomLineTextTab.this.selectAnim.cancel();
            }
            // This animator runs from 1 to 0, so the fraction is mirrored: curProgress 0.7 gives
            // fraction 0.3, the linear point where the range reads 0.7 before easing is applied.
            ButtomLineTextTab.this.unSelectAnim.setCurrentFraction(1.0f - ButtomLineTextTab.this.curProgress);
        }

        public void onAnimationEnd(Animator animation) {
        }

        public void onAnimationCancel(Animator animation) {
        }

        public void onAnimationRepeat(Animator animation) {
        }
    }

    public ButtomLineTextTab(Context context) {
        super(context);
        initTab();
    }

    public ButtomLineTextTab(Context context, AttributeSet attrs) {
        super(context, attrs);
        initTab();
    }

    public ButtomLineTextTab(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initTab();
    }

    public ButtomLineTextTab(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initTab();
    }

    /**
     * Normal color is the list's enabled-state color and select color its enabled+selected color,
     * each falling back to the current text color; the displayed color resets to normal until the
     * next animation frame.
     */
    public void setColors(ColorStateList colors) {
        this.normalColor = colors.getColorForState(ENABLED_STATE_SET, getCurrentTextColor());
        this.curTextColor = this.normalColor;
        this.selectColor = colors.getColorForState(ENABLED_SELECTED_STATE_SET, getCurrentTextColor());
        invalidate();
    }

    public float getNormalSize() {
        return this.normalSize;
    }

    public void setNormalSize(float normalSize) {
        this.normalSize = normalSize;
        updateWidth();
    }

    public float getSelectSize() {
        return this.selectSize;
    }

    public void setSelectSize(float selectSize) {
        this.selectSize = selectSize;
        updateWidth();
    }

    public void setLineStrokeWidth(float strokeWidth) {
        this.mLinePain.setStrokeWidth(strokeWidth);
        invalidate();
    }

    public int getLineColor() {
        return this.lineColor;
    }

    public void setLineColor(int lineColor) {
        this.lineColor = lineColor;
        this.mLinePain.setColor(this.lineColor);
        invalidate();
    }

    public int getLineOffsetY() {
        return this.lineOffsetY;
    }

    public void setLineOffsetY(int lineOffsetY) {
        this.lineOffsetY = lineOffsetY;
        invalidate();
    }

    /**
     * Called by every constructor; sets the default sizes of 18dp and 25dp, a 7dp line, and the
     * colors from the XML text colors. The listener fields are already set by their initializers
     * when this runs.
     */
    private void initTab() {
        this.density = getContext().getResources().getDisplayMetrics().density;
        this.normalSize = 18.0f * this.density;
        this.selectSize = 25.0f * this.density;
        updateWidth();
        this.mLinePain.setStrokeWidth(this.density * 7.0f);
        this.mLinePain.setColor(this.lineColor);
        this.normalColor = getTextColors().getColorForState(ENABLED_STATE_SET, getCurrentTextColor());
        this.curTextColor = this.normalColor;
        this.selectColor = getTextColors().getColorForState(ENABLED_SELECTED_STATE_SET, getCurrentTextColor());
        // The null checks create each animator only once per view.
        if (this.selectAnim == null) {
            this.selectAnim = ValueAnimator.ofFloat(new float[]{0.0f, 1.0f});
            this.selectAnim.setDuration(300);
            this.selectAnim.setInterpolator(INTERPOLATOR);
            this.selectAnim.addUpdateListener(this.selectUpdateListener);
            this.selectAnim.addListener(this.selectListener);
        }
        if (this.unSelectAnim == null) {
            this.unSelectAnim = ValueAnimator.ofFloat(new float[]{1.0f, 0.0f});
            this.unSelectAnim.setDuration(300);
            this.unSelectAnim.setInterpolator(INTERPOLATOR);
            this.unSelectAnim.addUpdateListener(this.unSelectUpdateListener);
            this.unSelectAnim.addListener(this.unSelectListener);
        }
    }

    /**
     * Worked example with the defaults at progress 0.5: scale = (25-18)/18*0.5+1 ≈ 1.194, and
     * width is halfway between minWidth and maxWidth.
     */
    final void computeParas() {
        this.curTextColor = computerColor(this.curProgress, this.normalColor, this.selectColor);
        this.curScale = ((((this.selectSize - this.normalSize) / this.normalSize) * this.curProgress) + 1.0f);
        // The pivot at the left edge and on the baseline makes the text grow rightward and upward
        // while staying on its baseline.
        setPivotX(0.0f);
        setPivotY((float) getBaseline());
        setScaleX(this.curScale);
        setScaleY(this.curScale);
        this.currentWidth = this.minWidth + ((this.maxWidth - this.minWidth) * this.curProgress);
        // The width is truncated to an int, so a partial pixel of the measured width is dropped.
        setWidth((int) this.currentWidth);
        requestLayout();
    }

    /**
     * Text is drawn here by hand rather than by super.onDraw, so the interpolated color and the
     * underline come from this class's state.
     */
    protected void onDraw(Canvas canvas) {
        getPaint().setColor(this.curTextColor);
        // When selected, the line is fully opaque and grows from 0 to maxWidth as progress rises.
        // When unselected, its length is maxWidth*curScale and its alpha fades with progress, so
        // at progress 0 it is invisible.
        if (isSelected()) {
            this.mLinePain.setAlpha(255);
            canvas.drawLine(0.0f, ((float) this.lineOffsetY) + ((float) getBaseline()), this.curProgress * this.maxWidth, ((float) this.lineOffsetY) + ((float) getBaseline()), this.mLinePain);
        } else {
            this.mLinePain.setAlpha((int) (this.curProgress * 255.0f));
            canvas.drawLine(0.0f, ((float) this.lineOffsetY) + ((float) getBaseline()), this.maxWidth * this.curScale, ((float) this.lineOffsetY) + ((float) getBaseline()), this.mLinePain);
        }
        // The paint's size is left at normalSize by updateWidth; the larger selected look comes
        // only from the view scale.
        canvas.drawText(getText(), 0, getText().length(), 0.0f, (float) getBaseline(), getPaint());
    }

    /**
     * Animations start before super.setSelected, so isSelected() still reports the old state. An
     * animation runs only on a real change, and repeating the same value starts nothing.
     */
    public void setSelected(boolean selected) {
        if (selected) {
            doSelectAnim();
        } else {
            doUnSelectAnim();
        }
        super.setSelected(selected);
    }

    private void doSelectAnim() {
        if (!isSelected()) {
            this.selectAnim.start();
        }
    }

    private void doUnSelectAnim() {
        if (isSelected()) {
            this.unSelectAnim.start();
        }
    }

    /**
     * Interpolates each ARGB channel linearly: progress 0 returns the first argument (normal
     * color) and 1 the second (select color), with progress clamped to [0,1].
     */
    private int computerColor(float progress, int endColor, int startColor) {
        if (progress < 0.0f) {
            progress = 0.0f;
        }
        if (progress > 1.0f) {
            progress = 1.0f;
        }
        int a1 = (endColor >> 24) & 255;
        int r1 = (endColor >> 16) & 255;
        int g1 = (endColor >> 8) & 255;
        int b1 = endColor & 255;
        int a2 = (startColor >> 24) & 255;
        int r2 = (startColor >> 16) & 255;
        int g2 = (startColor >> 8) & 255;
        int b2 = startColor & 255;
        // Example: alpha 0 to 255 at progress 0.5 gives round(127.5) = 128.
        int a3 = Math.round(((float) a1) + (((float) (a2 - a1)) * progress));
        int r3 = Math.round(((float) r1) + (((float) (r2 - r1)) * progress));
        int g3 = Math.round(((float) g1) + (((float) (g2 - g1)) * progress));
        int b3 = Math.round(((float) b1) + (((float) (b2 - b1)) * progress));
        int result = ((a3 << 24) | (r3 << 16)) | (g3 << 8);
        return result | b3;
    }

    /**
     * A text change alters the measured widths, so they are remeasured.
     */
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        updateWidth();
    }

    /**
     * Measures the text at both sizes, then sets the view width to the value for the current
     * selection state.
     */
    private void updateWidth() {
        getPaint().setTextSize(this.selectSize);
        this.maxWidth = getPaint().measureText(getText().toString());
        // Measuring at normalSize last leaves the paint at the normal size that onDraw and the
        // scaling rely on.
        getPaint().setTextSize(this.normalSize);
        this.minWidth = getPaint().measureText(getText().toString());
        setWidth((int) (isSelected() ? this.maxWidth : this.minWidth));
        requestLayout();
    }
}
