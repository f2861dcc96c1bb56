/*
 * Keeps Bundles in an LruCache sized by entry count, since sizeOf is not overridden. Each Bundle
 * the cache drops is logged by key and handed to MmkvStorage.complexScalingCache.
 */
package com.vivo.vipc.databus.storage;

import android.os.Bundle;
import android.util.LruCache;

import com.vivo.vipc.internal.utils.LogUtils;

class MmkvStorageClosure2
        extends LruCache<String, Bundle> {
    final MmkvStorage outer;

    MmkvStorageClosure2(MmkvStorage paramMmkvStorage, int paramInt) {
        // paramInt is the maximum number of entries: with 3, putting a fourth distinct key drops
        // the least recently used one.
        super(paramInt);
        outer = paramMmkvStorage;
    }

    // evicted entries move on to the complex scaling cache
    @Override
    protected void entryRemoved(boolean paramBoolean, String paramString, Bundle paramBundle1, Bundle paramBundle2) {
        // This runs on eviction, explicit removal and replacement alike, so the old Bundle is
        // forwarded in every case.
        super.entryRemoved(paramBoolean, paramString, paramBundle1, paramBundle2);
        LogUtils.d("MmkvStorage", "complexCoreCache entryRemoved key=" + paramString);
        MmkvStorage.complexScalingCache.put(paramString, paramBundle1);
    }
}
