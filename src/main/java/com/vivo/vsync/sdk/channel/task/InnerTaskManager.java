/*
 * Keeps the registry of live inner tasks and routes inner-channel traffic to them. Data from
 * ChannelCore reaches innerProcessReceiver. There, assembled requests start new AssembleRcvdTasks,
 * other requests go to the running task whose task id equals the message's dataParams, and
 * responses go to InnerClientImp. Each task enters through addTask, which attaches the manager's
 * listener and runs execute on a cached thread pool. That listener removes the task on success or
 * error and, for an AssembleRcvdTask, forwards its message to the registered receiver.
 */
package com.vivo.vsync.sdk.channel.task;

import com.vivo.vsync.sdk.ErrorCode;
import com.vivo.vsync.sdk.IDataReceiver;
import com.vivo.vsync.sdk.IResponseReceiver;
import com.vivo.vsync.sdk.LinkLogger;
import com.vivo.vsync.sdk.channel.ChannelCore;
import com.vivo.vsync.sdk.channel.IProcessReceiver;
import com.vivo.vsync.sdk.channel.ProcessData;
import com.vivo.vsync.sdk.channel.inner.InnerClientImp;
import com.vivo.vsync.sdk.data.Message;
import com.vivo.vsync.sdk.data.Notification;
import com.vivo.vsync.sdk.data.Request;
import com.vivo.vsync.sdk.data.Response;
import com.vivo.vsync.sdk.util.MessageUtil;

