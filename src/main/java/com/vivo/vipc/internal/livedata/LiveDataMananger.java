/*
 * Runs the live-data exchange between the producer and consumer sides through content providers.
 * On the producer side, fetch requests and refresh calls find a LiveDataProducer by schema and run
 * it on background executors through a cached NuwaCardProducerWrapper. The result goes into the
 * notification table, either as a short-lived fetch row or as an insert, update or delete keyed on
 * the "schema-cmd" module path. On the consumer side, provider URI notifications become
 * SimpleLiveData objects, queried from the provider or built from the URI for deletes, and are
 * delivered on the main thread to attached consumers of the matching package. Consumers register
 * per package, and each package shares one NotificationObserver under a lock. The class also
 * forwards Nuwa view click and exposure events and keeps global fetch and notify counters.
 */
package com.vivo.vipc.internal.livedata;

import android.content.ContentProviderClient;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.DeadObjectException;
import android.os.RemoteException;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.vivo.vipc.common.database.tables.NotificationTable;
import com.vivo.vipc.common.utils.BuildInfo;
import com.vivo.vipc.consumer.api.ConsumerManager;
import com.vivo.vipc.internal.consumer.NotificationObserver;
import com.vivo.vipc.internal.producer.utils.CopyAssetNuwaRunnable;
import com.vivo.vipc.internal.taskexecutor.DefaultTaskExecutor;
import com.vivo.vipc.internal.utils.LogUtils;
import com.vivo.vipc.livedata.LiveData;
import com.vivo.vipc.livedata.LiveDataProducer;
import com.vivo.vipc.livedata.NuwaViewListener;
import com.vivo.vipc.livedata.NuwaViewMeta;
import com.vivo.vipc.producer.api.ProducerManager;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

public class LiveDataMananger {
    private static final String TAG = "LiveDataMananger";
    /**
     * Eager singleton; the private constructor keeps getInstance() as the only way to reach it.
     */
    private static LiveDataMananger instance = new LiveDataMananger();
    /**
     * Own package name, filled lazily by getMyPkgName; an empty value means it has not been
     * resolved yet.
     */
    private String myPkgName = "";

    private LiveDataMananger() {}

    /**
     * Shared statistics counters. gFetchCount grows in onFetchRequestP, gNotifyCount in
     * doRefreshLiveData, gFetchOKCount and gNotifyCOKount in onProduceAndNotifyP, and
     * gReceviePCount in onRereiveLiveDataC for non-fetch deliveries.
     */
    public static AtomicLong gNotifyCount = new AtomicLong(0);
    public static AtomicLong gFetchCount = new AtomicLong(0);
    public static AtomicLong gFetchOKCount = new AtomicLong(0);
    public static AtomicLong gNotifyCOKount = new AtomicLong(0);
    public static AtomicLong gReceviePCount = new AtomicLong(0);
    /**
     * Accumulated at the end of RefreshLiveDataDbTask.run by adding the time elapsed since the
     * refresh started.
     */
    public static long gNotifyTotalTime = 0L;
    public static long gFetchTotalTime = 0L;

    /**
     * One wrapper per producer, reused by fetch and refresh tasks; it is read and written only
     * inside the synchronized getNuwaCardProducerWrapper.
     */
    private HashMap<LiveDataProducer, NuwaCardProducerWrapper> mNuwaCardProducerWrapper = new HashMap<>();

    public static LiveDataMananger getInstance() {
        return instance;
    }

    /**
     * Producer-side entry for a fetch request. It returns true as soon as a producer with the
     * request's schema exists and the fetch task is queued. The produced data is reported later
     * and asynchronously, so true does not mean that producing succeeded.
     */
    public boolean onFetchRequestP(Context context,LiveDataFectchRequest fetch) {
        gFetchCount.incrementAndGet();
        // Debug logging prints the whole request; otherwise only its id, schema, cmd and sender
        // are logged.
        if(LogUtils.enableDebugLog()) {
            LogUtils.d(TAG, "onFetchRequestP(): fetch : " + fetch);
        } else {
            LogUtils.i(TAG,"onFetchRequestP(): fetchId = " + fetch.fetchId + ",schema = " + fetch.schema +",cmd =" + fetch.cmd + ",fromPkgName= " + fetch.fromPkgName);
        }
        LiveDataProducer producer = findLiveDataProducer(context, fetch.schema);
        if(producer != null) {
            // getInstance() is this same singleton, so the task is bound to this manager.
            getInstance().doFetchLiveData(context, producer, fetch);
            return true;
        }
        return false;
    }

