package com.sp.sdk;

/*
 * Stand-in for vivo's Super Process system service "sps_rms" (a ROM service that can't be had here).
 * It keeps the protect list that the SDK hands it; the other calls answer "nothing known".
 * The start and the tests return it from ServiceManager.checkService("sps_rms").
 */

import android.os.Bundle;

import com.sp.sdk.observer.ISpActivityObserver;
import com.sp.sdk.observer.ISpMiscObserver;
import com.sp.sdk.observer.ISpNativeProcessObserver;
import com.sp.sdk.observer.ISpProcessObserver;
import com.sp.sdk.proc.SpNativeProcessRecord;
import com.sp.sdk.proc.SpPackageRecord;
import com.sp.sdk.proc.SpProcessRecord;
import com.sp.sdk.proc.SpRecentTask;
import com.sp.sdk.protect.SpProtectRecord;
import com.sp.sdk.scene.SpSceneEventRecord;
import com.sp.sdk.scene.observer.ISpSystemStateObserver;
import com.sp.sdk.speedup.SpeedUpRequestRecord;

import java.util.ArrayList;
import java.util.List;

public class SpRmsService extends SpServiceStub {
    public final List<SpProtectRecord> protectList = new ArrayList<>();

    @Override public int getApiVersion() { return 1; }

    @Override
    public synchronized boolean addProtectList(SpCallerRecord callerRecord, List<SpProtectRecord> recordList) {
        protectList.addAll(recordList);
        return true;
    }

    @Override
    public synchronized boolean removeProtectList(SpCallerRecord callerRecord, List<SpProtectRecord> recordList) {
        return protectList.removeAll(recordList);
    }

    @Override
    public synchronized boolean removeAllProtect(SpCallerRecord callerRecord) {
        protectList.removeIf(r -> r.pkgName.equals(callerRecord.callingPkgName));
        return true;
    }

    @Override public boolean registerProcessObserver(String observerName, ISpProcessObserver observer, List<String> initScenes) { return false; }
    @Override public boolean unregisterProcessObserver(ISpProcessObserver observer) { return false; }
    @Override public boolean registerNativeProcessObserver(String observerName, ISpNativeProcessObserver observer) { return false; }
    @Override public boolean unregisterNativeProcessObserver(ISpNativeProcessObserver observer) { return false; }
    @Override public SpProcessRecord getProcessRecord(int pid, boolean getDetail) { return null; }
    @Override public List<SpProcessRecord> getProcessRecordByName(String pkg, boolean getDetail) { return new ArrayList<>(); }
    @Override public List<SpProcessRecord> getForegroundProcessRecord(boolean getDetail) { return new ArrayList<>(); }
    @Override public List<SpProcessRecord> getAllProcessRecord(boolean getDetail) { return new ArrayList<>(); }
    @Override public List<SpPackageRecord> getPackageRecord(String pkg, boolean getDetail) { return new ArrayList<>(); }
    @Override public List<SpPackageRecord> getPackageRecordByUid(int uid, boolean getDetail) { return new ArrayList<>(); }
    @Override public List<SpPackageRecord> getAllPackageRecord(boolean getDetail) { return new ArrayList<>(); }
    @Override public SpRecentTask getRecentTask() { return null; }
    @Override public List<SpNativeProcessRecord> getNativeProcessRecordByName(String name) { return new ArrayList<>(); }
    @Override public SpNativeProcessRecord getNativeProcessRecordByPid(int pid) { return null; }
    @Override public List<SpNativeProcessRecord> getAllNativeProcessRecords(boolean getDetail) { return new ArrayList<>(); }
    @Override public boolean registerActivityObserver(String observerName, ISpActivityObserver observer) { return false; }
    @Override public boolean unregisterActivityObserver(ISpActivityObserver observer) { return false; }
    @Override public boolean isMonkeyTesting() { return false; }
    @Override public void setGameSecen(String pkg, String data1, int data2, int data3, int data4) { }
    @Override public boolean setBundle(String pkg, Bundle ext) { return false; }
    @Override public Bundle getBundle(String pkg) { return null; }
    @Override public boolean registerMiscObserver(String observerName, ISpMiscObserver observer) { return false; }
    @Override public boolean unregisterMiscObserver(ISpMiscObserver observer) { return false; }
    @Override public boolean registerSystemStateObserver(String observerName, ISpSystemStateObserver observer, List<SpSystemStateManager.SystemStateRecord> paras) { return false; }
    @Override public boolean unregisterSystemStateObserver(ISpSystemStateObserver observer, List<SpSystemStateManager.SystemStateRecord> paras) { return false; }
    @Override public int getSystemState(String observerName, int stateArg) { return -1; }
    @Override public void reportAppScene(SpSceneEventRecord record) { }
    @Override public void speedUp(SpeedUpRequestRecord record) { }
    @Override public long evaluate(SpCallerRecord callerRecord, String name, Bundle arg) { return -1; }
    @Override public boolean removeTask(SpCallerRecord callerRecord, int taskId, String reason, int flag) { return false; }
    @Override public int[] removeTaskForApp(SpCallerRecord callerRecord, int uid, String microAppId) { return new int[0]; }
}
