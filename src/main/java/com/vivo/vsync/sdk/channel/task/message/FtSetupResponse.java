/*
 * Reply to a setup request, carrying code (200) and offset (300), which are read after seqId and
 * taskId. toString prints taskId, code and offset, but not seqId.
 */
package com.vivo.vsync.sdk.channel.task.message;

import com.vivo.vsync.sdk.channel.annotation.PackField;
import com.vivo.vsync.sdk.data.IParcelData;

public class FtSetupResponse extends TaskBaseMessage implements IParcelData {

    @PackField(order = 200)
    public int code;

    @PackField(order = 300)
    public long offset;

    @Override
    public String getObjectName() {
        return FtSetupResponse.class.getName();
    }

    @Override
    public String toString() {
        StringBuffer buffer = new StringBuffer();
        buffer.append("FtSetupResponse:");
        buffer.append("taskId").append(":").append(taskId).append("||");
        buffer.append("code").append(":").append(code).append("||");
        buffer.append("offset").append(":").append(offset).append("||");
        return buffer.toString();
    }
}
