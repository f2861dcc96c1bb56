/*
 * Describes a file about to be transferred: name, size in bytes, checkType and checkValueHex.
 * These are read in that order after seqId and taskId, following orders 300 to 600.
 */
package com.vivo.vsync.sdk.channel.task.message;

import com.vivo.vsync.sdk.channel.annotation.PackField;
import com.vivo.vsync.sdk.data.IParcelData;

public class FtSetupRequest extends TaskBaseMessage implements IParcelData {

    /**
     * The gaps of 100 between orders leave room for new fields between existing ones without
     * renumbering.
     */
    @PackField(order = 300)
    public String name;

    @PackField(order = 400)
    public long size;

    @PackField(order = 500)
    public int checkType;

    @PackField(order = 600)
    public String checkValueHex;

    @Override
    public String getObjectName() {
        return FtSetupRequest.class.getName();
    }

    @Override
    public String toString() {
        StringBuffer buffer = new StringBuffer();
        buffer.append("FtSetupRequest:");
        buffer.append("seqId").append(":").append(seqId).append("||");
        buffer.append("taskId").append(":").append(taskId).append("||");
        // The name field is printed under the label "path".
        buffer.append("path").append(":").append(name).append("||");
        buffer.append("size").append(":").append(size).append("||");
        buffer.append("checkType").append(":").append(checkType).append("||");
        buffer.append("checkValueHex").append(":").append(checkValueHex).append("||");
        return buffer.toString();
    }
}
