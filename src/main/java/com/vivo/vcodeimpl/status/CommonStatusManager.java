/*
 * Reports per-event device status values read from shared memory published by a system service.
 * init checks a metadata switch of another installed package and, only when it equals 1, starts a
 * handler thread and schedules a first bind one second later. StatusHandler then calls tryBind,
 * which retries with growing delays until bind succeeds. The service proxy and its shared-memory
 * holder live in static fields guarded by LOCK; a death recipient clears them and schedules a
 * rebind. getEventStatus deserializes the shared map on each call and picks the statuses the
 * event's configuration lists.
 */
package com.vivo.vcodeimpl.status;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.RemoteException;
import android.os.ServiceManager;
import android.util.ArrayMap;

import com.vivo.vcodecommon.RuleUtil;
import com.vivo.vcodecommon.io.IoUtil;
import com.vivo.vcodecommon.logcat.LogUtil;
import com.vivo.vcodeimpl.TrackerConfigImpl;
import com.vivo.vcodeimpl.config.ConfigManager2;
import com.vivo.vcodeimpl.config.ModuleConfig;
import com.vivo.vcodetransfer.EventTransferNative;
import com.vivo.vcodetransfer.IEventTransfer;
import com.vivo.vcodetransfer.ashmemholder.ASharedMemoryHolderCompat;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class CommonStatusManager {

    static final int MSG_BIND = 1;
    /**
     * Number of short retries with rising delays before tryBind falls back to the half-hour
     * interval.
     */
    private static final int MAX_RETRY_COUNT = 3;
    // status missing from the shared status map
    private static final String STATUS_RETCODE_AIE_CONFIG_FAIL = "-100";
    // no status map available
    private static final String STATUS_RETCODE_AIE_DISABLE = "-101";

    private static final String TAG = RuleUtil.genTag(CommonStatusManager.class);
    private static final Object LOCK = new Object();
    /**
     * Set by bind and cleared on failure or binder death; every read and write of these two fields
     * happens under LOCK.
     */
    private static IEventTransfer eventTransfer = null;
    private static ASharedMemoryHolderCompat sharedMemory;
    /**
     * Counts consecutive failed binds to size the next delay; reset to zero on success.
     */
    private AtomicInteger retryCount = new AtomicInteger(0);
    /**
     * Set only by startThread; stays null when the switch is off, which makes sendDelayed a no-op
     * so no bind is ever attempted.
     */
    private Handler handler;

    private CommonStatusManager() {
    }

    private static class Holder {
        private static final CommonStatusManager INSTANCE = new CommonStatusManager();
    }

    public static CommonStatusManager getInstance() {
        return Holder.INSTANCE;
    }

    public void init() {
        Context context = TrackerConfigImpl.getInstance().getContext();
        // getAieSwitch yields -1 when the package is missing and 0 when the metadata key is
        // absent, so only an explicit 1 enables status reading.
        int switch2 = getAieSwitch(context);
        if (1 == switch2) {
            startThread();
            sendDelayed(MSG_BIND, 1 * 1000);
        } else {
            LogUtil.e(TAG, "failed! aie not support mobile status");
        }
    }

    /**
     * Returns null when the event has no configuration or lists no statuses; otherwise one entry
     * per listed status. Example: list [a, b] and shared map {a=1} give {a=1, b=-100}; with no
     * bound service or an unreadable map both become -101. A status listed twice yields a single
     * key.
     */
    public Map<String, String> getEventStatus(String module, String event) {
        ModuleConfig.EventConfig eventConfig = ConfigManager2.getInstance().getEventConfig(module, event);
        if (null == eventConfig) {
            return null;
        }
        List<String> mobileStatusList = eventConfig.getMobileStatusList();
        if (mobileStatusList != null && mobileStatusList.size() != 0) {
            Map< String, String> statusMap = readStatusMap();
            Map<String, String> configStatus = new ArrayMap<>();
            for (String status : mobileStatusList) {
                String res;
                if (null != statusMap) {
                    res = statusMap.get(status);
                    if (null == res) {
                        res = STATUS_RETCODE_AIE_CONFIG_FAIL;
                    }
                } else {
                    res = STATUS_RETCODE_AIE_DISABLE;
                }
                configStatus.put(status, res);
            }
            return configStatus;
        }
        return null;
    }

    /**
     * Holding LOCK keeps binderDied from releasing the shared memory mid-read. Returns null when
     * not bound, when the memory holds no data, or when deserialization throws anything.
     */
    private Map<String, String> readStatusMap() {

        synchronized (LOCK) {
            if (null == eventTransfer || null == sharedMemory) {
                return null;
            }
            Map<String, String> statusMap = null;
            ObjectInputStream objectInputStream = null;
            try {
                byte[] data = sharedMemory.getAshMemData();
                if (null != data) {
                    objectInputStream = newStatusInputStream(new ByteArrayInputStream(data));
                    Object object = objectInputStream.readObject();
                    if (object != null) {
                        statusMap = (Map<String, String>) object;
                    }
                }
            } catch (IOException | ClassNotFoundException e) {
                LogUtil.e(TAG, "getStatus error" );
            } catch (Exception e) {
                LogUtil.e(TAG, "getStatus error" );
            } finally {
                IoUtil.closeQuietly(objectInputStream);
            }
            return statusMap;
        }
    }

    /**
     * Stream that resolves only classes in java.lang or java.util, arrays of them, and primitive
     * arrays; any other class throws InvalidClassException, which readStatusMap turns into a null
     * map.
     */
    private static ObjectInputStream newStatusInputStream(InputStream in) throws IOException {
        return new ObjectInputStream(in) {
            @Override
            protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
                String name = desc.getName();
                String element = name;
                while (element.startsWith("[")) {
                    element = element.substring(1);
                }
                if (element.startsWith("L") && element.endsWith(";")) {
                    element = element.substring(1, element.length() - 1);
                } else if (!element.equals(name) && element.length() == 1) {
                    return super.resolveClass(desc);
                }
                if (!element.startsWith("java.lang.") && !element.startsWith("java.util.")) {
                    throw new InvalidClassException(name, "unexpected class in status map");
                }
                return super.resolveClass(desc);
            }
        };
    }

    /**
     * Runs on the status thread. After a failure, a count of 0 to 3 is incremented and multiplied
     * by 3 s, giving delays of 3, 6, 9 and 12 s; from then on each retry waits 30 minutes without
     * changing the count. Success resets the count and removes queued bind messages.
     */
    final void tryBind() {
        LogUtil.d(TAG, "try to bind aie. mRetryCount:" + retryCount.get());
        synchronized (LOCK) {
            if (bind()) {
                retryCount.set(0);
                LogUtil.d(TAG, "bind aie success!");
                if (null != handler) {
                    handler.removeMessages(MSG_BIND);
                }
            } else {
                LogUtil.d(TAG, "bind aie fail!");
                if (retryCount.get() <= MAX_RETRY_COUNT) {
                    sendDelayed(MSG_BIND, retryCount.incrementAndGet() * 3 * 1000);
                } else {
                    sendDelayed(MSG_BIND, 30 * 60 * 1000);
                }
            }
        }
    }

    /**
     * Reuses an existing proxy but fetches the shared-memory holder anew on each call, then
     * registers a death recipient. Any failure, including a null holder or an exception from
     * linkToDeath, clears eventTransfer so the next attempt looks the service up again.
     */
    private boolean bind() {
        LogUtil.i(TAG, "dobind.");
        synchronized (LOCK) {
            try {
                if (eventTransfer == null) {
                    IBinder vcodeService = ServiceManager.checkService("vcode");
                    if (vcodeService == null) {
                        LogUtil.e(TAG, "getService error.");
                        return false;
                    }
                    eventTransfer = EventTransferNative.asInterface(vcodeService);
                    if (eventTransfer == null) {
                        return false;
                    }
                }
                sharedMemory = eventTransfer.getASharedMemoryHolderCompat();
                if (sharedMemory == null) {
                    eventTransfer = null;
                    return false;
                }
                eventTransfer.asBinder().linkToDeath(new AieDeathRecipient(), 0);

            } catch (RemoteException e) {
                LogUtil.e(TAG, "get AShm error. " + e.getMessage());
                eventTransfer = null;
                return false;
            } catch (Exception e) {
                LogUtil.e(TAG, "get AShm unexcepted error. " + e.getMessage());
                eventTransfer = null;
                return false;
            }
            return true;
        }
    }

    final class AieDeathRecipient implements IBinder.DeathRecipient {
        @Override
        public final void binderDied() {
            LogUtil.i(TAG, "binderDied");
            // Only the first death notice for a bound proxy releases the memory; the rebind is
            // scheduled either way.
            synchronized (LOCK) {
                if (null != eventTransfer) {
                    sharedMemory.release();
                    eventTransfer = null;
                    sharedMemory = null;
                }
            }
            sendDelayed(MSG_BIND, 1 * 1000);
        }
    }

    private void startThread() {
        HandlerThread thread = new HandlerThread("statusThread");
        thread.start();
        // Bind messages are handled on this background looper, so tryBind and its service calls
        // stay off the caller's thread.
        handler = new StatusHandler(this, thread.getLooper());
    }

    public static int getAieSwitch(Context context) {
        int ret = -1;
        try {
            ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo("com.vivo.aiengine", PackageManager.GET_META_DATA);
            if (applicationInfo != null && applicationInfo.metaData != null) {
                ret = applicationInfo.metaData.getInt("system_status_service_switch");
            }
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.e(TAG, "aie not support mobile status");
        }
        return ret;
    }

    private void sendDelayed(int what, long delayMillis) {
        if (handler != null) {
            handler.sendEmptyMessageDelayed(what, delayMillis);
        }
    }

}
