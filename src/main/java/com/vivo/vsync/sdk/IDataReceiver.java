/*
 * Receives inbound data: Requests converted by ChannelCore, and Notifications through
 * onReceiveNotification.
 */
package com.vivo.vsync.sdk;

import com.vivo.vsync.sdk.data.Notification;
import com.vivo.vsync.sdk.data.Request;

public interface IDataReceiver
{

    public abstract void onReceiveRequest(Request request);

    public abstract void onReceiveNotification(Notification notification);
}
