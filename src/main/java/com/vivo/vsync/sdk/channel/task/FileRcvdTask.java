/*
 * Receives one file from a remote device as a task. On an FtSetupRequest it either finds a
 * finished file with a matching CRC, replies FILE_EXIST and succeeds at once, or points the shared
 * ProcessFile at a temp file in the cache directory and replies SUCCESS. FileManager.writeFile
 * then fills that file and calls back through saveFileListener. On success the CRC is checked, an
 * FtEndRequest carrying the result is sent, the temp file is renamed to processFile.localPath, and
 * the task is marked successful; failures send an end request with the error code and raise a task
 * error.
 */
package com.vivo.vsync.sdk.channel.task;

import android.text.TextUtils;

import com.vivo.vsync.sdk.Callback;
import com.vivo.vsync.sdk.ErrorCode;
import com.vivo.vsync.sdk.LinkLogger;
import com.vivo.vsync.sdk.channel.ProcessFile;
import com.vivo.vsync.sdk.channel.RemoteInfo;
import com.vivo.vsync.sdk.channel.inner.InnerClientImp;
import com.vivo.vsync.sdk.channel.task.message.FtEndRequest;
import com.vivo.vsync.sdk.channel.task.message.FtEndResponse;
import com.vivo.vsync.sdk.channel.task.message.FtSetupRequest;
import com.vivo.vsync.sdk.channel.task.message.FtSetupResponse;
import com.vivo.vsync.sdk.data.IParcelData;
import com.vivo.vsync.sdk.data.Message;
import com.vivo.vsync.sdk.data.Request;
import com.vivo.vsync.sdk.data.Response;

import java.io.File;

public class FileRcvdTask extends BaseTask {
    public static final String TAG = "FileRcvdTask";
    public final RemoteInfo remoteInfo;

    /**
     * Field initializers run before this body, so saveFileListener is already set when it is
     * installed on the ProcessFile; this is how writeFile's callbacks reach this task.
     */
    public FileRcvdTask(ProcessFile processFile, RemoteInfo remoteInfo, OnTaskListener onTaskListener) {
        this.processFile = processFile;
        this.remoteInfo = remoteInfo;
        addOnTaskListener(onTaskListener);
        processFile.onFileTransferListener = saveFileListener;
    }

    public OnFileTransferListener saveFileListener = new OnFileTransferListener() {
        @Override
        public void onProgress(ProcessFile source, long current, long total) {
        }

        @Override
        public void onSuccess(ProcessFile source) {
            LinkLogger.d(TAG, "OnFileTransferListener onSuccess:" + source);
            onRcvdFileSuccess();
        }

        @Override
        public void onFail(ProcessFile source, ErrorCode errorCode) {
            LinkLogger.e(TAG, "OnFileTransferListener onFail:" + errorCode);
            onRcvdFileFail(errorCode);
        }
    };
    /**
     * writeFile takes the target file from the entry registered in FileManager's map, so the path
     * set in onReceiveData is used only if this is the same object registered under the task id.
     */
    public ProcessFile processFile;
    /**
     * isFileExist points this at the finished-file path, and it is replaced by the temp path when
     * no matching finished file is found.
     */
    public File mFile;
    public FtSetupRequest ftSetupRequest;

    @Override
    public void execute() {

    }

    @Override
    public TaskDirection getDirection() {
        return null;
    }

