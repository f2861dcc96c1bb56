/*
 * Sends fetch requests for one schema to another package's content provider and delivers results
 * and change notifications to listeners. dofetch creates a LiveDataFetcher and adds it under LOCK
 * to a pending list. It then sends the request as a provider update on a content URI that carries
 * the schema, cmd, caller package and fetchId. A positive update count arms the fetcher's timeout;
 * any other outcome posts a failure result locally. Replies reach noitifyFetchInUIThread, which
 * matches them by fetchId, while notifyMonitorInUiThread passes change data to every registered
 * ChangedListener. After dispose, addMonitor and dofetch throw.
 */
package com.vivo.vipc.internal.livedata;

import android.content.ContentProviderClient;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.DeadObjectException;
import android.os.RemoteException;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.vivo.vipc.common.database.constants.VipcDbConstants;
import com.vivo.vipc.common.utils.BuildInfo;
import com.vivo.vipc.consumer.api.ConsumerManager;
import com.vivo.vipc.internal.taskexecutor.DefaultTaskExecutor;
import com.vivo.vipc.internal.utils.LogUtils;
import com.vivo.vipc.livedata.LiveData;

import java.io.Closeable;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * liveData 消费者
 */
public class BaseLiveDataConsumer {

    private static final String TAG = "BaseLiveDataConsumer";

    /**
     * Guards both listener lists, which are changed by callers and read from main-thread
     * callbacks.
     */
    private final Object LOCK = new Object();

    /**
     * Fetchers still waiting for a result; a reply is matched to its fetcher by fetchId. Set to
     * null by dispose.
     */
    private List<LiveDataFetcher> mGetListeners = new ArrayList<>();

    /**
     * Change listeners, with duplicates rejected by addMonitor; set to null by dispose.
     */
    private List<LiveData.ChangedListener> mChangeListeners = new ArrayList<>();

    private final String targetAuthority;
    private final String mSchema;

    private final String mTargetPgkName;

    private final String myPkgName;

    private static final int TOO_HEAVY_REQUEST = 1000;

    /**
     * Non-null until dispose; the methods treat null as the disposed state.
     */
    Context mContext;

    public BaseLiveDataConsumer(String schema, Context context, String packageName) {
        mContext = context;
        // The provider authority is the target package plus ".vipc", e.g. "com.example.app" gives
        // "com.example.app.vipc".
        targetAuthority = packageName + ".vipc";
        mSchema = schema;
        mTargetPgkName = packageName;
        myPkgName = BuildInfo.getPackageName(mContext);
    }

    /**
     * Reports the pending-fetch count to the consumer exception handler once it passes 1000, e.g.
     * the 1001st pending fetch triggers tooHeavyFetch(1001). Nothing is reported when
     * ConsumerManager.getInstance returns null.
     */
    private void checkException() {
        int size = mGetListeners.size();
        if (size > TOO_HEAVY_REQUEST) {
            ConsumerManager consumerManager = ConsumerManager.getInstance(null);
            if (consumerManager != null) {
                consumerManager.getConsumerExceptionHandler().tooHeavyFetch(size);
            }
        }
    }

    /**
     * 注册信息监听
     *
     * @param changedListener 监听回调
     */
    protected void addMonitor(LiveData.ChangedListener changedListener) {
        if (mContext == null) {
            throw new RuntimeException("LiveDataConsumer is dispose");
        }
        synchronized (LOCK) {
            if (!mChangeListeners.contains(changedListener)) {
                mChangeListeners.add(changedListener);
            }
        }
    }

    /**
     * 解除绑定
     */
    public void dispose() {
        // Detaching only while mContext is set means a second dispose skips the detach.
        if (mContext != null) {
            LiveDataMananger.getInstance().detachDataCounsumer(this);
            mContext = null;
        }
        LiveData.ChangedListener[] changedListeners;
        // Copying the listeners under LOCK lets close() run without holding the lock.
        synchronized (LOCK) {
            changedListeners = mChangeListeners == null ? null
                    : mChangeListeners.toArray(new LiveData.ChangedListener[mChangeListeners.size()]);
        }
        if (changedListeners != null) {
            for (LiveData.ChangedListener changedListener : changedListeners) {
                if (changedListener instanceof Closeable) {
                    // An IOException from one close is ignored, so the remaining listeners still
                    // get closed.
                    try {
                        ((Closeable) changedListener).close();
                    } catch (IOException e) {
                    }
                }
            }
        }
        // Later removeMonitor and notifyMonitorInUiThread calls check these for null.
        mChangeListeners = null;
        mGetListeners = null;
    }

