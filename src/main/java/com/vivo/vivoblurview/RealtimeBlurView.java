/*
 * Draws a blurred copy of whatever lies behind it. Before each frame a pre-draw listener renders
 * the whole root view into a shrunken bitmap, shifted so this view's area lands at the origin, and
 * blurs it in place. onDraw then stretches the bitmap over the view and paints the overlay color.
 * mIsRendering makes draw skip this view during that capture, so it never samples itself. The
 * listener is added on attach and removed on detach, where the bitmap and blur buffers are
 * dropped.
 */
package com.vivo.vivoblurview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * 实时模糊视图：每次绘制前把其后方的窗口内容缩小绘制成位图（缩小倍数随模糊半径），
 * 经BlurImpl模糊后放大绘回，再叠加遮罩色。子类可改写drawBlurredBitmap改变形状。
 */
public class RealtimeBlurView extends View {
    protected float mBlurRadius;
    protected int mOverlayColor;

    private Bitmap mBlurredBitmap;
    private Canvas mBlurringCanvas;
    private boolean mIsRendering;
    private final BlurImpl mBlurImpl = new BoxBlurImpl();
    private final Paint mPaint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);
    private final Rect mRectSrc = new Rect();
    private final Rect mRectDst = new Rect();
    private final int[] mLocation = new int[2];
    private final int[] mRootLocation = new int[2];

    private final ViewTreeObserver.OnPreDrawListener mPreDrawListener = () -> {
        View root = getRootView();
        // Nothing is captured when this view is the root, is hidden or has no size; returning true
        // still lets the frame draw.
        if (root == this || !isShown() || getWidth() == 0 || getHeight() == 0) {
            return true;
        }
        // The downscale factor is half the radius but at least 1. Radius 20 gives scale 10, so a
        // 300 by 100 view uses a 30 by 10 bitmap blurred with radius 2.
        float scale = Math.max(1f, mBlurRadius / 2f);
        int width = Math.max(1, (int) (getWidth() / scale));
        int height = Math.max(1, (int) (getHeight() / scale));
        // The bitmap, its canvas and the blur buffers are rebuilt only when the scaled size
        // changes, since prepare sizes the buffers from this bitmap.
        if (mBlurredBitmap == null || mBlurredBitmap.getWidth() != width || mBlurredBitmap.getHeight() != height) {
            mBlurredBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            mBlurringCanvas = new Canvas(mBlurredBitmap);
            mBlurImpl.prepare(getContext(), mBlurredBitmap, mBlurRadius / scale);
        }
        getLocationOnScreen(mLocation);
        root.getLocationOnScreen(mRootLocation);
        // Cleared to transparent so the previous frame's pixels don't remain where the root draws
        // nothing.
        mBlurredBitmap.eraseColor(0);
        int save = mBlurringCanvas.save();
        mBlurringCanvas.scale(1f / scale, 1f / scale);
        // The scale set first shrinks everything; translating by root position minus view position
        // then moves the part under this view to the bitmap origin.
        mBlurringCanvas.translate(mRootLocation[0] - mLocation[0], mRootLocation[1] - mLocation[1]);
        mIsRendering = true;
        try {
            root.draw(mBlurringCanvas);
        } finally {
            // Reset in finally so a throw during the capture doesn't leave this view permanently
            // skipped or the canvas transform stacked.
            mIsRendering = false;
            mBlurringCanvas.restoreToCount(save);
        }
        // Input and output are the same bitmap, which works because BoxBlurImpl reads all pixels
        // into its own arrays first.
        mBlurImpl.blur(mBlurredBitmap, mBlurredBitmap);
        return true;
    };

    public RealtimeBlurView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        getViewTreeObserver().addOnPreDrawListener(mPreDrawListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        getViewTreeObserver().removeOnPreDrawListener(mPreDrawListener);
        mBlurredBitmap = null;
        mBlurringCanvas = null;
        mBlurImpl.release();
        super.onDetachedFromWindow();
    }

    @Override
    public void draw(Canvas canvas) {
        // 绘制后方内容时跳过自身
        if (!mIsRendering) {
            super.draw(canvas);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // mBlurredBitmap stays null until the first pre-draw capture, so at first only the overlay
        // color is painted.
        drawBlurredBitmap(canvas, mBlurredBitmap, mOverlayColor);
    }

    protected void drawBlurredBitmap(Canvas canvas, Bitmap blurredBitmap, int overlayColor) {
        if (blurredBitmap != null) {
            mRectSrc.set(0, 0, blurredBitmap.getWidth(), blurredBitmap.getHeight());
            mRectDst.set(0, 0, getWidth(), getHeight());
            canvas.drawBitmap(blurredBitmap, mRectSrc, mRectDst, mPaint);
        }
        // The overlay is painted over the whole canvas whether or not a bitmap was drawn.
        canvas.drawColor(overlayColor);
    }
}
