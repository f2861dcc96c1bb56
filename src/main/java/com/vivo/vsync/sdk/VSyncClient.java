/*
 * Public IClient entry point that forwards callSync, callAsync and notify unchanged to a ClientImp
 * obtained in the constructor.
 */
package com.vivo.vsync.sdk;

import com.vivo.vsync.sdk.data.Notification;
import com.vivo.vsync.sdk.data.Request;
import com.vivo.vsync.sdk.data.Response;

public class VSyncClient
    implements IClient
{

    public VSyncClient()
    {
        clientImp = ClientImp.getInstance();
    }

    public static VSyncClient getInstance()
    {
        return client;
    }

    public void callAsync(Request request, Callback callback)
    {
        clientImp.callAsync(request, callback);
    }

    public Response callSync(Request request)
    {
        return clientImp.callSync(request);
    }

    public void notify(Notification notification)
    {
        clientImp.notify(notification);
    }

    /**
     * Created eagerly at class load and returned by getInstance; the public constructor still
     * allows further instances, each calling ClientImp.getInstance() again.
     */
    public static VSyncClient client = new VSyncClient();
    public ClientImp clientImp;

}
