/*
 * Gives a consumer bound to one schema an internal listener, registered at construction, that
 * receives both change events and fetch results. That listener forwards each result to every bound
 * NuwaAdapter whose accept(cmd) is true. updateNuwaCard starts a fetch with that listener as the
 * callback, so fetched data reaches the adapters the same way pushed changes do. dispose clears
 * the adapters and removes the listener before the base class is disposed.
 */
package com.vivo.vipc.internal.livedata;

import android.content.ContentValues;
import android.content.Context;
import android.text.format.DateUtils;

import com.vivo.vipc.livedata.LiveData;
import com.vivo.vipc.livedata.NuwaAdapter;

import java.util.ArrayList;

/**
 * 提供针对某一个Schema下单个Cmd/Key的LiveData订阅与获取机制。
 * 
 */
public class SchemaLiveDataConsumer extends BaseLiveDataConsumer {

    private static final String TAG = "SchemaLiveDataDataConsumer";

    /** 针对整个consumer对象注册的listener * */
    private LiveDataListener mLiveDataListener;

    /** 与Nuwa集成适配的adapter对象集合 * */
    private ArrayList<NuwaAdapter> mAdapterList = new ArrayList<NuwaAdapter>();

    public SchemaLiveDataConsumer(String schema, Context context, String targetPkgName) {
        super(schema, context, targetPkgName);

        mLiveDataListener = new LiveDataListener();
        // Registered first, so adapters receive changes even when no outside listener is added.
        addMonitor(mLiveDataListener);
    }

    public void addChangeListener(LiveData.ChangedListener listener) {
        super.addMonitor(listener);
    }

    /**
     * 注册变更Adapter
     * 
     * @param adapter
     */
    public void bindNuwaAdpater(NuwaAdapter adapter) {
        // Adding the same adapter twice has no effect, so it cannot receive each event twice.
        synchronized (mAdapterList) {
            if (mAdapterList.contains(adapter)) {
                return;
            }
            mAdapterList.add(adapter);
        }
    }

    /**
     * 消费某一个命令请求
     * 
     * @param cmd
     */
    public void updateNuwaCard(int cmd) {
        updateNuwaCard(cmd, null);
    }

    /**
     * 消费某一个命令请求
     * 
     * @param cmd
     * @param params
     */
    public void updateNuwaCard(int cmd, ContentValues params) {
        // Fetches this cmd with a value of 5 * SECOND_IN_MILLIS = 5000 ms and sends the result to
        // the internal listener, which passes it on to the adapters.
        dofetch(cmd, params, 5 * DateUtils.SECOND_IN_MILLIS, mLiveDataListener);
    }

    private void dispatchAdapter(int cmd, LiveData liveData) {
        NuwaAdapter[] adapters = null;
        synchronized (mAdapterList) {
            // Copies the list under the lock so adapter callbacks run outside it, and a bind or
            // unbind made during dispatch only affects later events.
            adapters =
                    mAdapterList.toArray(new NuwaAdapter[mAdapterList.size()]);
        }

        if (adapters == null)
            return;

        for (NuwaAdapter adapter : adapters) {
            // Null entries are skipped, and only adapters that accept this cmd are called.
            if (adapter != null && adapter.accept(cmd)) {
                adapter.onChanged(cmd, liveData);
            }
        }
    }

    @Override
    public void dispose() {
        if (mAdapterList != null) {
            synchronized (mAdapterList) {
                mAdapterList.clear();
                mAdapterList = null;
            }
        }

        super.removeMonitor(mLiveDataListener);
        mLiveDataListener = null;

        super.dispose();
    }

    public void removeChangeListener(LiveData.ChangedListener listener) {
        super.removeMonitor(listener);
    }

    /**
     * 解除注册变更adapter
     *
     * @param adapter
     */
    public void unbindNuwaAdapter(NuwaAdapter adapter) {
        synchronized (mAdapterList) {
            mAdapterList.remove(adapter);
        }
    }

    private class LiveDataListener implements LiveData.ChangedListener,
            LiveData.GetListener {

        @Override
        public void onChanged(int cmd, LiveData liveData) {
            dispatchAdapter(cmd, liveData);
        }

        @Override
        public void onGet(boolean isOK, LiveData liveData) {
            // isOK is not checked, and the cmd is taken from the result itself, so adapters
            // receive the result either way.
            dispatchAdapter(liveData.getCmd(), liveData);
        }
    }
}
