/*
 * Request that ends a task, with resultCode (100) read before action (200) after seqId and taskId,
 * even though action is declared first. toString prints seqId, taskId and resultCode.
 */
package com.vivo.vsync.sdk.channel.task.message;

import com.vivo.vsync.sdk.channel.annotation.PackField;
import com.vivo.vsync.sdk.data.IParcelData;

public class TaskEndRequest extends TaskBaseMessage implements IParcelData {

    @PackField(order = 200)
    public int action;

    @PackField(order = 100)
    public int resultCode;

    @Override
    public String getObjectName() {
        return TaskEndRequest.class.getName();
    }

    @Override
    public String toString() {
        StringBuffer buffer = new StringBuffer();
        buffer.append("TaskEndRequest:");
        buffer.append("seqId").append(":").append(seqId).append("||");
        buffer.append("taskId").append(":").append(taskId).append("||");
        buffer.append("resultCode").append(":").append(resultCode).append("||");
        return buffer.toString();
    }
}
