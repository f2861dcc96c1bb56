/*
 * Reports a result code at the end of a file transfer, alongside the taskId it inherits.
 * getObjectName returns the class name, and toString prints taskId and code.
 */
package com.vivo.vsync.sdk.channel.task.message;

import com.vivo.vsync.sdk.channel.annotation.PackField;
import com.vivo.vsync.sdk.data.IParcelData;

public class FtEndResponse extends TaskBaseMessage implements IParcelData {
    @PackField(order = 100)
    public int code;

    @Override
    public String getObjectName() {
        return FtEndResponse.class.getName();
    }

    @Override
    public String toString() {
        StringBuffer buffer = new StringBuffer();
        buffer.append("FtEndResponse:");
        buffer.append("taskId").append(":").append(taskId).append("||");
        buffer.append("code").append(":").append(code).append("||");
        return buffer.toString();
    }
}
