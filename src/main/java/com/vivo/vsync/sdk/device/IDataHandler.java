/*
 * Declares data-side operations: connecting and disconnecting devices, sending data or files to a
 * RemoteInfo target, receiving raw bytes, opening file channels, and releasing resources.
 */
package com.vivo.vsync.sdk.device;

import com.vivo.vsync.sdk.ErrorCode;
import com.vivo.vsync.sdk.channel.OpCallback;
import com.vivo.vsync.sdk.channel.ProcessData;
import com.vivo.vsync.sdk.channel.ProcessFile;
import com.vivo.vsync.sdk.channel.RemoteInfo;

public interface IDataHandler {
    void connectAsync(IDevice iDevice, String str);

    void disconnectDevice(IDevice iDevice);

    String getBaseServiceId();

    String getMyDeviceId();

    void onReceiveData(RemoteInfo remoteInfo, byte[] bArr);

    void openFileChannel(IDevice iDevice, OpCallback opCallback);

    /**
     * Connection and scan events are reported through the LinkCallback registered here.
     */
    void registerCallback(LinkCallback linkCallback);

    ErrorCode release();

    ErrorCode sendData(RemoteInfo remoteInfo, ProcessData processData);

    ErrorCode sendFile(RemoteInfo remoteInfo, ProcessFile processFile);
}
