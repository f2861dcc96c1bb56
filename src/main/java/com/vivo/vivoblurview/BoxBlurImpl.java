/*
 * Blurs a bitmap in plain Java with two one-dimensional passes, rows then columns, using int
 * arrays allocated in prepare. blur assumes the bitmap has the size given to prepare, because the
 * buffers are sized from it. release drops the buffers.
 */
package com.vivo.vivoblurview;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * 盒式模糊：每个像素取其周围(2r+1)×(2r+1)方块的平均值（横竖各一遍，边缘取最近像素），纯Java实现，不依赖RenderScript。
 * 输入与输出可以是同一张位图。
 */
class BoxBlurImpl implements BlurImpl {
    private int mRadius;
    private int[] mPixels;
    private int[] mTemp;

    @Override
    public boolean prepare(Context context, Bitmap input, float radius) {
        // Fractional radii are rounded: 2.4 gives 2, a 5-pixel window, and 0.4 gives 0, which
        // copies pixels unchanged.
        mRadius = Math.round(radius);
        mPixels = new int[input.getWidth() * input.getHeight()];
        mTemp = new int[mPixels.length];
        return true;
    }

    @Override
    public void blur(Bitmap input, Bitmap output) {
        int w = input.getWidth();
        int h = input.getHeight();
        input.getPixels(mPixels, 0, w, 0, 0, w, h);
        // Horizontal pass over h rows of w pixels, step 1, with rows starting w apart; the result
        // goes into mTemp.
        average(mPixels, mTemp, h, w, 1, w);
        // Vertical pass over w columns of h pixels, step w, with columns starting 1 apart, written
        // back into mPixels so that array holds the final image.
        average(mTemp, mPixels, w, h, w, 1);
        output.setPixels(mPixels, 0, w, 0, 0, w, h);
    }

    /** 对lines条线分别求平均：每条线有length个像素，线内相邻像素相隔step，相邻两条线的起点相隔lineStep */
    private void average(int[] in, int[] out, int lines, int length, int step, int lineStep) {
        int n = 2 * mRadius + 1;
        for (int line = 0; line < lines; line++) {
            int start = line * lineStep;
            for (int i = 0; i < length; i++) {
                int a = 0, r = 0, g = 0, b = 0;
                for (int k = i - mRadius; k <= i + mRadius; k++) {
                    // Indices past either end are clamped, so edge pixels count several times;
                    // with radius 1 at i = 0 the window reads pixels 0, 0 and 1.
                    int c = in[start + Math.min(length - 1, Math.max(0, k)) * step];
                    // The unsigned shift keeps alpha in 0..255 even when the pixel's top bit is
                    // set.
                    a += c >>> 24;
                    r += (c >> 16) & 0xff;
                    g += (c >> 8) & 0xff;
                    b += c & 0xff;
                }
                // Each channel sum is divided by the window size with truncation; red values 10,
                // 20 and 31 give 61 / 3 = 20.
                out[start + i * step] = (a / n) << 24 | (r / n) << 16 | (g / n) << 8 | b / n;
            }
        }
    }

    @Override
    public void release() {
        mPixels = null;
        mTemp = null;
    }
}
