/*
 * Holds a Request with a task listener and a lock, so a thread waiting on the lock can collect the
 * outcome. wrapRequest must run before the listener fires, because onError reads request for its
 * seqId and to build the error Response. onError stores that Response and then wakes all waiters
 * on getLock(). onSuccess only logs, leaving response unset and waking nobody.
 */
package com.vivo.vsync.sdk.channel;

import com.vivo.vsync.sdk.ErrorCode;
import com.vivo.vsync.sdk.LinkLogger;
import com.vivo.vsync.sdk.channel.task.BaseTask;
import com.vivo.vsync.sdk.channel.task.OnTaskListener;
import com.vivo.vsync.sdk.data.Message;
import com.vivo.vsync.sdk.data.Request;
import com.vivo.vsync.sdk.data.Response;
import com.vivo.vsync.sdk.util.MessageUtil;

public class WrapRequest
{

    public WrapRequest()
    {
        taskListener = new OnTaskListener() {

            public void onError(BaseTask task, ErrorCode errorCode)
            {
                LinkLogger.e("WrapRequest", (new StringBuilder()).append(request.getSeqId()).append("，").append(errorCode).toString());
                // response is assigned before notifyAll, so a waiter woken here finds it set.
                response = MessageUtil.responseError(request, errorCode);
                synchronized(getLock())
                {
                    getLock().notifyAll();
                }
            }

            public void onProgress(BaseTask task, long progress, long totalSize)
            {
            }

            public void onSuccess(BaseTask task, Message message)
            {
                LinkLogger.i("WrapRequest", (new StringBuilder()).append(request.getSeqId()).append(":onSuccess发送成功").toString());
            }

        };
        lock = new Object();
    }

    public Object getLock()
    {
        return lock;
    }

    public void wrapRequest(Request request)
    {
        seqId = request.getSeqId();
        this.request = request;
    }

    public static final String TAG = "WrapRequest";
    public Request request;
    public Response response;
    public String seqId;
    public OnTaskListener taskListener;
    public Object lock;

}
