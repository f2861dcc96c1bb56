/*
 * Sends one file to a remote device in two phases. execute makes a blocking setup call that
 * describes the file (name, size, ids, check value). If the peer answers FILE_EXIST, the task
 * succeeds without sending; otherwise loopSendFile opens the device's file channel and hands the
 * ProcessFile to ChannelCore. Final success arrives later, when onReceiveData gets the peer's
 * FtEndRequest. Every outcome reaches the OnTaskListener, and channel-level failures reach the
 * same onError path through the listener this task puts on the ProcessFile.
 */
package com.vivo.vsync.sdk.channel.task;

import com.vivo.vsync.sdk.DeviceLinkManager;
import com.vivo.vsync.sdk.ErrorCode;
import com.vivo.vsync.sdk.LinkLogger;
import com.vivo.vsync.sdk.channel.ChannelCore;
import com.vivo.vsync.sdk.channel.ChannelType;
import com.vivo.vsync.sdk.channel.OpCallback;
import com.vivo.vsync.sdk.channel.ProcessFile;
import com.vivo.vsync.sdk.channel.RemoteInfo;
import com.vivo.vsync.sdk.channel.inner.InnerClientImp;
import com.vivo.vsync.sdk.channel.task.message.FtEndRequest;
import com.vivo.vsync.sdk.channel.task.message.FtSetupRequest;
import com.vivo.vsync.sdk.channel.task.message.FtSetupResponse;
import com.vivo.vsync.sdk.data.IParcelData;
import com.vivo.vsync.sdk.data.Message;
import com.vivo.vsync.sdk.data.Request;
import com.vivo.vsync.sdk.data.Response;
import com.vivo.vsync.sdk.device.IDevice;
import com.vivo.vsync.sdk.track.TrackerUtil;
import com.vivo.vsync.sdk.util.MessageUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class FileSendTask extends BaseTask {
    private static final String TAG = "FileSendTask";
    private File file;
    private ProcessFile processFile;
    private RemoteInfo remoteInfo;
    private OnTaskListener listener;
    /**
     * Set at the start of execute and read in onReceiveData to measure transfer time.
     */
    private long timeBegin;
    /**
     * The constructor installs this listener on the ProcessFile, so the channel layer reports
     * through it. Only onFail changes the outcome (it calls onError); success and progress are
     * just logged, because the peer's FtEndRequest decides success.
     */
    private OnFileTransferListener onFileTransferListener = new OnFileTransferListener() {
        @Override
        public void onSuccess(ProcessFile processFile) {
            LinkLogger.i(TAG, "OnFileTransferListener onSuccess");
        }

        @Override
        public void onFail(ProcessFile processFile, ErrorCode errorCode) {
            LinkLogger.e(TAG, "OnFileTransferListener onFail:" + errorCode);
            onError(errorCode);
        }

        @Override
        public void onProgress(ProcessFile processFile, long done, long total) {
            LinkLogger.d(TAG, "OnFileTransferListener onProgress:" + processFile + ",size:" + total);
        }
    };

    /**
     * Treats processFile.name as a path, then writes the File and this task's transfer listener
     * back into the same ProcessFile, so channel callbacks for that object land in this task.
     */
    public FileSendTask(ProcessFile processFile, RemoteInfo remoteInfo, OnTaskListener listener) {
        this.processFile = processFile;
        this.remoteInfo = remoteInfo;
        this.file = new File(processFile.name);
        this.processFile.file = file;
        this.processFile.onFileTransferListener = onFileTransferListener;
        this.listener = listener;
    }

    public ProcessFile getProcessFile() {
        return processFile;
    }

    /**
     * Stores the object as given; the File and listener wiring from the constructor is not applied
     * to it.
     */
    public void setProcessFile(ProcessFile processFile) {
        this.processFile = processFile;
    }

    @Override
    public void execute() {
        try {
            // Cancel is checked only here, before any network work, so cancelTask called after
            // this point does not stop the setup call or the send.
            if (getTaskState() == TaskState.CANCEL) {
                LinkLogger.w(TAG, "execute send bug now is canceled,return");
                onError(ErrorCode.DATA_CANCEL);
                return;
            }
            timeBegin = System.currentTimeMillis();
            FtSetupRequest request = new FtSetupRequest();
            request.name = file.getName();
            request.seqId = processFile.seqId;
            request.taskId = processFile.taskId;
            request.checkType = 0;
            request.size = file.length();
            request.checkValueHex = processFile.checkValue;

            Request request2 = new Request.Builder().action("ACTION_DEVICE_INNER_REQUEST")
                    .subData(request)
                    .dataParams(processFile.baseTaskId)
                    .remoteInfo(remoteInfo)
                    .timeout(15000)
                    .build();
            LinkLogger.d(TAG, "execute send:" + request);
            // Synchronous, so the pool thread that InnerTaskManager.addTask gave to execute is
            // held until the call returns.
            Response reponse = InnerClientImp.getInstance().callSync(request2);
            LinkLogger.i(TAG, "execute rcvd response:" + reponse);
            int errorCode = reponse.getCode();
            if (errorCode != ErrorCode.SUCCESS.getCode()) {
                LinkLogger.e(TAG, "errorCode:" + errorCode);
                onError(ErrorCode.getCode(errorCode));
                return;
            }
            FtSetupResponse ftSetupResponse = (FtSetupResponse) reponse.getSubData();
            LinkLogger.d(TAG, "rcvd FtSetupResponse:" + ftSetupResponse);
            // FILE_EXIST means the peer already has the file, so the task completes without
            // opening a channel.
            if (ftSetupResponse.code == FtCode.FILE_EXIST.getCode()) {
                LinkLogger.i(TAG, "execute rcvd response FILE_EXIST");
                onSuccess();
            } else {
                LinkLogger.d(TAG, " errorCode:" + errorCode);
                loopSendFile();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            onError(ErrorCode.FILE_NOT_EXIST);
        } catch (IOException e) {
            e.printStackTrace();
            onError(ErrorCode.FILE_NOT_EXIST);
        }
    }

    /**
     * Bridges the asynchronous channel-open callback to this thread. The callback runs the send,
     * stores its code in a one-element array (writable from the inner class while the local stays
     * final), then releases the latch.
     */
    private void loopSendFile() throws IOException {
        LinkLogger.i(TAG, "loopSendFile:");
        // Starts as UNKNOWN, so if the wait below ends before either callback runs, the task fails
        // with UNKNOWN.
        final ErrorCode[] errorCode = {ErrorCode.UNKNOWN};
        final CountDownLatch latch = new CountDownLatch(1);
        IDevice device = DeviceLinkManager.getInstance().getDeviceById(remoteInfo.getDeviceId());
        device.getDataHandler().openFileChannel(device, new OpCallback<ChannelType, ChannelType>() {
            @Override
            public void onSuccess(ChannelType channelType) {
                LinkLogger.d(TAG, "openFileChannel success");
                //channel connected
                errorCode[0] = ChannelCore.getInstance().sendFile(remoteInfo, processFile);
                LinkLogger.i(TAG, "loopSendFile success");
                if (latch != null) {
                    try {
                        latch.countDown();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFail(ErrorCode errorCode2, ChannelType channelType) {
                // A failed open is tracked as a WiFi connect failure, but the send is still
                // attempted, and its return code decides the result just as on success.
                LinkLogger.e(TAG, "openFileChannel fail:" + errorCode2);
                TrackerUtil.trackWifiConnectFail(errorCode2.getCode());
                errorCode[0] = ChannelCore.getInstance().sendFile(remoteInfo, processFile);
                if (latch != null) {
                    try {
                        latch.countDown();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        LinkLogger.d(TAG, "loopSendFile wait wifiChannel");
        try {
            // Waits at most 30000 ms; an interrupt or timeout is only logged, and the check below
            // reads whatever errorCode[0] holds then.
            latch.await(30000, TimeUnit.MILLISECONDS);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (errorCode[0] != ErrorCode.SUCCESS) {
            onError(errorCode[0]);
            TrackerUtil.trackFileTransferFail(errorCode[0].getCode());
        } else {
            // This only means the data was handed off; the task stays running until the
            // FtEndRequest arrives.
            LinkLogger.d(TAG, "loopSendFile send success and wait remote!");
        }
    }

    @Override
    public TaskDirection getDirection() {
        return TaskDirection.SEND;
    }

    @Override
    public void cancelTask() {
        LinkLogger.i(TAG, "cancelTask");
        setTaskState(TaskState.CANCEL);
    }

    @Override
    public void onReceiveData(Message rcvdMessage) {
        try {
            IParcelData subData = rcvdMessage.getSubData();
            LinkLogger.d(TAG, "onReceiveData:" + subData);
            if (subData instanceof FtEndRequest) {
                FtEndRequest request = (FtEndRequest) subData;
                if (request.resultCode == 0) {
                    onSuccess();
                } else {
                    onError(ErrorCode.getCode(request.resultCode));
                }
                InnerClientImp.getInstance().sendResponse(MessageUtil.responseData(rcvdMessage, ErrorCode.SUCCESS));
                TrackerUtil.trackFileTransferSuccess(System.currentTimeMillis() - timeBegin, processFile.fileSize / 1000);
            } else {
                LinkLogger.e(TAG, "onReceiveData not support request!");
            }
        } catch (Exception e) {
            e.printStackTrace();
            LinkLogger.e(TAG, "onReceiveData EXCEPTION", e);
        }
    }

    /**
     * Unlike onSuccess, leaves taskState unchanged; InnerTaskManager's listener then removes the
     * task.
     */
    final void onError(ErrorCode errorCode) {
        LinkLogger.e(TAG, "onError:" + errorCode);
        if (listener != null) {
            listener.onError(this, errorCode);
        }
    }

    /**
     * Reports a null message; InnerTaskManager reads the message only for AssembleRcvdTask.
     */
    private void onSuccess() {
        LinkLogger.i(TAG, "onSuccess");
        taskState = TaskState.SUCCESS;
        if (listener != null) {
            listener.onSuccess(this, null);
        }
    }

    @Override
    public String getSeqId() {
        return processFile.seqId;
    }

    @Override
    public String getTaskId() {
        return processFile.taskId;
    }

    @Override
    public boolean isAssembleTask() {
        return false;
    }
}
