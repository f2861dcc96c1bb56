/*
 * Implements the connect client by binding to an external connection service and forwarding each
 * request to it as a task posted on a background handler thread. Every request except
 * setServiceListener and getConnectBaseVersion first goes through tryBindService or isServiceBind.
 * That check either finds a live API, finds a bind already under way, or starts a new bind guarded
 * by a one-count latch. On failure, Task-returning methods complete their OperationCallback with
 * code 403, while void methods only log. The caller's Task is wrapped in a Messenger whose handler
 * runs on the main looper, and static accessors let other classes read and update the shared API,
 * binding, latch and payload state.
 */
package com.vivo.connect.sdk.client;

import android.bluetooth.le.AdvertiseCallback;
import android.bluetooth.le.AdvertiseData;
import android.bluetooth.le.AdvertiseSettings;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Messenger;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.vivo.connbase.IClient;
import com.vivo.connect.AccountLoginCallback;
import com.vivo.connect.AccountsUpdateCallback;
import com.vivo.connect.CheckAuthorizationCallback;
import com.vivo.connect.CheckConnectStateCallback;
import com.vivo.connect.ConnectClient;
import com.vivo.connect.ConnectOptions;
import com.vivo.connect.ConnectServiceListener;
import com.vivo.connect.ConnectionCallback;
import com.vivo.connect.discovery.AdvertiseOptions;
import com.vivo.connect.discovery.ScanCallback;
import com.vivo.connect.discovery.ScanOptions;
import com.vivo.connect.logger.EasyLog;
import com.vivo.connect.parames.CommonOptions;
import com.vivo.connect.sdk.config.AdvertiseConfig2;
import com.vivo.connect.sdk.operation.OperationCallback;
import com.vivo.connect.sdk.util.ConnectSdkVersion;
import com.vivo.connect.tasks.Task;
import com.vivo.connect.transfer.DataAmount;
import com.vivo.connect.transfer.Payload;
import com.vivo.connect.transfer.PayloadCallback;
import com.vivo.connect.utils.Preconditions;

