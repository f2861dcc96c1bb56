package com.vivo.vsync.sdk;

import com.vivo.vsync.sdk.data.Response;

/**
 * Receives the result of callAsync, which skips the call when no callback is given.
 */
public interface Callback {

    /**
     * Called with the response of an asynchronous call.
     * @param response
     */
    void onResponse(Response response);

}
