/*
 * Wraps a LiveDataProducer so that produceInternal hands back one SimpleLiveData supplied at
 * construction.
 */
package com.vivo.vipc.internal.livedata;

import android.content.ContentValues;
import android.content.Context;

import com.vivo.vipc.livedata.LiveDataProducer;

public class LiveDataProducerWithLiveData extends NuwaCardProducerWrapper {
    private SimpleLiveData liveData;

    public LiveDataProducerWithLiveData(LiveDataProducer producer, SimpleLiveData liveData) {
        super(producer);
        this.liveData = liveData;
    }

    @Override
    protected SimpleLiveData produceInternal(Context context, int cmd, ContentValues params) {

        // Context, cmd and params are ignored, so each call returns the same stored instance,
        // which is null if the constructor received null.
        return this.liveData;
    }
}