    /**
     * Called after a row has been written to the provider. isFetch chooses which success counter
     * grows, and op only appears in the log.
     */
    public void onProduceAndNotifyP( boolean isFetch, String op,SimpleLiveData livedata) {
        if(isFetch) {
            gFetchOKCount.incrementAndGet();
        } else {
            gNotifyCOKount.incrementAndGet();
        }
        if(LogUtils.enableDebugLog()) {
            LogUtils.d(TAG, "onProduceAndNotifyP(): isFetch: " + isFetch + " ,op: " + op + ", schema :" + livedata.schema  + " ,cmd = " + livedata.cmd +", livedata :"  + livedata);
        } else {
            LogUtils.i(TAG, "onProduceAndNotifyP(): isFetch: " + isFetch + " ,op: " + op + ", schema :" + livedata.schema  + " ,cmd = " + livedata.cmd +", errorCode = "  +livedata.errorCode);
        }
    }

    /**
     * Linear scan of the registered producers; the first one whose getSchema() equals schema wins.
     * TextUtils.equals treats two nulls as equal, so a null schema matches a producer whose schema
     * is null. It returns null when the manager or the array is missing or when nothing matches.
     */
    private LiveDataProducer findLiveDataProducer(Context context,String schema) {
        ProducerManager prodcuerManager = ProducerManager.getInstance(context);
        if(prodcuerManager == null) {
            LogUtils.w(TAG,"prodcuerManager = null");
            return null;
        }
        LiveDataProducer[] producers = prodcuerManager.getLiveDataProducers();
        if(producers == null) {
            LogUtils.w(TAG,"producers = null");
            return null;
        }
        for(LiveDataProducer producer  : producers ) {
            if(TextUtils.equals(schema,producer.getSchema())) {
                return producer;
            }
        }
        return null;
    }

    /**
     * Only queues the work; producing and inserting run in FetchLiveDataTask on the background
     * pool.
     */
    public void doFetchLiveData(Context context, LiveDataProducer producer, LiveDataFectchRequest req) {
        DefaultTaskExecutor.getInstance().executeBackgroundPool(new FetchLiveDataTask(this, producer, context, req));
    }

    /**
     * The notify counter and the start time are taken on the calling thread before queueing.
     * RefreshLiveDataTask then produces the data and hands the database write to a second task
     * built by createRfreshLiveDataDBRunnable.
     */
    public void doRefreshLiveData(Context context, LiveDataProducer producer, final int cmd, final ContentValues extras) {
        final String schema = producer.getSchema();
        if(LogUtils.enableDebugLog()) {
            LogUtils.d(TAG,"doRefreshLiveData schema : " + schema + ", cmd :"  + cmd);
        }
        gNotifyCount.incrementAndGet();
        final long startTime = SystemClock.uptimeMillis();
        DefaultTaskExecutor.getInstance().executeBackgroundPool(new RefreshLiveDataTask(this, producer, context, cmd, extras, schema, startTime));
    }

    /**
     * Factory for the database stage of a refresh; start is carried through so that stage can add
     * the elapsed time to gNotifyTotalTime.
     */
    final Runnable createRfreshLiveDataDBRunnable(final Context context ,final SimpleLiveData liveData, final long start,final int encryptFlag) {
        return new RefreshLiveDataDbTask(this, liveData, context, encryptFlag, start);
    }

