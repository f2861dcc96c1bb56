/*
 * Sends requests and notifications to remote devices through ChannelCore and matches incoming
 * responses back to waiting callers. callSync does the send on a pool thread and registers a
 * WrapRequest in messageCache. That thread then waits on the request's lock until onReceiveData
 * stores the reply and wakes it, or the timeout passes, while the caller blocks on the Future.
 * callAsync runs callSync on another pool thread and passes the result to a callback. notify sends
 * one-way notifications on a single thread, so they leave in the order they were submitted.
 */
package com.vivo.vsync.sdk.channel.inner;

import com.vivo.vsync.sdk.Callback;
import com.vivo.vsync.sdk.ErrorCode;
import com.vivo.vsync.sdk.IClient;
import com.vivo.vsync.sdk.IDataReceiver;
import com.vivo.vsync.sdk.IResponseReceiver;
import com.vivo.vsync.sdk.LinkLogger;
import com.vivo.vsync.sdk.channel.ChannelCore;
import com.vivo.vsync.sdk.channel.WrapRequest;
import com.vivo.vsync.sdk.data.Notification;
import com.vivo.vsync.sdk.data.Request;
import com.vivo.vsync.sdk.data.Response;
import com.vivo.vsync.sdk.util.MessageUtil;
import com.vivo.vsync.sdk.util.SeqGeneratorUtils;

import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * SingletonInstance
 */
public class InnerClientImp implements IClient, IDataReceiver, IResponseReceiver {

    public static final String TAG = "InnerClientImp";

    /**
     * Cached pool: each pending callSync holds one thread while it waits, and callAsync holds two
     * (the outer runnable and the inner callable), so the pool grows with the number of calls in
     * flight.
     */
    public ExecutorService mTaskExecutor = Executors.newCachedThreadPool();

    /**
     * One thread, so notifications are sent one at a time in submission order.
     */
    public ExecutorService mSingleExecutor = Executors.newSingleThreadExecutor();

    /**
     * Pending calls keyed by seqId; callSync adds each entry, and onReceiveData removes it when a
     * reply with that seqId arrives.
     */
    public ConcurrentHashMap<String, WrapRequest> messageCache = new ConcurrentHashMap<String, WrapRequest>();

    /**
     * The holder's static field is initialised on first access, which builds the instance and
     * registers it with ChannelCore.
     */
    public static InnerClientImp getInstance() {
        return SingletonInstance.instance;
    }

    @Override 
    public void callAsync(final Request request,
                          final Callback callback) {
        // callSync generates another seqId over this one, so the reply is matched on that later
        // value.
        request.setSeqId(SeqGeneratorUtils.getInstance().genSeqId());
        LinkLogger.d(TAG, " callAsync:" + request);
        mTaskExecutor.submit(new Runnable() {
            @Override
            public void run() {
                LinkLogger.d(TAG, " callAsync call");
                // Blocks this pool thread; callSync returns an error Response in place of a null
                // or failed result.
                Response response = callSync(request);
                // A null callback still performs the call; only the result is dropped.
                if (callback != null) {
                    LinkLogger.d(TAG, " callAsync onResponse:" + response);
                    callback.onResponse(response);
                }
            }

        });

    }

