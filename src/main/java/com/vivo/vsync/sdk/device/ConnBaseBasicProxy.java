/*
 * Moves messages and files between this device and remote devices through the ConnectBase
 * connection client. Outgoing messages from sendData wait on an unbounded deque. A loop on a
 * dedicated handler thread drains that deque, checks the device state, packs each message, cuts it
 * into pieces and hands each piece to sendPayload. Incoming byte payloads arrive through
 * PayloadReceiver, are reassembled by the ProtocolAssembler, and are then either applied as a
 * function code or passed to ChannelCore. Sent files stay in taskFileMap under their payload id
 * until a transfer status for that id arrives, and channel waiters in openChannelCallbackList are
 * notified once and then dropped.
 */
package com.vivo.vsync.sdk.device;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.vivo.connect.ConnectBase;
import com.vivo.connect.ConnectServiceListener;
import com.vivo.connect.tasks.OnCompleteListener;
import com.vivo.connect.tasks.OnFailureListener;
import com.vivo.connect.tasks.OnSuccessListener;
import com.vivo.connect.tasks.Task;
import com.vivo.connect.transfer.Payload;
import com.vivo.connect.transfer.PayloadCallback;
import com.vivo.connect.transfer.PayloadTransferUpdate;
import com.vivo.vsync.sdk.ChannelDebugControl;
import com.vivo.vsync.sdk.Config;
import com.vivo.vsync.sdk.DeviceLinkManager;
import com.vivo.vsync.sdk.ErrorCode;
import com.vivo.vsync.sdk.LinkLogger;
import com.vivo.vsync.sdk.channel.ChannelCore;
import com.vivo.vsync.sdk.channel.ChannelType;
import com.vivo.vsync.sdk.channel.OpCallback;
import com.vivo.vsync.sdk.channel.ProcessData;
import com.vivo.vsync.sdk.channel.ProcessFile;
import com.vivo.vsync.sdk.channel.RemoteInfo;
import com.vivo.vsync.sdk.channel.protocol.PieceData;
import com.vivo.vsync.sdk.channel.protocol.ProtocolAssembler;
import com.vivo.vsync.sdk.channel.task.FileManager;
import com.vivo.vsync.sdk.data.IMessageSendListener;
import com.vivo.vsync.sdk.track.TrackerUtil;
import com.vivo.vsync.sdk.util.ExecutorCache;
import com.vivo.vsync.sdk.util.Util;

import java.io.InputStream;
import java.util.HashMap;
import java.util.concurrent.BlockingDeque;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.TimeUnit;

/**
 * Holds the IDataHandler behaviour shared by concrete proxies; connectAsync here only logs, and
 * incoming links are taken through acceptPayloadListener.
 */
public abstract class ConnBaseBasicProxy implements IDataHandler {

    public static final String TAG = "ConnBaseBasicProxy";
    public LinkCallback linkCallback;
    /**
     * Reassembles received byte pieces into whole PieceData; the callback that consumes its output
     * is installed in the constructor.
     */
    public ProtocolAssembler protocolAssembler = new ProtocolAssembler();
    public Config config;
    /**
     * Runs only the write loop: its single MSG_WRITE_INIT message starts startWriteLoop, which
     * then keeps the thread busy taking from mBlockingDeque.
     */
    public Handler mWriteHandler;
    public HandlerThread mWriteHandlerThread;
    public static final int MSG_WRITE_INIT = 1;
    /**
     * Piece length handed to PieceData.getByteList when packAndSendData splits a packed message
     * before sending.
     */
    public static final int PIECE_SIZE = 2000;
    public ConnState wifiConnState = ConnState.DISCONNECTED;
    public long connectedTime;
    /**
     * Callbacks waiting for the wifi channel result; each dispatch notifies every entry and then
     * clears the list, so a callback fires at most once per add.
     */
    public CopyOnWriteArrayList<OpCallback> openChannelCallbackList = new CopyOnWriteArrayList<>();
    /**
     * Guards the final reset of mIsWriteLoopExit when the write loop leaves its while loop.
     */
    public final Object statusLock = new Object();
    /**
     * Links sendFile to PayloadReceiver.onPayloadTransferUpdate: entries are keyed by payload id
     * and removed when status 0 or 302 is reported for that id.
     */
    public ConcurrentHashMap<Long, ProcessFile> taskFileMap = new ConcurrentHashMap<>();
    public LocalDeviceManager localDeviceManager;
    public final String NAME_WRITE_HANDLER = "Pipe_Write_Handler";
    /**
     * Unbounded queue between sendData (producers on any thread) and the write loop (its single
     * consumer), so messages are sent in the order they were queued.
     */
    public BlockingDeque<DataWrapper> mBlockingDeque;
    /**
     * True while no write loop is running; startWriteLoop uses it to refuse a second loop and sets
     * it to false for as long as it runs.
     */
    public boolean mIsWriteLoopExit = true;