    /**
     * Consumer-side handler for a provider change URI. The arg_trigger_action parameter selects
     * the path. A delete is rebuilt from the URI's schema and cmd parameters and dispatched
     * without querying the provider. An insert or update reads the row back on a background thread
     * before dispatching.
     */
    public void doLiveDataUriNotify(Context context, Uri notifyUrl, String packageName) {
        final String action = notifyUrl.getQueryParameter("arg_trigger_action");
        if(LogUtils.enableDebugLog()) {
            LogUtils.d(TAG,"doLiveDataUriNotify : "+ notifyUrl + ", action = " + action);
        }
        final long id = LiveDataUtil.getIdFromUri(notifyUrl);
        // An id of -1 is only logged and processing continues, so a delete can reach consumers
        // with _id -1.
        if(id == -1) {
            LogUtils.w(TAG, " id  should not -1. ");
        }
        // Without an action there is no way to pick insert, update or delete, so the notification
        // is dropped.
        if(TextUtils.isEmpty(action)) {
            LogUtils.w(TAG, " empty action!!!!! ");
            return;
        }
        final Uri notifuUrl = notifyUrl;
        final Context currContext = context;
        final String currPakageName = packageName;
        if("delete".equals(action)) {
            String schema = notifuUrl.getQueryParameter("schema");
            String cmdStr = notifuUrl.getQueryParameter("cmd");
            // cmd stays -1 when the parameter is missing or not a number, because parseInt throws
            // for both. For example, cmd=abc leaves -1 and the delete is rejected below.
            int cmd = -1;
            try {
                cmd = Integer.parseInt(cmdStr);
            } catch (Exception e) {
            }
            if(cmd != -1 && !TextUtils.isEmpty(schema)) {
                // Fields are set directly on an empty item; the DELETE status is what tells
                // consumers that the entry was removed.
                final SimpleLiveData data = new SimpleLiveData(null,0,null);
                data._id = id;
                data.packageName = packageName;
                data.cmd = cmd;
                data.schema = schema;
                data.setStatus(LiveData.Status.DELETE);
                // Consumers are always called on the main thread, for deletes as well as for
                // queried items.
                DefaultTaskExecutor.getInstance().postToMainThread(new Runnable() {
                    @Override
                    public void run() {
                        onRereiveLiveDataC(false,data);
                    }
                });
            } else {
                LogUtils.w(TAG, " handle delete notify fail!");
            }
            return;
        }
        // The provider query for inserts and updates is blocking, so it runs off the caller's
        // thread.
        DefaultTaskExecutor.getInstance().executeOnBackgroundThread(new Runnable() {
            @Override
            public void run() {
                boolean isInsert = true;
                switch (action) {
                    case "insert":
                        isInsert = true;
                        break;
                    case "update":
                        isInsert = false;
                        break;
                    // Deletes have already returned above, so reaching this case means the action
                    // is unknown.
                    case "delete":
                    default:
                        LogUtils.e(TAG, " should not run here!!!!");
                        return;
                }
                final SimpleLiveData liveData = LiveDataUtil.queryLiveData(currContext,currPakageName,id);
                if(liveData == null) {
                    LogUtils.w(TAG," can't query LiveData  ,notifuUrl =  "  +  notifuUrl);
                    return;
                }
                liveData.setStatus(isInsert?LiveData.Status.NEW:LiveData.Status.UPDATED);
                // A row counts as a fetch reply only when both conditions hold. With fetchId 0,
                // for example, the row is delivered as a monitor update even if it has an expiry
                // time.
                final boolean isFetch = liveData.getExpiredTime() > 1000 &&liveData.fetchId > 0;
                if (isFetch) {
                    String myPkgName = getMyPkgName(currContext);
                    // A fetch reply requested by another package is dropped here, so only the
                    // package named in fetchFromPkgName delivers it.
                    if (!myPkgName.equals(liveData.fetchFromPkgName)) {
                        if (LogUtils.enableDebugLog()) {
                            LogUtils.d(TAG, " no my fetch data, skip!");
                        }
                        return;
                    }
                    // The fetch row is deleted once it has been read, so it is consumed only once;
                    // a failed delete is only logged and the data is still delivered.
                    boolean detla = LiveDataUtil.deleteLiveData(currContext, liveData, false);
                    if (!detla) {
                        LogUtils.w(TAG, " delete fetch liveData fail!!!!");
                    }
                }
                DefaultTaskExecutor.getInstance().postToMainThread(new Runnable() {
                    @Override
                    public void run() {
                        onRereiveLiveDataC(isFetch, liveData);
                    }
                });
            }
        });
    }

