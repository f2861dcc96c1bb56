/*
 * Receiver-side task that turns a received AssembleModel back into a message and tracks the file
 * transfers it announces. execute decodes the optional typed payload, builds a Request, Response
 * or Notification into messageAssemble, and creates a FileRcvdTask for each file found by
 * unpacking. It then acknowledges the original message with this task's id. Later messages reach
 * onReceiveData: file-setup requests go to the matching child task, and a task-end request is
 * acknowledged and ends this task with success or an error. A failure in any child task also ends
 * this task with that error.
 */
package com.vivo.vsync.sdk.channel.task;

import android.text.TextUtils;

import com.vivo.vsync.sdk.ErrorCode;
import com.vivo.vsync.sdk.LinkLogger;
import com.vivo.vsync.sdk.channel.ProcessFile;
import com.vivo.vsync.sdk.channel.inner.InnerClientImp;
import com.vivo.vsync.sdk.channel.task.message.FtSetupRequest;
import com.vivo.vsync.sdk.channel.task.message.TaskEndRequest;
import com.vivo.vsync.sdk.data.IParcelData;
import com.vivo.vsync.sdk.data.Message;
import com.vivo.vsync.sdk.data.Notification;
import com.vivo.vsync.sdk.data.Request;
import com.vivo.vsync.sdk.data.Response;

import java.util.ArrayList;
import java.util.List;

public class AssembleRcvdTask extends BaseTask {

    public static final String TAG = "AssembleRcvdTask";

    public AssembleModel assembleModel;

    public UnpackUtil unpackUtil;

    /**
     * Source of the remote and origin info and model version for the rebuilt message, and of the
     * seqId used in the acknowledgement.
     */
    public Message originMessage;

    /**
     * Stays null unless unpacking in execute yields a file list.
     */
    public List<FileRcvdTask> childTaskList;

    public AssembleRcvdTask(AssembleModel assembleModel, Message originMessage) {
        super();
        this.originMessage = originMessage;
        this.assembleModel = assembleModel;
        this.unpackUtil = new UnpackUtil();
        // The id comes from the sender's model, so both sides refer to the task by the same id.
        taskId = assembleModel.taskId;
    }

    /**
     * onSuccess only logs whether every child has finished; the parent ends through isEnd or a
     * TaskEndRequest. onError fails the parent as soon as any single child fails.
     */
    public OnTaskListener childTaskListener = new OnTaskListener() {
        // Returns true for an empty list; childTaskList is set before any child that uses this
        // listener is created.
        private boolean isAllTaskSuccess() {
            for (BaseTask fileTask : childTaskList) {
                LinkLogger.d(TAG, "isAllTaskSuccess:" + fileTask);
                if (TaskState.SUCCESS != fileTask.getTaskState()) {
                    return false;
                }
            }
            LinkLogger.i(TAG, "isAllTaskSuccess true");
            return true;
        }

        @Override
        public void onSuccess(BaseTask task, Message message) {
            LinkLogger.i(TAG, "onSuccess isAllTaskSuccess:" + isAllTaskSuccess());

        }

        @Override
        public void onError(BaseTask task, ErrorCode errorCode) {
            onTaskError(errorCode);
        }

        @Override
        public void onProgress(BaseTask task, long curSize, long totalSize) {

        }
    };

    /**
     * Linear search returning the first match, or null when none matches or when childTaskList is
     * null (the exception from iterating it is caught).
     */
    private FileRcvdTask getChildTaskByTaskId(String taskId) {
        LinkLogger.d("getChildTaskByTaskId:" + taskId);
        FileRcvdTask task = null;
        try {
            for (FileRcvdTask fileTask : childTaskList) {
                if (fileTask.getTaskId().equals(taskId)) {
                    task = fileTask;
                    break;
                }
            }
        } catch (Exception e) {
            LinkLogger.e("getTaskBySeqId exception:" + e);
        }
        return task;
    }

