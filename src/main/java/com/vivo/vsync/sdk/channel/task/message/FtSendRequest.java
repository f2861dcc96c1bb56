/*
 * Message carrying a byte offset and an input stream for a task. After seqId and taskId it reads
 * offset (200) and then inputStream (300). InputStream matches none of the types UnpackUtil
 * decodes, so unpacking that field only logs a warning. toString labels its output
 * FtConnBaseSendRequest.
 */
package com.vivo.vsync.sdk.channel.task.message;

import com.vivo.vsync.sdk.channel.annotation.PackField;
import com.vivo.vsync.sdk.data.IParcelData;

import java.io.InputStream;

public class FtSendRequest extends TaskBaseMessage implements IParcelData {


    @PackField(order = 200)
    public long offset;

    @PackField(order = 300)
    public InputStream inputStream;


    @Override
    public String getObjectName() {
        return FtSendRequest.class.getName();
    }

    @Override
    public String toString() {
        StringBuffer buffer = new StringBuffer();
        buffer.append("FtConnBaseSendRequest:");
        buffer.append("taskId").append(":").append(taskId).append("||");
        buffer.append("offset").append(":").append(offset).append("||");
        buffer.append("inputStream").append(":").append(inputStream).append("||");
        return buffer.toString();
    }
}
