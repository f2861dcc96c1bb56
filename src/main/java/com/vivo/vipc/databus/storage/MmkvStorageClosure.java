/*
 * Keeps byte arrays in an LruCache sized by entry count, since sizeOf is not overridden. Each
 * value the cache drops is logged by key and handed to MmkvStorage.ScalingCache.
 */
package com.vivo.vipc.databus.storage;

import android.util.LruCache;

import com.vivo.vipc.internal.utils.LogUtils;

class MmkvStorageClosure
        extends LruCache<String, byte[]> {
    final MmkvStorage outer;

    MmkvStorageClosure(MmkvStorage paramMmkvStorage, int paramInt) {
        // paramInt is the maximum number of entries: with 3, putting a fourth distinct key drops
        // the least recently used one.
        super(paramInt);
        outer = paramMmkvStorage;
    }

    // evicted entries move on to the scaling cache
    @Override
    protected void entryRemoved(boolean paramBoolean, String paramString, byte[] paramArrayOfByte1, byte[] paramArrayOfByte2) {
        // This runs on eviction, explicit removal and replacement alike, so the old value is
        // forwarded in every case.
        super.entryRemoved(paramBoolean, paramString, paramArrayOfByte1, paramArrayOfByte2);
        LogUtils.d("MmkvStorage", "coreCache entryRemoved key=" + paramString);
        MmkvStorage.ScalingCache.put(paramString, paramArrayOfByte1);
    }
}
