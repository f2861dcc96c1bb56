/*
 * Contract for handling one message type: gets the read context, the raw message, and a payload
 * decoded to T.
 */
package com.vivo.handoff.appsdk.handler;

import com.vivo.handoff.appsdk.entity.ReadResult;
import com.vivo.handoff.service.aidl.HandoffMsg;

public interface MsgHandler<T> {

    public void handleMessage(ReadResult readResult, T obj, HandoffMsg msg);

    public int getMsgType();
}
