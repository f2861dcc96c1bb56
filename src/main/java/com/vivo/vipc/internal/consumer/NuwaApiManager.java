/*
 * A process-wide singleton that holds one lazily built NuwaApiImpl. Both from and getNuwaApi use
 * double-checked locking on the class object with volatile fields, so concurrent first calls
 * create only one instance. The context given to the first from call is kept, and the contexts of
 * later calls are ignored.
 */
package com.vivo.vipc.internal.consumer;

import android.content.Context;

import com.vivo.vipc.internal.consumer.nuwa.NuwaApiImpl;

/**
 * 进程内唯一的NuwaApi持有者，首次使用时才创建NuwaApiImpl
 */
public class NuwaApiManager {
    private static volatile NuwaApiManager sInstance;

    private final Context mContext;
    private volatile NuwaApi mNuwaApi;

    private NuwaApiManager(Context context) {
        mContext = context;
    }

    public static NuwaApiManager from(Context context) {
        if (sInstance == null) {
            synchronized (NuwaApiManager.class) {
                if (sInstance == null) {
                    Context appContext = context.getApplicationContext();
                    // The application context is preferred so the singleton does not keep a
                    // shorter-lived context alive; the given context is used only when
                    // getApplicationContext returns null.
                    sInstance = new NuwaApiManager(appContext != null ? appContext : context);
                }
            }
        }
        return sInstance;
    }

    public NuwaApi getNuwaApi() {
        if (mNuwaApi == null) {
            synchronized (NuwaApiManager.class) {
                if (mNuwaApi == null) {
                    mNuwaApi = new NuwaApiImpl(mContext);
                }
            }
        }
        return mNuwaApi;
    }
}
