package com.vivo.vipc.internal.livedata;

import android.content.Context;

import com.vivo.vipc.internal.utils.LogUtils;
import com.vivo.vipc.livedata.LiveData;
import com.vivo.vipc.livedata.LiveDataProducer;
import com.vivo.vipc.producer.api.ProducerManager;

class LiveDataManangerClosure3 implements Runnable {

    final LiveDataMananger manager;
    final LiveDataProducer producer;
    final Context context;
    final LiveDataFectchRequest request;

    LiveDataManangerClosure3(LiveDataMananger manager, LiveDataProducer producer, Context context, LiveDataFectchRequest request) {
        this.manager = manager;
        this.producer = producer;
        this.context = context;
        this.request = request;
    }

    @Override
    public void run() {
        LiveData result = null;
        String schema = producer.getSchema();
        LogUtils.d("LiveDataMananger", "notifyLiveDataChanged schema : " + schema);
        try {
            result = manager.getNuwaCardProducerWrapper(producer).produce(context, request.cmd, request.param);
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
        simpleLiveData.fetchId = request.fetchId;
        simpleLiveData.packageName = processName;
        simpleLiveData.schema = schema;
        simpleLiveData.cmd = request.cmd;
        simpleLiveData.fetchFromPkgName = request.fromPkgName;
        simpleLiveData.version = producer.getVersion();

        if (result.getVersion() < 0) {
            throw new RuntimeException(producer.getClass().getName() + " getVersion() must >= 0");
        }

        boolean hasInsert = false;
        ProducerManager pManager = ProducerManager.getInstance(context);
        if (pManager != null) {
            long expiresTime = System.currentTimeMillis() + 5000L;
            hasInsert = LiveDataUtil.insertLiveDataSyncForFetchOnly(pManager, context, simpleLiveData,
                                                                    2, expiresTime, producer.isEncryptEnable());
        }

        if (hasInsert) {
            manager.onProduceAndNotifyP(true, "insert", simpleLiveData);
        } else {
            LogUtils.w("LiveDataMananger", "insert error. should' not run here!! liveData : " + simpleLiveData);
        }

        request.onEnd();
    }
}
