/*
 * Takes Responses that ChannelCore converts from received ProcessData of type 1.
 */
package com.vivo.vsync.sdk;

import com.vivo.vsync.sdk.data.Response;

public interface IResponseReceiver
{

    public abstract void onReceiveData(Response response);
}
