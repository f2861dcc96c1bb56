/*
 * Contract for a bitmap blur backend with prepare, blur and release steps.
 */
package com.vivo.vivoblurview;

import android.content.Context;
import android.graphics.Bitmap;

interface BlurImpl {
    void blur(Bitmap input, Bitmap output);
    boolean prepare(Context context, Bitmap input, float radius);
    void release();
}
