/*
 * Handler on the status thread's looper that turns each MSG_BIND message into a tryBind call on
 * the given manager; other messages are ignored.
 */
package com.vivo.vcodeimpl.status;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class StatusHandler extends Handler {
    final CommonStatusManager manager;

    StatusHandler(CommonStatusManager manager, Looper looper) {
        super(looper);
        this.manager = manager;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == CommonStatusManager.MSG_BIND) {
            manager.tryBind();
        }
    }
}
