/*
 * Reply to a send, carrying a long offset at order 200, which is read after the inherited seqId
 * (10) and taskId (20). toString prints only taskId and offset.
 */
package com.vivo.vsync.sdk.channel.task.message;

import com.vivo.vsync.sdk.channel.annotation.PackField;
import com.vivo.vsync.sdk.data.IParcelData;

public class FtSendResponse extends TaskBaseMessage implements IParcelData {

    @PackField(order = 200)
    public long offset;

    @Override
    public String getObjectName() {
        return FtSendResponse.class.getName();
    }

    @Override
    public String toString() {
        StringBuffer buffer = new StringBuffer();
        buffer.append("FtSendResponse:");
        buffer.append("taskId").append(":").append(taskId).append("||");
        buffer.append("offset").append(":").append(offset).append("||");
        return buffer.toString();
    }
}
