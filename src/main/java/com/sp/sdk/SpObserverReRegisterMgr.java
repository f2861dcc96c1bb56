/*
 * Keeps a client-side copy of every observer registration and protect record so they can be
 * replayed against the "sps_rms" service after that service's binder dies. A dedicated handler
 * thread checks once per second until it can link a death recipient to the service. On death,
 * every stored observer gets a fresh retry budget and a re-register loop starts. Each round looks
 * up the service, re-registers observers that still have retries left, re-adds protect records,
 * and reschedules itself while the service is absent or any observer is still pending. The
 * observer map and the protect list are each guarded by their own monitor.
 */
package com.sp.sdk;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;
import android.os.Message;
import android.os.Process;

import com.sp.sdk.ams.SpAms;
import com.sp.sdk.log.SdkLog;
import com.sp.sdk.observer.ISpActivityObserver;
import com.sp.sdk.observer.ISpMiscObserver;
import com.sp.sdk.observer.ISpProcessObserver;
import com.sp.sdk.proc.SpProcessManager;
import com.sp.sdk.protect.SpProtectRecord;
import com.sp.sdk.reflect.ServiceManagerDelegate;
import com.sp.sdk.scene.SpSystemStateManagerImpl;
import com.sp.sdk.scene.observer.ISpSystemStateObserver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 保存所有注册的observer，在服务crash后自动重新注册回去
 *
 * @hide
 */
public class SpObserverReRegisterMgr {

    /**
     * Number of attempts each observer gets per service death. An observer that keeps failing is
     * tried in up to 10 rounds about one second apart, then left alone until the next death resets
     * it.
     */
    private static final int MAX_RETRY_TIMES = 10;

    public static SpObserverReRegisterMgr getInstance() {
        return Instance.INSTANCE;
    }

    /**
     * Holder idiom: the instance is created on the first getInstance call, and class
     * initialization makes that thread safe. Creating it also starts the handler thread and queues
     * the first death-listen message.
     */
    private static class Instance {
        private static final SpObserverReRegisterMgr INSTANCE = new SpObserverReRegisterMgr();
    }

    /**
     * Keyed by the observer object itself, so registering the same observer again replaces its
     * owner, cookie and retry count instead of adding a second entry.
     */
    private final HashMap<IInterface, ObserverData> mObserver = new HashMap<>();
    /**
     * Ordered and kept free of equal duplicates by addProtectList; replayed to the service after a
     * restart.
     */
    private final List<SpProtectRecord> mProtectAllList = new ArrayList<>();

    private ReRegisterHandler mHandler;

    private SpObserverReRegisterMgr() {
        HandlerThread mHandlerThread = new HandlerThread("sp_reregister");
        mHandlerThread.start();

        // The handler must be assigned before scheduleListenDeath runs, because that method does
        // nothing while mHandler is null.
        mHandler = new ReRegisterHandler(mHandlerThread.getLooper());

        scheduleListenDeath();
    }

    /**
     * 保存注册事件
     *
     * @param owner    modulePkgName
     * @param observer 被注册的观察者，同时也是map的key
     * @param cookie   回调函数使用的cookie
     */
    public void register(String owner, IInterface observer, Object cookie) {
        if (observer == null) {
            SdkLog.e("record register failed.");
            return;
        }

        addRegister(owner, observer, cookie);
    }

    /**
     * Release a record for observer
     *
     * @param observer
     */
    public void unregister(IInterface observer) {
        if (observer == null) return;

        removeRegister(observer);
    }

