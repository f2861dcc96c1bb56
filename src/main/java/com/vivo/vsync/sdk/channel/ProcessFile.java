/*
 * File-transfer descriptor with a small JSON form that carries only seqId, taskId and the name.
 * getJsonString writes name under the key "originPath", and parseJson reads that key back into
 * name. parseJson obtains the instance from FileManager by taskId instead of constructing it, so
 * its other fields are whatever FileManager set. localPath, the listener, file and inputStream
 * carry no PackField order.
 */
package com.vivo.vsync.sdk.channel;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.vivo.vsync.sdk.channel.annotation.PackField;
import com.vivo.vsync.sdk.channel.task.FileManager;
import com.vivo.vsync.sdk.channel.task.OnFileTransferListener;
import com.vivo.vsync.sdk.data.IParcelData;

import java.io.File;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

public class ProcessFile
    implements IParcelData
{

    public ProcessFile()
    {
    }

    public static String getJsonString(ProcessFile src)
    {
        Gson gson = new Gson();
        Map map = new HashMap();
        map.put("seqId", src.seqId);
        map.put("taskId", src.taskId);
        map.put("originPath", src.name);
        String jsonString = gson.toJson(map);
        return jsonString;
    }

    public static ProcessFile parseJson(String jsonString)
    {
        JsonParser parser = new JsonParser();
        JsonElement element = parser.parse(jsonString);
        JsonObject jsonObject = element.getAsJsonObject();
        // JsonObject.get returns null for an absent key, so a missing taskId, seqId or originPath
        // makes the chained getAsString throw NullPointerException.
        String taskId = jsonObject.get("taskId").getAsString();
        // createProcessFile runs before seqId and name are assigned, so those two fields on the
        // returned object are overwritten.
        ProcessFile processFile = FileManager.getInstance().createProcessFile(taskId);
        processFile.seqId = jsonObject.get("seqId").getAsString();
        processFile.name = jsonObject.get("originPath").getAsString();
        return processFile;
    }

    public String getObjectName()
    {
        // The fully qualified name of ProcessFile, the same for every instance.
        return ProcessFile.class.getName();
    }

    public String toString()
    {
        // hash is the identity hashCode, because ProcessFile does not override it; it tells apart
        // instances with equal fields.
        return (new StringBuilder("ProcessFile{")).append("hash=").append(hashCode()).append(", seqId=").append(seqId).append(", baseTaskId=").append(baseTaskId).append(", taskId=").append(taskId).append(", name='").append(name).append('\'').append(", localPath='").append(localPath).append('\'').append(", fileSize='").append(fileSize).append('\'').append('}').toString();
    }

    /**
     * Annotated fields carry orders 100 to 700 in declaration order, including mediumType and
     * checkValue, which the JSON form skips.
     */
    @PackField(order=100)
    public String seqId;
    @PackField(order=200)
    public String baseTaskId;
    @PackField(order=300)
    public int mediumType;
    @PackField(order=400)
    public String taskId;
    @PackField(order=500)
    public String name;
    public String localPath;
    @PackField(order=600)
    public String checkValue;
    @PackField(order=700)
    public long fileSize;
    public OnFileTransferListener onFileTransferListener;
    public File file;
    public InputStream inputStream;
}
