/*
 * Reads the advertising id and its limit flag by binding to the Google Play services advertising
 * id service and making binder calls by hand. getAdvertisingIdInfo binds, waits up to ten seconds
 * for the connection callback to pass the binder through a one-slot queue, then makes two
 * transactions and unbinds in a finally block. It returns null when binding is refused or the wait
 * times out, and it lets binder errors propagate.
 */
package com.vivo.vcodeimpl.identifier;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcel;

import com.vivo.vcodecommon.RuleUtil;
import com.vivo.vcodecommon.logcat.LogUtil;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Google广告标识(GAID): 绑定Google Play服务的广告标识服务读取，不能在主线程调用
 */
public final class AdvertisingIdManager {
    private static final String TAG = RuleUtil.genTag(AdvertisingIdManager.class);
    private static final String DESCRIPTOR = "com.google.android.gms.ads.identifier.internal.IAdvertisingIdService";

    private AdvertisingIdManager() {
    }

    /**
     * @return 广告标识，Google Play服务不可用时为null
     */
    public static AdInfo getAdvertisingIdInfo(Context context) throws Exception {
        // ServiceConnection callbacks arrive on the main thread, so the blocking wait below would
        // stall if this ran on the main thread.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new IllegalStateException("Cannot be called from the main thread");
        }
        // With capacity one, offer drops a second binder from a reconnection instead of blocking
        // the callback.
        final LinkedBlockingQueue<IBinder> binders = new LinkedBlockingQueue<>(1);
        ServiceConnection connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                binders.offer(service);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        };
        Intent intent = new Intent("com.google.android.gms.ads.identifier.service.START");
        intent.setPackage("com.google.android.gms");
        if (!context.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
            LogUtil.i(TAG, "gms not available");
            return null;
        }
        try {
            IBinder binder = binders.poll(10, TimeUnit.SECONDS);
            if (binder == null) {
                return null;
            }
            return new AdInfo(readId(binder), readLimited(binder));
        } finally {
            // Runs even when a transaction throws, so the binding is released.
            context.unbindService(connection);
        }
    }

    private static String readId(IBinder binder) throws Exception {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            // The first transaction sends only the interface token and reads the id string after
            // the exception header.
            data.writeInterfaceToken(DESCRIPTOR);
            binder.transact(IBinder.FIRST_CALL_TRANSACTION, data, reply, 0);
            reply.readException();
            return reply.readString();
        } finally {
            // Both parcels are recycled in finally, so they go back to the pool even on failure.
            reply.recycle();
            data.recycle();
        }
    }

    private static boolean readLimited(IBinder binder) throws Exception {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(DESCRIPTOR);
            // The second transaction writes an int 1 after the token, and a non-zero reply int is
            // returned as true.
            data.writeInt(1);
            binder.transact(IBinder.FIRST_CALL_TRANSACTION + 1, data, reply, 0);
            reply.readException();
            return reply.readInt() != 0;
        } finally {
            reply.recycle();
            data.recycle();
        }
    }
}
