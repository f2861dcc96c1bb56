/*
 * Copies one named asset from the assets' vipc folder to a path under a fixed data directory, then
 * sets that copy's permission bits. It is a Runnable, so it can be queued on the shared single
 * background thread. Callers build it with from, then either call executeOnBackgroundThread or
 * pass it to their own executor; run does the work synchronously on whatever thread calls it.
 */
package com.vivo.vipc.internal.producer.utils;

import android.content.Context;

import androidx.annotation.NonNull;

import com.vivo.vipc.internal.taskexecutor.DefaultTaskExecutor;
import com.vivo.vipc.internal.utils.LogUtils;

import java.io.File;

public class CopyAssetNuwaRunnable implements Runnable {
    private static final String TAG = "CopyAssetNuwaRunnable";
    @NonNull
    private final String mSrcNuwaFileName;
    @NonNull
    private final Context mContext;

    private CopyAssetNuwaRunnable(@NonNull Context context, @NonNull String srcNuwaFileName) {
        mContext = context;
        mSrcNuwaFileName = srcNuwaFileName;
    }

    public static CopyAssetNuwaRunnable from(Context context, @NonNull String srcNuwaFileName) {
        return new CopyAssetNuwaRunnable(context, srcNuwaFileName);
    }

    public void executeOnBackgroundThread() {
        DefaultTaskExecutor.getInstance().executeOnBackgroundThread(this);
    }

    @Override
    public void run() {
        LogUtils.d(TAG, "run: "+this);
        // copy assets/vipc/<name> to /data/bbkcore/<name>, make it readable for everyone and writable for owner and group
        VipcFileUtils.copyAssets(mContext, "vipc" + File.separator + mSrcNuwaFileName, "/data/bbkcore" + File.separator + mSrcNuwaFileName);
        // The mode works out to octal 0664 (0400|0200|0040|0020|0004). chmod is attempted even
        // when copyAssets skipped an existing file or failed, and its errno result is ignored
        // here.
        VipcFileUtils.setPermissions("/data/bbkcore" + File.separator + mSrcNuwaFileName,
                VipcFileUtils.S_IRUSR | VipcFileUtils.S_IWUSR
                        | VipcFileUtils.S_IRGRP | VipcFileUtils.S_IWGRP
                        | VipcFileUtils.S_IROTH);
    }

    @Override
    public String toString() {
        return "CopyAssetNuwaRunnable{" +
                "mContext=" + mContext +
                ", mSrcNuwaFileName='" + mSrcNuwaFileName + '\'' +
                '}';
    }
}