    private List<SpSystemStateManager.SystemStateRecord> objToList(Object cookie) {
        List<SpSystemStateManager.SystemStateRecord> dstList
                = new ArrayList<>();
        // A cookie that is not a List, including null, yields an empty list, so the caller treats
        // it as having no records left.
        if (cookie instanceof List){
            List<SpSystemStateManager.SystemStateRecord> oldList =
                    (List<SpSystemStateManager.SystemStateRecord>)cookie;
            for(SpSystemStateManager.SystemStateRecord record : oldList){
                dstList.add(record);
            }
            return dstList;
        }
        return dstList;
    }
    /**
     * Only release list in record.
     *       when list is null, remove all record for observer.
     *
     * @param observer
     */
    public void unregister(IInterface observer, List<SpSystemStateManager.SystemStateRecord> list) {
        // A null list means full removal, exactly like the one-argument unregister.
        if (list == null) {
            unregister(observer);
            return;
        }
        synchronized (mObserver) {
            // The whole read, subtract and re-register sequence runs under the map lock, and the
            // nested unregister and register calls re-enter that same lock. No other thread can
            // see the observer missing in between.
            ObserverData data = mObserver.get(observer);
            if (data == null) {
                //already unregsiter
                return;
            }
            //Got cookie list
            List<SpSystemStateManager.SystemStateRecord> combineRecordLis
                    = objToList(data.cookie);
            //Combine left cookie
            HashSet<SpSystemStateManager.SystemStateRecord> combineSet
                    = new HashSet<>(combineRecordLis);
            // Example: a stored cookie [A, B, C] and a list [B] leave [A, C]. The difference
            // relies on the records' equals and hashCode and does not keep the original order.
            HashSet<SpSystemStateManager.SystemStateRecord> deleteSet
                    = new HashSet<>(list);
            //Remove cookie from combine set
            combineSet.removeAll(deleteSet);
            // Rebuilt as an ArrayList, which matches the cast callRegister applies to system-state
            // cookies. Even an empty result is registered again, so the observer stays in the map
            // with a fresh count of 10 retries.
            List<SpSystemStateManager.SystemStateRecord> left = new ArrayList(combineSet);

            //Remove the old record
            unregister(observer);
            //Register again with left cookie and given observer
            this.register(data.owner, observer, left);
        }
    }

    /**
     * 将observer加入到map中
     */
    private void addRegister(String packageName, IInterface observer, Object cookie) {
        synchronized (mObserver) {
            mObserver.put(observer, new ObserverData(packageName, observer, cookie));
        }
    }

    /**
     * 将observer从map中移除
     */
    private void removeRegister(IInterface observer) {
        synchronized (mObserver) {
            mObserver.remove(observer);
        }
    }

    /**
     * Gives every stored observer MAX_RETRY_TIMES again, including ones that already succeeded or
     * gave up, so each service death re-registers all of them.
     */
    private void resetRegister() {
        synchronized (mObserver) {
            for (Map.Entry<IInterface, ObserverData> entry : mObserver.entrySet()) {
                entry.getValue().resetRetry();
            }
        }
    }

    /**
     * Returns true while any observer still has retries left; handleReRegister uses this to decide
     * whether to schedule another round.
     */
    private boolean hasPendingRegister() {
        synchronized (mObserver) {
            for (Map.Entry<IInterface, ObserverData> entry : mObserver.entrySet()) {
                if (entry.getValue().needRetry()) {
                    return true;
                }
            }

            return false;
        }
    }

    /**
     * Called on the thread that delivers the death notice; the real work is posted to the handler
     * thread. Listening is scheduled again because each death recipient is tied to the binder that
     * died, so the new service instance needs its own link.
     */
    final void onBinderDied() {
        SdkLog.i("server died");

        //重置记录的重新注册次数
        resetRegister();
        //尝试重新注册
        scheduleTryReRegister();
        //继续监听
        scheduleListenDeath();
    }

