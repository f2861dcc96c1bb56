/*
 * Draws a blurred bitmap as a shape with rounded top corners and a square bottom, then covers the
 * same shape with an overlay color. The constructor reads blur radius, overlay color and corner
 * size from styled attributes, and drawBlurredBitmap stretches the bitmap over the view with a
 * shader. makeSrc and makeDst build standalone bitmaps of the blurred layer and of a top-rounded
 * mask. makeSrc takes its size from mRectF, which only drawBlurredBitmap fills in.
 */
package com.vivo.vivoblurview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.util.TypedValue;

public class TopRoundCornerShapeBlurView extends RealtimeBlurView {
    /**
     * 上半圆的圆角
     */
    float corner;

    public float getCorner() {
        return corner;
    }

    public void setCorner(float corner) {
        this.corner = corner;
        invalidate();
    }

    public TopRoundCornerShapeBlurView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Without attributes, mBlurRadius falls back to 10 dp converted to pixels and
        // mOverlayColor to 0xAAFFFFFF; the array must be recycled after the last read.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TopRoundCornerShapeBlurView, 0,
                R.style.HalfRoundCornerShapeBlurView);
        mBlurRadius = a.getDimension(R.styleable.TopRoundCornerShapeBlurView_half_round_radius,
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, context.getResources().getDisplayMetrics()));
        mOverlayColor = a.getColor(R.styleable.TopRoundCornerShapeBlurView_half_round_overlay_color, 0xAAFFFFFF);
        corner = a.getDimension(R.styleable.TopRoundCornerShapeBlurView_half_round_corner, 0);
        a.recycle();
    }
    Paint mPaint = new Paint();

    /**
     * Left and top stay 0, and drawBlurredBitmap sets right and bottom to the view size on each
     * draw.
     */
    RectF mRectF = new RectF();

    @Override
    protected void drawBlurredBitmap(Canvas canvas, Bitmap blurredBitmap, int overlayColor) {
        // A null bitmap leaves the canvas untouched.
        if (blurredBitmap != null) {
            RectF totalViewRect = mRectF;
            totalViewRect.right = getWidth();
            totalViewRect.bottom = getHeight();

            mPaint.reset();
            mPaint.setAntiAlias(true);
            BitmapShader srcBitmapShader = new BitmapShader(blurredBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            Matrix matrix = new Matrix();
            // Stretches the bitmap to the view: a 75×25 bitmap in a 300×100 view scales by 4 on
            // both axes.
            matrix.postScale(mRectF.width() / blurredBitmap.getWidth(), mRectF.height() / blurredBitmap.getHeight());
            srcBitmapShader.setLocalMatrix(matrix);
            mPaint.setShader(srcBitmapShader);
            // The rect extends corner pixels below the view, so its bottom round corners fall
            // outside and only the top ones show; corner 20 in a 100 px tall view spans y 0 to
            // 120.
            canvas.drawRoundRect(new RectF(0, 0, getWidth(), getHeight() + corner), corner, corner, mPaint);

            mPaint.reset();
            mPaint.setAntiAlias(true);
            mPaint.setColor(overlayColor);
            canvas.drawRoundRect(new RectF(0, 0, getWidth(), getHeight() + corner), corner, corner, mPaint);
        }
    }

    /**
     * 制造上半圆模型的渲染图，与高斯模糊后的图层进行显示交互，取得上半圆效果
     *
     * 这里没有调用drawBlurredBitmap方法
     */
    Bitmap makeSrc(int width, int height, Bitmap bitmap, int overlayColor) {
        Paint mPaint = new Paint();
        mPaint.setAntiAlias(true);

        //1.绘制高斯模糊后的bitmap
        BitmapShader srcBitmapShader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        Matrix matrix = new Matrix();
        // The scale comes from mRectF as the last drawBlurredBitmap call left it; before any such
        // call it is empty and both factors are 0.
        matrix.postScale(mRectF.width() / bitmap.getWidth(), mRectF.height() / bitmap.getHeight());
        srcBitmapShader.setLocalMatrix(matrix);
        mPaint.setShader(srcBitmapShader);
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas mCanvas = new Canvas(result);
        mCanvas.drawRect(mRectF, mPaint);

        //2.绘制遮罩层
        mPaint.reset();
        mPaint.setAntiAlias(true);
        mPaint.setColor(overlayColor);
        mCanvas.drawRect(mRectF, mPaint);

        return result;
    }

    /**
     * Builds a w × h mask: an opaque rect 2h tall with 80 px corners leaves only its rounded top
     * corners inside the bitmap. The DST_IN pass then keeps destination pixels only where its
     * source rect is drawn, which here is the whole bitmap.
     */
    static Bitmap makeDst(int w, int h) {
        Bitmap bm = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bm);

        Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setColor(0xffff0000);
        c.drawRoundRect(new RectF(0, 0, w, h * 2), 80, 80, mPaint);

        // DST_IN 可以控制显示 dst 的范围
        // 这里设置为 DST_IN ，显示 dst 与 src 重合范围的部分
        // src为上半圆渲染图层，dst为形状图层
        mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        mPaint.setColor(0xff66aaff);
        c.drawRect(new RectF(0, 0, w, h), mPaint);
        mPaint.setXfermode(null);
        return bm;
    }

}
