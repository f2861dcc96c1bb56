/*
 * Default producer callback that takes all behaviour from DatabaseActionCallBackBase and only
 * passes its tag string to the base constructor.
 */
package com.vivo.vipc.producer.api;

import com.vivo.vipc.common.database.api.DatabaseActionCallBackBase;

public class ProducerCallbackBase extends DatabaseActionCallBackBase implements ProducerCallback {
    private static final String TAG = "ProducerCallbackBase";

    public ProducerCallbackBase() {
        super(TAG);
    }
}
