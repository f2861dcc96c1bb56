/*
 * Turns SDK requests into responses. Four device actions are answered at once on the calling
 * thread. All other actions are parked in a seqId-keyed cache and block until a matching response,
 * a cancel or a timeout wakes them. Incoming responses arrive through onResponse, which is
 * registered with InnerTaskManager when the singleton is built; business-data responses go back to
 * InnerTaskManager and the rest are matched against the cache. callAsync wraps callSync on a
 * thread pool, and notify sends one-way messages with a fresh seqId.
 */
package com.vivo.vsync.sdk;

import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.vivo.vsync.sdk.channel.ChannelCore;
import com.vivo.vsync.sdk.channel.WrapRequest;
import com.vivo.vsync.sdk.channel.task.InnerTaskManager;
import com.vivo.vsync.sdk.data.Notification;
import com.vivo.vsync.sdk.data.Request;
import com.vivo.vsync.sdk.data.Response;
import com.vivo.vsync.sdk.device.AdvertiseConfig;
import com.vivo.vsync.sdk.util.MessageUtil;
import com.vivo.vsync.sdk.util.SeqGeneratorUtils;

import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class ClientImp implements IClient, IResponseReceiver {

    public static final String TAG = "ClientImp";

    /**
     * Cached pool: threads are created on demand, and each pending callSync holds one of them
     * while it waits.
     */
    public ExecutorService mExecutor = Executors.newCachedThreadPool();

    /**
     * Holds pending synchronous calls by seqId. Entries are added in callSync and removed at the
     * end of callSync or by cancelRequest.
     */
    public ConcurrentHashMap<String, WrapRequest> messageCache = new ConcurrentHashMap<>();

    /**
     * Registers this instance as the receiver of incoming responses. This runs once, on the first
     * getInstance, through the holder class's initialization, which the JVM performs
     * thread-safely.
     */
    private ClientImp() {
        InnerTaskManager.getInstance().registerResponseReceiver(ClientImp.this);
    }

    public static class SingletonInstance {
        public static ClientImp instance = new ClientImp();
    }

    public static ClientImp getInstance() {
        return SingletonInstance.instance;
    }

    @Override
    public void callAsync(final Request request, final Callback callback) {
        LinkLogger.i(TAG, "callAsync:"+request);
        mExecutor.submit(new Runnable() {
            @Override
            public void run() {
                LinkLogger.d(TAG, "callAsync call");
                Response response;
                // Any exception thrown by callSync, for example while parsing the parameters,
                // becomes a PARAMS_ERROR response. With a null callback the result is dropped.
                try {
                    response = callSync(request);
                } catch (Exception e) {
                    e.printStackTrace();
                    response = MessageUtil.responseError(request, ErrorCode.PARAMS_ERROR);
                }
                if (callback != null) {
                    LinkLogger.d(TAG, "ClientImp callAsync onResponse:" + response);
                    callback.onResponse(response);
                }
            }
        });
    }

    @Override
    public Response callSync(Request request) {
        // These four actions are served directly on the caller's thread and never enter
        // messageCache.
        if (request.getAction().equals("ACTION_DEVICE_START_ADVERTISE")) {
            return handleStartAdvertise(request);
        }
        if (request.getAction().equals("ACTION_DEVICE_SCAN_SERVICE")) {
            return handleStartScanService(request);
        }
        if (request.getAction().equals("ACTION_DEVICE_SEND_HANDLE_OFF")) {
            return handleSendHandleOff(request);
        }
        if (request.getAction().equals("ACTION_DEVICE_CANCEL_HANDLE_OFF")) {
            return handleCancelHandleOff(request);
        }
        LinkLogger.i(TAG, "callSync:"+request);
        final Future<Response> future = mExecutor.submit(new Callable<Response>() {
            @Override
            public Response call() throws Exception {
                LinkLogger.d(TAG, "callSync call");
                WrapRequest wrapRequest = new WrapRequest();
                wrapRequest.wrapRequest(request);
                // The entry is cached before dispatch, so a fast reply found by onReceiveData
                // already has a waiter to fill.
                messageCache.put(wrapRequest.seqId, wrapRequest);
                // Only business-data requests are dispatched here. Any other action is only cached
                // and waits for a reply, a cancel or the timeout.
                switch (request.getAction()) {
                    case "ACTION_DEVICE_BUSINESS_DATA":
                        InnerTaskManager.getInstance().executeMessage(request, wrapRequest.taskListener);
                        break;
                }
                synchronized (wrapRequest.getLock()) {
                    LinkLogger.d(TAG, "wait:" + wrapRequest.getLock());
                    // Checking response under the lock catches a reply that arrived before this
                    // thread began waiting, because onReceiveData stores the reply before
                    // notifying. A timeout of 0 makes Object.wait block with no limit.
                    if (wrapRequest.response == null) {
                        wrapRequest.getLock().wait(request.getTimeout());
                    }
                }

                return wrapRequest.response;
            }
        });
        Response response;
        synchronized (Thread.currentThread()) {
            try {
                // Blocks the caller until the pooled task returns. An interrupt or a task failure
                // becomes DEVICE_DATA_TIMEOUT.
                response = future.get();
            } catch (Exception e) {
                e.printStackTrace();
                response = MessageUtil.responseError(request, ErrorCode.DEVICE_DATA_TIMEOUT);
            }
        }
        // A null here means the wait ended with no stored response, which is the case when the
        // timeout elapsed.
        if (response == null) {
            LinkLogger.e(TAG, "callSync response == null:"+request.getSeqId());
            response = MessageUtil.responseError(request, ErrorCode.REMOTE_NO_RESPONSE);
        }
        // Clears the pending entry, so onReceiveData drops a late reply for this seqId.
        messageCache.remove(request.getSeqId());
        LinkLogger.i(TAG, "callSync response:"+response);
        return response;
    }


    public void cancelRequest(String seqId) {
        LinkLogger.d(TAG, "cancelRequest");
        // Holds the same monitor as onReceiveData, so a cancel and a reply for one seqId cannot
        // interleave.
        synchronized (messageCache) {
            LinkLogger.i(TAG, "cancelRequest seqId:"+seqId);
            WrapRequest wrapRequest = messageCache.get(seqId);
            if (wrapRequest != null) {
                // The waiter in callSync returns this DATA_CANCEL response once it is woken below.
                wrapRequest.response = MessageUtil.responseData(wrapRequest.request, ErrorCode.DATA_CANCEL);
            } else {
                LinkLogger.e(TAG, "cancelRequest wrapRequest = null");
                return;
            }
            synchronized (wrapRequest.getLock()) {
                LinkLogger.d(TAG, "cancel lock:" + wrapRequest.getLock());
                wrapRequest.getLock().notifyAll();
                messageCache.remove(seqId);
            }
            // Passes the cancel on to InnerTaskManager as well.
            InnerTaskManager.getInstance().cancelMessage(seqId);
        }

    }

    public ExecutorService getExecutor() {
        return mExecutor;
    }

    @Override
    public void notify(final Notification notification) {
        // Each notification gets a new seqId before sending. Nothing is cached, so no reply is
        // awaited, and send failures are only printed.
        notification.setSeqId(SeqGeneratorUtils.getInstance().genSeqId());
        LinkLogger.i(TAG, "ClientImp notify:"+notification);
        mExecutor.submit(new Runnable() {
            @Override
            public void run() {
                LinkLogger.i(TAG, "call");
                try {
                    ChannelCore.getInstance().sendMsgData(notification.getRemoteInfo(), MessageUtil.transferToProcessData(notification));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }


    @Override
    public void onReceiveData(Response response) {
        synchronized (messageCache) {
            String seqId = response.getSeqId();
            LinkLogger.i(TAG, "onReceiveData seqId:"+seqId);
            WrapRequest wrapRequest = messageCache.get(seqId);
            // A reply with no pending entry, for example after a timeout or cancel removed it, is
            // logged and dropped.
            if (wrapRequest != null) {
                // Stored before notifying, so the woken waiter reads it.
                wrapRequest.response = response;
            } else {
                LinkLogger.w(TAG, "onReceiveData wrapRequest = null");
                return;
            }
            synchronized (wrapRequest.getLock()) {
                LinkLogger.d(TAG, "cancel lock:" + wrapRequest.getLock());
                wrapRequest.getLock().notifyAll();
            }
        }

    }

    public void onResponse(Response response) {
        // Incoming business-data messages go to InnerTaskManager with no listener. Every other
        // action resolves a waiting callSync.
        switch (response.getAction()) {
            case "ACTION_DEVICE_BUSINESS_DATA":
                InnerTaskManager.getInstance().executeMessage(response, null);
                break;
            default:
                onReceiveData(response);
                break;
        }
    }

    private Response handleStartAdvertise(Request request) {
        String dataJson = request.getDataParams();
        JsonObject messageJson = new JsonParser().parse(dataJson).getAsJsonObject();
        String serviceId = messageJson.get("SERVICE_ID").getAsString();
        AdvertiseConfig config = new AdvertiseConfig();
        // Optional keys leave AdvertiseConfig's own values in place when they are absent.
        if (messageJson.has("KEY_TIME_OUT")) {
            config.timeout = messageJson.get("KEY_TIME_OUT").getAsLong();
        }
        if (messageJson.has("KEY_ADVERTISE_SCREEN_OFF")) {
            config.screenOffEnable = messageJson.get("KEY_ADVERTISE_SCREEN_OFF").getAsBoolean();
        }
        // A timeout that is still 0 after parsing, as with {"SERVICE_ID":"s","KEY_TIME_OUT":0}, is
        // raised to 300000.
        if (config.timeout == 0L) {
            config.timeout = 300000L;
            LinkLogger.w(TAG, "handleStartAdvertise timeout set default:300000");
        }
        config.serviceId = serviceId;
        ErrorCode result = DeviceLinkManager.getInstance().startAdvertise(config);
        Response response = MessageUtil.responseData(request, result);
        LinkLogger.i(TAG, "handleStartAdvertise response:"+response);
        return response;
    }

    private Response handleStartScanService(Request request) {
        String dataJson = request.getDataParams();
        JsonObject messageJson = new JsonParser().parse(dataJson).getAsJsonObject();
        // SERVICE_ID is the only parameter read for a scan.
        String serviceId = messageJson.get("SERVICE_ID").getAsString();
        ErrorCode result = DeviceLinkManager.getInstance().startScanService(serviceId);
        Response response = MessageUtil.responseData(request, result);
        LinkLogger.i(TAG, "handleStartScanService response:"+response);
        return response;
    }

    private Response handleSendHandleOff(Request request) {
        String dataJson = request.getDataParams();
        LinkLogger.i(TAG, "handleSendHandleOff:"+dataJson);
        // Empty or null parameters get a PARAMS_ERROR response before any parsing.
        if (TextUtils.isEmpty(dataJson)) {
            Response response = MessageUtil.responseData(request, ErrorCode.PARAMS_ERROR);
            LinkLogger.e(TAG, "handleSendHandleOff params is null!");
            return response;
        }
        JsonObject messageJson = new JsonParser().parse(dataJson).getAsJsonObject();
        // The activity id defaults to 25, and an explicit 0 also becomes 25. For example,
        // {"KEY_ACTIVITY_ID":0,"DEVICE_ID":"d1"} yields package 25, device "d1" and launch type 0.
        int packageId = 25;
        if (dataJson != null && messageJson.has("KEY_ACTIVITY_ID")) {
            packageId = messageJson.get("KEY_ACTIVITY_ID").getAsInt();
        }

        if (packageId == 0) {
            LinkLogger.w(TAG, "handleSendHandleOff activityId default:25");
            packageId = 25;
        }
        String deviceId = null;
        if (dataJson != null && messageJson.has("DEVICE_ID")) {
            deviceId = messageJson.get("DEVICE_ID").getAsString();
        }
        int handOffLaunchType = 0;
        if (dataJson != null && messageJson.has("KEY_HANDLE_OFF_LAUNCH_TYPE")) {
            handOffLaunchType = messageJson.get("KEY_HANDLE_OFF_LAUNCH_TYPE").getAsInt();
        }
        // The raw parameter string is passed along as well as the fields taken from it.
        ErrorCode result = DeviceLinkManager.getInstance().sendDockMessage(deviceId, packageId, request.getDataParams(), handOffLaunchType);
        LinkLogger.i(TAG, "handleSendHandleOff response:"+result);
        Response response = MessageUtil.responseData(request, result);
        LinkLogger.i(TAG, "handleSendHandleOff response:"+response);
        return response;
    }

    private Response handleCancelHandleOff(Request request) {
        // No parameters are read; the result code alone makes the response.
        ErrorCode result = DeviceLinkManager.getInstance().cancelDockMessage();
        Response response = MessageUtil.responseData(request, result);
        LinkLogger.i(TAG, "handleCancelHandleOff response:"+response);
        return response;
    }

}