import java.lang.ref.WeakReference;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ConnectClientImpl extends ConnectClient {
    /**
     * The action, package and class together form the explicit Intent that bindConnectService uses
     * to reach the connection service.
     */
    public static final String ACTION_CONNECT_SERVICE = "com.vivo.connbase.action.VIVO_CONNECT_SERVICE";
    public static final String CONNBASE_PACKAGE = "com.vivo.connbase";
    public static final String CONNBASE_SERVICE_CLASS = "com.vivo.connbase.VivoConnectService";
    public static final String EXTRA_KEY = "extra_1";
    public static final String TAG = "ConnectClientImpl";
    /**
     * Held weakly so this client does not keep the Context alive; once it is collected, get()
     * returns null and bindService or unbindService throws, which bindConnectService and release
     * catch and log.
     */
    public WeakReference<Context> mContextRef;
    /**
     * One connection object per client, used both for every bindService call and for the
     * unbindService call in release.
     */
    public ServiceConnection mServiceConnection = new ConnectServiceConnection(this);
    public ExecutorService mExecutor;
    /**
     * Remote interface of the service; isServiceBind treats a non-null value as connected, release
     * clears it, and it is assigned from outside through setConnectApi.
     */
    public IClient mConnectApi;
    public ConnectServiceListener mServiceListener;
    /**
     * Replaced by a new one-count latch each time isServiceBind starts a bind; finishBinding
     * counts it down, and getLatch exposes it. Volatile so a newly created latch is seen by
     * threads reading it through getLatch.
     */
    public volatile CountDownLatch mConnectLatch;
    /**
     * Serial queue for nearly every remote request; it is paired with mPayloadThread, and
     * makeWorkThreads rebuilds both together.
     */
    public HandlerThread mWorkThread;
    public Handler mWorkHandler;
    public HandlerThread mPayloadThread;
    public Handler mPayloadHandler;
    /**
     * Volatile so stopPayloadFlush sees the latest payload stored through setPayload.
     */
    public volatile Payload mPayload;
    /**
     * Records the last bindService return value and is reset by release; isServiceBind does not
     * read it, deciding on mConnectApi and isBinding instead.
     */
    public boolean isBindSdk;
    /**
     * True from the moment isServiceBind starts a bind until finishBinding clears it, so callers
     * arriving in that window do not start a second bind and go on to post their tasks.
     */
    public boolean isBinding;
    /**
     * Suffix for thread names, advanced each time makeWorkThreads builds a new pair.
     */
    public int threadIndex = 0;

    /**
     * Starts the first worker-thread pair so both handlers exist before any request arrives, and
     * creates a single-thread executor.
     */
    public ConnectClientImpl(Context context) {
        this.mContextRef = new WeakReference<>(context);
        makeWorkThreads();
        mExecutor = Executors.newSingleThreadExecutor();
    }

    /**
     * 供内部类访问的方法
     */
    public static IClient getConnectApi(ConnectClientImpl client) {
        // These static accessors let other classes read or change this client's API, binding flag,
        // thread, listener, latch and payload; each setter returns the value it stored.
        return client.mConnectApi;
    }

    public static void finishBindingOf(ConnectClientImpl client) {
        // Counts the bind latch down if it is still open and clears isBinding; see finishBinding.
        client.finishBinding();
    }

    public static HandlerThread getWorkThread(ConnectClientImpl client) {
        return client.mWorkThread;
    }

    public static boolean isBound(ConnectClientImpl client) {
        return client.isBindSdk;
    }

    public static ConnectServiceListener getServiceListener(ConnectClientImpl client) {
        return client.mServiceListener;
    }

    public static CountDownLatch getLatch(ConnectClientImpl client) {
        return client.mConnectLatch;
    }

    public static Payload getPayload(ConnectClientImpl client) {
        return client.mPayload;
    }

    public static IClient setConnectApi(ConnectClientImpl client, IClient connectApi) {
        // Storing a non-null API makes every later isServiceBind take its fast path until release
        // clears it.
        client.mConnectApi = connectApi;
        return connectApi;
    }

    public static boolean setBound(ConnectClientImpl client, boolean bindSdk) {
        client.isBindSdk = bindSdk;
        return bindSdk;
    }

    public static void stopPayloadFlushFor(ConnectClientImpl client, String subscribeId, String deviceId) {
        // Delegates to the synchronized stopPayloadFlush, so the comparison and stop happen under
        // this client's lock.
        client.stopPayloadFlush(subscribeId, deviceId);
    }

    public static Payload setPayload(ConnectClientImpl client, Payload payload) {
        client.mPayload = payload;
        return payload;
    }

    /**
     * 弹出vivo账户登录提示
     */
    @Override
    public Task<Void> showAccountLoginPrompt(@NonNull String accountTag,
            @NonNull AccountLoginCallback callback) {
        // The caller's callback is wrapped in an adapter and the prompt task is posted to the work
        // thread; the returned Task is handed to ResultHandler through the messenger, or fails at
        // once with code 403 if binding cannot start.
        EasyLog.i(TAG, "showAccountLoginPrompt, sd:" + accountTag + ", callback:" + callback);
        OperationCallback<Void> task = new OperationCallback<>();
        if (!tryBindService(task)) {
            return task;
        }
        Messenger messenger = createVoidResultMessenger(task);
        AccountLoginCallbackAdapter subCallback = new AccountLoginCallbackAdapter(this, callback);
        ShowAccountLoginPromptTask operationTask =
                new ShowAccountLoginPromptTask(this, messenger, accountTag, subCallback);
        mWorkHandler.post(operationTask);

        return task;
    }

    /**
     * 账户状态时监听器
     */
    @Override
    public void setAccountsUpdateCallback(@NonNull AccountsUpdateCallback callback) {
        // No Task is returned, so a bind failure is only logged and the callback is never
        // registered.
        if (!isServiceBind()) {
            EasyLog.e(TAG, "bindService error 403");
            return;
        }
        AccountsUpdateCallbackAdapter adapterCallback = new AccountsUpdateCallbackAdapter(this, callback);
        // The throwaway OperationCallback gives the messenger a result target that no caller
        // observes.
        Messenger messenger = createVoidResultMessenger(new OperationCallback());
        SetAccountsUpdateCallbackTask task =
                new SetAccountsUpdateCallbackTask(this, messenger, adapterCallback);
        mWorkHandler.post(task);

    }

    /**
     * 判断vivo 账号是否已登录
     */
    @Override
    public Task<Boolean> isAccountLogin() {
        EasyLog.i(TAG, "isAccountLogin");
        OperationCallback<Boolean> task = new OperationCallback<>();
        // Login status uses the BooleanResultHandler messenger, not the
        // AuthorizationMessageHandler used by the authorization checks. The messenger is built
        // before the bind check and is simply dropped if that check fails.
        Messenger messenger = createLoginResultMessenger(task);
        if (!tryBindService(task)) {
            return task;
        }
        IsAccountLoginTask operationTask = new IsAccountLoginTask(this, messenger);
        mWorkHandler.post(operationTask);
        return task;
    }

    /**
     * 设置服务监听器
     */
    @Override
    public void setServiceListener(ConnectServiceListener listener) {
        // Only stored here; other classes read it through getServiceListener.
        mServiceListener = listener;
    }

    /**
     * 注册连通能力
     */
    @Override
    public void addAdvertiseConfig(@NonNull AdvertiseConfig2 config) {
        // config.getDescription() is evaluated before the bind check, so a null config throws here
        // rather than being logged as error 403.
        EasyLog.i(TAG, "addAdvertiseConfig:" + config.getDescription());
        if (!isServiceBind()) {
            EasyLog.e(TAG, "bindService error 403");
            return;
        }
        // Fire-and-forget: the plain ResponseHandler messenger has no Task, so the caller never
        // learns the outcome.
        Messenger messenger = createMessenger();
        AddAdvertisingConfigTask task = new AddAdvertisingConfigTask(this, config, messenger);
        mWorkHandler.post(task);
    }

    /**
     * Same fire-and-forget pattern as addAdvertiseConfig, keyed by the service ID string.
     */
    @Override
    public void removeAdvertiseConfig(@NonNull String serviceIds) {
        EasyLog.i(TAG, "removeAdvertiseConfig:" + serviceIds);
        if (!isServiceBind()) {
            EasyLog.e(TAG, "bindService error 403");
            return;
        }
        Messenger messenger = createMessenger();
        RemoveAdvertisingConfigTask task =
                new RemoveAdvertisingConfigTask(this, messenger, serviceIds);
        mWorkHandler.post(task);
    }

    /**
     * Fire-and-forget like the other advertise-config methods; a bind failure is only logged.
     */
    @Override
    public void enableAdvertiseConfigByServiceID(String serviceIds) {
        EasyLog.i(TAG, "enableAdvertiseConfigBySD:" + serviceIds);
        if (!isServiceBind()) {
            EasyLog.e(TAG, "bindService error 403");
            return;
        }
        Messenger messenger = createMessenger();
        EnableAdvertisingConfigTask task =
                new EnableAdvertisingConfigTask(this, messenger, serviceIds);
        mWorkHandler.post(task);
    }

    @Override
    public void disableAdvertiseConfigByServiceID(String serviceIds) {
        EasyLog.i(TAG, "disableAdvertiseConfigBySD:" + serviceIds);
        if (!isServiceBind()) {
            EasyLog.e(TAG, "bindService error 403");
            return;
        }
        Messenger messenger = createMessenger();
        DisableAdvertisingConfigTask task =
                new DisableAdvertisingConfigTask(this, messenger, serviceIds);
        mWorkHandler.post(task);
    }

    /**
     * Returns nothing; the stop request goes through the task-less ResponseHandler messenger.
     */
    @Override
    public void stopScan(@NonNull String subscribeId) {
        EasyLog.i(TAG, "stopScan" + subscribeId);
        if (!isServiceBind()) {
            EasyLog.e(TAG, "bindService error 403");
            return;
        }
        Messenger messenger = createMessenger();
        StopScanTask task = new StopScanTask(this, messenger, subscribeId);
        mWorkHandler.post(task);
    }

    @Override
    public Task<String> getAdvertiseConfigByServiceID(@NonNull String serviceIds) {
        EasyLog.i(TAG, "getAdvertiseConfigBysd:" + serviceIds);
        OperationCallback<String> task = new OperationCallback();
        // The String result reaches the Task through OperationResultHandler on the main looper.
        Messenger messenger = createStringResultMessenger(task);
        if (!tryBindService(task)) {
            return task;
        }
        GetAdvertisingConfigTask operationTask =
                new GetAdvertisingConfigTask(this, messenger, serviceIds);
        mWorkHandler.post(operationTask);
        return task;
    }

    /**
     * 清理操作，解绑服务并退出工作线程
     */
    @Override
    public void release() {
        // Unbinding, clearing isBindSdk and quitting both threads share one try block, so if
        // unbindService throws, for example when the Context has been collected, the later steps
        // are skipped and only the error is logged.
        EasyLog.i(TAG, "release:" + isBindSdk);
        try {
            mContextRef.get().unbindService(mServiceConnection);
            isBindSdk = false;
            if (mWorkThread != null) {
                mWorkThread.quit();
            }
            if (mPayloadThread != null) {
                mPayloadThread.quit();
            }
        } catch (Exception e) {
            EasyLog.e(TAG, "release error:" + e.getMessage());
        }
        // Runs even when the try block failed; with the API null, the next request starts a fresh
        // bind instead of taking the fast path.
        mConnectApi = null;
    }

    /**
     * 检查应用鉴权状态
     */
    @Override
    public Task<Boolean> checkAppAuthorization() {
        EasyLog.i(TAG, "checkAppAuthorization");
        OperationCallback<Boolean> task = new OperationCallback<>();
        if (!tryBindService(task)) {
            return task;
        }
        // Boolean authorization results go through AuthorizationMessageHandler.
        Messenger messenger = createBooleanResultMessenger(task);
        CheckAppAuthorizationTask operationTask = new CheckAppAuthorizationTask(this, messenger);
        mWorkHandler.post(operationTask);
        // Logged right after posting, before the task has run on the work thread, so the returned
        // Task may still be pending.
        EasyLog.i(TAG, "checkAppAuthorization  is result");
        return task;
    }

    /**
     * 打开鉴权
     */
    @Override
    public Task<Boolean> openAuthorization(final CheckAuthorizationCallback callback) {
        EasyLog.i(TAG, "openAuthorization");
        OperationCallback<Boolean> task = new OperationCallback<>();
        if (!tryBindService(task)) {
            return task;
        }
        Messenger messenger = createBooleanResultMessenger(task);
        // The relay receives the service's callback events for the caller's callback, separately
        // from the Boolean result sent through the messenger.
        CheckAuthorizationCallbackRelay subCallback =
                new CheckAuthorizationCallbackRelay(this, callback);
        OpenAuthorizationTask operationTask = new OpenAuthorizationTask(this, messenger, subCallback);
        mWorkHandler.post(operationTask);
        EasyLog.i(TAG, "openAuthorization  is result");
        return task;
    }

    /**
     * 检查连接信息
     */
    @Override
    public OperationCallback<Void> checkConnectInfo(@NonNull ResultCallback callback) {
        // Returns the OperationCallback type itself rather than Task; the caller's ResultCallback
        // is reached through BooleanResultCallback, while the Void task is completed by
        // ResultHandler.
        EasyLog.i(TAG, "checkConnectInfo " + callback);
        OperationCallback<Void> task = new OperationCallback<>();
        if (!tryBindService(task)) {
            return task;
        }
        Messenger messenger = createVoidResultMessenger(task);
        BooleanResultCallback subCallback = new BooleanResultCallback(this, callback);
        CheckConnectInfoTask operationTask = new CheckConnectInfoTask(this, messenger, subCallback);
        mWorkHandler.post(operationTask);
        EasyLog.i(TAG, "checkConnectInfo  is result");
        return task;

    }

    /**
     * 启动广播,其他设备扫描
     */
    @Override
    public Task<Void> startOriginalAdvertising(@NonNull String serviceId, AdvertiseSettings settings,
            AdvertiseData advertiseData, AdvertiseData scanResponse, AdvertiseCallback callback) {
        // The Bluetooth LE settings and data objects are forwarded as given; settings is also
        // passed to the callback adapter together with the caller's AdvertiseCallback.
        EasyLog.i(TAG, "startOriginalAdvertising, sd:" + serviceId + ", settings:" + settings
                + ", advertiseData:" + advertiseData + ", scanResponse:" + scanResponse
                + ", callback:" + callback);
        OperationCallback<Void> task = new OperationCallback<>();
        if (!tryBindService(task)) {
            return task;
        }
        Messenger messenger = createVoidResultMessenger(task);
        AdvertiseCallbackAdapter subCallback = new AdvertiseCallbackAdapter(this, callback, settings);
        StartOriginalAdvertisingTask operationTask =
                new StartOriginalAdvertisingTask(this, messenger, serviceId, settings, advertiseData,
                        scanResponse, subCallback);
        mWorkHandler.post(operationTask);
        return task;
    }

    /**
     * 停止广播
     */
    @Override
    public Task<Void> stopOriginalAdvertising(@NonNull String serviceId) {
        // Returns a Task, unlike stopAdvertising below, which uses the plain ResponseHandler
        // messenger and returns nothing.
        EasyLog.i(TAG, "stopOriginalAdvertising, sd:" + serviceId);
        OperationCallback<Void> task = new OperationCallback<>();
        if (!tryBindService(task)) {
            return task;
        }
        Messenger messenger = createVoidResultMessenger(task);
        StopAdvertisingTask2 operationTask =
                new StopAdvertisingTask2(this, messenger, serviceId);
        mWorkHandler.post(operationTask);
        return task;
    }


    /**
     * 停止广播
     */
    @Override
    public void stopAdvertising(@NonNull String serviceId) {
        // A bind failure is only logged because this method has no Task to fail.
        EasyLog.i(TAG, "stopAdvertising:" + serviceId);
        if (!isServiceBind()) {
            EasyLog.e(TAG, "bindService error 403");
            return;
        }
        Messenger messenger = createMessenger();
        StopAdvertisingTask task = new StopAdvertisingTask(this, messenger, serviceId);
        mWorkHandler.post(task);
    }

    /**
     * 启动vivo连通,发现附近设备
     */
    @Override
    public Task<Void> startScan(@NonNull String serviceId, @NonNull ScanOptions scanOptions,
            @NonNull ScanCallback callback) {
        // Discovery events go to ScanCallbackStub wrapping the caller's callback, while the Task
        // is completed separately through ResultHandler.
        EasyLog.i(TAG, "startScan:" + serviceId);
        OperationCallback<Void> task = new OperationCallback<>();
        if (!tryBindService(task)) {
            return task;
        }
        Messenger messenger = createVoidResultMessenger(task);
        ScanCallbackStub subCallback = new ScanCallbackStub(this, callback);
        StartScanTask operationTask =
                new StartScanTask(this, messenger, serviceId, scanOptions, subCallback);
        mWorkHandler.post(operationTask);
        return task;
    }

    /**
     * 启动vivo连通， 开始者主动广播身份
     */
    @Override
    public Task<Void> startAdvertising(@NonNull String deviceName, @NonNull String serviceId,
            @NonNull AdvertiseOptions advertiseOptions, @NonNull ConnectionCallback callback) {
        // Connection events reach the caller through ConnectionCallbackStub; the Task tracks the
        // posted start request through ResultHandler.
        EasyLog.i(TAG, "startAdvertising, deviceName:" + deviceName + ", connectionCallback:" + callback);
        OperationCallback<Void> task = new OperationCallback<>();
        if (!tryBindService(task)) {
            return task;
        }
        Messenger messenger = createVoidResultMessenger(task);
        ConnectionCallbackStub subCallback = new ConnectionCallbackStub(this, callback);
        StartAdvertisingTask operationTask =
                new StartAdvertisingTask(this, messenger, deviceName, serviceId, advertiseOptions,
                        subCallback);
        mWorkHandler.post(operationTask);
        return task;
    }


    /**
     * 建立连接，被动接听
     */
    @Override
    public Task<Void> acceptConnection(@NonNull String serviceId, @NonNull String deviceId,
            @NonNull PayloadCallback callback) {
        // This overload wraps the callback in PayloadCallbackStub; the CommonOptions overload uses
        // PayloadCallbackAdapter instead.
        EasyLog.i(TAG, "acceptConnection:" + deviceId + ", payloadCallback:" + callback);
        OperationCallback<Void> task = new OperationCallback<>();
        if (!tryBindService(task)) {
            return task;
        }
        Messenger messenger = createVoidResultMessenger(task);
        PayloadCallbackStub subCallback = new PayloadCallbackStub(this, callback);
        EasyLog.i(TAG, "acceptConnection  payloadCallback:" + callback + ", IPayloadCallback:" + subCallback);
        AcceptConnectionTask operationTask =
                new AcceptConnectionTask(this, messenger, serviceId, deviceId, subCallback);
        mWorkHandler.post(operationTask);
        return task;
    }

    /**
     * 取消收发文件
     */
    @Override
    public Task<Void> cancelTransmit(@NonNull String serviceId, @NonNull String deviceId,
            @NonNull long payloadId) {
        // The 'finished' log below fires right after posting, before the cancel actually runs on
        // the work thread.
        EasyLog.i(TAG, "cancel transmit:" + payloadId);
        OperationCallback<Void> task = new OperationCallback<>();
        if (!tryBindService(task)) {
            return task;
        }
        EasyLog.i(TAG, "cancelTransmit " + payloadId + "--" + deviceId);
        Messenger messenger = createVoidResultMessenger(task);
        CancelTransmitTask operationTask =
                new CancelTransmitTask(this, messenger, serviceId, payloadId, deviceId);
        mWorkHandler.post(operationTask);
        EasyLog.i(TAG, "cancelTransmit  finished:" + payloadId);
        return task;
    }

    /**
     * Messenger with no Task attached; ResponseHandler on the main looper receives replies for the
     * fire-and-forget methods.
     */
    private Messenger createMessenger() {
        return new Messenger(new ResponseHandler(this, Looper.getMainLooper()));
    }

    /**
     * Binds explicitly by package and class with BIND_AUTO_CREATE. If bindService returns false or
     * throws, including on a null Context, finishBinding releases the latch and clears isBinding
     * so a later request can try again. A true result only means the bind was accepted;
     * mConnectApi stays null until setConnectApi is called.
     */
    private boolean bindConnectService() {
        EasyLog.i(TAG, "bindConnectService3333");
        try {
            EasyLog.i(TAG, "bindService called:"
                    + ACTION_CONNECT_SERVICE + "---" + CONNBASE_PACKAGE + "--" + CONNBASE_SERVICE_CLASS
                    + "---" + Context.BIND_AUTO_CREATE);
            Intent intent = new Intent(ACTION_CONNECT_SERVICE);
            intent.setComponent(new ComponentName(CONNBASE_PACKAGE, CONNBASE_SERVICE_CLASS));
            isBindSdk = mContextRef.get().bindService(intent, mServiceConnection, Context.BIND_AUTO_CREATE);
            EasyLog.i(TAG, "bindService called:" + isBindSdk);
            if (!isBindSdk) {
                finishBinding();
            }
            return isBindSdk;
        } catch (Exception e) {
            EasyLog.e(TAG, "bindConnectService err:" + e);
            e.printStackTrace();
            finishBinding();
            return false;
        }
    }

    private void finishBinding() {
        // A null latch means no bind has started and is skipped; the count check avoids logging
        // and counting down a latch that is already at zero.
        if (mConnectLatch != null && mConnectLatch.getCount() != 0) {
            EasyLog.i(TAG, "countDown:" + mConnectLatch.getCount());
            releaseLatch();
        }
        isBinding = false;
    }

    /**
     * Synchronized with tryBindService, stopPayloadFlush and releaseLatch, so two callers cannot
     * both start a bind. Fast path: if the API is present or a bind is in progress, it makes sure
     * the threads are alive and returns true. For example, a second call made before the first
     * bind's connection arrives sees isBinding true and posts its task without binding again.
     */
    private synchronized boolean isServiceBind() {
        EasyLog.i(TAG, "tryBindService");
        EasyLog.i(TAG, "mConnectApi is null:" + (mConnectApi == null));
        if (mConnectApi != null || isBinding) {
            makeWorkThreads();
            return true;
        }

        // Slow path: a fresh one-count latch and the binding flag are set before the bind, so a
        // failure inside bindConnectService can count the latch down and reset the flag.
        mConnectLatch = new CountDownLatch(1);
        isBinding = true;
        return bindConnectService();
    }

    /**
     * On bind failure the task is completed with a RuntimeException and code 403, so the caller's
     * Task fails at once, and the caller returns it immediately.
     */
    private synchronized boolean tryBindService(OperationCallback<?> task) {
        if (!isServiceBind()) {
            EasyLog.e(TAG, "bindService error 403");
            task.setException(new RuntimeException("bindService error"), 403);
            return false;
        }
        return true;
    }

    /**
     * Only the work thread's liveness is checked; when it is missing or has quit, both threads and
     * their handlers are rebuilt and threadIndex advances. For example, the constructor creates
     * ConnSDKWorkThread0 and payloadThread0; after release quits them, a later fast-path
     * isServiceBind builds ConnSDKWorkThread1 and payloadThread1.
     */
    private void makeWorkThreads() {
        if (mWorkThread == null || !mWorkThread.isAlive()) {
            String threadName = "ConnSDKWorkThread" + threadIndex;
            EasyLog.i(TAG, "make work thread:" + threadName);
            mWorkThread = new HandlerThread(threadName);
            mWorkThread.start();
            // HandlerThread.getLooper blocks until the started thread has prepared its looper, so
            // the handler can be used immediately.
            mWorkHandler = new Handler(mWorkThread.getLooper());

            String payloadThreadName = "payloadThread" + threadIndex;
            mPayloadThread = new HandlerThread(payloadThreadName);
            mPayloadThread.start();
            mPayloadHandler = new Handler(mPayloadThread.getLooper());
            threadIndex++;
        }

    }

    /**
     * 请求其他端设备连接
     */
    @Override
    public Task<Void> connect(@NonNull String subscribeId, @NonNull String deviceId,
            @NonNull ConnectOptions options, @NonNull ConnectionCallback callback) {
        EasyLog.i(TAG, "connect :" + deviceId + ", connectionCallback:" + callback);
        OperationCallback<Void> task = new OperationCallback<>();
        if (!tryBindService(task)) {
            return task;
        }
        Messenger messenger = createVoidResultMessenger(task);
        // connect wraps the callback in ConnectionCallbackRelayWithCleanup, a different wrapper
        // from the one used by startAdvertising.
        ConnectionCallbackRelayWithCleanup subCallback = new ConnectionCallbackRelayWithCleanup(this, callback);
        ConnectTask operationTask =
                new ConnectTask(this, messenger, subscribeId, deviceId, options, subCallback);
        mWorkHandler.post(operationTask);
        return task;
    }


    /**
     * 发送数据（如文件）
     */
    @Override
    public Task<Void> sendPayload(@NonNull String payloadDeviceId, @NonNull String subscribeId,
            @NonNull Payload payload, @DataAmount int dataAmount) {
        EasyLog.i(TAG, "sendPayload: " + payloadDeviceId + ", sd:" + subscribeId);
        // Missing service and target IDs default to the arguments, while existing values are kept
        // even if they differ. These are the fields stopPayloadFlush compares, and they are set
        // before the bind check, so the payload is changed even when the call fails with 403.
        if (TextUtils.isEmpty(payload.getServiceId())) {
            payload.setServiceId(subscribeId);
        }
        if (TextUtils.isEmpty(payload.getTargetId())) {
            payload.setTargetId(payloadDeviceId);
        }

        OperationCallback<Void> task = new OperationCallback<>();
        if (!tryBindService(task)) {
            return task;
        }
        Messenger messenger = createVoidResultMessenger(task);
        // Type 1 payloads are read through asBytes and must be between 0 and 5 * 1024 = 5120 bytes
        // long. A 6000-byte array fails the range check, and the Task completes with code 307
        // without any task being posted.
        if (payload.getType() == 1) {

            try {
                Preconditions.checkArgumentInRange(payload.asBytes().length, 0, 5 * 1024,
                        "Bytes length");
            } catch (Exception e) {
                task.setException(e, 307);
                return task;
            }

        }
        SendPayloadTask operationTask =
                new SendPayloadTask(this, payload, messenger, payloadDeviceId, subscribeId,
                        dataAmount);
        // Type 1 payloads share the work-thread queue; every other type goes to the separate
        // payload thread, so those sends neither wait behind nor hold up work-thread requests.
        if (payload.getType() == 1) {
            mWorkHandler.post(operationTask);
        } else {
            mPayloadHandler.post(operationTask);
        }
        return task;
    }

    @Override
    public int getConnectBaseVersion() {
        // Reads the version locally through the Context, without binding; a collected Context
        // reaches getConnbaseSdkVersion as null.
        EasyLog.i(TAG, "getConnectBaseVersion");
        return ConnectSdkVersion.getConnbaseSdkVersion(getContext());
    }

    /**
     * 查询设备ID
     */
    @Override
    public Task<String> getDeviceId() {
        EasyLog.i(TAG, "getDeviceId");
        OperationCallback<String> task = new OperationCallback<>();
        // The device ID comes back as a String through OperationResultHandler; the messenger is
        // built before the bind check.
        Messenger messenger = createStringResultMessenger(task);
        if (!tryBindService(task)) {
            return task;
        }

        GetDeviceIdTask operationTask = new GetDeviceIdTask(this, messenger);
        mWorkHandler.post(operationTask);
        return task;
    }

    /**
     * 主动请求断开连接
     */
    @Override
    public void disconnect(String subscribeId, String deviceId) {
        // Fire-and-forget disconnect; disconnectP2p below is the Task-returning form.
        EasyLog.i(TAG, "disconnect, dd:" + deviceId + ", sd:" + subscribeId);
        if (!isServiceBind()) {
            EasyLog.e(TAG, "bindService error 403");
            return;
        }
        Messenger messenger = createMessenger();
        DisconnectTask operationTask =
                new DisconnectTask(this, messenger, subscribeId, deviceId);
        mWorkHandler.post(operationTask);
    }

    /**
     * 创建Void类型结果处理消息体
     */
    private Messenger createVoidResultMessenger(OperationCallback<Void> task) {
        // Each result handler here is built on the main looper, so replies are handled on the main
        // thread no matter which thread made the request.
        return new Messenger(new ResultHandler(this, Looper.getMainLooper(), task));
    }

    /**
     * 创建string类型结果处理消息体
     */
    private Messenger createStringResultMessenger(OperationCallback<String> task) {
        return new Messenger(new OperationResultHandler(this, Looper.getMainLooper(), task));
    }

    /**
     * 切换传输层
     */
    @Override
    public Task<Void> switchTransferLayer(@NonNull String subscribeId, @NonNull String deviceId,
            int type) {
        // The log labels type as dataAmount; the value is forwarded unchanged to
        // SwitchTransferLayerTask.
        EasyLog.i(TAG, "switchTransferLayer sd=" + subscribeId + ", dd=" + deviceId + ", dataAmount=" + type);
        OperationCallback<Void> operationCallback = new OperationCallback<>();
        if (!tryBindService(operationCallback)) {
            return operationCallback;
        }
        Messenger messenger = createVoidResultMessenger(operationCallback);
        SwitchTransferLayerTask operationTask =
                new SwitchTransferLayerTask(this, messenger, subscribeId, deviceId, type);
        mWorkHandler.post(operationTask);
        return operationCallback;
    }

    /**
     * 设置连接回调
     */
    @Override
    public void setConnectionCallback(@NonNull String subscribeId,
            @NonNull ConnectionCallback callback) {
        EasyLog.i(TAG, "setConnectionCallback sd:" + subscribeId + ", connectionCallback:" + callback);
        // A void method, so a bind failure is only logged. This overload wraps the callback in
        // ConnectionCallbackLoggingRelay, the ConnectOptions overload in ConnectionCallbackRelay,
        // and the throwaway OperationCallback means the registration result is never reported.
        if (!isServiceBind()) {
            EasyLog.e(TAG, "bindService error 403");
            return;
        }
        ConnectionCallbackLoggingRelay subCallback = new ConnectionCallbackLoggingRelay(this, callback);
        Messenger messenger = createVoidResultMessenger(new OperationCallback());
        SetConnectionCallbackTask operationTask =
                new SetConnectionCallbackTask(this, messenger, subscribeId, subCallback);
        mWorkHandler.post(operationTask);
    }

    /**
     * 断开端对端连接
     */
    @Override
    public Task<Void> disconnectP2p(String subscribeId, String deviceId) {
        // Returns a Task, unlike disconnect, which uses the task-less messenger.
        EasyLog.i(TAG, "disconnectP2p:" + deviceId + "--" + subscribeId);
        OperationCallback<Void> operationCallback = new OperationCallback<>();
        if (!tryBindService(operationCallback)) {
            return operationCallback;
        }
        Messenger messenger = createVoidResultMessenger(operationCallback);
        DisconnectP2pTask operationTask = new DisconnectP2pTask(this, messenger, subscribeId, deviceId);
        mWorkHandler.post(operationTask);
        return operationCallback;
    }

    /**
     * 连接状态监听
     */
    @Override
    public Task<Void> checkConnectState(@NonNull String sessionId, @NonNull String deviceId,
            @NonNull CheckConnectStateCallback callback) {
        EasyLog.i(TAG, "checkConnectState sd=" + sessionId + ", td=" + deviceId);
        OperationCallback<Void> operationCallback = new OperationCallback<>();
        if (!tryBindService(operationCallback)) {
            return operationCallback;
        }
        Messenger messenger = createVoidResultMessenger(operationCallback);
        // The task takes the callback first and deviceId before sessionId, the reverse of this
        // method's parameter order.
        CheckConnectStateTask operationTask =
                new CheckConnectStateTask(this, callback, messenger, deviceId, sessionId);
        mWorkHandler.post(operationTask);
        return operationCallback;
    }

    /**
     * Returns null once the weakly held Context has been collected.
     */
    public Context getContext() {
        return mContextRef.get();
    }

    private Messenger createBooleanResultMessenger(OperationCallback<Boolean> task) {
        // Boolean results for the authorization checks are delivered through
        // AuthorizationMessageHandler.
        return new Messenger(new AuthorizationMessageHandler(this, Looper.getMainLooper(), task));
    }

    private Messenger createLoginResultMessenger(OperationCallback<Boolean> task) {
        // Boolean results for isAccountLogin are delivered through BooleanResultHandler.
        return new Messenger(new BooleanResultHandler(this, Looper.getMainLooper(), task));
    }

    private synchronized void stopPayloadFlush(String subscribeId, String deviceId) {
        EasyLog.i(TAG, "stopPayloadFlush, serviceId=" + subscribeId + ", devicId=" + deviceId);
        // mPayload is read once into a local, so the null check and the ID comparison see the same
        // object even if setPayload runs meanwhile.
        Payload payload = mPayload;
        EasyLog.i(TAG, "payload:" + payload);
        if (payload == null) {
            return;
        }
        EasyLog.i(TAG, "payload sd=" + payload.getServiceId() + ", dd=" + payload.getTargetId());
        // Stops flushing only when both IDs match; TextUtils.equals treats two nulls as equal, so
        // a null subscribeId matches a payload whose service ID is null.
        if (TextUtils.equals(subscribeId, payload.getServiceId()) && TextUtils
                .equals(deviceId, payload.getTargetId())) {
            payload.asStream().stopFlush();
        }
    }

    private synchronized void releaseLatch() {
        // Synchronized like isServiceBind, which replaces mConnectLatch, so the countdown applies
        // to the latch of the current bind.
        mConnectLatch.countDown();
    }

    /**
     * 拒绝连接请求
     */
    @Override
    public Task<Void> rejectConnection(String subscribeId, String deviceId) {
        EasyLog.i(TAG, "rejectConnection:" + deviceId);
        OperationCallback<Void> operationCallback = new OperationCallback<>();
        if (!tryBindService(operationCallback)) {
            return operationCallback;
        }
        Messenger messenger = createVoidResultMessenger(operationCallback);
        RejectConnectionTask operationTask =
                new RejectConnectionTask(this, messenger, subscribeId, deviceId);
        mWorkHandler.post(operationTask);
        return operationCallback;
    }

    @Override
    public Task<Void> rejectConnection(CommonOptions commonOptions) {
        // commonOptions.toString() runs before the bind check, so a null argument throws
        // NullPointerException instead of producing a 403 Task.
        EasyLog.i(TAG, "commonOptions:" + commonOptions.toString());
        OperationCallback<Void> operationCallback = new OperationCallback<>();
        if (!tryBindService(operationCallback)) {
            return operationCallback;
        }
        Messenger messenger = createVoidResultMessenger(operationCallback);
        RejectConnectionParamsTask operationTask =
                new RejectConnectionParamsTask(this, messenger, commonOptions);
        mWorkHandler.post(operationTask);
        return operationCallback;
    }

    @Override
    public Task<Void> disconnectP2p(CommonOptions commonOptions) {
        // CommonOptions form of disconnectP2p; it posts DisconnectP2pTask2 and reports through a
        // Void Task like the string overload.
        EasyLog.i(TAG, "commonOptions:" + commonOptions.toString());
        OperationCallback<Void> operationCallback = new OperationCallback<>();
        if (!tryBindService(operationCallback)) {
            return operationCallback;
        }
        Messenger messenger = createVoidResultMessenger(operationCallback);
        DisconnectP2pTask2 operationTask = new DisconnectP2pTask2(this, messenger, commonOptions);
        mWorkHandler.post(operationTask);
        return operationCallback;
    }

    @Override
    public void disconnect(CommonOptions commonOptions) {
        // CommonOptions form of disconnect: fire-and-forget, and a null argument throws at
        // toString() before the bind check.
        EasyLog.i(TAG, "disconnect, commonOptions:" + commonOptions.toString());
        if (!isServiceBind()) {
            EasyLog.e(TAG, "bindService error 403");
            return;
        }
        Messenger messenger = createMessenger();
        DisconnectParamsTask operationTask =
                new DisconnectParamsTask(this, messenger, commonOptions);
        mWorkHandler.post(operationTask);
    }

    /**
     * 通过设备ID接受连接
     */
    @Override
    public Task<Void> acceptConnection(@NonNull CommonOptions commonOptions,
            @NonNull PayloadCallback callback) {
        // Both logs call methods on commonOptions before the bind check, so a null argument throws
        // here.
        EasyLog.i(TAG, "commonOptions:" + commonOptions.toString());
        EasyLog.i(TAG, "acceptConnection:" + commonOptions.getDeviceId() + ", payloadCallback:" + callback);
        OperationCallback<Void> task = new OperationCallback<>();
        if (!tryBindService(task)) {
            return task;
        }
        Messenger messenger = createVoidResultMessenger(task);
        // This overload wraps the callback in PayloadCallbackAdapter, unlike the string overload's
        // PayloadCallbackStub.
        PayloadCallbackAdapter subCallback = new PayloadCallbackAdapter(this, callback);
        EasyLog.i(TAG, "acceptConnection  payloadCallback:" + callback + ", IPayloadCallback:" + subCallback);
        AcceptConnectionParamsTask operationTask =
                new AcceptConnectionParamsTask(this, messenger, commonOptions, subCallback);
        mWorkHandler.post(operationTask);
        return task;
    }

    /**
     * 设置连接回调
     */
    @Override
    public void setConnectionCallback(@NonNull ConnectOptions connectOptions, @NonNull ConnectionCallback callback) {
        // A void method: on a bind failure the callback is never registered, and only the log
        // records it.
        EasyLog.i(TAG, "setConnectionCallback connectOptions:" + connectOptions + ", connectionCallback:" + callback);
        if (!isServiceBind()) {
            EasyLog.e(TAG, "bindService error 403");
            return;
        }
        ConnectionCallbackRelay subCallback = new ConnectionCallbackRelay(this, callback);
        Messenger messenger = createVoidResultMessenger(new OperationCallback());
        SetConnectionCallbackParamsTask operationTask =
                new SetConnectionCallbackParamsTask(this, messenger, connectOptions, subCallback);
        mWorkHandler.post(operationTask);
    }
}