    /**
     * Delivers an item to every attached consumer whose package name equals the item's
     * packageName. isFetch selects the fetch callback or the monitor callback. It iterates over a
     * snapshot from getDataConsumers, so attaching or detaching during dispatch does not change
     * the loop. Nothing is delivered when ConsumerManager.getInstance(null) yields null.
     */
    protected void onRereiveLiveDataC(boolean isFetch, @NonNull SimpleLiveData liveData) {
        if(LogUtils.enableDebugLog()) {
            LogUtils.d(TAG,"onRereiveLiveDataC(): isFetch: " + isFetch +", livedata :" + liveData);
        } else {
            LogUtils.i(TAG,"onRereiveLiveDataC(): isFetch: " + isFetch + ", schema :" + liveData.schema  + " ,cmd = " + liveData.cmd +", errorCode = "  +liveData.errorCode);
        }
        if(!isFetch) {
            // Only monitor deliveries count as received; fetch replies are counted in
            // gFetchOKCount on the producer side.
            gReceviePCount.incrementAndGet();
        }
        if(ConsumerManager.getInstance(null) == null) {
            return;
        }
        BaseLiveDataConsumer[] consumers = getDataConsumers();
        if(consumers == null || consumers.length == 0) {
            return;
        }
        for(BaseLiveDataConsumer consumer : consumers) {
            if(consumer != null && consumer.getPackageName().equals(liveData.packageName)) {
                if(LogUtils.enableDebugLog()) {
                    LogUtils.d(TAG," dispatcherNotification(),  liveData : " + liveData);
                }
                if(isFetch) {
                    consumer.noitifyFetchInUIThread(liveData);
                } else {
                    consumer.notifyMonitorInUiThread(liveData);
                }
            }
        }
    }

    /**
     * Attached consumers, guarded by DATA_COMSUMER_LOCK. add does not check for duplicates, so a
     * consumer attached twice appears twice and receives each item twice.
     */
    private List<BaseLiveDataConsumer> liveDataConsumers = new ArrayList<BaseLiveDataConsumer>();
    private final Object DATA_COMSUMER_LOCK = new Object();
    /**
     * One NotificationObserver per consumer package name, shared by all consumers of that package.
     */
    private HashMap<String, NotificationObserver> mObsererMap = new HashMap<>();

    /**
     * The first consumer of a package creates the observer on the ConsumerManager work handler and
     * starts observing; later consumers of the same package reuse it.
     */
    public void attachDataConsumer(Context context, BaseLiveDataConsumer consumer) {
        synchronized (DATA_COMSUMER_LOCK) {
            liveDataConsumers.add(consumer);
            String pkgName = consumer.getPackageName();
            NotificationObserver ob = mObsererMap.get(pkgName);
            if (ob == null) {
                ob = NotificationObserver.from(context, ConsumerManager.getInstance(context).getWorkHandler(), pkgName);
                ob.observe("");
                mObsererMap.put(pkgName, ob);
            }
        }
        // 200 is only a warning threshold for a growing list; attaching continues past it.
        if(liveDataConsumers.size() > 200) {
            LogUtils.w(TAG,"may be memoery leak!!!");
        }
    }

    /**
     * List.remove drops only the first occurrence of the consumer. The package's observer is
     * removed and unobserved only when no remaining consumer has the same package. For example,
     * with two consumers for one package, detaching the first keeps the observer and detaching the
     * second stops it.
     */
    public void detachDataCounsumer(BaseLiveDataConsumer consumer) {
        synchronized (DATA_COMSUMER_LOCK) {
            List<BaseLiveDataConsumer> consumers = liveDataConsumers;
            String pkgName = consumer.getPackageName();
            if (consumer != null && consumers != null) {
                consumers.remove(consumer);
            }
            boolean have = false;
            for (BaseLiveDataConsumer con : consumers) {
                if (TextUtils.equals(con.getPackageName(), pkgName)) {
                    have = true;
                }
            }
            if (!have) {
                NotificationObserver ob = mObsererMap.remove(pkgName);
                if (ob != null) {
                    ob.unobserve();
                }
            }
        }
    }