    public ConnBaseBasicProxy(LocalDeviceManager manager, Config config) {
        this.config = config;
        this.localDeviceManager = manager;
        // The deque must exist before initWriteHandler, because the write loop starts on the new
        // thread and takes from it immediately.
        mBlockingDeque = new LinkedBlockingDeque<>();
        initWriteHandler();
        protocolAssembler.setCallback(new ProtocolAssembler.Callback() {
            // Receives each complete message from the assembler; processData type 10 carries a
            // function code and is consumed here, and every other type goes on to ChannelCore.
            @Override
            public void onReceiveData(RemoteInfo remoteInfo, PieceData pd) {
                LinkLogger.d(TAG, "protocolAssembler onReceiveData:" + remoteInfo);
                ProcessData processData = new ProcessData();
                processData.unpackData(pd.data);
                if (processData.type == 10) {
                    handleFunctionCode(remoteInfo, processData);
                } else {
                    ChannelCore.getInstance().onReceiveData(processData);
                }
            }
        });
        // When the connection service itself goes away, the loss is reported to LocalDeviceManager
        // as LOCAL_DISCONNECT rather than per device.
        ConnectBase.getConnectionClient(getContext()).setServiceListener(new ConnectServiceListener() {
            @Override
            public void onServiceDisconnect() {
                LinkLogger.e(TAG, "setServiceListener onServiceDisconnect");
                onLocalDisconnect(ErrorCode.LOCAL_DISCONNECT);
            }
        });
    }

    /**
     * Reads a JSON object from dataParams and stores its funCode on the sender's cached device.
     * For example, {"funCode":1010} from device A calls setFunctionCode(1010) on A. An object
     * without funCode stores 0, empty data or an unknown device returns early, and malformed JSON
     * is caught and logged.
     */
    public void handleFunctionCode(RemoteInfo remoteInfo, final ProcessData processData) {
        String switchData = processData.dataParams;
        LinkLogger.i(TAG, "handleFunctionCode:" + switchData + ",remoteInfo:" + remoteInfo);
        if (TextUtils.isEmpty(switchData)) {
            LinkLogger.e(TAG, "handleFunctionCode switchData null");
            return;
        }
        try {
            JsonParser parser = new JsonParser();
            JsonObject jsonObject = parser.parse(switchData).getAsJsonObject();
            int funCode = 0;
            if (jsonObject.has("funCode")) {
                funCode = jsonObject.get("funCode").getAsInt();
            }
            String deviceId = remoteInfo.getDeviceId();
            IDevice defaultDevice = DeviceCache.getInstance().getDeviceById(deviceId);
            if (defaultDevice == null) {
                LinkLogger.e(TAG, "handleFunctionCode device == null");
                return;
            }
            defaultDevice.setFunctionCode(funCode);
        } catch (Exception e) {
            e.printStackTrace();
            LinkLogger.e(TAG, "handleFunctionCode exception", e);
        }
    }

    /**
     * Outgoing connections are not started by this class; the call is only logged.
     */
    @Override
    public void connectAsync(IDevice device, String serviceId) {
        LinkLogger.w(TAG, "connectAsync not imp in server, and ignore this message.");
    }

    /**
     * Entry point for raw byte payloads from PayloadReceiver; whole messages come back through the
     * assembler callback set in the constructor.
     */
    @Override
    public void onReceiveData(RemoteInfo remoteInfo, byte[] data) {
        LinkLogger.d(TAG, "onReceiveDataL:" + Util.toHexString(data));
        protocolAssembler.readData(remoteInfo, data);
    }

