/*
 * Handles the binding to the helper service. On connect, it stores the binder's interface in the
 * static EnvConfig.smartNotiHelper and posts an UnbindRunnable to the worker thread, which queries
 * the helper, answers the listener and unbinds. On disconnect, it clears that static field.
 */
package com.vivo.tipssdk.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.vivo.tipssdk.ISmartNotiHelper;
import com.vivo.tipssdk.callback.OnSmartNotiConditionListener;
import com.vivo.tipssdk.data.WorkerThreadManager;

final class SmartNotiServiceConnection implements ServiceConnection {
    final Context context;
    final OnSmartNotiConditionListener listener;

    SmartNotiServiceConnection(Context context, OnSmartNotiConditionListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    public final void onServiceConnected(ComponentName className, IBinder service) {
        // The static field must be set before the runnable is posted, because UnbindRunnable reads
        // it rather than receiving the helper directly.
        EnvConfig.smartNotiHelper = ISmartNotiHelper.Stub.asInterface(service);
        WorkerThreadManager.getInstance().postTask(new UnbindRunnable(this));
    }

    @Override
    public final void onServiceDisconnected(ComponentName className) {
        EnvConfig.smartNotiHelper = null;
    }
}