    /**
     * Returns a copy made under the lock, so callers can iterate without holding it.
     */
    public BaseLiveDataConsumer[] getDataConsumers() {
        synchronized (DATA_COMSUMER_LOCK) {
            List<BaseLiveDataConsumer> consumers = liveDataConsumers;
            if(consumers != null) {
                return consumers.toArray(new BaseLiveDataConsumer[consumers.size()]);
            }
            return null;
        }
    }

    /**
     * If BuildInfo returns an empty name, nothing is cached, the call returns "", and the lookup
     * is tried again on the next call.
     */
    public String getMyPkgName(Context context) {
        if(TextUtils.isEmpty(myPkgName)) {
            String pkg = BuildInfo.getPackageName(context);
            if(!TextUtils.isEmpty(pkg)) {
               myPkgName = pkg;
            }
        }
        return myPkgName;
    }


    /**
     * Synchronized on the manager. A producer that is already a wrapper is returned unchanged, so
     * it is never wrapped twice. Other producers get one cached wrapper, looked up with the
     * producer's equals and hashCode.
     */
    public synchronized NuwaCardProducerWrapper getNuwaCardProducerWrapper(LiveDataProducer producer) {
        if(producer instanceof NuwaCardProducerWrapper) {
            return  (NuwaCardProducerWrapper) producer;
        } else {
            NuwaCardProducerWrapper nuwaCardProducerWrapper = mNuwaCardProducerWrapper.get(producer);
            if(nuwaCardProducerWrapper == null) {
                nuwaCardProducerWrapper = new NuwaCardProducerWrapper(producer);
                mNuwaCardProducerWrapper.put(producer, nuwaCardProducerWrapper);
            }
            return nuwaCardProducerWrapper;
        }

    }

    /**
     * Records which nuwa paths have been copied; it also serves as the lock for
     * initNuwaPathResouces.
     */
    private HashMap<String, Boolean> hasInitedMap = new HashMap();

    /**
     * Copies the assets for nuwaPath once per process unless force is set. With force, the
     * existing file under /data/bbkcore/nuwaPath is deleted before copying. The copy runs
     * synchronously on the calling thread while the map lock is held, so concurrent callers wait
     * for it, whichever path they ask for. The path is marked as done once run() returns.
     */
    public void initNuwaPathResouces(Context context,final String nuwaPath, boolean force) {
        synchronized (hasInitedMap) {
        Boolean hasInited = hasInitedMap.get(nuwaPath);
        if(hasInited == null || !hasInited || force) {
            if(force) {
                File f = new File("/data/bbkcore" + File.separator + nuwaPath);
                boolean forceDelteOk = true;
                if(f.exists()) {
                    forceDelteOk = f.delete();
                }
                LogUtils.d(TAG, "force delete nuwaPath: " + f.getAbsolutePath() + ", forceDelteOk: " + forceDelteOk);
            }
            CopyAssetNuwaRunnable.from(context,nuwaPath).run();
            hasInitedMap.put(nuwaPath,true);
        }
        }
    }
    /**
     * Handles a view event from another package for the producer whose schema equals bizId. A
     * click returns true whenever that producer exists, even when there is no meta or listener. An
     * exposure returns true only when a listener was called. Any exception from the producer or
     * the listener is logged and gives false.
     */
    public boolean receiveEvent(Context context, String fromPkgName, String bizId, int cmd, String event,ContentValues values) {
        LogUtils.d(TAG, "receiveEvent : " + fromPkgName +"," + bizId + "," + cmd + ","+ event );
        LiveDataProducer producer = findLiveDataProducer(context,bizId);
        if(producer == null) {
            return false;
        }
        try {
            if("___NUWA_VIEW_ON_CLICK".equals(event)) {
                NuwaViewMeta meta = producer.getNuwaViewMeta(context,cmd);

                if(meta != null) {
                    NuwaViewListener listener = meta.getNuwaViewListener();
                    if(listener != null) {
                        String nuwaJson = values.getAsString("nuwaJsonContent");
                        listener.onClick(bizId,cmd,values.getAsString("viewId"),fromPkgName,nuwaJson);
                    }
                }
                return true;

            } else if("___NUWA_VIEW_ON_EXPOSURE".equals(event)) {
                NuwaViewMeta meta = producer.getNuwaViewMeta(context,cmd);
                if(meta != null) {
                    NuwaViewListener listener = meta.getNuwaViewListener();
                    if(listener != null) {
                        // A missing exposure value is passed to the listener as false.
                        Boolean exp = values.getAsBoolean("exposure");
                        String nuwaJson = values.getAsString("nuwaJsonContent");
                        listener.onExposure(bizId,cmd,exp ==  null?false : exp ,fromPkgName,nuwaJson);
                        return true;
                    }

                }
            }
        } catch (Exception e) {
            LogUtils.w(TAG, e.getMessage(), e);
        }
        return false;
    }

