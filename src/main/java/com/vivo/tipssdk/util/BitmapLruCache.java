/*
 * Provides an LruCache whose entry sizes are bitmap byte counts, so the max size passed in is a
 * byte budget. Sizes are memoized per SoftReference in a WeakHashMap. An entry therefore keeps the
 * size it had when added, even after its bitmap is cleared, which keeps LruCache's running total
 * consistent between put and removal.
 */
package com.vivo.tipssdk.util;

import android.graphics.Bitmap;
import android.util.LruCache;

import java.lang.ref.SoftReference;
import java.util.Map;
import java.util.WeakHashMap;

class BitmapLruCache extends LruCache<String, SoftReference<Bitmap>> {
    final BitmapCache owner;
    private final Map<SoftReference<Bitmap>, Integer> sizes = new WeakHashMap<SoftReference<Bitmap>, Integer>();

    BitmapLruCache(BitmapCache owner, int maxSize) {
        super(maxSize);
        this.owner = owner;
    }

    protected int sizeOfBitmap(String key, SoftReference<Bitmap> value) {
        Integer size = sizes.get(value);
        if (size == null) {
            Bitmap bitmap = (Bitmap) value.get();
            // If the reference is already cleared, the size falls back to LruCache's default of 1.
            size = bitmap != null ? bitmap.getByteCount() : super.sizeOf(key, value);
            sizes.put(value, size);
        }
        return size;
    }

    @Override
    protected int sizeOf(String key, SoftReference<Bitmap> value) {
        return sizeOfBitmap(key, value);
    }
}