    /**
     * Only queues the message and returns SUCCESS at once, even if the put is interrupted. The
     * real outcome reaches processData.messageSendListener later, from packAndSendData on the
     * write thread.
     */
    @Override
    public ErrorCode sendData(RemoteInfo remoteInfo, ProcessData processData) {
        LinkLogger.d(TAG, "sendData");
        try {
            mBlockingDeque.put(new DataWrapper(remoteInfo, processData));
        } catch (Exception e) {
            LinkLogger.w(TAG, "saveResponseCallback exception", e);
        }
        return ErrorCode.SUCCESS;
    }

    /**
     * Blocks until a message is queued; returns null if the wait is interrupted, and the write
     * loop skips that turn.
     */
    private DataWrapper getSendPipePack() {
        DataWrapper dataWrapper = null;
        try {
            dataWrapper = mBlockingDeque.take();
        } catch (InterruptedException e) {
            LinkLogger.w(TAG, "getSendPipePack(), getSendPipePack fail : ", e);
        }
        return dataWrapper;
    }

    /**
     * Posting MSG_WRITE_INIT makes the blocking write loop start on the new thread instead of the
     * caller's thread.
     */
    private void initWriteHandler() {
        LinkLogger.d(TAG, "initWriteHandler");
        mWriteHandlerThread = new HandlerThread(NAME_WRITE_HANDLER);
        mWriteHandlerThread.start();
        mWriteHandler = new Handler(mWriteHandlerThread.getLooper(), new WriteCallback());
        mWriteHandler.sendEmptyMessage(MSG_WRITE_INIT);
    }

    /**
     * Handles one message fully before taking the next. An exception from one message is logged so
     * the loop keeps serving later ones, and a second call while a loop runs returns at once.
     */
    private void startWriteLoop() {
        LinkLogger.d(TAG, "startWriteLoop");
        if (!mIsWriteLoopExit) {
            LinkLogger.w(TAG, "startWriteLoop true return");
            return;
        }
        mIsWriteLoopExit = false;
        while (!mIsWriteLoopExit) {
            DataWrapper dataWrapper = getSendPipePack();
            if (dataWrapper == null) {
                LinkLogger.w(TAG, "startWriteLoop() DataWrapper=null continue");
                continue;
            }
            try {
                packAndSendData(dataWrapper.remoteInfo, dataWrapper.processData);
            } catch (Exception e) {
                LinkLogger.e(TAG, "startWriteLoop() packAndSendData exception", e);
            }
        }
        LinkLogger.w(TAG, "startWriteLoop() mIsWriteLoopExit true break");
        synchronized (statusLock) {
            LinkLogger.e(TAG, "startWriteLoop out of loop");
            mIsWriteLoopExit = true;
        }
    }

    /**
     * Dispatches messages on the write thread; returning true marks every message as handled,
     * including unknown ones.
     */
    public class WriteCallback implements Handler.Callback {
        private WriteCallback() {
        }

        @Override
        public boolean handleMessage(Message msg) {
            try {
                switch (msg.what) {
                    case MSG_WRITE_INIT:
                        startWriteLoop();
                        break;
                    default:
                        break;
                }
            } catch (Exception e) {
                LinkLogger.e(TAG, "WriteCallback, exception : " + e + ", stopConnect()");
            }
            return true;
        }
    }

