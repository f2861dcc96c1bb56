/*
 * Draws a two-state switch directly on the canvas. A single progress value, ratio, runs from 0
 * (off) to 1 (on) and drives the track, ring and thumb geometry and colors. Value animators move
 * ratio and the thumb's feedback radii; their update listeners write those fields and call
 * computerParametersForOS2_0 or computerParameters, which interpolate sizes and colors and
 * invalidate, and onDraw then paints from the cached results. onTouchEvent and performClick tell
 * taps from horizontal drags, start the right animator and set needCallback, so the animator's end
 * listener can report the new state through OnCheckedChangeListener. The loading flags decide
 * whether onDraw paints at all.
 */
package com.vivo.vivowidget;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Shader;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Vibrator;
import android.provider.Settings;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.animation.OvershootInterpolator;
import android.view.animation.PathInterpolator;
import android.widget.Checkable;
import android.widget.ImageView;

import com.vivo.vivoblurview.R;

import java.lang.reflect.Method;

/**
 * Implements Checkable through mChecked; the ImageView drawable is only touched by the loading
 * helpers, while the switch itself is painted in onDraw.
 */
public class BbkMoveBoolButton extends ImageView implements Checkable {
    /**
     * Shared by both ratio animators; copies each animated value into ratio and recomputes the
     * derived drawing parameters.
     */
    private ValueAnimator.AnimatorUpdateListener updatelistener = new RatioUpdateListener(this);
    /**
     * Animates ratio from 0 to 1. It is package-private because OffToOnAnimatorListener restores
     * its default interpolator after a drag has swapped in the overshoot one.
     */
    ValueAnimator thumb_ratio_off_on_anim;
    ValueAnimator thumb_ratio_on_off_anim;
    /**
     * Press feedback animators: thumb_on_feedback_anim shrinks the on-state radius on touch-down,
     * and thumb_on_on_feedback_anim grows it back on release. The two off variants do the same for
     * the off-state radius.
     */
    private ValueAnimator thumb_on_feedback_anim;
    private ValueAnimator thumb_off_feadback_anim;
    private ValueAnimator thumb_off_off_feadback_anim;
    private ValueAnimator thumb_on_on_feedback_anim;
    private OnCheckedChangeListener mOnBBKCheckedChangeListener;
    private String TAG = "VivoMoveBoolButton";
    private static final int TOUCH_MODE_IDLE = 0;
    private static final int TOUCH_MODE_DOWN = 1;
    private static final int TOUCH_MODE_DRAGGING = 2;
    private float mTouchX;
    private int mTouchMode;
    /**
     * Distance in pixels a finger must move horizontally before a press becomes a drag; set in
     * init to 1.5 times the system touch slop.
     */
    private int mTouchSlop;
    /**
     * Starts checked, which matches the checked image state that init sets.
     */
    private boolean mChecked = true;
    /**
     * True between start and end or cancel of a ratio animator; setChecked ignores requests while
     * it is set.
     */
    boolean isRunAnimation;
    /**
     * Set only by user-driven changes (tap, click, drag that changes state); an animator end calls
     * endOfAnimation, and so the listener, only while this is true.
     */
    boolean needCallback;
    /**
     * onTouchEvent and setChecked return early while this is true; endOfAnimation clears it.
     */
    private boolean bInAnimate = false;
    private boolean isRtl;
    private int mPaddingLeft;
    private int mPaddingTop;
    private int mPaddingRight;
    private int mPaddingBottom;
    private boolean mIsLoading = false;
    private boolean mIsStopLoading = false;
    /**
     * With this default, onDraw still paints the switch while loading.
     */
    private int mLoadingType = TYPE_LOADING_POST_SWITCH;
    /**
     * X position where the drag began; every later move measures its drag distance from here.
     */
    private float startdragmode_x;
    PathInterpolator interpolator = new PathInterpolator(0.2f, 0.4f, 0.2f, 1.0F);
    private OvershootInterpolator overshootInterpolator = new OvershootInterpolator(1.8f);
    private int anim_Duration = 250;
    /**
     * Compared against 9, 12 and 13 to choose checked-state setup, drag handling, color
     * customisation and which drawing path is used.
     */
    private float mRomVersion = 13.0f;
    Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private Bitmap thumbBitmap;
    private float drag_ratio;
    //fill_color by ratio
    private int bg_curColor;
    /**
     * Switch progress, 0 for off and 1 for on. The overshoot interpolator can push it slightly
     * outside [0, 1], which is why most users clamp it.
     */
    float ratio;

    private int bg_width;
    private int bg_off_height;
    private int bg_on_height;
    /**
     * Height of the outlined off track in the OS2_0 path, 17.5 dp.
     */
    private float bg_off_height_os2;
    private int bg_cur_height;

    //position
    private float begin_midpointX;
    private float end_midpointX;
    private float cur_ring_r;
    /**
     * Thumb radius at off (8.5 dp) and at on (10 dp) in the OS2_0 path; cur_ring_r is interpolated
     * between them.
     */
    private float ring_off_r;
    private float ring_on_r;
    private float cur_midpointX;
    private float bg_off_line_width;
    /**
     * Clamped copy of ratio used by the OS2_0 drawing; it is also capped at 0.6 to mark where the
     * outlined part of the track starts.
     */
    private float bg_radio;
    private float ring_line_width;

    //ring
    private int ring_size_outer;
    float ring_curWidth;
    float ring_curHeight;
    private int cur_ring_color;
    private int ring_beginColor;
    private int ring_endColor;
    /**
     * Two-stop gradient colors for the ring bitmap, rebuilt on every createRingBitmap call.
     */
    private int[] ring_colors;
    private int ring_alpha;

    //thumb color
    private int cur_thumb_color;
    private int thumb_beginColor;
    private int thumb_endColor;

    //bg color
    private int bg_beginColor;
    private int bg_endColor;

