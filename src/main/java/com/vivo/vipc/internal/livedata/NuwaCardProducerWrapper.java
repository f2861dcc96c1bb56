/*
 * Wraps the caller's LiveDataProducer so each produce call first looks up the Nuwa layout path for
 * the cmd and starts resource setup for that path. It then delegates to the wrapped producer and
 * writes the path into the result. Results whose data is NuwaJsonContent but that have no layout
 * path are rejected with a RuntimeException. getNuwaViewMeta, getSchema and getVersion are passed
 * straight through to the wrapped producer.
 */
package com.vivo.vipc.internal.livedata;

import android.content.ContentValues;
import android.content.Context;
import android.text.TextUtils;

import com.vivo.vipc.livedata.LiveData;
import com.vivo.vipc.livedata.LiveDataProducer;
import com.vivo.vipc.livedata.NuwaViewMeta;
import com.vivo.vipc.producer.api.NuwaJsonContent;

/**
 * Nuwa在LiveData生成的时候需要主动调用接口来初始化资源， 所以这里用该wrapper来包装，完成初始化操作.
 */
public class NuwaCardProducerWrapper extends LiveDataProducer {

    /**
     * 业务侧使用者定义生成器
     */
    protected LiveDataProducer producer;

    NuwaCardProducerWrapper(LiveDataProducer producer) {
        this.producer = producer;
    }

    private String getNuwaLayoutPath(NuwaViewMeta meta) {
        if (meta != null) {
            return meta.getNuwaLayoutPath();
        }
        return null;
    }

    /**
     * 获取Nuwa布局路径信息
     */
    @Override
    public NuwaViewMeta getNuwaViewMeta(Context context, int cmd) {
        // With no wrapped producer there is no meta, so produce sees a null path and skips setup.
        if (producer == null) {
            return null;
        }
        return producer.getNuwaViewMeta(context, cmd);
    }

    /**
     * 获取schema 这里表现的是生成器名称
     */
    @Override
    public String getSchema() {
        return producer.getSchema();
    }

    @Override
    public int getVersion() {
        return producer.getVersion();
    }

    @Override
    public LiveData produce(Context context, int cmd, ContentValues params) {
        // 先检查Nuwa模版布局是否完整， 如果有问题则初始化。
        String nuwaPath = getNuwaLayoutPath(getNuwaViewMeta(context, cmd));
        // Resources are set up before producing so the layout exists by the time the data is
        // shown; the final argument passes false.
        if (!TextUtils.isEmpty(nuwaPath)) {
            LiveDataMananger.getInstance().initNuwaPathResouces(context, nuwaPath, false);
        }

        SimpleLiveData result = produceInternal(context, cmd, params);
        if (result != null) {
            if (!TextUtils.isEmpty(nuwaPath)) {
                // The wrapper's path replaces the producer's own only when the wrapper found one.
                result.nuwaLayoutPath = nuwaPath;
            }

            if (result.data instanceof NuwaJsonContent) {
                if (TextUtils.isEmpty(nuwaPath)) {
                    // JSON content is rendered through a layout, so a result without a layout path
                    // fails here.
                    throw new RuntimeException("must set nuwaLayoutPath if LiveData is NuwaJsonContent, cmd = " + cmd);
                }
            }
        }

        return result;
    }

    protected SimpleLiveData produceInternal(Context context, int cmd, ContentValues params) {
        // The wrapped producer must return a SimpleLiveData or null, or the cast throws
        // ClassCastException.
        return (SimpleLiveData) producer.produce(context, cmd, params);
    }
}
