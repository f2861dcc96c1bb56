package com.vivo.tipssdk.util;

import android.graphics.Bitmap;
import android.util.LruCache;

import java.lang.ref.SoftReference;

class BitmapLruCache extends LruCache<String, SoftReference<Bitmap>> {
    final BitmapCache owner;

    BitmapLruCache(BitmapCache owner, int maxSize) {
        super(maxSize);
        this.owner = owner;
    }

    protected int sizeOfBitmap(String key, SoftReference<Bitmap> value) {
        Bitmap bitmap = (Bitmap) value.get();
        return bitmap != null ? bitmap.getByteCount() : super.sizeOf(key, value);
    }

    @Override
    protected int sizeOf(String key, SoftReference<Bitmap> value) {
        return sizeOfBitmap(key, value);
    }
}