    private int thumb_curColor;
    /**
     * Thumb radius at the off and on ends used by computerParameters. The feedback animators
     * rewrite these values during a press, and setChecked and the ratio animator start callbacks
     * reset them to the min and max radii.
     */
    float thumb_curOff_feedbackRadio;
    float thumb_curOn_feedbackRadio;
    private float thumb_curRadio;
    private float thumb_off_feedback_radio;
    private float thumb_on_feedback_radio;
    /**
     * Resting thumb radii read from dimensions; zoomBitmap scales the ring relative to
     * thumb_maxRadio.
     */
    float thumb_maxRadio;
    float thumb_minRadio;
    private ColorStateList bg_beginColor_List;
    private ColorStateList ring_beginColor_List;
    private ColorStateList thumb_beginColor_List;
    private ColorStateList bg_endColor_List;
    private ColorStateList ring_endColor_List;
    private ColorStateList thumb_endColor_List;
    private Vibrator mVibrator;
    private boolean mLastStat;

    //density
    private float density;

    private Animator.AnimatorListener ratio_off_on_listener = new OffToOnAnimatorListener(this);

    private Animator.AnimatorListener ratio_on_off_listener = new OnToOffAnimatorListener(this);

    private ValueAnimator.AnimatorUpdateListener curOff_listener = new CurOffUpdateListener(this);

    private ValueAnimator.AnimatorUpdateListener curOn_listener = new CurOnUpdateListener(this);

    /**
     * Status codes for startLoading: START_LOADING, LOADING, END_LOADING and NORMAL.
     */
    public static class Status {
        public static final int END_LOADING = 2;
        public static final int LOADING = 1;
        public static final int NORMAL = 3;
        public static final int START_LOADING = 0;
        float progress;
        int status;
    }

    public interface OnCheckedChangeListener {
        void onCheckedChanged(BbkMoveBoolButton buttonView, boolean isChecked);
    }

    /**
     * Must be true for setSwitchColors to accept new color lists.
     */
    private boolean isOS11Style;
    private boolean isDarkStyle;
    private static final int TYPE_LOADING_POST_SWITCH = 0;
    /**
     * Chooses between the OS2_0 drawing and parameter path and the older path.
     */
    boolean isOs2_0;

    public BbkMoveBoolButton(Context context) {
        this(context, (AttributeSet) null);
    }

    public BbkMoveBoolButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Falls back to the MoveBoolButtonStyle style resource when the caller gives none.
     */
    public BbkMoveBoolButton(Context context, AttributeSet attrs, int defStyle) {
        this(context, attrs, defStyle, R.style.MoveBoolButtonStyle);
    }

    /**
     * isDarkStyle and mRomVersion are set before init because initOS11Style picks the dark or
     * light color lists and init checks the version. The reflective setNightMode call is wrapped
     * so that a missing hidden method leaves the switch usable.
     */
    public BbkMoveBoolButton(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        isDarkStyle = isDarkStyle(context);
        mRomVersion = 13.0f;
        isOS11Style = mRomVersion >= 12;
        isOs2_0 = mRomVersion >= 13.0f;
        init(context);
        mVibrator = (Vibrator) getContext().getSystemService(Vibrator.class);
        // Snapshot of the state at the last user interaction; touch handling compares it with
        // mChecked to decide on callbacks and vibration.
        mLastStat = isChecked();

        try {
            setNightMode(View.class, this, 0);
        } catch (Exception e) {
        }
    }

    private void init(Context context) {
        // Scales all fixed dp sizes by screen density; for example at density 3 the vertical
        // padding is 18 px and the horizontal padding 12 px.
        mTouchSlop = (int) ((float) ViewConfiguration.get(context).getScaledTouchSlop() * 1.5f);
        density = getContext().getResources().getDisplayMetrics().density;
        mPaddingBottom = mPaddingTop = (int) (6.0f * density);
        mPaddingLeft = mPaddingRight = (int) (4.0f * density);

        setPadding(mPaddingLeft, mPaddingTop, mPaddingRight, mPaddingBottom);
        bg_off_line_width = 2.5f * density;
        ring_line_width = 3.0f * density;
        bg_off_height_os2 = 17.5f * density;
        ring_off_r = 8.5f * density;
        ring_on_r = 10.0f * density;
        // Marks the image state as checked to match the initial mChecked of true.
        if (mRomVersion >= 9.0) {
            setImageState(new int[]{android.R.attr.state_checked}, true);
        }
        initOS11Style();
    }

    /**
     * Ignores the measure specs and reports a fixed 40 × 24 dp plus padding. At density 2 that is
     * 80 + 8 + 8 = 96 px wide and 48 + 12 + 12 = 72 px high. It also syncs ratio with mChecked,
     * recomputes parameters and caches the RTL flag for onDraw.
     */
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float height = 24.0f * density;
        float width = 40.0f * density;
        this.setMeasuredDimension((int) width + mPaddingLeft + mPaddingRight, (int) height + mPaddingTop + mPaddingBottom);

        if (this.mChecked) {
            this.ratio = 1.0F;
        } else {
            this.ratio = 0.0F;
        }

