/*
 * Gives client-facing cleanup operations: speed-up, evaluate, removing tasks and removing tasks
 * for one app. Each public method first asks SuperSdk whether isRom13OrHigher holds. If it does,
 * the call goes to an abstract do* method with the calling process's uid, pid and module package
 * name added in front. If not, a warning is logged and a failure value is returned instead.
 */
package com.sp.sdk;

import android.os.Bundle;
import android.os.Process;

import com.sp.sdk.log.SdkLog;

public abstract class SpSpeedUpManager {

    public static interface Callback {

        void onSpeedUpFinished(long releasedSize, int[] ids);
    }

    public boolean speedUp(boolean removeTask, boolean clearWorkspace,
            boolean clearResidue, boolean cleanGarbage,
            String[] ignore, String apps, Bundle extra) {
        if (SuperSdk.getInstance().isRom13OrHigher()) {
            // This short overload fixes returnIds to false, removeIds to an empty array and
            // callback to null, so no task ids are requested back.
            return doSpeedUp(Process.myUid(), Process.myPid(),
                             SuperSdk.getInstance().getModulePackageName(),
                             removeTask, clearWorkspace, clearResidue, cleanGarbage, false, new int[]{},
                             ignore, apps, extra, null);
        } else {
            SdkLog.w("cleaner in sps support from ROM13");
            return false;
        }
    }

    public boolean speedUp(boolean removeTask, boolean clearWorkspace,
            boolean clearResidue, boolean cleanGarbage,
            boolean returnIds, int[] removeIds, String[] ignore,
            String apps, Bundle extra, SpSpeedUpManager.Callback callback) {
        if (SuperSdk.getInstance().isRom13OrHigher()) {
            return doSpeedUp(Process.myUid(), Process.myPid(),
                             SuperSdk.getInstance().getModulePackageName(),
                             removeTask, clearWorkspace, clearResidue, cleanGarbage, returnIds, removeIds,
                             ignore, apps, extra, callback);
        } else {
            SdkLog.w("cleaner in sps support from ROM13");
            return false;
        }
    }

    /**
     * Implementations receive the caller identity taken from Process.myUid, Process.myPid and the
     * module package name, followed by the caller's own arguments unchanged.
     */
    protected abstract boolean doSpeedUp(int uid, int pid, String pkg, boolean removeTask,
            boolean clearWorkspace, boolean clearResidue, boolean cleanGarbage, boolean returnIds,
            int[] removeIds, String[] ignore, String apps, Bundle extra, Callback callback);

    public long evaluate(String apps, Bundle extra) {
        if (SuperSdk.getInstance().isRom13OrHigher()) {
            return doEvaluate(Process.myUid(), Process.myPid(), SuperSdk.getInstance().getModulePackageName(), apps, extra);
        } else {
            SdkLog.w("cleaner in sps support from ROM13");
            // When unsupported, -1L is returned and doEvaluate is never called.
            return -1L;
        }
    }

    protected abstract long doEvaluate(int uid, int pid, String pkg, String apps, Bundle extra);

    public boolean removeTask(int level, String included, int userId) {
        if (SuperSdk.getInstance().isRom13OrHigher()) {
            return doRemoveTask(Process.myUid(), Process.myPid(),
                                SuperSdk.getInstance().getModulePackageName(),
                                level, included,
                                userId);
        } else {
            SdkLog.w("cleaner in sps support from ROM13");
            return false;
        }
    }

    public abstract boolean doRemoveTask(int uid, int pid, String pkg, int level,
            String included, int userId);

    public int[] removeTaskForApp(int userId, String appName) {
        if (SuperSdk.getInstance().isRom13OrHigher()) {
            return doRemoveTaskForApp(Process.myUid(), Process.myPid(),
                                      SuperSdk.getInstance().getModulePackageName(), userId,
                                      appName);
        }
        else {
            SdkLog.w("cleaner in sps support from ROM13");
            // When unsupported, the method returns null rather than an empty array, so callers
            // must check for null before reading ids.
            return null;
        }
    }

    public abstract int[] doRemoveTaskForApp(int uid, int pid, String pkg, int userId,
            String appName);
}
