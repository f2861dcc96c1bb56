/*
 * Carries one business message across the link: its kind, seqId and status code, a string payload,
 * a binary payload with the class name used to decode it, the files to transfer, and whether the
 * sender has nothing more to follow. Each field's PackField order gives its position when packed.
 * AssembleRcvdTask rebuilds a Request, Response or Notification from it.
 */
package com.vivo.vsync.sdk.channel.task;

import com.vivo.vsync.sdk.channel.ProcessFile;
import com.vivo.vsync.sdk.channel.annotation.PackField;
import com.vivo.vsync.sdk.data.IParcelData;
import com.vivo.vsync.sdk.util.Util;

import java.util.List;

public class AssembleModel implements IParcelData {

    @PackField(order = 10)
    public int code;

    @PackField(order = 20)
    public String taskId;

    /**
     * 0-request,1-response,2-notification
     */
    @PackField(order = 100)
    public int type;

    @PackField(order = 200)
    public String seqId;

    @PackField(order = 300)
    public String className;

    @PackField(order = 400)
    public String stringData;

    /**
     * Packed bytes of an object of the class named in className; decoded only when className is
     * non-empty.
     */
    @PackField(order = 500)
    public byte[] data;

    @PackField(order = 600)
    public List<ProcessFile> taskProcessFiles;

    /**
     * When true the receiving task succeeds right away in execute; otherwise it waits for a
     * TaskEndRequest.
     */
    @PackField(order = 700)
    public boolean isEnd;

    public AssembleModel() {
    }

    @Override
    public String getObjectName() {
        // Fully qualified class name.
        return AssembleModel.class.getName();
    }


    @Override
    public String toString() {
        return "AssembleModel{" +
                "code=" + code +
                "taskId=" + taskId +
                ", type=" + type +
                ", seqId=" + seqId +
                ", className='" + className + '\'' +
                ", stringData='" + stringData + '\'' +
                ", data=" + Util.toHexString(data) +
                ", taskProcessFiles=" + taskProcessFiles +
                ", isEnd=" + isEnd +
                '}';
    }
}
