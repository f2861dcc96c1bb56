/*
 * Destination address made of a device id and a service id, written as "deviceId&serviceId".
 * createRemoteInfo parses that form, getRemoteInfoString rebuilds it, and equals compares the
 * rebuilt strings. version is carried but takes no part in either.
 */
package com.vivo.vsync.sdk.channel;

import android.text.TextUtils;

public class RemoteInfo
{

    public RemoteInfo()
    {
    }

    public static RemoteInfo createRemoteInfo(String id)
    {
        RemoteInfo dest = new RemoteInfo();
        dest.parseRemoteInfo(id);
        return dest;
    }

    public boolean equals(Object obj)
    {
        if(obj == null)
            return false;
        if(!(obj instanceof RemoteInfo))
            return false;
        RemoteInfo dest = (RemoteInfo)obj;
        // TextUtils.equals treats two nulls as equal, so any two instances with empty service ids
        // are equal whatever their device ids.
        if(TextUtils.equals(getRemoteInfoString(), dest.getRemoteInfoString()))
            return true;
        else
            return false;
    }

    public String getDeviceId()
    {
        return deviceId;
    }

    public String getRemoteInfoString()
    {
        // A null or empty serviceId yields null; otherwise "d1" and "s2" give "d1&s2", and a null
        // deviceId is printed as "null".
        if(TextUtils.isEmpty(getServiceId()))
            return null;
        else
            return (new StringBuilder()).append(getDeviceId()).append("&").append(getServiceId()).toString();
    }

    public String getServiceId()
    {
        return serviceId;
    }

    public int getVersion()
    {
        return version;
    }

    public void parseRemoteInfo(String id)
    {
        if(TextUtils.isEmpty(id))
            throw new IllegalArgumentException();
        // Example: "d1&s2" sets d1 and s2, and "a&b&c" keeps b and drops c. Input with no second
        // part, such as "d1" or "d1&", throws ArrayIndexOutOfBoundsException.
        String args[] = id.split("&");
        deviceId = args[0];
        serviceId = args[1];
    }

    public void setDeviceId(String id)
    {
        deviceId = id;
    }

    public void setServiceId(String id)
    {
        serviceId = id;
    }

    public void setVersion(int version)
    {
        this.version = version;
    }

    public String toString()
    {
        return (new StringBuilder("RemoteInfo{")).append("version=").append(version).append(", deviceId='").append(deviceId).append('\'').append(", serviceId='").append(serviceId).append('\'').append('}').toString();
    }

    public String deviceId;
    public String serviceId;
    public int version;
}
