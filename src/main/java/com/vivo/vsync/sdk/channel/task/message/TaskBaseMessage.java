/*
 * Holds the shared seqId and taskId, whose orders 10 and 20 put them ahead of the subclass fields
 * in these messages.
 */
package com.vivo.vsync.sdk.channel.task.message;

import com.vivo.vsync.sdk.channel.annotation.PackField;

public class TaskBaseMessage {
    @PackField(order = 10)
    public String seqId;

    @PackField(order = 20)
    public String taskId;

}