    /**
     * 重新注册
     *
     * @param packageName modulePkgName
     * @param observer    被注册的观察者
     * @param cookie      回调函数使用的cookie
     * @return true：成功；false：失败
     */
    private boolean callRegister(String packageName, IInterface observer, Object cookie) {
        // Dispatches on the observer's interface, and the stored cookie must have the type that
        // branch casts to. Process observers expect a List<String>, system-state observers an
        // ArrayList of records, and activity and misc observers do not use it.
        if (observer instanceof ISpActivityObserver) {
            return SpAms.getInstance().reRegisterActivityObserver(packageName,
                    (ISpActivityObserver) observer);
        } else if (observer instanceof ISpProcessObserver) {
            return SpProcessManager.getInstance().reRegisterProcessObserver(packageName,
                    (ISpProcessObserver) observer, (List<String>) cookie);
        } else if (observer instanceof ISpMiscObserver) {
            return SpAms.getInstance().reRegisterMiscObserver(packageName,
                    (ISpMiscObserver) observer);
        } else if (observer instanceof ISpSystemStateObserver) {
            return SpSystemStateManagerImpl.reRegisterSystemStateObserver(packageName,
                    (ISpSystemStateObserver) observer, (ArrayList<SpSystemStateManager.SystemStateRecord>) cookie);
        } else {
            // An unrecognized observer counts as a success, so its counter drops to zero and it no
            // longer keeps the loop running.
            SdkLog.e("Can not match Observer!");
            /**
             * when error, register always success, to avoid cycle calls
             */
            return true;
        }
    }

    /**
     * 处理所有注册事件，重新注册到服务端
     */
    private void doRegister(ISpServiceManager service) {
        // Each pending observer either succeeds, which sets its count to zero, or uses up one
        // attempt. The registration IPC runs while the map lock is held, so register and
        // unregister callers wait for the whole round to finish.
        synchronized (mObserver) {
            for (Map.Entry<IInterface, ObserverData> entry : mObserver.entrySet()) {
                ObserverData data = entry.getValue();
                if (data.needRetry()) {
                    if (callRegister(data.owner, data.observer, data.cookie)) {
                        data.retriedAndSuccess();
                    } else {
                        data.retriedOnce();
                    }
                }
            }
        }
    }

    /**
     * 保存addProtect事件
     */
    public void addProtectList(List<SpProtectRecord> list) {
        // Null or empty input is ignored.
        if (list != null && list.size() > 0) {
            synchronized (mProtectAllList) {
                for (SpProtectRecord record : list) {
                    // Removing an equal record first and then appending replaces the stored copy
                    // and moves it to the end, so the list never holds two equal records.
                    if (mProtectAllList.contains(record)) {
                        mProtectAllList.remove(record);
                    }
                    mProtectAllList.add(record);
                }
            }
        }
    }

    public void removeProtectList(List<SpProtectRecord> list) {
        if (list != null && list.size() > 0) {
            synchronized (mProtectAllList) {
                for (SpProtectRecord record : list) {
                    if (mProtectAllList.contains(record)) {
                        mProtectAllList.remove(record);
                    }
                }
            }
        }
    }

    public void removeAllProtectList() {
        synchronized (mProtectAllList) {
            mProtectAllList.clear();
        }
    }

    private void doReAddProtect(ISpServiceManager serviceManager) {
        SdkLog.i("doReAddProtect");
        synchronized (mProtectAllList) {
            if (mProtectAllList.size() <= 0) {
                SdkLog.e("protect list is null");
                return;
            }
            Iterator<SpProtectRecord> iterator = mProtectAllList.iterator();
            while (iterator.hasNext()) {
                SpProtectRecord record = iterator.next();
                // Records whose getReTime is not positive are dropped for good. The others have
                // timeout overwritten with that value before they are sent again.
                int currentRetryTime = record.getReTime();
                if (currentRetryTime > 0) {
                    record.timeout = currentRetryTime;
                } else {
                    iterator.remove();
                    SdkLog.e("protect Record is timeout");
                }
            }
            // reAdd is true here, while SpProtectManager.addProtectList passes false. The call
            // runs under the list lock and takes the stored list itself as its argument.
            SuperSdk.getInstance().getProtectManager().doAddProtectList(true, Process.myUid(),
                    Process.myPid(), SuperSdk.getInstance().getModulePackageName(),
                    mProtectAllList);
        }
    }

