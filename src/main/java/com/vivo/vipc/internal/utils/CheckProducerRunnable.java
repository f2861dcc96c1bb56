/*
 * Polls until a content provider with authority "<package>.vipc" exists and reports the result to
 * the caller's work handler as a SomeArgs message. startCheck has the backoff post this runnable
 * on that handler after its start delay. Each run then sends a found message, asks the backoff to
 * reschedule, or sends a failure message once retries run out. stopCheck cancels pending runs, and
 * recycle also clears every field.
 */
package com.vivo.vipc.internal.utils;

import android.content.Context;
import android.os.Handler;

import androidx.annotation.NonNull;

import com.vivo.vipc.common.database.constants.VipcDbConstants;

public class CheckProducerRunnable implements Runnable{
    private static final String TAG = "CheckProducerRunnable";

    private Context mContext;
    private ExponentialBackoff mBackoff;
    private String mProducerPkgName;
    private String mAuthority;
    private Handler mWorkHandler;

    private CheckProducerRunnable(Context context, String producerPkgName, Handler workHandler, long maximumDelayMs, int maximumBackoffs){
        mContext = context;
        mProducerPkgName = producerPkgName;
        // Example: package "com.example.app" gives authority "com.example.app.vipc".
        mAuthority = mProducerPkgName+".vipc";
        mWorkHandler = workHandler;
        // The backoff reposts this object on the same work handler, so every run happens on that
        // handler's thread.
        mBackoff = ExponentialBackoff.from(workHandler, this, maximumDelayMs, maximumBackoffs);
    }

    public static CheckProducerRunnable from(@NonNull Context c, @NonNull String producerPkgName, @NonNull Handler workHandler,  long maximumDelayMs, int maxBackOffs){
        return new CheckProducerRunnable(c, producerPkgName, workHandler, maximumDelayMs, maxBackOffs);
    }

    public void recycle(){
        LogUtils.d(TAG, "recycle");
        // stop must run before recycle, because recycle clears the backoff's handler, which stop
        // uses to remove pending runs.
        if(mBackoff != null){
            mBackoff.stop();
            mBackoff.recycle();
            mBackoff = null;
        }
        if(mContext != null){
            mContext = null;
        }
        if(mProducerPkgName != null){
            mProducerPkgName = null;
        }
        if(mAuthority != null){
            mAuthority = null;
        }
        if(mWorkHandler != null){
            mWorkHandler = null;
        }
    }

    @Override
    public void run() {
        boolean providerExist = VipcDbConstants.checkProviderExist(mContext, mAuthority);
        // The backoff is not stopped here, but no further run is scheduled because notifyFailed is
        // not called.
        if(providerExist){
            LogUtils.d(TAG, "run: producer exist for "+mProducerPkgName);
            SomeArgs someArgs = SomeArgs.obtain();
            someArgs.argi1 = 1002;
            someArgs.arg1 = mProducerPkgName;
            mWorkHandler.obtainMessage(10002, someArgs).sendToTarget();
        }else{
            // isInRange is checked before notifyFailed raises the counter. With maxBackOffs 3, the
            // first three misses reschedule and the fourth sends the failure message.
            if(mBackoff!=null && mBackoff.isInRange()){
                LogUtils.d(TAG, "run: producer not exist and retry for "+mProducerPkgName);
                mBackoff.notifyFailed();
            }else{
                // A null handler here means recycle has already run; recycle also nulls the
                // backoff, which leads to this branch.
                if(mWorkHandler != null){
                    LogUtils.d(TAG, "run: producer not exist and retry max failed " + mProducerPkgName);
                    SomeArgs someArgs = SomeArgs.obtain();
                    someArgs.argi1 = 1002;
                    someArgs.argi2 = -2;
                    someArgs.argi3 = -1;
                    someArgs.arg1 = mProducerPkgName;
                    mWorkHandler.obtainMessage(10001, someArgs).sendToTarget();
                }else{
                    LogUtils.e(TAG, "unexpected state, maybe we're already recycled");
                }
            }
        }
    }

    public void startCheck(){
        LogUtils.d(TAG, "startCheck: for "+mProducerPkgName);
        if(mBackoff != null){
            mBackoff.start();
        }
    }

    public void stopCheck(){
        LogUtils.d(TAG, "stopCheck: for "+mProducerPkgName);
        if(mBackoff != null){
            mBackoff.stop();
        }
    }

    @Override
    public String toString() {
        return "CheckProducerRunnable{" +
                "mContext=" + mContext +
                ", mProducerPkgName='" + mProducerPkgName + '\'' +
                ", mAuthority='" + mAuthority + '\'' +
                '}';
    }
}