    /**
     * 根据 cmd 参数获取当前
     *
     * @param cmd         cmd 参数
     * @param param       获取信息时需要传递的参数
     * @param fetchTimeout 超时时间
     * @param listener    结果回调
     */
    public void dofetch(final int cmd, ContentValues param, long fetchTimeout, final LiveData.GetListener listener) {
        if (mContext == null) {
            throw new RuntimeException("LiveDataConsumer is despose");
        }
        if (listener == null) {
            throw new NullPointerException("listener can not be null!");
        }
        // The fetcher takes a new fetchId from a global counter. That id travels in the URI and
        // links the producer's reply back to this fetcher.
        final LiveDataFetcher fetcher = new LiveDataFetcher(this, getSchema(), cmd, fetchTimeout, listener);
        boolean checkProviderExist = VipcDbConstants.checkProviderExist(mContext, targetAuthority);
        SimpleLiveData simpleLiveData = null;
        fetcher.onBegin();
        // When the provider is missing, the listener gets code -2 on the main thread, and the
        // fetcher never enters the pending list.
        if (!checkProviderExist) {
            final String errReason = "can't not find target VipcProvider: " + targetAuthority;
            final SimpleLiveData data = new SimpleLiveData(null, -2, errReason);
            LogUtils.i(TAG, errReason);
            DefaultTaskExecutor.getInstance().postToMainThread(new Runnable() {
                @Override
                public void run() {
                    fetcher.onGet(false, data);
                }
            });
            return;
        }

        // The fetcher is registered before the provider call, so a reply routed through
        // noitifyFetchInUIThread can find it.
        synchronized (LOCK) {
            mGetListeners.add(fetcher);
        }
        checkException();
        Uri fetchLiveDataUri = Uri.parse("content://" + targetAuthority + "/fetchlive_data");

        // For example, schema "weather", cmd 3 and fetchId 7 give
        // "?bizId=weather&cmd=3&fromPkgName=<own package>&fetchId=7".
        fetchLiveDataUri = fetchLiveDataUri.buildUpon()
                .appendQueryParameter("bizId", getSchema())
                .appendQueryParameter("cmd", cmd + "")
                .appendQueryParameter("fromPkgName", myPkgName)
                .appendQueryParameter("fetchId", fetcher.fetchId + "")

                .build();
        if (param == null) {
            param = new ContentValues();
        }
        ContentProviderClient client = null;
        try {
            // An unstable client turns the death of the provider process into an exception here,
            // such as DeadObjectException, instead of ending this process.
            client = mContext.getContentResolver().acquireUnstableContentProviderClient(fetchLiveDataUri);
            LogUtils.w(TAG, "dofetch: client=" + client);
            if (client != null) {
                int ret = client.update(fetchLiveDataUri, param, null, null);
                LogUtils.w(TAG, "dofetch: ret=" + ret);
                // The request counts as accepted only when the count is positive; a null client or
                // a count of 0 falls through to code -5.
                if (ret > 0) {
                    // 请求已送达，结果由生产者回调或超时通知
                    fetcher.startTimeout();
                    return;
                }
            }
            simpleLiveData = new SimpleLiveData(null, -5, "find liveDataProducer error");
        } catch (IllegalArgumentException e) {
            // An IllegalArgumentException with any other message leaves the result null, which
            // becomes -2 below.
            if (e.getMessage() != null && e.getMessage().startsWith("Unknown URI")) {
                simpleLiveData = new SimpleLiveData(null, -4, "VipcProvider: " + targetAuthority + " has not launch yet!");
            }
        } catch (DeadObjectException e) {
            LogUtils.w(TAG, "dofetch: DeadObjectException=" + e);
            simpleLiveData = new SimpleLiveData(null, -4, "VipcProvider: " + targetAuthority + " has not launch yet!");
        } catch (UnsatisfiedLinkError e) {
            // 防止进程crash
            LogUtils.e(TAG, "dofetch: error=" + e);
        } catch (RemoteException e) {
            LogUtils.e(TAG, "dofetch: error=" + e);
            simpleLiveData = new SimpleLiveData(null, -4, "VipcProvider: " + targetAuthority + " has not launch yet!");
        } catch (Exception e) {
            LogUtils.w(TAG, "dofetch: exception=" + e.getMessage(), e);
        } finally {
            // Runs on every path, including the early return after startTimeout.
            if (client != null) {
                try {
                    client.release();
                } catch (Exception e) {
                    LogUtils.e(TAG, "dofetch: closeUnstableContentProvider:" + e);
                }
            }
        }
        // Failure codes: -2 for a missing provider or a general failure, -4 when the provider is
        // not running, -5 when the update is not accepted, and -6 when LiveDataFetcher times out.
        if (simpleLiveData == null) {
            simpleLiveData = new SimpleLiveData(null, -2, "request fetch  fail");
        }
        // Stamping fetchId and cmd lets noitifyFetchInUIThread find the pending fetcher, remove it
        // and pass it this failure.
        simpleLiveData.fetchId = fetcher.fetchId;
        simpleLiveData.cmd = cmd;
        sendFetchLiveDataByLocal(simpleLiveData);
    }

