package com.vivo.vipc.internal.livedata;

import android.content.ContentValues;
import android.content.Context;

import com.vivo.vipc.internal.taskexecutor.DefaultTaskExecutor;
import com.vivo.vipc.internal.utils.LogUtils;
import com.vivo.vipc.livedata.LiveData;
import com.vivo.vipc.livedata.LiveDataProducer;

class LiveDataManangerClosure4 implements Runnable {

    final LiveDataMananger manager;
    final LiveDataProducer producer;
    final Context context;
    final int cmd;
    final ContentValues params;
    final String schema;
    final long startTime;

    LiveDataManangerClosure4(LiveDataMananger manager, LiveDataProducer producer, Context context, int cmd,
                          ContentValues params, String schema, long startTime) {
        this.manager = manager;
        this.producer = producer;
        this.context = context;
        this.cmd = cmd;
        this.params = params;
        this.schema = schema;
        this.startTime = startTime;
    }

    @Override
    public void run() {
        LiveData result = null;
        try {
            result = manager.getNuwaCardProducerWrapper(producer).produce(context, cmd, params);
            if (result == null) {
                result = LiveData.obtain(-3,
                        producer.getClass().getName() + " produce livedata return null");
                LogUtils.w("LiveDataMananger", "null result return from schema : " + schema);
            }
        } catch (Exception e) {
            result = LiveData.obtain(-3, "crash while produce liveData!", e);
            LogUtils.e("LiveDataMananger", "schema[" + schema + "] cause exception: " + e.getMessage(), e);
        }

        String processName = manager.getMyPkgName(context);
        SimpleLiveData simpleLiveData = (SimpleLiveData) result;
        simpleLiveData.packageName = processName;
        simpleLiveData.schema = schema;
        simpleLiveData.cmd = cmd;
        simpleLiveData.version = producer.getVersion();

        if (result.getVersion() < 0) {
            throw new RuntimeException(producer.getClass().getName() + " getVersion() must >= 0");
        }

        Runnable refreshLiveData2DbTask = manager.createRfreshLiveDataDBRunnable(context, simpleLiveData, startTime, producer.isEncryptEnable());
        DefaultTaskExecutor.getInstance().executeOnBackgroundThread(refreshLiveData2DbTask);
    }
}