    /**
     * Sends an event to the provider with authority "fromPkgName.vipc" and path send_vipc_event,
     * adding bizId, cmd and event as query parameters. The fromPkgName query parameter carries
     * this app's own package, so the receiver sees who sent the event. It returns true only when
     * the update reports at least one affected row.
     */
    public boolean sendEvent(Context context, String fromPkgName, String bizId, int cmd, String event, ContentValues values) {
        LogUtils.d(TAG, "sendEvent : " + fromPkgName +"," + bizId + "," + cmd + ","+ event );
        String provider = fromPkgName + ".vipc";
        Uri.Builder uriBuilder = Uri.parse(new StringBuilder().append("content://").append(provider).append("/send_vipc_event").toString()).buildUpon();
        uriBuilder.appendQueryParameter("bizId", bizId);
        uriBuilder.appendQueryParameter("cmd", String.valueOf(cmd));
        uriBuilder.appendQueryParameter("event", event);
        uriBuilder.appendQueryParameter("fromPkgName", getMyPkgName(context));
        Uri contentUri = uriBuilder.build();
        // A null values argument becomes an empty ContentValues before the update.
        if(values == null) {
            values = new ContentValues();
        }
        ContentProviderClient client = null;
        try {
            // An unstable client means that if the remote process dies, the call raises
            // DeadObjectException, caught below, instead of the death reaching this process.
            client = context.getContentResolver().acquireUnstableContentProviderClient(contentUri);

            if (client != null ) {
                int result = client.update(contentUri,values,null,null);
                if(result > 0) {
                    return true;
                }
            }
        } catch (IllegalArgumentException illegalArgument) {
            String message = illegalArgument.getMessage();
            if (message.startsWith("Unknown URI")) {
                new StringBuilder().append("VipcProvider: ").append(provider).append(" has not launch yet!");
            }
        } catch (DeadObjectException e) {
            LogUtils.w(TAG,new StringBuilder().append("dofetch: DeadObjectException=").append(e).toString());
        } catch (UnsatisfiedLinkError error) {
            LogUtils.e(TAG,"dofetch: error="+ error);
        } catch (RemoteException re) {
            LogUtils.e(TAG,"dofetch: error="+ re);
        } catch (Exception fetchException) {
            LogUtils.w(TAG,"dofetch: exception="+ fetchException.getMessage(),fetchException);
        } finally {
            // The client is released on every path, including after exceptions; errors while
            // releasing are only logged.
            if(client != null) {
                try {
                   client.release();
                } catch (Exception e) {
                    LogUtils.e(TAG, "dofetch: closeUnstableContentProvider:" + e);
                }
            }
        }
        return false;
    }

