/*
 * No-op callbacks for a send's start, success or failure; subclasses override only the hooks they
 * need.
 */
package com.vivo.vsync.sdk.data;

import com.vivo.vsync.sdk.ErrorCode;

public class IMessageSendListener {

    public void onSendStart() {
    }

    public void onSendSuccess( long l) {
    }

    public void onSendFail( ErrorCode errorCode) {
    }
}
