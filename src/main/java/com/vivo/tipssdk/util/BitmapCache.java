/*
 * Holds a process-wide memory cache of decoded bitmaps keyed by string, created lazily as a
 * double-checked singleton. Entries are wrapped in SoftReference so the garbage collector may
 * clear a bitmap under memory pressure. getBitmap then returns null, just as for a miss.
 */
package com.vivo.tipssdk.util;

import android.graphics.Bitmap;
import android.util.LruCache;

import java.lang.ref.SoftReference;

final class BitmapCache {
    private static BitmapCache sInstance;
    private static final Object lock = new Object();
    private LruCache<String, SoftReference<Bitmap>> memoryCache;

    private BitmapCache() {
        // The budget is one eighth of the VM's maximum heap in bytes; for example, a 256 MB
        // maximum gives 32 MB. BitmapLruCache measures entries in bytes to match.
        this.memoryCache = new BitmapLruCache(this, (int) (Runtime.getRuntime().maxMemory() / 8));
    }

    static BitmapCache getInstance() {
        if (sInstance == null) {
            synchronized (lock) {
                // The second check inside the lock stops two threads that both saw null from each
                // building a cache.
                if (sInstance == null) {
                    sInstance = new BitmapCache();
                }
            }
        }
        return sInstance;
    }

    final Bitmap getBitmap(String key) {
        if (this.memoryCache == null) {
            return null;
        }
        SoftReference<Bitmap> reference = (SoftReference) this.memoryCache.get(key);
        return reference != null ? (Bitmap) reference.get() : null;
    }

    final void putBitmap(String key, Bitmap bitmap) {
        if (this.memoryCache == null) {
            return;
        }
        this.memoryCache.put(key, new SoftReference(bitmap));
    }
}
