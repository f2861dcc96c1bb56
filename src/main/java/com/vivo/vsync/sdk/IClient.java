/*
 * Three ways to send: callSync returns a Response directly, callAsync reports the result to a
 * Callback, and notify expects none.
 */
package com.vivo.vsync.sdk;

import com.vivo.vsync.sdk.data.Notification;
import com.vivo.vsync.sdk.data.Request;
import com.vivo.vsync.sdk.data.Response;

public interface IClient
{

    public abstract Response callSync(Request request);

    public abstract void callAsync(Request request, Callback callback);

    public abstract void notify(Notification notification);
}