    /**
     * Looks the device up in DeviceLinkManager and, except for type 10 function-code messages,
     * requires CONNECTED before sending. It packs the message, splits it by PIECE_SIZE and sends
     * the pieces in order, stopping at the first non-SUCCESS code. onSendSuccess gets the elapsed
     * milliseconds, e.g. start 1000 and end 1040 gives 40. This covers only handing the pieces to
     * sendDataImp, not their delivery.
     */
    public ErrorCode packAndSendData(RemoteInfo remoteInfo, ProcessData processData) {
        LinkLogger.d(TAG, "packAndSendData");
        IMessageSendListener listener = processData.messageSendListener;
        if (listener != null) {
            listener.onSendStart();
        }
        String deviceId = remoteInfo.getDeviceId();
        IDevice device = DeviceLinkManager.getInstance().getDeviceById(deviceId);
        if (device == null) {
            LinkLogger.e("packAndSendData error with device not exist");
            if (listener != null) {
                listener.onSendFail(ErrorCode.DEVICE_DISCONNECT);
            }
            return ErrorCode.DEVICE_DISCONNECT;
        }
        ConnState connState = device.getConnState();
        // Function-code messages skip the state check, so they can be sent to a device that is not
        // yet CONNECTED.
        if (processData.type != 10) {
            if (connState != ConnState.CONNECTED) {
                LinkLogger.e(TAG, "packAndSendData error with state is disconnected");
                ChannelDebugControl.getInstance().addDebugMsg(100, "连接失败！！");
                if (listener != null) {
                    listener.onSendFail(ErrorCode.DEVICE_DISCONNECT);
                }
                return ErrorCode.DEVICE_DISCONNECT;
            }
        }
        IMessageSendListener l = processData.messageSendListener;
        if (l != null) {
            l.onSendStart();
        }
        long time = System.currentTimeMillis();
        byte[] data = processData.packData();
        PieceData pieceData = new PieceData();
        pieceData.setData(data);
        for (byte[] bytes : pieceData.getByteList(PIECE_SIZE)) {
            ErrorCode code = sendDataImp(remoteInfo, bytes);
            if (code != ErrorCode.SUCCESS) {
                if (l != null) {
                    l.onSendFail(code);
                }
                return code;
            }
        }
        long time2 = System.currentTimeMillis();
        IMessageSendListener successListener = processData.messageSendListener;
        if (successListener != null) {
            successListener.onSendSuccess(time2 - time);
        }
        return ErrorCode.SUCCESS;
    }