    @Override
    public boolean isAssembleTask() {
        return false;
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
    public void onReceiveData(Message data) {
        try {
            IParcelData requestData = data.getSubData();
            LinkLogger.d(TAG, "onReceiveData:" + requestData);
            // Any other message type is only logged, and the task state is left unchanged.
            if (requestData instanceof FtSetupRequest) {
                this.ftSetupRequest = (FtSetupRequest) requestData;
                setTaskState(TaskState.RUNNING);
                // isFileExist also sets mFile, so on the FILE_EXIST path the reply's offset is the
                // finished file's length.
                boolean fileExist = isFileExist(ftSetupRequest);
                if (fileExist) {
                    LinkLogger.i(getTaskInfoLogString() + "onReceiveData fileExist");
                    sendSetUpResponse(data, FtCode.FILE_EXIST);
                    onSuccess();
                } else {
                    // Example: name "photo.jpg" with check value "4660" gives the temp file
                    // "4660#temp#photo.jpg" in the cache directory.
                    String name = FileManager.getTempName(ftSetupRequest.name, ftSetupRequest.checkValueHex);
                    LinkLogger.i(getTaskInfoLogString() + "create file:" + name);
                    mFile = new File(FileManager.getInstance().getFileDir(), name);
                    // Writes the temp path into the shared ProcessFile, where writeFile will read
                    // it.
                    processFile.file = mFile;
                    sendSetUpResponse(data, FtCode.SUCCESS);
                }
            } else {
                LinkLogger.e(getTaskInfoLogString() + ":onReceiveData not support request!");
            }
        } catch (Exception e) {
            e.printStackTrace();
            LinkLogger.e(TAG, "onReceiveData EXCEPTION", e);
        }
    }

    /**
     * Returns true only when the finished file exists and its CRC string equals
     * request.checkValueHex exactly; for example "4660" matches only "4660", with no hex or case
     * conversion.
     */
    private boolean isFileExist(FtSetupRequest request) {
        File file = new File(FileManager.getInstance().getFileDir(), FileManager.getFinishName(request.name, request.checkValueHex));
        mFile = file;
        boolean exists = file.exists();
        if (exists) {
            String fileCrc = FileManager.getFileCrc(file);
            if (TextUtils.isEmpty(fileCrc)) {
                LinkLogger.e(getTaskInfoLogString() + "isFileExist crc = null");
                return false;
            }
            if (TextUtils.equals(fileCrc, request.checkValueHex)) {
                LinkLogger.i(getTaskInfoLogString() + "isFileExist crc equal");
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Reached from the FILE_EXIST path, after a verified receive, and from the end-response
     * callback when the peer confirms.
     */
    final void onSuccess() {
        LinkLogger.i(getTaskInfoLogString() + "onSuccess");
        LinkLogger.d(TAG, "onSuccess:" + processFile);
        setTaskState(TaskState.SUCCESS);
        onTaskSuccess();
    }

    @Override
    public String toString() {
        return "FileRcvdTask{" +
                "processFile=" + processFile +
                ", taskState=" + taskState +
                '}';
    }

    public void onRcvdFileSuccess() {
        LinkLogger.i(TAG, "onRcvdFileSuccess");
        try {
            // The CRC is taken on the temp file before the rename; it is null when the file cannot
            // be read, and that case takes the error branch.
            String fileCrc = FileManager.getFileCrc(mFile);
            String localCrc = fileCrc;
            LinkLogger.i(getTaskInfoLogString() + "onRcvdFileSuccess local crc:" + localCrc);
            LinkLogger.i(getTaskInfoLogString() + "onRcvdFileSuccess FtSetupRequest crc:" + ftSetupRequest.checkValueHex);
            if (localCrc == null || !localCrc.equals(ftSetupRequest.checkValueHex)) { // 校验结果不合法
                LinkLogger.e(getTaskInfoLogString() + "onRcvdFileSuccess FtEndRequest crc not equal");
                // Both branches report progress as complete, with the file length as both current
                // and total.
                onTaskProgress(mFile.length(), mFile.length());
                sendEndRequest(ErrorCode.FILE_CRC_ERROR);
                onTaskError(ErrorCode.FILE_CRC_ERROR);
            } else {
                LinkLogger.d(getTaskInfoLogString() + "onRcvdFileSuccess FtEndRequest crc equal");
                onTaskProgress(mFile.length(), mFile.length());
                // The end request is sent before the rename; only its response callback can also
                // complete the task.
                sendEndRequest(ErrorCode.SUCCESS); // 校验结果合法 发送file end 包
                renameFile(); // 重命名取消crc
                onSuccess();
            }
        } catch (Exception e) {
            LinkLogger.e(TAG, "onRcvdFileSuccess e:", e);
            onTaskError(ErrorCode.LOGIC_ERROR);
        }
    }

    /**
     * The target is processFile.localPath, which is assigned outside this class; mFile still holds
     * the temp path after the rename.
     */
    private void renameFile() {
        if(!mFile.exists()){
            LinkLogger.e(getTaskInfoLogString() + "rename file not exists");
            return;
        }
        File file = new File(processFile.localPath);
        mFile.renameTo(file);
        LinkLogger.i(getTaskInfoLogString() + "rename file success");
    }

    public void onRcvdFileFail(ErrorCode errorCode) {
        LinkLogger.e(TAG, "onRcvdFileFail：" + errorCode);
        // The peer is told about the failure before local listeners see the task error.
        sendEndRequest(errorCode);
        onTaskError(errorCode);

    }

    /**
     * Reuses the incoming message's seqId so the peer can match this reply to its request.
     */
    private void response(Message message, IParcelData data) {
        Response response = new Response.Builder()
                .action("ACTION_DEVICE_INNER_REQUEST")
                .seqId(message.getSeqId())
                .remoteInfo(remoteInfo)
                .dataParams(processFile.baseTaskId)
                .subData(data)
                .build();
        InnerClientImp.getInstance().sendResponse(response);
    }

    private void sendEndRequest(final ErrorCode errorCode) {
        FtEndRequest fileEndRequest = new FtEndRequest();
        fileEndRequest.taskId = processFile.taskId;
        fileEndRequest.seqId = processFile.seqId;
        fileEndRequest.resultCode = errorCode.getCode();
        fileEndRequest.action = 0;
        Request request = new Request.Builder()
                .action("ACTION_DEVICE_INNER_REQUEST")
                .remoteInfo(remoteInfo)
                .subData(fileEndRequest)
                .dataParams(processFile.baseTaskId)
                .build();
        // Responses to end requests that carry an error are ignored. For SUCCESS, a response code
        // of 0 with a missing or SUCCESS sub-code completes the task; any other outcome raises an
        // error mapped from the response code.
        InnerClientImp.getInstance().callAsync(request, new Callback() {
            @Override
            public void onResponse(Response response) {
                if (!ErrorCode.SUCCESS.equals(errorCode)) {
                    return;
                }
                if (response.getCode() == 0) {
                    FtEndResponse subData = (FtEndResponse) response.getSubData();
                    if (subData == null || subData.code == ErrorCode.SUCCESS.getCode()) {
                        onSuccess();
                    } else {
                        onTaskError(ErrorCode.getCode(response.getCode()));
                    }
                } else {
                    onTaskError(ErrorCode.getCode(response.getCode()));
                }
            }
        });
    }

    private void sendSetUpResponse(Message message, FtCode ftCode) {
        LinkLogger.i(getTaskInfoLogString() + "sendSetUpResponse:" + ftCode);
        FtSetupResponse response = new FtSetupResponse();
        response.code = ftCode.getCode();
        response.seqId = processFile.seqId;
        response.taskId = processFile.taskId;
        // File.length returns 0 for a missing file, so a fresh temp file gives an offset of 0.
        response.offset = mFile.length();
        LinkLogger.i(getTaskInfoLogString() + "sendSetUpResponse message:" + response);
        response(message, response);
    }

    /**
     * Dereferences ftSetupRequest, so the logging calls that use this throw a NullPointerException
     * until a setup request has arrived.
     */
    public String getTaskInfoLogString(){
        return ftSetupRequest.name + "," + hashCode() + ":";
    }
}