    /**
     * Producer-side fetch worker. It produces the data, stamps it with the request's routing
     * fields, inserts it as a fetch-only row that expires after 5 seconds, and finally calls
     * request.onEnd().
     */
    static class FetchLiveDataTask implements Runnable {

        final LiveDataMananger manager;
        final LiveDataProducer producer;
        final Context context;
        final LiveDataFectchRequest request;

        FetchLiveDataTask(LiveDataMananger manager, LiveDataProducer producer, Context context, LiveDataFectchRequest request) {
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
                // A null result or an exception from the producer is replaced with error data with
                // code -3, so the steps below always have an object to stamp.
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
            // The cast requires both producers and LiveData.obtain to return SimpleLiveData; any
            // other type throws ClassCastException here.
            SimpleLiveData simpleLiveData = (SimpleLiveData) result;
            // fetchId and fetchFromPkgName are what doLiveDataUriNotify uses on the consumer side
            // to recognise a fetch reply and its requester.
            simpleLiveData.fetchId = request.fetchId;
            simpleLiveData.packageName = processName;
            simpleLiveData.schema = schema;
            simpleLiveData.cmd = request.cmd;
            simpleLiveData.fetchFromPkgName = request.fromPkgName;
            simpleLiveData.version = producer.getVersion();

            // The version was just copied from producer.getVersion(), so a negative producer
            // version ends the task with this exception.
            if (result.getVersion() < 0) {
                throw new RuntimeException(producer.getClass().getName() + " getVersion() must >= 0");
            }

            boolean hasInsert = false;
            ProducerManager pManager = ProducerManager.getInstance(context);
            if (pManager != null) {
                // Wall-clock expiry; a fetch at time T gets T + 5000 ms.
                long expiresTime = System.currentTimeMillis() + 5000L;
                hasInsert = LiveDataUtil.insertLiveDataSyncForFetchOnly(pManager, context, simpleLiveData,
                                                                        2, expiresTime, producer.isEncryptEnable());
            }

            if (hasInsert) {
                manager.onProduceAndNotifyP(true, "insert", simpleLiveData);
            } else {
                LogUtils.w("LiveDataMananger", "insert error. should' not run here!! liveData : " + simpleLiveData);
            }

            // Runs after the insert attempt, whether or not the insert succeeded.
            request.onEnd();
        }
    }

    /**
     * Refresh worker. It runs the same produce-and-stamp steps as a fetch but sets no fetchId or
     * requester, then queues RefreshLiveDataDbTask through executeOnBackgroundThread instead of
     * writing the row itself.
     */
    static class RefreshLiveDataTask implements Runnable {

        final LiveDataMananger manager;
        final LiveDataProducer producer;
        final Context context;
        final int cmd;
        final ContentValues params;
        final String schema;
        final long startTime;