    /**
     * Returns null while the service is not published, which handleReRegister treats as "try again
     * next round".
     */
    private ISpServiceManager getService() {
        IBinder b = ServiceManagerDelegate.getInstance().checkService("sps_rms");
        if (b != null) {
            return SpServiceStub.asInterface(b);
        }

        return null;
    }

    private void handleListenDeath() {
        try {
            // If the service is not published, b is null and linkToDeath throws
            // NullPointerException. The catch treats that like a failed link and checks again in
            // one second. Once linking succeeds, nothing is rescheduled until onBinderDied.
            IBinder b = ServiceManagerDelegate.getInstance().checkService("sps_rms");
            b.linkToDeath(new IBinder.DeathRecipient() {
                @Override
                public void binderDied() {
                    onBinderDied();
                }
            }, 0);
        } catch (Exception e) {
            SdkLog.w("linkToDeath failed", e);
            // 一直尝试监听服务死亡，以便进行重新注册
            scheduleListenDeath();
        }
    }

    private void scheduleListenDeath() {
        if (mHandler != null) {
            // Removing the pending message first keeps at most one queued, so several calls within
            // a second collapse into one attempt, run one second after the latest call.
            mHandler.removeMessages(ReRegisterHandler.WHAT_LISTEN_DEATH);
            mHandler.sendEmptyMessageDelayed(ReRegisterHandler.WHAT_LISTEN_DEATH, 1000);
        }
    }

    private void handleReRegister() {
        ISpServiceManager manager = getService();
        if (manager != null) {
            doRegister(manager);
        }

        // Protect records are re-added in every round that finds the service, not only the first
        // one. Rounds keep coming while observers are still pending.
        if (manager != null) {
            doReAddProtect(manager);
        }

        // 服务已不存在，或者存着未注册完成的观察者：继续尝试
        if (manager == null || hasPendingRegister()) {
            // 一直尝试重新注册
            scheduleTryReRegister();
        }
    }

    private void scheduleTryReRegister() {
        if (mHandler != null) {
            // Same collapsing of repeated requests as scheduleListenDeath, keeping one re-register
            // round queued at a time.
            mHandler.removeMessages(ReRegisterHandler.WHAT_TRY_REREGISTER);
            mHandler.sendEmptyMessageDelayed(ReRegisterHandler.WHAT_TRY_REREGISTER, 1000L);
        }
    }

    /**
     * Runs on the sp_reregister thread, so death listening and re-register rounds never run at the
     * same time.
     */
    private class ReRegisterHandler extends Handler {
        private static final int WHAT_LISTEN_DEATH = 1;
        private static final int WHAT_TRY_REREGISTER = 2;

        private ReRegisterHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case WHAT_LISTEN_DEATH: {
                    handleListenDeath();
                    break;
                }
                case WHAT_TRY_REREGISTER: {
                    handleReRegister();
                    break;
                }
            }
        }
    }

    private class ObserverData {
        String owner;
        IInterface observer;
        Object cookie;

        /**
         * Remaining attempts; zero means finished, either after a success or after every attempt
         * failed.
         */
        int leftRetryTimes;

        private ObserverData(String owner, IInterface o, Object cookie) {
            this.owner = owner;
            this.observer = o;
            this.cookie = cookie;

            // A new record starts out pending. An observer registered while a retry loop is
            // running is therefore also sent again in that loop's next round.
            leftRetryTimes = MAX_RETRY_TIMES;
        }

        private void resetRetry() {
            leftRetryTimes = MAX_RETRY_TIMES;
        }

        /**
         * Stops at zero. doRegister calls this only while needRetry is true, so the error below is
         * logged once, when the last attempt fails.
         */
        private void retriedOnce() {
            if (leftRetryTimes > 0) {
                leftRetryTimes--;
            }

            if (leftRetryTimes == 0) {
                SdkLog.e("Retried failed");
            }
        }

        private void retriedAndSuccess() {
            leftRetryTimes = 0;
        }

        private boolean needRetry() {
            return leftRetryTimes > 0;
        }
    }
}