        if (this.isOs2_0) {
            computerParametersForOS2_0();
        } else {
            computerParameters();
        }
        isRtl = getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
    }

    /**
     * Paints nothing while loading is active unless loading has been told to stop or the loading
     * type is post-switch. In RTL the canvas is mirrored around the view width, so the drawing
     * code only handles left-to-right.
     */
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.save();
        if (mIsStopLoading || !mIsLoading || mLoadingType == TYPE_LOADING_POST_SWITCH) {
            if (isRtl) {
                canvas.translate(this.getWidth(), 0.0F);
                canvas.scale(-1.0F, 1.0F);
            }
            if (isOs2_0) {
                drawThumbAndTrackForOS2_0(canvas);
            } else {
                drawThumbAndTrack(canvas);
            }
        }

        canvas.restore();
    }

    /**
     * Cached reflective handle, looked up once on first use and reused for later property reads.
     */
    private static Method getStringPropMethod = null;

    /**
     * Reads a system property through reflection; any failure, such as the class or method not
     * being found, returns defValue.
     */
    public static String getSystemPropString(String name, String defValue) {
        try {
            if (getStringPropMethod == null) {
                Class callClass = Class.forName("android.os.SystemProperties");
                getStringPropMethod = callClass.getMethod("get", new Class[]{String.class, String.class});
            }
            return (String) getStringPropMethod.invoke(null, new Object[]{name, defValue});
        } catch (Exception e) {
            return defValue;
        }
    }

    /**
     * Read once at class load; only the value "1" enables the vibrate calls made on a state
     * change.
     */
    private static boolean isSupportAmplitudeMotor = "1".equals(getSystemPropString("persist.vivo.support.lra", "0")) ? true : false;
    private static final boolean DEBUG = false;

    /**
     * Looks the method up only on the given class (not its superclasses) and makes it accessible;
     * a missing method or failing call is thrown to the caller.
     */
    public static void setNightMode(Class view, Object object, int on) throws Exception {
        Method method = view.getDeclaredMethod("setNightMode", new Class[]{Integer.TYPE});
        method.setAccessible(true);
        method.invoke(object, new Object[]{Integer.valueOf(on)});
    }

    @SuppressLint("ResourceAsColor")
    private void drawThumbAndTrack(Canvas canvas) {
        this.paint.setColor(this.bg_curColor);
        float left = (float) mPaddingLeft;
        float top = (float) ((this.getHeight() - this.bg_cur_height) / 2);
        float right = (float) (this.bg_width + mPaddingLeft);
        float bottom = (float) ((this.getHeight() + this.bg_cur_height) / 2);
        canvas.drawRoundRect(left, top, right, bottom, (float) (this.bg_cur_height / 2), (float) (this.bg_cur_height / 2), this.paint);
        this.paint.setColor(Color.WHITE);
        this.paint.setAlpha(this.ring_alpha);
        canvas.drawBitmap(this.zoomBitmap(this.thumbBitmap), (float) (mPaddingLeft) + this.cur_midpointX - this.ring_curWidth / 2.0F, ((float) this.getHeight() - this.ring_curHeight) / 2.0F, this.paint);
        this.paint.setColor(this.thumb_curColor);
        canvas.drawCircle((float) (mPaddingLeft) + this.cur_midpointX, (float) (this.getHeight() / 2), this.thumb_curRadio, this.paint);
    }

    /**
     * Paints a filled track from the left edge out to ratio × bg_width once ratio passes 0.1, then
     * an outlined track from max(ratio, 0.6) × bg_width to the right end. With bg_width 100 px,
     * ratio 0.3 gives fill 0–30 and outline 30–100; ratio 0.8 gives fill 0–80 and outline 60–100.
     * At exactly 1 the outline is drawn with zero alpha.
     */
    private void drawThumbAndTrackForOS2_0(Canvas canvas) {
        float midpointX;
        float ratio = this.ratio;
        if (ratio < 0) {
            ratio = 0;
        } else if (ratio > 1) {
            ratio = 1;
        }

        bg_radio = ratio;
        // Vertical center; every shape here is centered on it.
        float midpointY = getHeight() / 2;
        float half_off_height = bg_off_height_os2 / 2;
        if (bg_radio > 0.1f) {
            float half_on_height = bg_on_height / 2;
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(bg_endColor);
            canvas.drawRoundRect((float) mPaddingLeft, midpointY - half_on_height, (float) mPaddingLeft + bg_radio * (float) bg_width, midpointY + half_on_height, half_on_height, half_on_height, paint);
        }
        // The shared paint keeps its style, stroke width and alpha between calls, so each shape
        // sets the style it needs before drawing.
        paint.setColor(bg_beginColor);
        if (bg_radio > 0.6) {
            if (bg_radio == 1) {
                paint.setAlpha(0);
            }
            bg_radio = 0.6f;
        }
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(bg_off_line_width);
        canvas.drawRoundRect((float) mPaddingLeft + bg_radio * (float) bg_width, midpointY - half_off_height, (float) mPaddingLeft + (float) bg_width, midpointY + half_off_height, half_off_height, half_off_height, paint);
        // Uses unclamped ratio, so overshoot carries the thumb past its ends. At ratio 0 the
        // center is ring_off_r in from the left; at 1 it is ring_on_r in from the right. For
        // example, with density 2 and bg_width 80 px the center is padding + 17 when off and
        // padding + 60 when on, which is 20 px short of the right end.
        midpointX = (float) mPaddingLeft + ring_off_r + this.ratio * ((float) bg_width - ring_off_r - ring_on_r);
        // The thumb is filled first; the ring is then stroked on the same circle in the ring color
        // with ring_line_width.
        paint.setColor(cur_thumb_color);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        canvas.drawCircle(midpointX, midpointY, cur_ring_r, paint);
        paint.setStrokeWidth(ring_line_width);
        paint.setColor(cur_ring_color);
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawCircle(midpointX, midpointY, cur_ring_r, paint);
    }

    /**
     * Computes only ring color, thumb color and radius from clamped ratio; the position is derived
     * in the draw method. At density 2 the radius runs from 17 px to 20 px, so ratio 0.5 gives
     * 18.5 px.
     */
    final void computerParametersForOS2_0() {
        cur_ring_color = computerColor(ratio, ring_beginColor, ring_endColor);
        cur_ring_r = ring_off_r + (ring_on_r - ring_off_r) * (ratio < 0 ? 0 : ratio > 1 ? 1 : ratio);
        cur_thumb_color = computerColor(ratio, thumb_beginColor, thumb_endColor);
        invalidate();
    }

    /**
     * Older path: thumb center, track color and height and thumb radius follow ratio. The position
     * and height use unclamped ratio, so overshoot moves the thumb past its ends, while ring alpha
     * and radius are clamped.
     */
    final void computerParameters() {
        cur_midpointX = begin_midpointX + (end_midpointX - begin_midpointX) * ratio;
        bg_curColor = computerColor(ratio, bg_beginColor, bg_endColor);
        thumb_curColor = computerColor(ratio, thumb_beginColor, thumb_endColor);
        ring_alpha = (int) (255 * (ratio < 0 ? 0 : ratio > 1 ? 1 : ratio));
        bg_cur_height = (int) (bg_off_height + (bg_on_height - bg_off_height) * ratio);
        thumb_curRadio =
                thumb_curOff_feedbackRadio + (thumb_curOn_feedbackRadio - thumb_curOff_feedbackRadio) * (ratio < 0 ? 0 : ratio > 1 ? 1 : ratio);
        invalidate();
    }

    /**
     * Blends two ARGB colors. The RGB channels are moved to a linear scale with exponent 2.2,
     * blended, and moved back; alpha is blended directly. For example, black to white at 0.5 gives
     * linear 0.5, and 0.5^(1/2.2) × 255 ≈ 186, so the result is gray 186 rather than 128.
     */
    private int computerColor(float fraction, int startColor, int endColor) {
        fraction = fraction < 0 ? 0 : fraction;
        fraction = fraction > 1 ? 1 : fraction;

        float startAlpha = ((float) (startColor >> 24 & 255)) / 255.0F;
        float startRed = (float) Math.pow(((float) (startColor >> 16 & 255)) / 255.0F, 2.2);
        float startGreen = (float) Math.pow(((float) (startColor >> 8 & 255)) / 255.0F, 2.2);
        float startBlue = (float) Math.pow(((float) (startColor & 255)) / 255.0F, 2.2);
        float endAlpha = ((float) (endColor >> 24 & 255)) / 255.0F;
        float endRed = (float) Math.pow(((float) (endColor >> 16 & 255)) / 255.0F, 2.2);
        float endGreen = (float) Math.pow(((float) (endColor >> 8 & 255)) / 255.0F, 2.2);
        float endBlue = (float) Math.pow(((float) (endColor & 255)) / 255.0F, 2.2);
        float pt = (float) Math.pow(startRed + (endRed - startRed) * fraction, 1 / 2.2) * 255.0F;
        float pt_1 = (float) Math.pow(startGreen + (endGreen - startGreen) * fraction, 1 / 2.2) * 255.0F;
        float pt_2 = (float) Math.pow(startBlue + (endBlue - startBlue) * fraction, 1 / 2.2) * 255.0F;
        float pt_3 = (startAlpha + (endAlpha - startAlpha) * fraction) * 255.0F;
        int pt_1_1 = Math.round(pt_3) << 24;
        return pt_1_1 | Math.round(pt) << 16 | Math.round(pt_1) << 8 | Math.round(pt_2);
    }

    /**
     * Renders a circle filling a size × size bitmap with a diagonal gradient from ring_beginColor
     * at top-right to ring_endColor at bottom-left. The gradient end points use ring_size_outer,
     * which is also the size setupColors passes in.
     */
    private Bitmap createRingBitmap(int size) {
        ring_colors = new int[]{ring_beginColor, ring_endColor};

        Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        Shader mShader = new LinearGradient(ring_size_outer, 0, 0, ring_size_outer, ring_colors, new float[]{0.00F, 1.00F},
                Shader.TileMode.CLAMP);
        mPaint.setShader(mShader);
        canvas.drawCircle((float) (size / 2), (float) (size / 2), (float) (size / 2), mPaint);

        return output;
    }

    private int getDisableColor(int color, float alpha) {
        int alpha_ = (int) ((float) Color.alpha(color) * alpha);
        return 16777215 & color | alpha_ << 24;
    }

    /**
     * Re-resolves the color lists for the current drawable state and recomputes the drawing
     * parameters; called after color or enabled changes.
     */
    private void refreshState() {
        setupColors();
        if (this.isOs2_0) {
            computerParametersForOS2_0();
        } else {
            computerParameters();
        }
    }

    /**
     * Each null argument keeps the current list for that part. Does nothing unless isOS11Style is
     * set; otherwise the new colors apply immediately through refreshState.
     */
    public void setSwitchColors(ColorStateList bg_beginColor_List, ColorStateList bg_endColor_List, ColorStateList ring_beginColor_List, ColorStateList ring_endColor_List, ColorStateList thumb_beginColor_List, ColorStateList thumb_endColor_List) {
        if (!this.isOS11Style) {
            return;
        }
        if (bg_beginColor_List != null) {
            this.bg_beginColor_List = bg_beginColor_List;
        }

        if (bg_endColor_List != null) {
            this.bg_endColor_List = bg_endColor_List;
        }

        if (thumb_beginColor_List != null) {
            this.thumb_beginColor_List = thumb_beginColor_List;
        }

        if (thumb_endColor_List != null) {
            this.thumb_endColor_List = thumb_endColor_List;
        }

        if (ring_beginColor_List != null) {
            this.ring_beginColor_List = ring_beginColor_List;
        }

        if (ring_endColor_List != null) {
            this.ring_endColor_List = ring_endColor_List;
        }

        this.refreshState();
    }

    /**
     * Rasterizes the drawable for the older drawing path. A null argument is ignored. On that path
     * setupColors overwrites the bitmap with the ring bitmap on the next refresh, for example
     * after setEnabled.
     */
    public void setThumbDrawale(Drawable thumbDrawale) {
        if (thumbDrawale != null) {
            this.thumbBitmap = drawableToBitmap(thumbDrawale);
            invalidate();
        }
    }

    /**
     * Resolves each list against the current drawable state; a state with no matching color yields
     * 0, which is fully transparent. On the older path the ring bitmap is rebuilt as well.
     */
    private void setupColors() {
        this.bg_beginColor = this.bg_beginColor_List.getColorForState(this.getDrawableState(), 0);
        this.bg_endColor = this.bg_endColor_List.getColorForState(this.getDrawableState(), 0);
        this.thumb_beginColor = this.thumb_beginColor_List.getColorForState(this.getDrawableState(), 0);
        this.thumb_endColor = this.thumb_endColor_List.getColorForState(this.getDrawableState(), 0);
        this.ring_beginColor = this.ring_beginColor_List.getColorForState(this.getDrawableState(), 0);
        this.ring_endColor = this.ring_endColor_List.getColorForState(this.getDrawableState(), 0);

        if (!isOs2_0) {
            this.thumbBitmap = createRingBitmap(this.ring_size_outer);
        }
    }

    /**
     * Reads the fixed dimensions, chooses dark or light color lists, resolves them, then builds
     * the six animators. The feedback animators capture their radii here, so they keep the values
     * read at construction. Touch and click handling need these animators to exist.
     */
    private void initOS11Style() {

        ring_size_outer = this.getResources().getDimensionPixelSize(R.dimen.moveboolbutton_ring_size_outer);

        bg_width = this.getResources().getDimensionPixelSize(R.dimen.moveboolbutton_bg_off_width);

        begin_midpointX = (float) this.getResources().getDimensionPixelSize(R.dimen.moveboolbutton_radius_beginX);
        end_midpointX = (float) this.getResources().getDimensionPixelSize(R.dimen.moveboolbutton_radius_endX);

        bg_off_height = this.getResources().getDimensionPixelSize(R.dimen.moveboolbutton_bg_off_height);
        bg_on_height = this.getResources().getDimensionPixelSize(R.dimen.moveboolbutton_bg_on_height);

        // The current off and on radii start at the resting min and max values.
        thumb_curOff_feedbackRadio = thumb_minRadio = (float) this.getResources().getDimensionPixelSize(R.dimen.moveboolbutton_thumb_minR);
        thumb_curOn_feedbackRadio = thumb_maxRadio = (float) this.getResources().getDimensionPixelSize(R.dimen.moveboolbutton_thumb_maxR);

        thumb_off_feedback_radio = (float) this.getResources().getDimensionPixelSize(R.dimen.moveboolbutton_thumb_off_feedback_radius);
        thumb_on_feedback_radio = (float) this.getResources().getDimensionPixelSize(R.dimen.moveboolbutton_thumb_on_feedback_radius);

        if (isDarkStyle) {
            bg_beginColor_List = this.getResources().getColorStateList(R.color.vigour_switch_bg_begin_color_dark);
            bg_endColor_List = this.getResources().getColorStateList(R.color.vigour_switch_bg_end_color_dark);
            thumb_beginColor_List = this.getResources().getColorStateList(R.color.vigour_switch_thumb_begin_color_dark);
            thumb_endColor_List = this.getResources().getColorStateList(R.color.vigour_switch_thumb_end_color_dark);
            ring_beginColor_List = this.getResources().getColorStateList(R.color.vigour_switch_ring_begin_color_dark);
            ring_endColor_List = this.getResources().getColorStateList(R.color.vigour_switch_ring_end_color_dark);

        } else {
            bg_beginColor_List = this.getResources().getColorStateList(R.color.vigour_switch_bg_begin_color);
            bg_endColor_List = this.getResources().getColorStateList(R.color.vigour_switch_bg_end_color);
            thumb_beginColor_List = this.getResources().getColorStateList(R.color.vigour_switch_thumb_begin_color);
            thumb_endColor_List = this.getResources().getColorStateList(R.color.vigour_switch_thumb_end_color);
            ring_beginColor_List = this.getResources().getColorStateList(R.color.vigour_switch_ring_begin_color);
            ring_endColor_List = this.getResources().getColorStateList(R.color.vigour_switch_ring_end_color);
        }
        setupColors();

        // Both ratio animators share updatelistener and run for anim_Duration, 250 ms, with the
        // path interpolator; drags temporarily swap in the overshoot one.
        this.thumb_ratio_on_off_anim = ValueAnimator.ofFloat(new float[]{1.0F, 0.0F});
        this.thumb_ratio_on_off_anim.setInterpolator(this.interpolator);
        this.thumb_ratio_on_off_anim.setDuration((long) this.anim_Duration);
        this.thumb_ratio_on_off_anim.addUpdateListener(this.updatelistener);
        this.thumb_ratio_on_off_anim.addListener(this.ratio_on_off_listener);

        this.thumb_ratio_off_on_anim = ValueAnimator.ofFloat(new float[]{0.0F, 1.0F});
        this.thumb_ratio_off_on_anim.setInterpolator(this.interpolator);
        this.thumb_ratio_off_on_anim.setDuration((long) this.anim_Duration);
        this.thumb_ratio_off_on_anim.addUpdateListener(this.updatelistener);
        this.thumb_ratio_off_on_anim.addListener(this.ratio_off_on_listener);

        this.thumb_on_on_feedback_anim = ValueAnimator.ofFloat(new float[]{this.thumb_on_feedback_radio, this.thumb_maxRadio});
        this.thumb_on_on_feedback_anim.setInterpolator(this.interpolator);
        this.thumb_on_on_feedback_anim.setDuration((long) this.anim_Duration);
        this.thumb_on_on_feedback_anim.addUpdateListener(this.curOn_listener);
        // Shares the off-to-on lifecycle listener, so its end also clears isRunAnimation and can
        // fire the callback when needCallback is set.
        this.thumb_on_on_feedback_anim.addListener(this.ratio_off_on_listener);

        // The press animators have no lifecycle listener; they only change a radius.
        this.thumb_on_feedback_anim = ValueAnimator.ofFloat(new float[]{this.thumb_maxRadio, this.thumb_on_feedback_radio});
        this.thumb_on_feedback_anim.setInterpolator(this.interpolator);
        this.thumb_on_feedback_anim.setDuration((long) this.anim_Duration);
        this.thumb_on_feedback_anim.addUpdateListener(this.curOn_listener);

        this.thumb_off_off_feadback_anim = ValueAnimator.ofFloat(new float[]{this.thumb_off_feedback_radio, this.thumb_minRadio});
        this.thumb_off_off_feadback_anim.setInterpolator(this.interpolator);
        this.thumb_off_off_feadback_anim.setDuration((long) this.anim_Duration);
        this.thumb_off_off_feadback_anim.addUpdateListener(this.curOff_listener);
        // Shares the on-to-off lifecycle listener for the same end-of-animation handling as the
        // on-state release animator.
        this.thumb_off_off_feadback_anim.addListener(this.ratio_on_off_listener);

        this.thumb_off_feadback_anim = ValueAnimator.ofFloat(new float[]{this.thumb_minRadio, this.thumb_off_feedback_radio});
        this.thumb_off_feadback_anim.setInterpolator(this.interpolator);
        this.thumb_off_feadback_anim.setDuration((long) this.anim_Duration);
        this.thumb_off_feadback_anim.addUpdateListener(this.curOff_listener);
    }

    /**
     * Draws the drawable into a bitmap at its intrinsic size; opaque drawables use RGB_565 and all
     * others ARGB_8888.
     */
    private static Bitmap drawableToBitmap(Drawable drawable) {
        int width = drawable.getIntrinsicWidth();
        int height = drawable.getIntrinsicHeight();
        Bitmap.Config config = drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565;
        Bitmap bitmap = Bitmap.createBitmap(width, height, config);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * Scales the ring in proportion to the current thumb radius: ring_size_outer × thumb_curRadio
     * / thumb_maxRadio. For example 60 × 20 / 24 = 50 px. A new bitmap is created on each call,
     * and the computed size is left in ring_curWidth and ring_curHeight for the caller.
     */
    private Bitmap zoomBitmap(Bitmap bitmap) {
        ring_curHeight = this.thumb_curRadio * (float) this.ring_size_outer / this.thumb_maxRadio;
        ring_curWidth = ring_curHeight;
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        Matrix matrix = new Matrix();
        matrix.postScale(this.ring_curWidth / (float) width, this.ring_curHeight / (float) height);
        Bitmap newbmp = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
        return newbmp;
    }

    /**
     * While disabled, loading or bInAnimate, events are not consumed and the switch does not
     * react.
     */
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        } else if (bInAnimate || this.mIsLoading) {
            return false;
        }

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A new gesture clears needCallback, so no callback fires until this gesture
                // changes something.
                needCallback = false;
                playSoundEffect(0);
                // Press feedback: when checked, the on radius shrinks toward the feedback radius;
                // otherwise the off radius grows. The opposite radius is reset to its resting
                // value first.
                if (this.mChecked) {
                    thumb_curOff_feedbackRadio = thumb_minRadio;
                    this.thumb_on_feedback_anim.start();
                } else {
                    thumb_curOn_feedbackRadio = thumb_maxRadio;
                    this.thumb_off_feadback_anim.start();
                }
                float x = event.getX();
                if (isEnabled()) {
                    mTouchMode = TOUCH_MODE_DOWN;
                    mTouchX = x;
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                switch (mTouchMode) {
                    case TOUCH_MODE_DOWN:
                        final float xDiff = event.getX();

                        // Once movement passes the slop the press becomes a drag, and the parent
                        // is asked not to intercept, so a scrolling container does not take the
                        // gesture.
                        if (Math.abs(xDiff - mTouchX) > mTouchSlop) {
                            mTouchMode = TOUCH_MODE_DRAGGING;
                            getParent().requestDisallowInterceptTouchEvent(true);
                            mTouchX = xDiff;
                            startdragmode_x = xDiff;
                        }
                        return true;

                    case TOUCH_MODE_DRAGGING:
                        final float x_1 = event.getX();
                        mTouchX = x_1;
                        if (mRomVersion >= 9.0) {
                            // Positive deltaX means movement toward the on side, which is
                            // rightward in LTR and leftward in RTL.
                            float deltaX = (float) (isRtl ? 1 : -1) * (startdragmode_x - x_1);
                            // Maps the drag onto a target ratio. A checked switch stays at 1 for
                            // movement toward on and falls off linearly toward off; an unchecked
                            // one does the reverse. Movement past end_midpointX saturates to 1 or
                            // 0. For example, with end_midpointX 40 px, an unchecked switch
                            // dragged 20 px toward on gets 0.5.
                            if ((deltaX >= 0) && (deltaX <= end_midpointX)) {
                                drag_ratio = mChecked ? 1 : deltaX / end_midpointX;
                            } else if ((deltaX < 0) && (deltaX >= -end_midpointX)) {
                                drag_ratio = mChecked ? (float) (deltaX / end_midpointX + 1) : 0;
                            } else {
                                drag_ratio = deltaX > end_midpointX ? 1 : 0;
                            }

                            // The thresholds 0.6 and 0.4 form a band: checked flips off below 0.6
                            // and unchecked flips on above 0.4, so small movements near either
                            // state do not toggle. The animator resumes at a time fraction equal
                            // to how far ratio already is from its start value; for example ratio
                            // 0.8 gives fraction 0.2 on the 1→0 animator.
                            if (mChecked && drag_ratio < 0.6) {
                                thumb_ratio_off_on_anim.cancel();

                                thumb_ratio_on_off_anim.setInterpolator(overshootInterpolator);
                                thumb_ratio_on_off_anim.setCurrentFraction(1 - ratio);
                                thumb_ratio_on_off_anim.start();

                                mChecked = false;
                            } else if (!mChecked && drag_ratio > 0.4) {
                                thumb_ratio_on_off_anim.cancel();

                                thumb_ratio_off_on_anim.setInterpolator(overshootInterpolator);
                                thumb_ratio_off_on_anim.setCurrentFraction(ratio);
                                thumb_ratio_off_on_anim.start();
                                mChecked = true;
                            }
                        }
                        invalidate();
                        return true;

                }
                return true;

            case MotionEvent.ACTION_UP:
                // On release after a drag, the press animators stop, and if no ratio animation is
                // running at a resting end, the release feedback plays.
                if (mTouchMode == TOUCH_MODE_DRAGGING) {
                    // thumb up/down feedback
                    this.thumb_off_feadback_anim.cancel();
                    this.thumb_on_feedback_anim.cancel();
                    if (!this.thumb_ratio_on_off_anim.isRunning() && !this.thumb_ratio_off_on_anim.isRunning()) {
                        if (ratio == 0) {
                            // Resumes the release animation from the current radius. For example,
                            // with an off-feedback radius of 30, a minimum of 24 and a current
                            // radius of 27, the fraction is 3 / 6 = 0.5, halfway along 30→24.
                            thumb_off_off_feadback_anim.setCurrentFraction(
                                    (thumb_off_feedback_radio - thumb_curOff_feedbackRadio) / (thumb_off_feedback_radio - thumb_minRadio));
                            thumb_off_off_feadback_anim.start();
                            mChecked = false;
                        } else if (ratio == 1) {
                            thumb_on_on_feedback_anim.setCurrentFraction(
                                    (thumb_curOn_feedbackRadio - thumb_on_feedback_radio) / (thumb_curOn_feedbackRadio - thumb_maxRadio));
                            thumb_on_on_feedback_anim.start();
                            mChecked = true;
                        }
                    }

                    // A callback is requested only if the drag ended in a different state from the
                    // one recorded at the last interaction.
                    if (mChecked != mLastStat) {
                        needCallback = true;
                    }
                    if (mLastStat != mChecked && isSupportAmplitudeMotor) {
                        vibrate();
                    }
                    mLastStat = mChecked;

                    // mTouchMode is not reset here; endOfAnimation and a later cancel or
                    // touch-down reset it.
                    getParent().requestDisallowInterceptTouchEvent(false);
                    return true;
                } else {
                    // A tap, with no drag, toggles. The opposing ratio animator and both press
                    // animators are cancelled, and the new animator resumes from the current ratio
                    // so the thumb does not jump.
                    if (mChecked) {
                        this.thumb_ratio_off_on_anim.cancel();

                        this.thumb_off_feadback_anim.cancel();
                        this.thumb_on_feedback_anim.cancel();

                        this.thumb_ratio_on_off_anim.setCurrentFraction(1.0F - this.ratio);
                        this.thumb_ratio_on_off_anim.start();
                        mChecked = false;
                        mLastStat = false;

                        if (isSupportAmplitudeMotor) {
                            vibrate();
                        }
                    } else {
                        this.thumb_ratio_on_off_anim.cancel();

                        this.thumb_off_feadback_anim.cancel();
                        this.thumb_on_feedback_anim.cancel();

                        this.thumb_ratio_off_on_anim.setCurrentFraction(this.ratio);
                        this.thumb_ratio_off_on_anim.start();
                        mChecked = true;
                        mLastStat = true;

                        if (isSupportAmplitudeMotor) {
                            vibrate();
                        }
                    }
                    needCallback = true;
                }

                if (isSupportAmplitudeMotor) {
                    vibrate();
                }

                mLastStat = mChecked;

                return true;

            case MotionEvent.ACTION_CANCEL:
                // A cancelled drag returns immediately and keeps its touch mode and state; a
                // cancelled press runs the same release feedback as a drag release and returns to
                // idle.
                if (mTouchMode == TOUCH_MODE_DRAGGING) {
                    return true;
                }
                // thumb up/down feedback
                this.thumb_off_feadback_anim.cancel();
                this.thumb_on_feedback_anim.cancel();
                if (!this.thumb_ratio_on_off_anim.isRunning() && !this.thumb_ratio_off_on_anim.isRunning()) {
                    if (ratio == 0) {
                        thumb_off_off_feadback_anim.setCurrentFraction(
                                (thumb_off_feedback_radio - thumb_curOff_feedbackRadio) / (thumb_off_feedback_radio - thumb_minRadio));
                        thumb_off_off_feadback_anim.start();
                        mChecked = false;
                    } else if (ratio == 1) {
                        thumb_on_on_feedback_anim.setCurrentFraction(
                                (thumb_curOn_feedbackRadio - thumb_on_feedback_radio) / (thumb_curOn_feedbackRadio - thumb_maxRadio));
                        thumb_on_on_feedback_anim.start();
                        mChecked = true;
                    }
                }

                if (mChecked != mLastStat) {
                    needCallback = true;
                }

                mTouchMode = TOUCH_MODE_IDLE;
                return true;
        }
        return true;
    }


    /**
     * Skips vibration when there is no Vibrator or when the haptic feedback setting is off; a
     * missing setting counts as on. The vibration goes through a device-specific Vibrator method
     * found by reflection, and if that lookup or call fails the exception is printed and nothing
     * else happens.
     */
    private void vibrate() {
        if (mVibrator == null) {
            return;
        }

        boolean isHapticFeedbackEnabled = Settings.System.getInt(getContext().getContentResolver(),
                Settings.System.HAPTIC_FEEDBACK_ENABLED, 1) != 0;

        if (!isHapticFeedbackEnabled) {
            return;
        }

        Class clazz = mVibrator.getClass();
        //use internal method vibratorPro to vibrate.
        try {
            Method vibratorPro = clazz.getDeclaredMethod("vibratorPro", new Class[]{Integer.TYPE, Long.TYPE, Integer.TYPE});
            if (vibratorPro != null) {
                vibratorPro.invoke(mVibrator, 113, -1, -1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * When enabled, toggles with a full animation from the animator's start and requests the
     * callback; super.performClick is skipped, so View's own click handling does not run. When
     * disabled, it defers to View.
     */
    public boolean performClick() {
        /**
         * only when it is enabled can be performClick
         * else return super performClick, means it stay at origin place.
         */
        if (isEnabled()) {
            if (mChecked) {
                this.thumb_ratio_on_off_anim.start();
                mChecked = false;
                mLastStat = false;
            } else {
                this.thumb_ratio_off_on_anim.start();
                mChecked = true;
                mLastStat = true;
            }

            needCallback = true;

            return true;
        } else {
            return super.performClick();
        }
    }

    /**
     * True from setLoadingStatu(true) or startLoading until endLoading; touches are ignored
     * meanwhile.
     */
    public boolean isLoading() {
        return this.mIsLoading;
    }

    /**
     * end loading state, so need setImageDrawable(null) & invalidate
     *
     * @return true if the switch was loading
     */
    public boolean endLoading() {
        // Returns false without changes when not loading; otherwise clears the image drawable and
        // sets the stop flag, so onDraw paints the switch again.
        if (!this.mIsLoading) {
            return false;
        } else {
            this.mIsLoading = false;
            this.setImageDrawable((Drawable) null);
            this.invalidate();
            this.mIsStopLoading = true;
            return true;
        }
    }

    /**
     * Called from the ratio animators' end callbacks only when needCallback is set; reports
     * mChecked to the listener, if one is set, and returns touch handling to idle.
     */
    final void endOfAnimation() {
        this.bInAnimate = false;
        if (this.mOnBBKCheckedChangeListener != null) {
            OnCheckedChangeListener listener = this.mOnBBKCheckedChangeListener;
            listener.onCheckedChanged(this, this.mChecked);
        }
        mTouchMode = TOUCH_MODE_IDLE;
    }

    public boolean isChecked() {
        return this.mChecked;
    }

    public void toggle() {
        this.setChecked(!this.mChecked);
    }

    /**
     * Jumps straight to the new state without animation or listener callback. It is ignored while
     * any ratio animation is running or bInAnimate is set, and it is a no-op when the state is
     * unchanged. Both feedback radii are reset so no press feedback stays visible.
     */
    public void setChecked(boolean checked) {
        if (bInAnimate) {
            return;
        }
        if (!isRunAnimation) {
            if (this.mChecked != checked) {
                if (checked) {
                    this.ratio = 1.0F;
                } else {
                    this.ratio = 0.0F;
                }
                thumb_curOff_feedbackRadio = thumb_minRadio;
                thumb_curOn_feedbackRadio = thumb_maxRadio;
                if (isOs2_0) {
                    computerParametersForOS2_0();
                } else {
                    computerParameters();
                }
                this.mChecked = checked;
                mLastStat = checked;
            }
        }
    }

    /**
     * Sets the loading flag only and does not redraw.
     */
    public void setLoadingStatu(boolean loading) {
        this.mIsLoading = loading;
    }

    public void setOnBBKCheckedChangeListener(OnCheckedChangeListener listener) {
        this.mOnBBKCheckedChangeListener = listener;
    }

    /**
     * @param status start/middle/stop
     */
    public void startLoading(Status status) {
        //  check the statu is not null
        if (status == null) {
            return;
        }
        // NORMAL leaves the loading flag as it is; every other status turns loading on.
        // END_LOADING sets the stop flag so onDraw paints again, and all other statuses clear it;
        // a null status is ignored.
        if (status.status != 3) {
            this.mIsLoading = true;
        }
        switch (status.status) {
            case 0:
                this.mIsStopLoading = false;
                break;
            case 1:
            case 3:
            default:
                this.mIsStopLoading = false;
                break;
            case 2:
                this.mIsStopLoading = true;
        }

        // redraw
        this.postInvalidate();

    }

    /**
     * check whether the current theme is a dark theme
     *
     * @param context
     * @return true is dark mode
     */
    private boolean isDarkStyle(Context context) {
        if (context == null) {
            return false;
        } else {
            // Looks up the platform isLightTheme attribute by name. When the theme does not set
            // it, getBoolean falls back to false, so the method reports a dark theme.
            int id = this.getResources().getIdentifier("isLightTheme", "attr", "android");
            TypedArray a = context.obtainStyledAttributes(new int[]{id});
            boolean isLightTheme = a.getBoolean(0, false);
            a.recycle();
            return !isLightTheme;
        }
    }

    /**
     * The state lists are resolved again against the updated enabled state so disabled colors
     * appear at once.
     */
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        this.refreshState();
    }

    private void setLoadingState(boolean enabled) {
        if (enabled) {
            Drawable d = this.getDrawable();
            if (d instanceof AnimationDrawable) {
                ((AnimationDrawable) d).start();
            }
        } else {
            Drawable d = this.getDrawable();
            if (d instanceof AnimationDrawable) {
                ((AnimationDrawable) d).stop();
            }

            this.setImageState(new int[]{16842912 * (this.mChecked ? 1 : -1)}, true);
        }
    }

    public void onInitializeAccessibilityEvent(AccessibilityEvent event) {
        super.onInitializeAccessibilityEvent(event);
    }

    public void onInitializeAccessibilityNodeInfo(AccessibilityNodeInfo info) {
        super.onInitializeAccessibilityNodeInfo(info);
    }

    /**
     * Lifecycle listener for the off-to-on ratio animator and the on-state release animator.
     */
    static class OffToOnAnimatorListener implements Animator.AnimatorListener {
        final BbkMoveBoolButton button;

        OffToOnAnimatorListener(BbkMoveBoolButton button) {
            this.button = button;
        }

        /**
         * Resets the on radius to its maximum so the thumb reaches full size as it arrives at on.
         */
        public void onAnimationStart(Animator animation) {
            this.button.isRunAnimation = true;
            this.button.thumb_curOn_feedbackRadio = this.button.thumb_maxRadio;
        }

        public void onAnimationEnd(Animator animation) {
            this.button.isRunAnimation = false;
            // Puts the default interpolator back, because a drag may have switched this animator
            // to the overshoot interpolator.
            this.button.thumb_ratio_off_on_anim.setInterpolator(this.button.interpolator);
            if (this.button.needCallback) {
                this.button.endOfAnimation();
            }
        }

        /**
         * Only clears the running flag; no callback is sent from here.
         */
        public void onAnimationCancel(Animator animation) {
            this.button.isRunAnimation = false;
        }

        public void onAnimationRepeat(Animator animation) {
        }
    }

    /**
     * Lifecycle listener for the on-to-off ratio animator and the off-state release animator; it
     * mirrors OffToOnAnimatorListener.
     */
    static class OnToOffAnimatorListener implements Animator.AnimatorListener {
        final BbkMoveBoolButton button;

        OnToOffAnimatorListener(BbkMoveBoolButton button) {
            this.button = button;
        }

        public void onAnimationStart(Animator animation) {
            this.button.isRunAnimation = true;
            // Resets the off radius to its minimum so the thumb reaches resting size as it arrives
            // at off.
            this.button.thumb_curOff_feedbackRadio = this.button.thumb_minRadio;
        }

        public void onAnimationEnd(Animator animation) {
            this.button.isRunAnimation = false;
            this.button.thumb_ratio_on_off_anim.setInterpolator(this.button.interpolator);
            if (this.button.needCallback) {
                this.button.endOfAnimation();
            }
        }

        public void onAnimationCancel(Animator animation) {
            this.button.isRunAnimation = false;
        }

        public void onAnimationRepeat(Animator animation) {
        }
    }

    /**
     * Applies the animated off-state thumb radius, then recomputes parameters and invalidates;
     * only computerParameters reads that radius.
     */
    static class CurOffUpdateListener implements ValueAnimator.AnimatorUpdateListener {
        final BbkMoveBoolButton button;

        CurOffUpdateListener(BbkMoveBoolButton button) {
            this.button = button;
        }

        public void onAnimationUpdate(ValueAnimator animation) {
            this.button.thumb_curOff_feedbackRadio = ((Float) animation.getAnimatedValue()).floatValue();
            if (this.button.isOs2_0) {
                this.button.computerParametersForOS2_0();
            } else {
                this.button.computerParameters();
            }
        }
    }

    /**
     * Applies the animated on-state thumb radius, then recomputes parameters and invalidates.
     */
    static class CurOnUpdateListener implements ValueAnimator.AnimatorUpdateListener {
        final BbkMoveBoolButton button;

        CurOnUpdateListener(BbkMoveBoolButton button) {
            this.button = button;
        }

        public void onAnimationUpdate(ValueAnimator animation) {
            this.button.thumb_curOn_feedbackRadio = ((Float) animation.getAnimatedValue()).floatValue();
            if (this.button.isOs2_0) {
                this.button.computerParametersForOS2_0();
            } else {
                this.button.computerParameters();
            }
        }
    }

    /**
     * Copies the animated progress into ratio; overshoot values outside [0, 1] pass through
     * unchanged.
     */
    static class RatioUpdateListener implements ValueAnimator.AnimatorUpdateListener {
        final BbkMoveBoolButton button;

        RatioUpdateListener(BbkMoveBoolButton button) {
            this.button = button;
        }

        public void onAnimationUpdate(ValueAnimator animation) {
            this.button.ratio = ((Float) animation.getAnimatedValue()).floatValue();
            if (this.button.isOs2_0) {
                this.button.computerParametersForOS2_0();
            } else {
                this.button.computerParameters();
            }
        }
    }
}
