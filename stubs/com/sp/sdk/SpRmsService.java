package com.sp.sdk;

/*
 * Stand-in for vivo's Super Process system service "sps_rms" (a ROM service that can't be had here).
 * It keeps what the SDK hands it and answers from that: the protect list, the observers registered, the bundles set per
 * package, the app and game scenes reported, the speed-up requests (it frees nothing, so it tells a request's callback
 * that 0 bytes were reclaimed and no task removed) and the evaluations asked for (0: nothing to free).
 * What only a device's process table could answer (process, package and native-process records, the recent task,
 * the tasks to remove, the system state) answers "nothing known".
 * The start and the tests return it from ServiceManager.checkService("sps_rms").
 */

import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;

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
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SpRmsService extends SpServiceStub {
    public final List<SpProtectRecord> protectList = new ArrayList<>();
    /** the observers registered, by their binder: the name (or package) they were registered under */
    public final Map<IBinder, String> observers = new HashMap<>();
    public final Map<String, Bundle> bundles = new HashMap<>();
    public final List<SpSceneEventRecord> appScenes = new ArrayList<>();
    /** each game scene reported: pkg, className, scene, step, total */
    public final List<Bundle> gameScenes = new ArrayList<>();
    public final List<SpeedUpRequestRecord> speedUps = new ArrayList<>();
    /** the features whose speed-up was evaluated */
    public final List<String> evaluations = new ArrayList<>();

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

    private synchronized boolean register(String name, IInterface observer) {
        observers.put(observer.asBinder(), name);
        return true;
    }

    private synchronized boolean unregister(IInterface observer) {
        return observers.remove(observer.asBinder()) != null;
    }

    @Override public boolean registerProcessObserver(String observerName, ISpProcessObserver observer, List<String> initScenes) { return register(observerName, observer); }
    @Override public boolean unregisterProcessObserver(ISpProcessObserver observer) { return unregister(observer); }
    @Override public boolean registerNativeProcessObserver(String observerName, ISpNativeProcessObserver observer) { return register(observerName, observer); }
    @Override public boolean unregisterNativeProcessObserver(ISpNativeProcessObserver observer) { return unregister(observer); }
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
    @Override public boolean registerActivityObserver(String observerName, ISpActivityObserver observer) { return register(observerName, observer); }
    @Override public boolean unregisterActivityObserver(ISpActivityObserver observer) { return unregister(observer); }
    @Override public boolean isMonkeyTesting() { return false; }

    @Override
    public synchronized void setGameSecen(String pkg, String data1, int data2, int data3, int data4) {
        Bundle scene = new Bundle();
        scene.putString("pkg", pkg);
        scene.putString("className", data1);
        scene.putInt("scene", data2);
        scene.putInt("step", data3);
        scene.putInt("total", data4);
        gameScenes.add(scene);
    }

    @Override
    public synchronized boolean setBundle(String pkg, Bundle ext) {
        bundles.put(pkg, ext);
        return true;
    }

    @Override public synchronized Bundle getBundle(String pkg) { return bundles.get(pkg); }
    @Override public boolean registerMiscObserver(String observerName, ISpMiscObserver observer) { return register(observerName, observer); }
    @Override public boolean unregisterMiscObserver(ISpMiscObserver observer) { return unregister(observer); }
    @Override public boolean registerSystemStateObserver(String observerName, ISpSystemStateObserver observer, List<SpSystemStateManager.SystemStateRecord> paras) { return register(observerName, observer); }
    @Override public boolean unregisterSystemStateObserver(ISpSystemStateObserver observer, List<SpSystemStateManager.SystemStateRecord> paras) { return unregister(observer); }
    @Override public int getSystemState(String observerName, int stateArg) { return -1; }
    @Override public synchronized void reportAppScene(SpSceneEventRecord record) { appScenes.add(record); }

    @Override
    public synchronized void speedUp(SpeedUpRequestRecord record) {
        speedUps.add(record);
        if (record.callback != null) {
            Bundle result = new Bundle();
            result.putLong("reclaimed", 0);
            result.putIntArray("remove_task_list", new int[0]);
            record.callback.onMiscCallBack("speed_up", result);
        }
    }

    @Override
    public synchronized long evaluate(SpCallerRecord callerRecord, String name, Bundle arg) {
        evaluations.add(name);
        return 0;
    }

    @Override public boolean removeTask(SpCallerRecord callerRecord, int taskId, String reason, int flag) { return false; }
    @Override public int[] removeTaskForApp(SpCallerRecord callerRecord, int uid, String microAppId) { return new int[0]; }
}
