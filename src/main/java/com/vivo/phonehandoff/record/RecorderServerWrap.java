/*
 * Binds to RecorderNotificationService in the app's own package by explicit component and tracks
 * in mIsBound whether a binding is believed to exist. The flag is first set from bindService's
 * return value and later updated by the connection callbacks. bindService does nothing while the
 * flag is true, which keeps the single connection object from being bound twice.
 */
package com.vivo.phonehandoff.record;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.vivo.phonehandoff.util.VLog;

public class RecorderServerWrap {
    private static final String TAG = "RecorderServerWrap";
    private Context mContext;
    private boolean mIsBound;

    public RecorderServerWrap(Context context) {
        mContext = context;
    }

    public void bindService() {
        VLog.i(TAG, "bindService mIsBound " + isBound());
        // This guard prevents a second bindService call on the same ServiceConnection while one
        // binding is active.
        if (isBound()) {
            return;
        }
        bindServiceImpl();
    }

    private void bindServiceImpl() {
        VLog.i(TAG, "bindServiceImpl ");
        Intent intent = new Intent("com.vivo.phonehandoff.record.RecorderNotificationService");
        intent.setClassName("com.vivo.phonehandoff", "com.vivo.phonehandoff.record.RecorderNotificationService");
        // BIND_AUTO_CREATE starts the service if needed. A true result means the system accepted
        // the bind request, not that a connection exists yet.
        boolean boundSuccess = mContext.bindService(intent, mServiceConnection, Context.BIND_AUTO_CREATE);
        VLog.i(TAG, "bindServiceImpl boundSuccess " + boundSuccess);
        setBound(boundSuccess);
    }

    public void unBindService() {
        VLog.i(TAG, "unBindService ");
        try {
            // The flag is cleared before unbinding. If unbindService throws, for example because
            // nothing is registered, the wrapper is still marked unbound, so a later bindService
            // tries again.
            setBound(false);
            mContext.unbindService(mServiceConnection);
        } catch (Exception e) {
            VLog.e(TAG, "unBindService " + e);
        }
    }

    private ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            VLog.i(TAG, "onServiceConnected ");
            setBound(true);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            VLog.i(TAG, "onServiceDisconnected ");
            setBound(false);
        }
    };

    public void setBound(boolean isBound) {
        VLog.i(TAG, "setBound " + isBound);
        mIsBound = isBound;
    }

    public boolean isBound() {
        return mIsBound;
    }
}
