/*
 * Message that ends a file transfer, carrying a result code and an action. At top level UnpackUtil
 * reads seqId (10), taskId (20), resultCode (100), then action (200), so the wire order differs
 * from the declaration order. toString prints taskId, resultCode and action.
 */
package com.vivo.vsync.sdk.channel.task.message;

import com.vivo.vsync.sdk.channel.annotation.PackField;
import com.vivo.vsync.sdk.data.IParcelData;

public class FtEndRequest extends TaskBaseMessage implements IParcelData {

    @PackField(order = 200)
    public int action;

    @PackField(order = 100)
    public int resultCode;

    @Override
    public String getObjectName() {
        return FtEndRequest.class.getName();
    }

    @Override
    public String toString() {
        StringBuffer buffer = new StringBuffer();
        buffer.append("FtEndRequest:");
        buffer.append("taskId").append(":").append(taskId).append("||");
        buffer.append("resultCode").append(":").append(resultCode).append("||");
        buffer.append("action").append(":").append(action).append("||");
        return buffer.toString();
    }
}
