/*
 * Sends one message to a remote device, together with any files it carries, as a single assembled
 * transfer. execute packs the message's sub-data through PackUtil into an AssembleModel and sends
 * it synchronously. With no files, that reply alone settles the task; otherwise one FileSendTask
 * per file is created and started. Incoming FtSetupRequest and FtEndRequest messages are routed to
 * the child with the matching task id, and childTaskListener turns child outcomes into this task's
 * outcome. After every child succeeds, or on cancel, sendEndRequest tells the remote side, and its
 * async reply finishes the task, which reports to the message's send listener and to tracking.
 */
package com.vivo.vsync.sdk.channel.task;

import android.text.TextUtils;

import com.vivo.vsync.sdk.Callback;
import com.vivo.vsync.sdk.DeviceLinkManager;
import com.vivo.vsync.sdk.ErrorCode;
import com.vivo.vsync.sdk.LinkLogger;
import com.vivo.vsync.sdk.channel.ProcessFile;
import com.vivo.vsync.sdk.channel.inner.InnerClientImp;
import com.vivo.vsync.sdk.channel.task.message.FtEndRequest;
import com.vivo.vsync.sdk.channel.task.message.FtSetupRequest;
import com.vivo.vsync.sdk.channel.task.message.TaskEndRequest;
import com.vivo.vsync.sdk.data.IMessageSendListener;
import com.vivo.vsync.sdk.data.IParcelData;
import com.vivo.vsync.sdk.data.Message;
import com.vivo.vsync.sdk.data.Request;
import com.vivo.vsync.sdk.data.Response;
import com.vivo.vsync.sdk.track.TrackerUtil;
import com.vivo.vsync.sdk.util.SeqGeneratorUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class AssembleSendTask extends BaseTask {
    public static final String TAG = "AssembleSendTask";

    /**
     * Children are kept in file order. The list is filled only in execute after the model request
     * succeeds, so it stays empty for message-only sends.
     */
    public List<FileSendTask>   childTasks;
    public PackUtil     packUtil;
    /**
     * Set at the start of execute; onTaskSuccess reports the elapsed time from here to the send
     * listener and to tracking.
     */
    public long         startTime;
    /**
     * fileCount, substringCount and subDataCount only feed the tracking calls. The last two are 0
     * or 1, marking whether string params and sub-data were present.
     */
    public int          fileCount;
    public int          substringCount;
    public int          subDataCount;

    /**
     * A sequence-generated task id is assigned here. execute later stamps it on the model and on
     * each file as baseTaskId, so the remote side and child messages can be tied back to this
     * task.
     */
    public AssembleSendTask(Message messageAssemble) {
        this.messageAssemble = messageAssemble;
        childTasks = new ArrayList<>();
        taskId = SeqGeneratorUtils.getInstance().genSeqId();
        packUtil = new PackUtil(this.messageAssemble);
    }

    private FileSendTask createTaskByFile(ProcessFile processFile) {
        return new FileSendTask(processFile, messageAssemble.getRemoteInfo(), childTaskListener);
    }

    /**
     * Scans the children in order by task id and returns null when none matches. Any exception
     * during the scan, such as one from a child with a null id, is logged and treated as not
     * found.
     */
    private FileSendTask getChildTaskByTaskId(String taskId) {
        LinkLogger.d("getChildTaskByTaskId:" + taskId);
        try {
            for (FileSendTask task : childTasks) {
                if (task.getTaskId().equals(taskId)) {
                    return task;
                }
            }
        } catch (Exception e) {
            LinkLogger.e("getTaskBySeqId exception:" + e);
        }
        return null;
    }

    private List<ProcessFile> getTaskList() {
        List<ProcessFile> list = new ArrayList<>();
        for (FileSendTask task : childTasks) {
            list.add(task.getProcessFile());
        }
        return list;
    }

    /**
     * Returns true for an empty child list. It is only reached from child callbacks, after execute
     * has registered every child.
     */
    final boolean isAllTaskSuccess() {
        for (BaseTask task : childTasks) {
            if (TaskState.SUCCESS != task.getTaskState()) {
                return false;
            }
        }
        return true;
    }

    /**
     * action is 0 after all children succeed and 1 on cancel; resultCode is always SUCCESS, and
     * the task id travels as dataParams. The async reply decides the final outcome: a cancelled
     * task reports DATA_CANCEL even if the peer acknowledges, a null reply becomes LOGIC_ERROR,
     * and any other non-success code is mapped through ErrorCode.getCode.
     */
    final void sendEndRequest(int action) {
        LinkLogger.i(TAG, "sendEndRequest action:" + action);
        TaskEndRequest taskEndRequest = new TaskEndRequest();
        taskEndRequest.seqId = getSeqId();
        taskEndRequest.taskId = getTaskId();
        taskEndRequest.resultCode = ErrorCode.SUCCESS.getCode();
        taskEndRequest.action = action;
        Request request = new Request.Builder().action("ACTION_DEVICE_INNER_REQUEST")
                .remoteInfo(messageAssemble.getRemoteInfo())
                .originRemoteInfo(DeviceLinkManager.getInstance().getOriginRemoteInfo())
                .subData(taskEndRequest).dataParams(getTaskId()).build();
        InnerClientImp.getInstance().callAsync(request, new Callback() {
            @Override
            public void onResponse(Response response) {
                LinkLogger.i(TAG, "sendEndRequest response:" + response);
                if (getTaskState() == TaskState.CANCEL) {
                    onTaskError(ErrorCode.DATA_CANCEL);
                    return;
                }
                if (response != null && response.getCode() == ErrorCode.SUCCESS.getCode()) {
                    onTaskSuccess();
                } else {
                    onTaskError(response == null ? ErrorCode.LOGIC_ERROR
                            : ErrorCode.getCode(response.getCode()));
                }
            }
        });
    }

    @Override
    public void cancelTask() {
        // The state is set before the children are cancelled, so a child success arriving
        // meanwhile finds CANCEL and skips the action-0 end request in childTaskListener.
        setTaskState(TaskState.CANCEL);
        if (childTasks != null) {
            for (FileSendTask task : childTasks) {
                task.cancelTask();
            }
        }
        sendEndRequest(1);
    }

    @Override
    public void execute() {
        try {
            LinkLogger.d(TAG, "execute");
            startTime = System.currentTimeMillis();
            String dataParams = messageAssemble.getDataParams();
            IParcelData sendData = messageAssemble.getSubData();
            AssembleModel model = new AssembleModel();
            if (sendData != null) {
                model.className = sendData.getObjectName();
                subDataCount = 1;
            }
            if (messageAssemble instanceof Response) {
                model.code = ((Response) messageAssemble).getCode();
            }
            model.seqId = messageAssemble.getSeqId();
            model.stringData = dataParams;
            model.taskId = taskId;
            ErrorCode packCode = packUtil.packData(sendData);

            // substringCount, like subDataCount above, is set before the pack result is checked,
            // so a packing failure is still tracked with both counts.
            if (!TextUtils.isEmpty(dataParams)) {
                substringCount = 1;
            }

            if (packCode != ErrorCode.SUCCESS) {
                LinkLogger.e(TAG, "execute packData error:" + packCode);
                onTaskError(packCode);
                return;
            }
            model.data = packUtil.getData();
            model.type = messageAssemble.getType();

            List<ProcessFile> processFileList = packUtil.getTaskProcessFiles();
            model.taskProcessFiles = processFileList;
            // Message-only case: the model is flagged as the end, and the synchronous reply alone
            // decides success or failure.
            if (processFileList == null || processFileList.size() <= 0) {//只有消息体，没有文件
                model.isEnd = true;
                Request request = new Request.Builder()
                        .action("ACTION_DEVICE_INNER_REQUEST")
                        .remoteInfo(messageAssemble.getRemoteInfo())
                        .originRemoteInfo(DeviceLinkManager
                                .getInstance().getOriginRemoteInfo())
                        .subData(model).build();
                Response response = InnerClientImp.getInstance().callSync(request);
                ErrorCode code = ErrorCode.getCode(response.getCode());
                if (response.getCode() == ErrorCode.SUCCESS.getCode()) {
                    LinkLogger.i(TAG, "AssembleSendTask send data success");
                    onTaskSuccess();
                } else {
                    LinkLogger.e(TAG, "AssembleSendTask send data error:" + code);
                    onTaskError(code);
                }
            } else {
                // With files, isEnd is false because the model only announces the file list. A
                // failed reply stops the task here, before any child exists.
                model.isEnd = false;
                fileCount = processFileList.size();
                Request request = new Request.Builder()
                        .action("ACTION_DEVICE_INNER_REQUEST")
                        .remoteInfo(messageAssemble.getRemoteInfo())
                        .originRemoteInfo(DeviceLinkManager
                                .getInstance().getOriginRemoteInfo())
                        .subData(model).build();
                Response response = InnerClientImp.getInstance().callSync(request);
                ErrorCode code = ErrorCode.getCode(response.getCode());
                if (response.getCode() != ErrorCode.SUCCESS.getCode()) {
                    LinkLogger.e(TAG, "AssembleSendTask send data error:" + code);
                    onTaskError(code);
                    return;
                }

                // Every child is added before any is started. A child that finishes during the
                // start loop therefore cannot make isAllTaskSuccess true while later files are
                // still unregistered.
                for (ProcessFile processFile : processFileList) {
                    processFile.baseTaskId = getTaskId();
                    FileSendTask task = createTaskByFile(processFile);
                    childTasks.add(task);
                }
                for (FileSendTask task : childTasks) {
                    task.execute();
                }
            }
        } catch (Exception e) {
            // Any exception while packing, sending or starting children ends the task with
            // LOGIC_ERROR.
            LinkLogger.e(TAG, "execute", e);
            onTaskError(ErrorCode.LOGIC_ERROR);
        }

    }

    @Override
    public TaskDirection getDirection() {
        return TaskDirection.SEND;
    }

    @Override
    public String getSeqId() {
        return messageAssemble.getSeqId();
    }

    @Override
    public String getTaskId() {
        return taskId;
    }

    @Override
    public boolean isAssembleTask() {
        return true;
    }

    /**
     * Only FtSetupRequest and FtEndRequest are forwarded, each to the child whose task id it
     * names. Payloads for unknown ids and all other payload types are dropped.
     */
    @Override
    public void onReceiveData(Message message) {
        IParcelData parcelData = message.getSubData();
        LinkLogger.d(TAG, "onReceiveData parcelData:" + parcelData);
        if (parcelData == null) {
            return;
        }
        if (parcelData instanceof FtSetupRequest) {
            FtSetupRequest request = (FtSetupRequest) parcelData;
            FileSendTask childTask = getChildTaskByTaskId(request.taskId);
            if (childTask != null) {
                childTask.onReceiveData(message);
            }
        } else if (parcelData instanceof FtEndRequest) {
            FtEndRequest request = (FtEndRequest) parcelData;
            FileSendTask childTask = getChildTaskByTaskId(request.taskId);
            if (childTask != null) {
                childTask.onReceiveData(message);
            }
        } else {
            LinkLogger.d(TAG, "onReceiveData do nothing:");
        }
    }

    /**
     * Attached to every child when it is created. Progress is ignored, and each child error is
     * forwarded at once as this task's error. Each child success re-checks all children and sends
     * the end request with action 0 only when all have succeeded and the task is not cancelled.
     */
    public OnTaskListener childTaskListener = new OnTaskListener() {
        @Override
        public void onProgress(BaseTask baseTask, long current, long total) {
        }

        @Override
        public void onError(BaseTask baseTask, ErrorCode errorCode) {
            LinkLogger.e(TAG, "childTaskListener onError:" + baseTask + ","
                    + errorCode);
            onTaskError(errorCode);
        }

        @Override
        public void onSuccess(BaseTask baseTask, Message message) {
            if (isAllTaskSuccess()) {
                LinkLogger.i(TAG, "childTaskListener onSuccess all success");
                if (getTaskState() == TaskState.CANCEL) {
                    LinkLogger.w(TAG, "childTaskListener onSuccess all success,"
                            + "but now is cancel state");
                    return;
                }
                sendEndRequest(0);
            } else {
                LinkLogger.d(TAG, "childTaskListener onSuccess not all success");
            }
        }
    };

    /**
     * Beyond the base listener notification, this reports the failure to the message's send
     * listener, if there is one, and to tracking with the collected counts.
     */
    @Override
    public void onTaskError(ErrorCode code) {
        super.onTaskError(code);
        IMessageSendListener listener = messageAssemble.getMessageSendListener();
        if (listener != null) {
            LinkLogger.d(TAG, "onTaskError messageSendListener callback:" + code);
            listener.onSendFail(code);
        } else {
            LinkLogger.d(TAG, "onTaskError messageSendListener callback =null");
        }

        TrackerUtil.trackAssembleRequestFail(code.getCode(),
                fileCount, substringCount, subDataCount);
    }

    /**
     * Elapsed time is measured from startTime, so it is only meaningful once execute has run.
     */
    @Override
    public void onTaskSuccess() {
        super.onTaskSuccess();
        IMessageSendListener listener = messageAssemble.getMessageSendListener();
        if (listener != null) {
            LinkLogger.d(TAG, "onTaskSuccess messageSendListener callback success");
            listener.onSendSuccess(System.currentTimeMillis() - startTime);
        } else {
            LinkLogger.d(TAG, "onTaskSuccess messageSendListener callback =null");
        }
        TrackerUtil.trackAssembleRequestSuccess(System.currentTimeMillis() - startTime,
                fileCount, substringCount, subDataCount);
    }

    public static Field[] filter(Field[] fs) {
        ArrayList temp = new ArrayList();
        Field[] result = new Field[temp.size()];
        for (int i = 0; i < temp.size(); i++) {
            result[i] = (Field)temp.get(i);
        }
        return result;
    }
}
