/*
 * Pairs a RemoteInfo with a ProcessData in public mutable fields; the no-argument constructor
 * leaves both null.
 */
package com.vivo.vsync.sdk.device;

import com.vivo.vsync.sdk.channel.ProcessData;
import com.vivo.vsync.sdk.channel.RemoteInfo;

public class DataWrapper {
    public RemoteInfo remoteInfo;
    public ProcessData processData;

    public DataWrapper() {
    }

    public DataWrapper(RemoteInfo remoteInfo, ProcessData processData) {
        this.remoteInfo = remoteInfo;
        this.processData = processData;
    }

}