    public String getPackageName() {
        return mTargetPgkName;
    }

    /**
     * 返回获取数据的 schema
     *
     * @return schema
     */
    public String getSchema() {
        return mSchema;
    }

    /**
     * 结果回调
     *
     * @param liveData liveData 结果数据
     */
    protected void noitifyFetchInUIThread(@NonNull SimpleLiveData liveData) {
        //通知结果
        int cmd = liveData.getCmd();
        // fetchIds come from one global counter, so at most one pending fetcher matches.
        long id = liveData.fetchId;
        LiveDataFetcher fetcher = null;
        synchronized (LOCK) {
            for (LiveDataFetcher listener : mGetListeners) {
                if (listener.fetchId == id) {
                    fetcher = listener;
                }
            }
            if (fetcher != null) {
                // After removal, a second result for the same id finds no fetcher and is dropped,
                // e.g. a timeout that fires after the real reply.
                mGetListeners.remove(fetcher);
            }
        }
        liveData.setCmd(cmd);
        // Each result is stamped with this consumer's schema before delivery.
        liveData.schema = getSchema();

        if (fetcher != null) {
            fetcher.onGet(liveData.isSuccess(), liveData);
        }
    }

    protected void notifyMonitorInUiThread(SimpleLiveData data) {
        LiveData.ChangedListener[] changedListeners;
        synchronized (LOCK) {
            if (mChangeListeners != null) {
                changedListeners = mChangeListeners.toArray(new LiveData.ChangedListener[mChangeListeners.size()]);
            } else {
                changedListeners = null;
            }
        }
        if (changedListeners != null) {
            for (LiveData.ChangedListener changedListener : changedListeners) {
                // When the schema differs from this consumer's, no listener is called.
                if (TextUtils.equals(data.getSchema(), getSchema())) {
                    changedListener.onChanged(data.getCmd(), data);
                }
            }
        }
    }

    /**
     * 解绑
     *
     * @param changedListener 监听器
     */
    protected void removeMonitor(LiveData.ChangedListener changedListener) {
        synchronized (LOCK) {
            if (mChangeListeners != null) {
                mChangeListeners.remove(changedListener);
            }
        }
    }

    /**
     * mContext is checked both before posting and when the runnable runs, so a dispose in between
     * drops the result.
     */
    protected void sendFetchLiveDataByLocal(final SimpleLiveData simpleLiveData) {
        if (mContext == null) {
            return;
        }
        LogUtils.d(TAG, "sendFetchLiveDataByLocal : cmd = " + simpleLiveData.cmd + " , id = " + simpleLiveData._id);
        DefaultTaskExecutor.getInstance().postToMainThread(new Runnable() {

            @Override
            public void run() {
                if (mContext == null) {
                    return;
                }
                noitifyFetchInUIThread(simpleLiveData);
            }
        });
    }
}
