/*
 * Hub for process-level traffic: outgoing ProcessData and files go to the target device's data
 * handler, and incoming ProcessData is dispatched to registered receivers. Outgoing calls look the
 * device up in DeviceLinkManager by the RemoteInfo device id. They return DEVICE_DISCONNECT when
 * the device or its handler is missing. Incoming data is handed to a cached thread pool, so
 * delivery runs off the caller's thread and several items may be dispatched at once, in no
 * guaranteed order. Receivers are single slots, and each register call replaces the previous
 * receiver.
 */
package com.vivo.vsync.sdk.channel;

import android.content.Context;

import com.vivo.vsync.sdk.DeviceLinkManager;
import com.vivo.vsync.sdk.ErrorCode;
import com.vivo.vsync.sdk.IDataReceiver;
import com.vivo.vsync.sdk.IResponseReceiver;
import com.vivo.vsync.sdk.LinkLogger;
import com.vivo.vsync.sdk.data.Notification;
import com.vivo.vsync.sdk.data.Request;
import com.vivo.vsync.sdk.data.Response;
import com.vivo.vsync.sdk.device.IDevice;
import com.vivo.vsync.sdk.util.MessageUtil;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ChannelCore
    implements IProcessReceiver
{
    /**
     * Holder class: its static field is built when the holder is first used, in getInstance, and
     * class initialisation makes that creation happen once.
     */
    public static class SingletonInstance
    {

        public static ChannelCore channelManager = new ChannelCore();

    }


    private ChannelCore()
    {
        // A cached pool creates threads on demand and reuses idle ones, so a burst of received
        // data is not queued behind one slow receiver.
        mRcvdExecutor = Executors.newCachedThreadPool();
    }

    public static ChannelCore getInstance()
    {
        return SingletonInstance.channelManager;
    }

    public void init(Context context)
    {
        LinkLogger.d((new StringBuilder("ChannelManager init:")).append(context).toString());
        this.context = context;
    }

    /**
     * Returns at once; routing happens in the pool task. data.action must be non-null, because the
     * task calls equals on it first.
     */
    public void onReceiveData(ProcessData data)
    {
        LinkLogger.d("ChannelCore", (new StringBuilder("onReceiveData data:")).append(data).toString());
        mRcvdExecutor.submit(new Runnable() {

            public void run()
            {
                // Inner requests are checked before type, so they reach innerReceiver as raw
                // ProcessData whatever their type value.
                if(data.action.equals("ACTION_DEVICE_INNER_REQUEST"))
                {
                    if(innerReceiver != null)
                    {
                        innerReceiver.onReceiveData(data);
                        return;
                    } else
                    {
                        LinkLogger.w("ChannelCore innerReceiver receiver = null");
                        return;
                    }
                }
                // Types 0 and 1 are converted before the receiver is checked, so conversion runs
                // even when nothing is registered.
                if(data.type == 0)
                {
                    Request request = MessageUtil.transferToRequest(data);
                    if(dataReceiver != null)
                    {
                        dataReceiver.onReceiveRequest(request);
                        return;
                    } else
                    {
                        LinkLogger.w("ChannelCore dataReceiver receiver = null");
                        return;
                    }
                }
                if(data.type == 1)
                {
                    Response response = MessageUtil.transferToResponse(data);
                    if(responseReceiver != null)
                    {
                        responseReceiver.onReceiveData(response);
                        return;
                    } else
                    {
                        LinkLogger.w("ChannelCore responseReceiver receiver = null");
                        return;
                    }
                }
                // Type 2 is delivered to DeviceLinkManager's dataReceiver rather than this class's
                // own, and is converted only when that receiver exists; any other type is dropped
                // without a log.
                if(data.type == 2)
                {
                    if(DeviceLinkManager.getInstance().dataReceiver != null)
                    {
                        Notification notification = MessageUtil.transferToNotification(data);
                        DeviceLinkManager.getInstance().dataReceiver.onReceiveNotification(notification);
                        return;
                    } else
                    {
                        LinkLogger.w("ChannelCore responseReceiver receiver = null");
                        return;
                    }
                } else
                {
                    return;
                }
            }

        });
    }

    public void registerDataReceiver(IDataReceiver receiver)
    {
        dataReceiver = receiver;
    }

    public void registerInnerDataReceiver(IProcessReceiver receiver)
    {
        innerReceiver = receiver;
    }

    public void registerResponseReceiver(IResponseReceiver receiver)
    {
        responseReceiver = receiver;
    }

    /**
     * Example: a dest for device "d1" with no linked device returns DEVICE_DISCONNECT; otherwise
     * the handler's ErrorCode is returned as is.
     */
    public ErrorCode sendFile(RemoteInfo dest, ProcessFile processFile)
    {
        IDevice device = DeviceLinkManager.getInstance().getDeviceById(dest.getDeviceId());
        LinkLogger.i("ChannelCore", "sendFile");
        if(device == null)
        {
            LinkLogger.e("ChannelCore", "sendFile device=null");
            return ErrorCode.DEVICE_DISCONNECT;
        }
        if(device.getDataHandler() == null)
        {
            LinkLogger.e("ChannelCore", "sendFile getDataHandler=null");
            return ErrorCode.DEVICE_DISCONNECT;
        } else
        {
            ErrorCode errorCode = device.getDataHandler().sendFile(dest, processFile);
            return errorCode;
        }
    }

    /**
     * Same lookup and failure handling as sendFile, but the payload goes through the handler's
     * sendData.
     */
    public ErrorCode sendMsgData(RemoteInfo dest, ProcessData processData)
    {
        IDevice device = DeviceLinkManager.getInstance().getDeviceById(dest.getDeviceId());
        if(device == null)
        {
            LinkLogger.e("ChannelCore", "sendMsgData device = null");
            return ErrorCode.DEVICE_DISCONNECT;
        }
        if(device.getDataHandler() == null)
        {
            LinkLogger.e("ChannelCore", "sendMsgData getDataHandler = null");
            return ErrorCode.DEVICE_DISCONNECT;
        } else
        {
            ErrorCode errorCode = device.getDataHandler().sendData(dest, processData);
            return  errorCode;
        }
    }

    public static final String TAG = "ChannelCore";
    public static ChannelCore channelManager;
    public Context context;
    public IDataReceiver dataReceiver;
    public IProcessReceiver innerReceiver;
    public ExecutorService mRcvdExecutor;
    public IResponseReceiver responseReceiver;

}