        RefreshLiveDataTask(LiveDataMananger manager, LiveDataProducer producer, Context context, int cmd,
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
                // As for fetches, a null result or an exception becomes error data with code -3
                // and still goes on to the database stage.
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

    /**
     * Database stage of a refresh. It looks up the existing row by module_path and then deletes,
     * updates or inserts. The module_path is "schema-cmd"; for example, schema weather with cmd 3
     * gives "weather-3".
     */
    static class RefreshLiveDataDbTask implements Runnable {

        final LiveDataMananger manager;
        final SimpleLiveData sData;
        final Context context;
        final int encryptFlag;
        final long startTime;

        RefreshLiveDataDbTask(LiveDataMananger manager, SimpleLiveData sData, Context context, int encryptFlag, long startTime) {
            this.manager = manager;
            this.sData = sData;
            this.context = context;
            this.encryptFlag = encryptFlag;
            this.startTime = startTime;
        }

        @Override
        public void run() {
            String schema = sData.getSchema();
            int cmd = sData.getCmd();
            String pkgName = sData.getPackageName();
            String modulePath = schema + "-" + cmd;
            final Uri uri = NotificationTable.buildTabUri(pkgName);
            //先查出当前module_path 对应的_id,是否存在，存在为update，不存在为insert
            Long currentId = null;
            Cursor cursor = null;
            ContentProviderClient contentProviderClient = null;
            try {
                contentProviderClient =
                        context.getContentResolver().acquireUnstableContentProviderClient(uri);
                String selection = "module_path=?";
                // Any failure while querying leaves currentId null, which sends a non-delete item
                // down the insert branch.
                cursor = contentProviderClient.query(uri, null, selection,
                        new String[]{modulePath},
                        null);
                // Only the first matching row's _id is used.
                if (cursor != null && cursor.moveToNext()) {
                    currentId = cursor.getLong(cursor.getColumnIndex("_id"));
                } else {
                    LogUtils.w("LiveDataMananger",
                            "createRfreshLiveDataDBRunnable: can not find   id = " + currentId);
                }

            } catch (DeadObjectException deadObjectException) {
                LogUtils.e("LiveDataMananger",
                        "createRfreshLiveDataDBRunnable: DeadObjectException=" + deadObjectException);
            } catch (IllegalArgumentException illegalArgumentException) {
                LogUtils.e("LiveDataMananger", "createRfreshLiveDataDBRunnable: illegalArgumentException=" + illegalArgumentException);
            } catch (Exception e) {
                LogUtils.e("LiveDataMananger", "createRfreshLiveDataDBRunnable: exception=" + e.getMessage(), e);
            } catch (UnsatisfiedLinkError e) {
                LogUtils.e("LiveDataMananger", "createRfreshLiveDataDBRunnable: error=" + e);
            } finally {
                // The client release and the cursor close are tried separately, so a failure in
                // one still lets the other run; errors are ignored.
                try {
                    if (contentProviderClient != null) {
                        contentProviderClient.release();
                    }
                } catch (Exception e) {
                }

                try {
                    if (cursor != null) {
                        cursor.close();
                    }
                } catch (Exception e) {
                }
            }

            ProducerManager pManager = ProducerManager.getInstance(context);
            if (pManager != null) {
                // A DELETE needs an existing row. Its id is copied into the item before deleting,
                // and consumers are notified only when the delete succeeds.
                if (sData.getStatus() == LiveData.Status.DELETE) {
                    //如果当前有需要delete的数据，直接删除数据库
                    if (LogUtils.enableDebugLog()) {
                        LogUtils.d("LiveDataMananger", "delete schema : " + schema + ", livedata = " + sData.toString());
                    }
                    if (currentId != null) {
                        sData._id = currentId;
                        if (LiveDataUtil.deleteLiveData(context, sData, true)) {
                            manager.onProduceAndNotifyP(false, "delete", sData);
                        }
                    } else {
                        LogUtils.w("LiveDataMananger", "delete schema fail, no exist : " + schema + ", livedata = " + sData.toString());
                    }
                    // This return also skips adding to gNotifyTotalTime, so deletes are not
                    // counted in the total time.
                    return;

                } else if (currentId != null) {
                    //如果当前查出来不为null,表示可以直接update数据
                    if (LogUtils.enableDebugLog()) {
                        LogUtils.d("LiveDataMananger", "update schema : " + schema + ", livedata = " + sData.toString());
                    }
                    // An existing row is updated in place by its id, so every refresh of the same
                    // schema and cmd keeps a single row.
                    if (LiveDataUtil.updateLiveDataSync(pManager, context, currentId, sData)) {
                        manager.onProduceAndNotifyP(false, "update", sData);
                    }

                } else {
                    if (LiveDataUtil.insertLiveDataSync(pManager, context, sData, encryptFlag)) {
                        manager.onProduceAndNotifyP(false, "insert", sData);
                    }
                    if (LogUtils.enableDebugLog()) {
                        LogUtils.d("LiveDataMananger", "insert schema : " + schema + ", livedata = " + sData.toString());
                    }

                }
            }

            // Adds the time elapsed since the refresh was requested to the shared total.
            long cur_sub_elapsedTime = SystemClock.elapsedRealtime() - startTime;
            LiveDataMananger.gNotifyTotalTime += cur_sub_elapsedTime;
        }
    }
}
