/*
 * Adds the calling process's uid, pid and module package name to protect-whitelist requests and
 * forwards them to abstract do* methods that subclasses implement. The do* methods take the
 * caller's identity as parameters, so code that already has it can call them directly.
 * SpObserverReRegisterMgr does this with reAdd true when it restores records after the service
 * restarts.
 */
package com.sp.sdk;

import android.os.Process;

import com.sp.sdk.protect.SpProtectRecord;

import java.util.List;

/**
 * System protect manager
 *
 * @hide
 */
public abstract class SpProtectManager {
    /**
     * 添加保护白名单,内部接口，禁止SDK使用
     *
     * @param records 要添加的列表
     * @return true 保护白名单添加成功
     */
    public boolean addProtectList(List<SpProtectRecord> records) {
        // reAdd is false for this ordinary add; the replay path passes true.
        return doAddProtectList(false, Process.myUid(), Process.myPid(),
                SuperSdk.getInstance().getModulePackageName(), records);
    }

    /**
     * 删除保护白名单,内部接口，禁止SDK使用
     *
     * @param records 要删除的列表
     * @return true 保护白名单删除成功
     */
    public boolean removeProtectList(List<SpProtectRecord> records) {
        return doRemoveProtectList(Process.myUid(), Process.myPid(),
                SuperSdk.getInstance().getModulePackageName(), records);
    }

    /**
     * 删除所有保护白名单,内部接口，禁止SDK使用
     */
    public boolean removeAllProtect() {
        return doRemoveAllProtect(Process.myUid(), Process.myPid(),
                SuperSdk.getInstance().getModulePackageName());
    }

    /**
     * In the shown code, reAdd is true only when SpObserverReRegisterMgr replays saved records
     * after a service death.
     */
    public abstract boolean doAddProtectList(boolean reAdd,
                                                            int callingUid,
                                                            int callingPid,
                                                            String owner,
                                                            List<SpProtectRecord> records);

    public abstract boolean doRemoveAllProtect(int callingUid,
                                                              int callingPid,
                                                              String owner);

    public abstract boolean doRemoveProtectList(int callingUid,
                                                               int callingPid,
                                                               String owner,
                                                               List<SpProtectRecord> records);
}
