/*
 * Extends IDataHandler with link control: confirm or reject a device's connection, start
 * advertising with a config and get an ErrorCode, stop advertising given a String, and register a
 * LinkCallback.
 */
package com.vivo.vsync.sdk.channel;

import com.vivo.vsync.sdk.ErrorCode;
import com.vivo.vsync.sdk.device.AdvertiseConfig;
import com.vivo.vsync.sdk.device.IDataHandler;
import com.vivo.vsync.sdk.device.IDevice;
import com.vivo.vsync.sdk.device.LinkCallback;

public interface IServerProxy extends IDataHandler
{

    public abstract void rejectConnect(IDevice idevice);

    public abstract void ensureConnect(IDevice idevice);

    public abstract ErrorCode startAdvertise(AdvertiseConfig advertiseconfig);

    public abstract void stopAdvertise(String s);

    public abstract void registerCallback(LinkCallback linkcallback);
}
