/*
 * Reply to ending a task, carrying resultCode at order 100, which is read after seqId and taskId.
 * toString prints taskId and resultCode but not seqId.
 */
package com.vivo.vsync.sdk.channel.task.message;

import com.vivo.vsync.sdk.channel.annotation.PackField;
import com.vivo.vsync.sdk.data.IParcelData;

public class TaskEndResponse extends TaskBaseMessage implements IParcelData {
    @PackField(order = 100)
    public int resultCode;

    @Override
    public String getObjectName() {
        return TaskEndResponse.class.getName();
    }

    @Override
    public String toString() {
        StringBuffer buffer = new StringBuffer();
        buffer.append("TaskEndResponse:");
        buffer.append("taskId").append(":").append(taskId).append("||");
        buffer.append("taskId").append(":").append(taskId).append("||");
        buffer.append("resultCode").append(":").append(resultCode).append("||");
        return buffer.toString();
    }
}