import java.util.concurrent.CopyOnWriteArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class InnerTaskManager {
    private static final String TAG = "InnerTaskManager";
    /**
     * Copy-on-write lets the lookups iterate a snapshot while pool threads add and remove tasks,
     * without ConcurrentModificationException.
     */
    private List<BaseTask> taskList = new CopyOnWriteArrayList<BaseTask>();
    private IDataReceiver dataReceiver;
    private IResponseReceiver responseReceiver;

    public static InnerTaskManager getInstance() {
        return SingletonInstance.instance;
    }

    private static class SingletonInstance {
        private static InnerTaskManager instance = new InnerTaskManager();
    }

    ExecutorService mTaskExecutor = Executors.newCachedThreadPool();

    private InnerTaskManager() {
        // innerProcessReceiver is declared below, but as an instance field initializer it is
        // assigned before this constructor body runs, so a non-null receiver is registered.
        ChannelCore.getInstance().registerInnerDataReceiver(innerProcessReceiver);
    }

    public void executeMessage(Message message, OnTaskListener taskListener) {
        BaseTask task = new AssembleSendTask(message);
        task.addOnTaskListener(taskListener);
        addTask(task);
    }

    private IProcessReceiver innerProcessReceiver = new IProcessReceiver() {
        @Override
        public void onReceiveData(ProcessData rcvdData) {
            LinkLogger.d(TAG, "onReceiveData:" + rcvdData);
            if (!rcvdData.action.equals("ACTION_DEVICE_INNER_REQUEST")) {
                LinkLogger.e(TAG, "onReceiveData cannot support data");
                return;
            }
            //type 0: request, type 1: response
            if (rcvdData.type == 0) {
                Request rcvdRequest = MessageUtil.transferToRequest(rcvdData);
                // The class name decides whether the payload starts a new receiving task or
                // belongs to one already running.
                if (rcvdData.objType.equals(AssembleModel.class.getName())) {
                    LinkLogger.d(TAG, "onReceiveData objType AssembleModel");
                    // 将收到的数据解析为 AssembleModel
                    AssembleModel dataBean = new UnpackUtil().unPack(rcvdData.subData, AssembleModel.class);
                    if (dataBean == null) {
                        LinkLogger.e(TAG, "onReceiveData objType AssembleModel=null");
                        return;
                    }
                    AssembleRcvdTask task = transferAssembleTask(dataBean, rcvdRequest);
                    addTask(task);
                } else {
                    LinkLogger.d(TAG, "onReceiveData objType others");
                    //dispatch to the task matching dataParams
                    Message message = MessageUtil.transferToMessage(rcvdData);
                    // dataParams is used as the target task id; when no task matches, the message
                    // is only logged and dropped.
                    BaseTask task = getTaskByTaskId(message.getDataParams());
                    LinkLogger.d(TAG, "onReceiveData objType task:" + task);
                    if (task != null) {
                        task.onReceiveData(message);
                    } else LinkLogger.w(TAG, "onReceiveData task not found");
                }
            } else if (rcvdData.type == 1) {
                // Responses go to InnerClientImp, not to a task; types other than 0 and 1 are
                // ignored.
                Response rcvdResponse = MessageUtil.transferToResponse(rcvdData);
                //call back response
                InnerClientImp.getInstance().onReceiveData(rcvdResponse);
            }
        }
    };
    private OnTaskListener onTaskListener = new OnTaskListener() {
        @Override
        public void onProgress(BaseTask task, long done, long total) {

        }

        @Override
        public void onSuccess(BaseTask task, Message message) {
            LinkLogger.i(TAG, "onTaskListener onSuccess:" + task);
            // Only an AssembleRcvdTask has a message to deliver; other tasks may pass null, which
            // is never read. Types 0, 1 and 2 map to request, response and notification, and any
            // other type is dropped, but the task is still removed.
            if (task instanceof AssembleRcvdTask) {
                if (message.getType() == 0) {
                    //在这里处理assembleRcvd task
                    if (dataReceiver != null) {
                        dataReceiver.onReceiveRequest((Request) message);
                    } else LinkLogger.w(TAG, "ChannelCore dataReceiver receiver = null");
                } else if (message.getType() == 1) {
                    if (responseReceiver != null) {
                        responseReceiver.onReceiveData((Response) message);
                    } else LinkLogger.w(TAG, "ChannelCore responseReceiver receiver = null");
                } else if (message.getType() == 2) {
                    if (dataReceiver != null) {
                        dataReceiver.onReceiveNotification((Notification) message);
                    } else LinkLogger.w(TAG, "ChannelCore responseReceiver receiver = null");
                }
            }
            removeTask(task);
        }

        @Override
        public void onError(BaseTask task, ErrorCode errorCode) {
            LinkLogger.e(TAG, "onError:" + task + ",errorCode=" + errorCode);
            task.addOnTaskListener(null);
            removeTask(task);
        }
    };

    /**
     * The task is listed and given the listener before execute can start on a pool thread, so a
     * task that finishes at once is already findable and removable.
     */
    final void addTask(final BaseTask task) {
        LinkLogger.d(TAG, "addTask:" + task);
        taskList.add(task);
        task.addOnTaskListener(onTaskListener);
        mTaskExecutor.submit(new Runnable() {
            @Override
            public void run() {
                task.execute();
            }
        });
    }

    final AssembleRcvdTask transferAssembleTask(AssembleModel assembleModel, Request request) {
        return new AssembleRcvdTask(assembleModel, request);
    }

    /**
     * Returns the first task whose seq id equals seqId, or null. An exception during the scan,
     * such as from a null seq id, is logged and yields null.
     */
    private BaseTask getTaskBySeqId(String seqId) {
        LinkLogger.d(TAG, "getTaskBySeqId:" + seqId);
        BaseTask retTask = null;
        try {
            for (BaseTask t : taskList) {
                if (t.getSeqId().equals(seqId)) {
                    retTask = t;
                    break;
                }
            }
        } catch (Exception e) {
            LinkLogger.e(TAG, "getTaskBySeqId exception:" + e);
        }
        return retTask;
    }

    final BaseTask getTaskByTaskId(String taskId) {
        LinkLogger.d(TAG, "getTaskByTaskId:" + taskId);
        BaseTask retTask = null;
        try {
            for (BaseTask t : taskList) {
                if (t.getTaskId().equals(taskId)) {
                    retTask = t;
                    break;
                }
            }
        } catch (Exception e) {
            LinkLogger.e(TAG, "getTaskByTaskId exception:" + e);
        }
        return retTask;
    }

    final void removeTask(BaseTask task) {
        // Removes by equality; removing a task that is already gone leaves the list unchanged.
        taskList.remove(task);
    }

    /**
     * Only asks the task to cancel; it stays listed until its listener reports success or error.
     */
    public void cancelMessage(String seqId) {
        LinkLogger.i(TAG, "cancelMessage:" + seqId);
        BaseTask task = getTaskBySeqId(seqId);
        if (task != null) {
            task.cancelTask();
        } else LinkLogger.w(TAG, "cancelMessage fail");
    }

    /**
     * Replaces any earlier receiver; with null, later assembled requests and notifications are
     * only logged.
     */
    public void registerDataReceiver(IDataReceiver receiver) {
        this.dataReceiver = receiver;
    }

    public void registerResponseReceiver(IResponseReceiver receiver) {
        this.responseReceiver = receiver;
    }
}
