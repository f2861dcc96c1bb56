/*
 * Sends ProcessData to a RemoteInfo target as message or file data, each returning an int.
 */
package com.vivo.vsync.sdk.channel;

public interface IChannelClient
{

    public abstract int sendMsgData(RemoteInfo remoteinfo, ProcessData processdata);

    public abstract int sendFileData(RemoteInfo remoteinfo, ProcessData processdata);
}
