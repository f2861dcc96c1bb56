/*
 * Watches one producer's register table through the content resolver and, on each change, posts
 * message 5103 with the producer package name packed in a pooled SomeArgs to a work handler.
 * Callers build it with from, start it with observe, and stop it with unobserve or dispose.
 * dispose also drops the context and handler, so any onChange that arrives later is ignored.
 */
package com.vivo.vipc.internal.consumer;

import android.content.Context;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;

import com.vivo.vipc.common.database.tables.RegisterTable;
import com.vivo.vipc.internal.utils.LogUtils;
import com.vivo.vipc.internal.utils.SomeArgs;

/**
 * 监听producer端register表的变化，变化时让ConsumerManager重新拉取该producer的全部已注册模块（5103）
 */
public class RegisterObserver extends ContentObserver {
    private static final String TAG = "RegisterObserver";

    private Context mContext;
    private Handler mWorkHandler;
    private String mProducerPkgName;

    private RegisterObserver(Context context, Handler workHandler, String producerPkgName) {
        // A null handler means onChange runs on whatever thread delivers the notification, so the
        // real work is handed to mWorkHandler.
        super(null);
        mContext = context;
        mWorkHandler = workHandler;
        mProducerPkgName = producerPkgName;
    }

    public static RegisterObserver from(Context context, Handler workHandler, String producerPkgName) {
        return new RegisterObserver(context, workHandler, producerPkgName);
    }

    public void observe() {
        if (mContext != null) {
            // notifyForDescendants is true, so changes to any URI below the table URI also reach
            // onChange.
            mContext.getContentResolver().registerContentObserver(RegisterTable.buildTabUri(mProducerPkgName), true, this);
        }
    }

    public void unobserve() {
        if (mContext != null) {
            mContext.getContentResolver().unregisterContentObserver(this);
        }
    }

    public void dispose() {
        unobserve();
        mContext = null;
        mWorkHandler = null;
    }

    @Override
    public void onChange(boolean selfChange, Uri uri) {
        LogUtils.d(TAG, "onChange: uri=" + uri);
        // Reading the field once into a local keeps a concurrent dispose from nulling it between
        // the check and the send.
        Handler workHandler = mWorkHandler;
        if (workHandler == null) {
            return;
        }
        // args travels as the message object and is not recycled here.
        SomeArgs args = SomeArgs.obtain();
        args.arg1 = mProducerPkgName;
        workHandler.obtainMessage(5103, args).sendToTarget();
    }
}