    @Override
    public void execute() {
        LinkLogger.i(TAG, "execute:" + assembleModel);
        IParcelData parcelData = null;
        // With a null or empty className nothing is decoded and the rebuilt message gets a null
        // subData.
        if (!TextUtils.isEmpty(assembleModel.className)) {
            parcelData = (IParcelData) unpackUtil.unPack(assembleModel.data,
                    getParcelDataClass(assembleModel.className));
            LinkLogger.d(TAG, "execute IParcelData:" + parcelData);
        }
        // Kind codes are 0 request, 1 response, 2 notification; any other value leaves
        // messageAssemble as it was. All three use the model's seqId, not the seqId of the message
        // that carried it.
        switch (assembleModel.type) {
            case 0:
                messageAssemble = new Request.Builder()
                        .remoteInfo(originMessage.getRemoteInfo())
                        .originRemoteInfo(originMessage.getOriginInfo())
                        .action("ACTION_DEVICE_BUSINESS_DATA")
                        .modelVersion(originMessage.getModelVersion())
                        .seqId(assembleModel.seqId)
                        .build();
                messageAssemble.setDataParams(assembleModel.stringData);
                messageAssemble.setSubData(parcelData);
                break;
            case 1:
                messageAssemble = new Response.Builder()
                        .code(assembleModel.code)
                        .remoteInfo(originMessage.getRemoteInfo())
                        .originRemoteInfo(originMessage.getOriginInfo())
                        .action("ACTION_DEVICE_BUSINESS_DATA")
                        .modelVersion(originMessage.getModelVersion())
                        .seqId(assembleModel.seqId)
                        .build();
                messageAssemble.setDataParams(assembleModel.stringData);
                messageAssemble.setSubData(parcelData);
                break;
            case 2:
                messageAssemble = new Notification.Builder()
                        .remoteInfo(originMessage.getRemoteInfo())
                        .originRemoteInfo(originMessage.getOriginInfo())
                        .action("ACTION_DEVICE_BUSINESS_DATA")
                        .modelVersion(originMessage.getModelVersion())
                        .seqId(assembleModel.seqId)
                        .build();
                messageAssemble.setDataParams(assembleModel.stringData);
                messageAssemble.setSubData(parcelData);
                break;
            default:
                break;
        }


        // Each file is tagged with this task's id as its baseTaskId; the child tasks are only
        // built here, not started.
        if (unpackUtil.processFileList != null) {
            childTaskList = new ArrayList<FileRcvdTask>();
            for (ProcessFile processFile : unpackUtil.processFileList) {
                LinkLogger.d(TAG, "create rcvdTask:" + processFile);
                processFile.baseTaskId = getTaskId();
                childTaskList.add(new FileRcvdTask(
                        processFile,
                        originMessage.getOriginInfo(),
                        childTaskListener));
            }
        }

        // The acknowledgement goes back to the origin with the incoming message's seqId, so it
        // pairs with that message, and carries this task's id in dataParams.
        Response response = new Response.Builder().action("ACTION_DEVICE_INNER_REQUEST")
                .remoteInfo(originMessage.getOriginInfo())
                .seqId(originMessage.getSeqId())
                .code(ErrorCode.SUCCESS.getCode())
                .dataParams(getTaskId()).build();

        InnerClientImp.getInstance().sendResponse(response);
        // If isEnd is false the task stays open until a TaskEndRequest arrives in onReceiveData.
        if (assembleModel.isEnd) {
            LinkLogger.i(TAG, "execute assembleModel isEnd true");
            onTaskSuccess();
        } else {
            LinkLogger.w(TAG, "execute assembleModel isEnd false and wait other task");
        }
    }

    /**
     * Loads the class without running its static initialisers. Returns null if loading fails or
     * the class does not implement IParcelData.
     */
    private static Class<?> getParcelDataClass(String cName) {
        try {
            Class<?> class1 = Class.forName(cName, false, AssembleRcvdTask.class.getClassLoader());
            if (IParcelData.class.isAssignableFrom(class1)) {
                return class1;
            }
            LinkLogger.w(TAG, "getParcelDataClass not IParcelData:" + cName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Uses Class.forName with default loading and initialisation; returns null when loading
     * throws.
     */
    public static Class getClass(String cName) {
        Class<?> class1 = null;
        try {
            class1 = Class.forName(cName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return class1;
    }

    @Override
    public void onReceiveData(Message message) {
        IParcelData parcelData = message.getSubData();

        LinkLogger.i(TAG, "onReceiveData parcelData:" + parcelData);
        // Messages without subData are ignored.
        if (parcelData == null) {
            return;
        }
        // File-setup requests are routed to a child by the taskId they carry; if no child matches,
        // the message is dropped.
        if (parcelData instanceof FtSetupRequest) {
            FileRcvdTask childTask = getChildTaskByTaskId(((FtSetupRequest) parcelData).taskId);
            if (childTask == null) {
                LinkLogger.w(TAG, "onReceiveData child task not found");
                return;
            }
            childTask.onReceiveData(message);
        } else if (parcelData instanceof TaskEndRequest) {
            TaskEndRequest taskEndRequest = (TaskEndRequest) parcelData;
            // The task-end request is acknowledged before the outcome is applied.
            sendTaskEndResponse(message);
            // Example: resultCode 0 with action 0 succeeds, and with action 1 or 2 fails with
            // DATA_CANCEL. resultCode 0 with any other action changes nothing, and any non-zero
            // resultCode fails with the ErrorCode that getCode maps it to.
            switch (taskEndRequest.resultCode) {
                case 0:
                    if (taskEndRequest.action == 0) {
                        onTaskSuccess();
                    } else if (taskEndRequest.action == 1) {
                        onTaskError(ErrorCode.DATA_CANCEL);
                    } else if (taskEndRequest.action == 2) {
                        onTaskError(ErrorCode.DATA_CANCEL);
                    }
                    break;
                default:
                    onTaskError(ErrorCode.getCode(taskEndRequest.resultCode));
                    break;
            }
        }
    }

    /**
     * The parameter hides the field of the same name, so the reply goes to the origin of the given
     * message, using its seqId.
     */
    public void sendTaskEndResponse(Message originMessage) {
        Response response = new Response.Builder().action("ACTION_DEVICE_INNER_REQUEST")
                .remoteInfo(originMessage.getOriginInfo())
                .seqId(originMessage.getSeqId())
                .code(ErrorCode.SUCCESS.getCode())
                .dataParams(getTaskId()).build();

        InnerClientImp.getInstance().sendResponse(response);
    }

    @Override
    public TaskDirection getDirection() {
        return TaskDirection.RECEIVER;
    }

    @Override
    public String getSeqId() {
        return assembleModel.seqId;
    }

    @Override
    public String getTaskId() {
        return taskId;
    }

    /**
     * Marks this task as an assemble task rather than a single-file task.
     */
    @Override
    public boolean isAssembleTask() {
        return true;
    }
}