    /**
     * callSync.
     * @param request  request
     * @return Response
     */
    @Override 
    public Response callSync(final Request request) {
        request.setSeqId(SeqGeneratorUtils.getInstance().genSeqId());
        LinkLogger.d(TAG, " callSync:" + request);
        final Response response;
        Future<Response> future = mTaskExecutor.submit(new Callable<Response>() {
            @Override
            public Response call() throws Exception {
                WrapRequest wrapRequest = new WrapRequest();
                wrapRequest.wrapRequest(request);

                // Registered before sending, so a reply that arrives quickly still finds the entry
                // in onReceiveData.
                messageCache.put(wrapRequest.seqId, wrapRequest);

                ErrorCode errorCode = ChannelCore.getInstance().sendMsgData(
                        request.getRemoteInfo(), MessageUtil.transferToProcessData(request));

                //No wait
                if (errorCode != ErrorCode.SUCCESS) {
                    // On a send failure the returned Response carries the channel's error code
                    // without waiting.
                    wrapRequest.response = new Response.Builder().code(errorCode.getCode())
                            .action(request.getAction()).seqId(request.getSeqId()).build();
                    synchronized (wrapRequest.getLock()) {
                        wrapRequest.getLock().notifyAll();
                    }
                } else {
                    // wait until onReceiveData delivers the response or the request times out
                    synchronized (wrapRequest.getLock()) {
                        // The check is inside the lock, so a reply stored before this point is not
                        // waited for. wait returns on notifyAll or after getTimeout() ms; a
                        // timeout of 0 waits with no limit, and on expiry response stays null.
                        if (wrapRequest.response == null) {
                            wrapRequest.getLock().wait(request.getTimeout());
                        }
                    }
                }
                return wrapRequest.response;
            }
        });

        synchronized (Thread.currentThread()) {
            try {
                // Any failure here, such as interruption or an exception thrown inside the
                // callable, is reported as DEVICE_DATA_TIMEOUT.
                response = future.get();
            } catch (Exception e) {
                e.printStackTrace();
                return MessageUtil.responseError(request, ErrorCode.DEVICE_DATA_TIMEOUT);
            }
        }
        // A null result means the wait ended without a matching reply.
        if (response == null) {
            LinkLogger.e(TAG, " callSync response == null:" + request.getSeqId());
            return MessageUtil.responseError(request, ErrorCode.DEVICE_DATA_TIMEOUT);
        }
        return response;
    }

    @Override
    public void notify(final Notification notification) {
        notification.setSeqId(SeqGeneratorUtils.getInstance().genSeqId());
        LinkLogger.d(TAG, " notify:" + notification);
        // Exceptions from the send are printed and swallowed; the caller gets no result either
        // way.
        mSingleExecutor.submit(new Runnable() {
            @Override
            public void run() {
                LinkLogger.d(TAG, " call");
                try {
                    ChannelCore.getInstance().sendMsgData(
                            notification.getRemoteInfo(),
                            MessageUtil.transferToProcessData(notification));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public static class SingletonInstance {
        public static InnerClientImp instance = new InnerClientImp();
    }

    /**
     * Registering as both response and data receiver is what routes replies into onReceiveData.
     */
    private InnerClientImp() {
        ChannelCore.getInstance().registerResponseReceiver(this);
        ChannelCore.getInstance().registerDataReceiver(this);
    }

    /**
     * Incoming notifications are ignored by this class.
     */
    @Override
    public void onReceiveNotification(Notification notification) {
    }

    /**
     * Incoming requests are ignored by this class.
     */
    @Override
    public void onReceiveRequest(Request request) {
    }

    @Override
    public void onReceiveData(Response response) {
        String seqId = response.getSeqId();
        LinkLogger.d(TAG, " onReceiveData seqId:" + seqId);
        WrapRequest wrapRequest = messageCache.get(seqId);
        // Replies with an unknown seqId, for example one that arrives after its entry was removed,
        // are logged and dropped.
        if (wrapRequest == null) {
            LinkLogger.w(TAG, " onReceiveData wrapRequest = null");
            return;
        }
        // Removing the entry before waking the waiter means a duplicate reply with the same seqId
        // finds nothing.
        messageCache.remove(seqId);
        wrapRequest.response = response;
        synchronized (wrapRequest.getLock()) {
            LinkLogger.d(TAG, " cancel lock:" + wrapRequest.getLock());
            wrapRequest.getLock().notifyAll();
        }
    }

    /**
     * Sends a reply without waiting; the ErrorCode returned by the channel is discarded.
     */
    public void sendResponse(Response response) {
        ChannelCore.getInstance().sendMsgData(
                response.getRemoteInfo(),
                MessageUtil.transferToProcessData(response));
    }

}