    /**
     * Wraps the bytes as a Payload and passes -1 to sendPayload. It returns SUCCESS without
     * waiting; the completion listener only records the duration or the error code mapped by
     * ConnBaseUtil.transfer with the tracker.
     */
    public ErrorCode sendDataImp(RemoteInfo remoteInfo, byte[] data) {
        String deviceId = remoteInfo.getDeviceId();
        Payload basePayload = Payload.fromBytes(data);
        LinkLogger.d(TAG, "sendDataImp:" + deviceId + "," + basePayload.getId());
        final long startTime = System.currentTimeMillis();
        ConnectBase.getConnectionClient(getContext()).sendPayload(deviceId, remoteInfo.getServiceId(), basePayload, -1).addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(Task<Void> task) {
                if (task.isSuccessful()) {
                    TrackerUtil.trackBasicRequestSuccess(System.currentTimeMillis() - startTime);
                } else {
                    int errorCode = task.getErrorCode();
                    LinkLogger.e(TAG, "sendDataImp addOnCompleteListener error:" + errorCode);
                    TrackerUtil.trackBasicRequestFail(ConnBaseUtil.transfer(errorCode).getCode());
                }
            }
        });
        return ErrorCode.SUCCESS;
    }

    /**
     * Builds a stream payload from the file's input stream, name and size. The extra info holds
     * the ProcessFile as JSON, which the receiving side parses in saveFile. Any exception while
     * building the payload returns FILE_NOT_EXIST.
     */
    @Override
    public ErrorCode sendFile(RemoteInfo remoteInfo, ProcessFile processFile) {
        Payload basePayload;
        try {
            String fileName = processFile.file.getName();
            LinkLogger.d(TAG, "sendFile processFile:" + processFile);
            basePayload = Payload.fromStream(processFile.inputStream, fileName, processFile.fileSize);
            basePayload.setExtraInfo(ProcessFile.getJsonString(processFile));
        } catch (Exception e) {
            LinkLogger.e(TAG, "sendFile file error", e);
            return ErrorCode.FILE_NOT_EXIST;
        }
        // Registered before sendPayload so that a status update for this payload id can already
        // find the ProcessFile.
        taskFileMap.put(basePayload.getId(), processFile);
        String deviceId = remoteInfo.getDeviceId();
        ConnectBase.getConnectionClient(getContext()).sendPayload(deviceId, remoteInfo.getServiceId(), basePayload, 1)
                .addOnSuccessListener(new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {
                        LinkLogger.d(TAG, "sendFile completed:");
                    }
                }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                // A send failure is only logged and tracked here; the file's own listener hears
                // about the outcome through onPayloadTransferUpdate.
                LinkLogger.e(TAG, "sendFile onFailure:", e);
                TrackerUtil.trackFileTransferFail(ErrorCode.FILE_TRANSFER_ERROR.getCode());
            }
        });
        return ErrorCode.SUCCESS;
    }

    /**
     * Hands connection-service loss to LocalDeviceManager, which owns the reaction to it.
     */
    public void onLocalDisconnect(ErrorCode errorCode) {
        localDeviceManager.onLocalDisconnect(errorCode);
    }

    /**
     * Asks the write handler thread's looper to quit with quitSafely and reports DEVICE_NOT_INIT.
     */
    @Override
    public ErrorCode release() {
        LinkLogger.e(TAG, "release but no nothing!");
        try {
            mWriteHandlerThread.quitSafely();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ErrorCode.DEVICE_NOT_INIT;
    }

    /**
     * Blocks the calling thread for up to 10000 ms while the client looks up the id. It returns
     * the id on success and "" on failure or exception. If no result arrives in time it returns
     * null, because deviceId[0] is never set.
     */
    @Override
    public String getMyDeviceId() {
        LinkLogger.i(TAG, "getMyDeviceId");
        final CountDownLatch latch = new CountDownLatch(1);
        final String[] deviceId = new String[1];
        ConnectBase.getConnectionClient(getContext()).getDeviceId().addOnCompleteListener(new OnCompleteListener<String>() {
            @Override
            public void onComplete(Task<String> task) {
                LinkLogger.i(TAG, "getMyDeviceId onComplete");
                String id = "";
                try {
                    if (task.isSuccessful()) {
                        deviceId[0] = task.getResult();
                        LinkLogger.i(TAG, "getMyDeviceId onComplete success:" + deviceId[0]);
                    } else {
                        LinkLogger.e(TAG, "getMyDeviceId onComplete");
                        deviceId[0] = id;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    LinkLogger.e(TAG, "getMyDeviceId onComplete exception", e);
                    deviceId[0] = id;
                }
                if (latch != null) {
                    try {
                        latch.countDown();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        try {
            latch.await(10000, TimeUnit.MILLISECONDS);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return deviceId[0];
    }

    /**
     * Stores the single receiver for setConnectSuccess and setDisconnect; a later call replaces
     * the earlier one.
     */
    @Override
    public void registerCallback(LinkCallback linkCallback) {
        this.linkCallback = linkCallback;
    }

    /**
     * Queues a type 10 message with code 0 and dataParams {"funCode":1010}, built by Gson from the
     * map. Only the device id is set on RemoteInfo, and the peer applies the value in
     * handleFunctionCode.
     */
    public void sendFunctionCode(String deviceId) {
        ProcessData processData = new ProcessData();
        processData.code = 0;
        processData.type = 10;
        HashMap<String, Integer> map = new HashMap<>();
        map.put("funCode", 1010);
        String data = new Gson().toJson(map);
        processData.dataParams = data;
        LinkLogger.i(TAG, "sendFunctionCode:" + processData.dataParams);
        RemoteInfo remoteInfo = new RemoteInfo();
        remoteInfo.setDeviceId(deviceId);
        sendData(remoteInfo, processData);
    }

    /**
     * Accepts the link and binds a PayloadReceiver to serviceId, so every payload from that link
     * reaches onReceiveData tagged with this service id.
     */
    public void acceptPayloadListener(final String deviceId, String serviceId) {
        LinkLogger.i(TAG, "acceptPayloadListener:");
        ConnectBase.getConnectionClient(getContext()).acceptConnection(serviceId, deviceId, new PayloadReceiver(this, serviceId));
    }

    /**
     * Every ConnectBase call in this class gets its client through this context from
     * DeviceLinkManager.
     */
    public Context getContext() {
        Context context = DeviceLinkManager.getInstance().getContext();
        return context;
    }

    /**
     * 得到基础的服务ID
     */
    @Override
    public String getBaseServiceId() {
        // Delegates to LocalDeviceManager, which holds the value.
        return localDeviceManager.getBaseServiceId();
    }

    /**
     * Disconnects using the device's own base service id and device id.
     */
    @Override
    public void disconnectDevice(IDevice device) {
        LinkLogger.i(TAG, "disconnectDevice:" + device);
        ConnectBase.getConnectionClient(getContext()).disconnect(device.getBaseServiceId(), device.getDeviceId());
    }

    /**
     * Forwards to the registered linkCallback; if none is registered, the event is logged and
     * dropped.
     */
    public void setConnectSuccess(IDevice device, ConnAction action) {
        if (linkCallback != null) {
            linkCallback.onDeviceConnected(device, action);
        } else {
            LinkLogger.e(TAG, "setConnectSuccess linkCallback = null!!!");
        }
    }

    /**
     * Same forwarding as setConnectSuccess, for disconnects; dropped with a log if no callback is
     * registered.
     */
    public void setDisconnect(IDevice device, ErrorCode errorCode, ConnAction action) {
        if (linkCallback != null) {
            linkCallback.onDeviceDisConnected(device, errorCode, action);
        } else {
            LinkLogger.e(TAG, "setConnectSuccess setDisconnect = null!!!");
        }
    }

    /**
     * 保存文件
     */
    public void saveFile(InputStream inputStream, String extra) {
        // The extra string is the JSON that sendFile put in the payload's extra info; FileManager
        // writes the stream to the place it derives from the parsed ProcessFile, and parse or
        // write errors are only logged.
        try {
            ProcessFile processFile = ProcessFile.parseJson(extra);
            LinkLogger.i(TAG, "onFileReceived parseJson:" + processFile);
            FileManager.getInstance().writeFile(processFile, inputStream);
        } catch (Exception e) {
            LinkLogger.e(TAG, "onFileReceived:", e);
        }
    }

    /**
     * wifi配对成功
     */
    public void dispatchWifiConnectSuccess(final ChannelType channelType) {
        // Runs on the callback executor while holding the list's lock. A callback added during a
        // dispatch waits for the lock, so it misses the current clear and stays for the next
        // dispatch.
        ExecutorCache.getInstance().getCallbackExecutor().submit(new Runnable() {
            @Override
            public void run() {
                synchronized (openChannelCallbackList) {
                    for (OpCallback opCallback : openChannelCallbackList) {
                        if (opCallback != null) {
                            opCallback.onSuccess(channelType);
                        } else {
                            LinkLogger.w(TAG, "dispatchWifiConnectSuccess opCallback=null");
                        }
                    }
                    openChannelCallbackList.clear();
                }
            }
        });
    }

    /**
     * Notifies every waiting callback of the failure, always naming ChannelType.File, then clears
     * the list.
     */
    public void dispatchWifiConnectFail(final ErrorCode errorCode) {
        ExecutorCache.getInstance().getCallbackExecutor().submit(new Runnable() {
            @Override
            public void run() {
                synchronized (openChannelCallbackList) {
                    for (OpCallback opCallback : openChannelCallbackList) {
                        if (opCallback != null) {
                            opCallback.onFail(errorCode, ChannelType.File);
                        } else {
                            LinkLogger.w(TAG, "dispatchWifiConnectFail opCallback=null");
                        }
                    }
                    openChannelCallbackList.clear();
                }
            }
        });
    }

    /**
     * Ignores a callback that is already in the list, as decided by equals, so one dispatch cannot
     * notify it twice.
     */
    public void addWifiConnectOpCallback(OpCallback opCallback) {
        synchronized (openChannelCallbackList) {
            if (!openChannelCallbackList.contains(opCallback)) {
                openChannelCallbackList.add(opCallback);
            } else {
                LinkLogger.w(TAG, "addWifiConnectOpCallback opCallback contains!");
            }
        }
    }

    /**
     * Takes the list's lock, so removal cannot interleave with a running dispatch.
     */
    public void removeWifiConnectOpCallback(OpCallback opCallback) {
        synchronized (openChannelCallbackList) {
            openChannelCallbackList.remove(opCallback);
        }
    }

    /**
     * Reads from DeviceCache, the same source handleFunctionCode uses, unlike packAndSendData,
     * which reads from DeviceLinkManager.
     */
    public IDevice getDeviceById(String deviceId) {
        IDevice device = DeviceCache.getInstance().getDeviceById(deviceId);
        return device;
    }

    /**
     * 接收数据
     */
    public static class PayloadReceiver implements PayloadCallback {
        /**
         * Proxy that receives the bytes and transfer updates of one accepted link.
         */
        public final ConnBaseBasicProxy basicProxy;

        /**
         * Service id stamped on every RemoteInfo this receiver builds for incoming data.
         */
        public final String serviceId;

        public PayloadReceiver(ConnBaseBasicProxy connBaseBasicProxy, String str) {
            this.basicProxy = connBaseBasicProxy;
            this.serviceId = str;
        }

        /**
         * Payload types 2 and 3 are both saved through saveFile with the payload's extra info; any
         * other type is logged and its stream left unread.
         */
        @Override
        public void onFileReceived(String str, Payload payload, InputStream inputStream) {
            LinkLogger.d("ConnBaseBasicProxy", "onFileReceived:" + payload);
            String extraInfo = payload.getExtraInfo();
            if (payload.getType() == 2) {
                this.basicProxy.saveFile(inputStream, extraInfo);
            } else if (payload.getType() == 3) {
                this.basicProxy.saveFile(inputStream, extraInfo);
            } else {
                LinkLogger.e("ConnBaseBasicProxy", "onFileReceived type error:" + payload.getType());
            }
        }

        /**
         * Only type 1 payloads are forwarded as bytes, with the sender id and this receiver's
         * serviceId; type 2 is logged, and other types are ignored.
         */
        @Override
        public void onPayloadReceived(String str, Payload payload) {
            LinkLogger.d("ConnBaseBasicProxy", "onPayloadReceived:" + str + ",payload:" + payload.getId());
            RemoteInfo remoteInfo = new RemoteInfo();
            remoteInfo.setDeviceId(str);
            remoteInfo.setServiceId(this.serviceId);
            if (payload.getType() == 1) {
                this.basicProxy.onReceiveData(remoteInfo, payload.asBytes());
            } else if (payload.getType() == 2) {
                LinkLogger.e("ConnBaseBasicProxy", "onPayloadReceived payload Type.FILE");
            }
        }

        /**
         * Status 0 calls the file's onSuccess and status 302 calls onFail with
         * FILE_TRANSFER_ERROR, and each then removes the entry. Ids not in taskFileMap, such as
         * byte messages, are ignored, other statuses leave the entry in place, and an exception
         * from a listener is caught and logged.
         */
        @Override
        public void onPayloadTransferUpdate(String str, PayloadTransferUpdate payloadTransferUpdate) {
            try {
                if (payloadTransferUpdate == null) {
                    LinkLogger.e("ConnBaseBasicProxy", "onPayloadTransferUpdate payloadTransferUpdate=null");
                    return;
                }
                int status = payloadTransferUpdate.getStatus();
                LinkLogger.d("ConnBaseBasicProxy", "onPayloadTransferUpdate:" + payloadTransferUpdate.getStatus() + "total:" + payloadTransferUpdate.getTotalBytes());
                if (status == 0) {
                    ProcessFile processFile = this.basicProxy.taskFileMap.get(payloadTransferUpdate.getPayloadId());
                    if (processFile != null) {
                        processFile.onFileTransferListener.onSuccess(processFile);
                        this.basicProxy.taskFileMap.remove(payloadTransferUpdate.getPayloadId());
                    }
                } else if (status == 301) {
                    payloadTransferUpdate.getBytesTransferred();
                    payloadTransferUpdate.getTotalBytes();
                } else if (status == 302) {
                    ProcessFile processFile2 = this.basicProxy.taskFileMap.get(payloadTransferUpdate.getPayloadId());
                    if (processFile2 != null) {
                        processFile2.onFileTransferListener.onFail(processFile2, ErrorCode.FILE_TRANSFER_ERROR);
                        this.basicProxy.taskFileMap.remove(payloadTransferUpdate.getPayloadId());
                    }
                }
            } catch (Exception e) {
                LinkLogger.e("ConnBaseBasicProxy", "onPayloadTransferUpdate ERROR", e);
            }
        }
    }
}
