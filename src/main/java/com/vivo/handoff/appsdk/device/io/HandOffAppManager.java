/*
 * Process-wide registry that tracks remote handoff devices and the apps connected over them, and
 * routes their events to app listeners on the main thread. Device events fill and empty maps keyed
 * by deviceId. These hold the cached HandoffDevice, a ConnectBaseDeviceControl and a data IO
 * control whose class depends on agreementType. App online events look up that IO control and
 * either post AppConnectedNotifier directly (types 1 and 3) or hand off to WlanAppOnlineCallBack
 * (type 2). init must run before getInstance, and agreementType must be set before a device comes
 * online.
 */
package com.vivo.handoff.appsdk.device.io;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.vivo.handoff.IServiceManager;
import com.vivo.handoff.appsdk.HandOffAppSdk;
import com.vivo.handoff.appsdk.dataio.AppConnectFailedTask;
import com.vivo.handoff.appsdk.dataio.AppDisconnectedTask;
import com.vivo.handoff.appsdk.dataio.BaseDataIoControl;
import com.vivo.handoff.appsdk.dataio.SmallDataIoControl;
import com.vivo.handoff.appsdk.dataio.WlanAppOnlineCallBack;
import com.vivo.handoff.appsdk.dataio.WlanDataIoControl;
import com.vivo.handoff.appsdk.listener.AppHandOffListener;
import com.vivo.handoff.connectbase.connect.device.ConnectBaseDeviceControl;
import com.vivo.handoff.connectbase.connect.device.IDeviceControl;
import com.vivo.handoff.connectbase.connect.device.entity.ConnectBaseDevice;
import com.vivo.handoff.service.aidl.HandoffDevice;
import com.vivo.vsync.log.SyncLogger;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 支持接续App设备管理
 **/
public class HandOffAppManager {
    private static final String TAG = "HandOffAppManager";
    /**
     * Set by init and cleared by release; getInstance throws while it is null.
     */
    public static HandOffAppManager sInstance;
    @NonNull
    public final IServiceManager serviceManager;
    /**
     * Every listener notification is posted through this handler, so listener callbacks run on the
     * main thread; release drops any still pending.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * key:设备deviceId
     */
    public final Map<String, BaseDataIoControl> dataControls = new ConcurrentHashMap<>();

    /**
     * key:设备deviceId
     */
    public final Map<String, ConnectBaseDeviceControl> deviceControls = new ConcurrentHashMap<>();

    /**
     * Key is appId; each value is an ArrayList created by addAppOnlineListener and later read by
     * AppConnectedNotifier.
     */
    public final Map<String, List<AppHandOffListener>> appOnlineListeners = new ConcurrentHashMap<>();
    /**
     * Key is deviceId; filled in onHandOffDeviceOnline, removed in onHandOffDeviceOffline, and
     * read to attach device details to app notifications.
     */
    public final Map<String, HandoffDevice> handoffDevices = new ConcurrentHashMap<>();
    /**
     * Keyed by appId alone, not per device: while an appId is listed, a second online event for it
     * from any device is ignored. Offline events are only dispatched for listed apps.
     */
    public final List<String> onlineAppIds = new ArrayList<>();
    /**
     * Set by onHandOffDeviceOnline and onHandOffAppOnline, cleared by onHandOffAppOffline or when
     * the matching device goes offline; getWiFip2pControl reads it.
     */
    public String currentDeviceId;

    /**
     * 数据传输协议类型：1、3 使用SmallDataIoControl，2 使用WlanDataIoControl
     */
    public int agreementType;

    /**
     * Normally reached through init so that one shared instance exists.
     */
    public HandOffAppManager(@NonNull IServiceManager serviceManager) {
        this.serviceManager = serviceManager;
    }

    /**
     * 获取单例
     */
    public static HandOffAppManager getInstance() {
        // Precondition: init must have been called, otherwise callers get a NullPointerException
        // with this message.
        if (null == sInstance) {
            throw new NullPointerException("please call HandOffDeviceManager.init(IServiceManager)");
        }
        return sInstance;
    }

    /**
     * 初始化
     *
     * @param serviceManager serviceManager
     */
    public static void init(IServiceManager serviceManager) {
        // Double-checked creation: only the first call builds the instance, and later calls with
        // another serviceManager are ignored until release clears it.
        if (null == sInstance) {
            synchronized (HandOffAppManager.class) {
                if (null == sInstance) {
                    sInstance = new HandOffAppManager(serviceManager);
                }
            }
        }
    }

    /**
     * 返回是否已经初始化
     *
     * @return boolean
     */
    public static boolean isInited() {
        return sInstance != null;
    }

    /**
     * 分发给相关App连接成功的消息,
     */
    public final void dispatchOnAppOnline(
            String deviceId,
            String appId,
            IDataIoControl ioControl) {

        // Logged before validation, so rejected calls are still traced.
        SyncLogger.logDebug(
                TAG,
                String.format("HandOffAppManager dispatchOnAppOnline dd:%s appId:%s handoffDevice:%s",
                        deviceId, appId, handoffDevices.get(deviceId)));

        // An empty appId posts nothing, because listeners are looked up by appId.
        if (TextUtils.isEmpty(appId) || mainHandler == null) {
            return;
        }
        // Delivery is asynchronous; the notifier reads the listener list and device record when it
        // runs on the main thread.
        mainHandler.post(new AppConnectedNotifier(this, appId, deviceId, ioControl));

    }

    /**
     * 监听相关App连接成功的消息,
     *
     * @param appId    appId
     * @param listener listener
     */
    public void addAppOnlineListener(String appId, AppHandOffListener listener) {
        // Null listeners and empty appIds are dropped silently.
        if (TextUtils.isEmpty(appId) || null == listener) {
            return;
        }
        // Duplicates are matched by equals, so registering the same listener twice for "app"
        // leaves one entry.
        List<AppHandOffListener> onlineListeners = appOnlineListeners.get(appId);
        if (onlineListeners != null) {
            if (!onlineListeners.contains(listener)) {
                onlineListeners.add(listener);
            }
            return;
        }
        // The first listener for an appId creates its list.
        List<AppHandOffListener> listeners = new ArrayList<>();
        listeners.add(listener);
        appOnlineListeners.put(appId, listeners);
    }

    /**
     * 取消接续相关App连接成功的消息监听,
     *
     * @param appId appId
     */
    public void removeAppOnlineListener(String appId) {
        // Removes every listener for the appId at once; there is no per-listener removal.
        if (!TextUtils.isEmpty(appId)) {
            this.appOnlineListeners.remove(appId);
        }
    }

    /**
     * 设置数据传输协议类型
     */
    public void setAgreementType(int agreementType) {
        // Read by onHandOffDeviceOnline to pick the IO control class and by onHandOffAppOnline to
        // pick the dispatch path. Controls already created keep their class.
        this.agreementType = agreementType;
    }

    public List<IDataIoControl> getAllHandOffAppIoControl() {
        // Returns a copy, so later changes to dataControls do not show in the returned list.
        return new ArrayList<>(dataControls.values());
    }

    /**
     * 获取某个设备的IO控制对象
     *
     * @param deviceId deviceId
     * @return 某个设备的IO控制对象
     */
    @Nullable
    public IDataIoControl getHandOffAppIoControlByDeviceId(String deviceId) {
        // Empty ids return null before the lookup, which also keeps null away from the
        // ConcurrentHashMap, whose get throws on a null key.
        return TextUtils.isEmpty(deviceId) ? null : dataControls.get(deviceId);
    }

    /**
     * 获取接续连接的IDeviceControl
     *
     * @return IDeviceControl
     */
    @Nullable
    public IDeviceControl getWiFip2pControl() {
        // Null unless some device control exists and a current device is set, for example after
        // onHandOffAppOffline cleared currentDeviceId.
        IDeviceControl iDeviceControl = null;
        if (!deviceControls.isEmpty() && !TextUtils.isEmpty(currentDeviceId)) {
            iDeviceControl = deviceControls.get(currentDeviceId);
        }
        SyncLogger.logDebug(TAG, String.format("getWiFip2pControl mHandOffdd:%s IDeviceControl:%s",
                currentDeviceId, iDeviceControl));
        return iDeviceControl;
    }

    /**
     * 手机断开与接续的IO连接
     *
     * @param disconnectedDeviceId disconnectedDeviceId
     * @param appId                appId
     * @param errorCode            errorCode
     * @param errorStr             errorStr
     */
    public synchronized void onHandOffAppOffline(String disconnectedDeviceId,
                                                 String appId, int errorCode, String errorStr) {
        // Cleared first, even when appId is empty and the method returns early.
        currentDeviceId = null;
        if (TextUtils.isEmpty(appId)) {
            return;
        }

        // Only apps recorded as online get a disconnect notification, so a repeated offline call
        // for the same appId posts once.
        if (onlineAppIds.contains(appId)) {
            SyncLogger.logDebug(
                    TAG,
                    String.format(
                            "HandOffAppManager onHandOffAppOffline dd:%s appId:%s errorCode:%s errorStr:%s",
                            disconnectedDeviceId, appId, errorCode, errorStr));

            onlineAppIds.remove(appId);
            SyncLogger.logDebug(
                    TAG,
                    String.format(
                            "HandOffAppManager dispatchOnAppOffline dd:%s appId:%s handoffDevice:%s",
                            disconnectedDeviceId, appId, handoffDevices.get(disconnectedDeviceId)));
            if (!TextUtils.isEmpty(appId) && mainHandler != null) {
                // Listeners learn of the disconnect through AppDisconnectedTask on the main
                // thread, after this method has returned.
                mainHandler.post(new AppDisconnectedTask(this, appId, disconnectedDeviceId, errorCode, errorStr));
            }
        }

        // The device's Wi-Fi P2P and WLAN links are torn down whether or not the app was listed as
        // online, but only once a non-empty appId has passed the first check.
        ConnectBaseDeviceControl deviceControl = deviceControls.get(disconnectedDeviceId);
        SyncLogger.logDebug(
                TAG,
                String.format(
                        "HandOffAppManager onHandOffAppOffline disconnect WiFip2p dd:%s appId:%s connectBaseDeviceControl:%s",
                        disconnectedDeviceId, appId, deviceControl));
        if (null != deviceControl) {
            deviceControl.disconnectWiFiP2P();
            deviceControl.disConnectWlan();
        }
    }

    /**
     * App连接失败分发到各个App
     */
    public void onHandOffAppConnectFailed(
            String disconnectedDeviceId,
            String appId,
            int errorCode,
            String errorStr) {
        // No connect-failure state is kept here; the failure is only forwarded to listeners
        // through AppConnectFailedTask.
        if (TextUtils.isEmpty(appId) || mainHandler == null) {
            return;
        }
        mainHandler.post(new AppConnectFailedTask(this, appId, disconnectedDeviceId, errorCode, errorStr));
    }

    /**
     * 手机连接成功分发到各个App
     */
    public synchronized void onHandOffAppOnline(String deviceId, String appId) {
        // Assigned before validation, so even a rejected call, such as one for an app already
        // online, moves currentDeviceId to this deviceId.
        currentDeviceId = deviceId;
        if (TextUtils.isEmpty(deviceId) || TextUtils.isEmpty(appId) || onlineAppIds.contains(appId)) {
            SyncLogger.logDebug(
                    TAG,
                    String.format(
                            "HandOffAppManager onHandOffAppOnline dd:%s appId:%s; deviceId or appId is Null",
                            deviceId, appId));
            return;
        }

        // The app is marked online before the control lookup. If no control exists, or the
        // agreement type matches neither branch, the app stays listed and nothing is dispatched.
        // It stays that way until onHandOffAppOffline removes it.
        onlineAppIds.add(appId);
        BaseDataIoControl dataControlCompat = dataControls.get(deviceId);
        SyncLogger.logDebug(
                TAG,
                String.format(
                        "HandOffAppManager onHandOffAppOnline dd:%s appId:%s dataControlCompat:%s",
                        deviceId, appId, dataControlCompat));

        // A control exists only if onHandOffDeviceOnline ran for this device with agreementType 1,
        // 2 or 3.
        if (null == dataControlCompat) {
            SyncLogger.logDebug(
                    TAG,
                    String.format(
                            "HandOffAppManager onHandOffAppOnline dd:%s appId:%s "
                                    + "dataControlCompat is Null",
                            deviceId,
                            appId));
            return;
        }
        // Types 1 and 3 use SmallDataIoControl and notify listeners right away.
        if (agreementType == 1
                || agreementType == 3) {
            SyncLogger.logDebug(TAG,
                    String.format("HandOffAppManager onHandOffAppOnline onBleHandOffAppOnline dd:%s appId:%s",
                            deviceId, appId));

            dispatchOnAppOnline(deviceId, appId, dataControlCompat);
        } else if (agreementType == 2
                && dataControlCompat instanceof WlanDataIoControl) {
            // Type 2 needs the control to be a WlanDataIoControl; any other pairing dispatches
            // nothing.
            WlanDataIoControl wlanDataControl = (WlanDataIoControl) dataControlCompat;
            SyncLogger.logDebug(TAG,
                    String.format("onHandOffAppOnline onWlanHandOffAppOnline dd:%s appId:%s ", deviceId, appId));

            // The callback and control are linked both ways, then notifyCallBack gets the
            // control's current connectInfo and connected values. No AppConnectedNotifier is
            // posted from this method for type 2.
            WlanDataIoControl.AppConnectCallBack appConnectCallBack = new WlanAppOnlineCallBack(this, appId, deviceId);
            wlanDataControl.callBack = appConnectCallBack;
            appConnectCallBack.dataIoControl = wlanDataControl;
            wlanDataControl.notifyCallBack(appConnectCallBack, wlanDataControl.connectInfo,
                    wlanDataControl.connected);
        }
    }

    public void onHandOffDeviceOffline(HandoffDevice offlineDevice) {
        // The device id is required because all device maps use it as key.
        if (null == offlineDevice || TextUtils.isEmpty(offlineDevice.deviceId)) {
            SyncLogger.logDebug(TAG, "onHandOffDeviceOffline handoffDevice"
                    + " or handoffDevice.deviceId is null");
            return;
        }
        SyncLogger.logDebug(TAG, String.format("HandOffAppManager onHandOffDeviceOffline offlineDevice:%s",
                offlineDevice));

        // The IO control is told of the disconnect before it is dropped from the map.
        BaseDataIoControl dataControlTemp = dataControls.get(offlineDevice.deviceId);
        if (null != dataControlTemp) {
            dataControlTemp.onDeviceDisconnected();
        }
        dataControls.remove(offlineDevice.deviceId);

        if (!TextUtils.isEmpty(offlineDevice.deviceId)) {
            deviceControls.remove(offlineDevice.deviceId);
            // Cleared only when the current device is the one going offline; another device's id
            // is left in place.
            if (!TextUtils.isEmpty(currentDeviceId) && currentDeviceId.equals(offlineDevice.deviceId)) {
                currentDeviceId = null;
            }
        }

        if (!TextUtils.isEmpty(offlineDevice.deviceId)) {
            handoffDevices.remove(offlineDevice.deviceId);
        }
    }

    /**
     * Creates per-device state on the first online event for a deviceId. A device record goes into
     * handoffDevices and a ConnectBaseDeviceControl goes into deviceControls. An IO control is
     * added to dataControls, with its class chosen by agreementType.
     */
    public void onHandOffDeviceOnline(
            Context context, HandoffDevice onlineDevice,
            String appId, String loginId) {
        // A device that already has an IO control is ignored, so repeated online events do not
        // replace it.
        if (onlineDevice == null
                || TextUtils.isEmpty(onlineDevice.deviceId)
                || dataControls.containsKey(onlineDevice.deviceId)) {
            SyncLogger.logDebug(TAG, String.format("HandOffAppManager onHandOffDeviceOnline "
                            + "onlineDevice:%s mSmallIoControlMap has devices",
                    onlineDevice));
            return;
        }

        HandoffDevice connectedDevice = null;
        String  targetId = onlineDevice.deviceId;
        // The SDK's device list takes priority: if it holds a record with the same deviceId, that
        // record replaces the parameter for caching and for building the device control.
        List<HandoffDevice> handoffDeviceList = HandOffAppSdk.getInstance().getHandOffDeviceList();
        for (HandoffDevice handoffDevice : handoffDeviceList) {
            if (TextUtils.equals(targetId, handoffDevice.deviceId)) {
                connectedDevice = handoffDevice;
                break;
            }
        }

        if (null != connectedDevice) {
            onlineDevice = connectedDevice;
            handoffDevices.put(onlineDevice.deviceId, connectedDevice);
            SyncLogger.logDebug(TAG, String.format("HandOffAppManager cacheRemoteHandOffDevice "
                    + "getConnectedDevice remoteDevice:%s", onlineDevice));
        } else {
            handoffDevices.put(onlineDevice.deviceId, onlineDevice);
            SyncLogger.logDebug(TAG, String.format("HandOffAppManager cacheRemoteHandOffDevice "
                    + "getParamsHandoffDevice remoteDevice:%s", onlineDevice));
        }
        // The newly online device becomes the current one, which getWiFip2pControl uses.
        currentDeviceId = onlineDevice.deviceId;

        // An existing device control for this id is reused rather than rebuilt.
        if (!deviceControls.containsKey(currentDeviceId)) {
            final ConnectBaseDeviceControl deviceControl = new ConnectBaseDeviceControl(context,
                    new ConnectBaseDevice(onlineDevice),
                    loginId);
            deviceControls.put(onlineDevice.deviceId, deviceControl);
        }

        BaseDataIoControl dataControlTemp = null;

        ConnectBaseDeviceControl connectBaseDeviceControl = deviceControls.get(currentDeviceId);
        // Example: agreementType 2 builds a WlanDataIoControl over the device control, while 1 or
        // 3 builds a SmallDataIoControl over serviceManager. Any other value builds none, so a
        // later online event for the same device is not blocked by the check above.
        if (agreementType == 1) {
            dataControlTemp = new SmallDataIoControl(appId, serviceManager);
        } else if (agreementType == 2) {
            dataControlTemp = new WlanDataIoControl(appId, connectBaseDeviceControl);
        } else if (agreementType == 3) {
            dataControlTemp = new SmallDataIoControl(appId, serviceManager);
        }
        if (null != dataControlTemp) {
            // The control learns of the connected device before it becomes visible in
            // dataControls.
            dataControlTemp.onDeviceConnected(onlineDevice);
            dataControls.put(onlineDevice.deviceId, dataControlTemp);
        }
        SyncLogger.logDebug(TAG, String.format("HandOffAppManager onHandOffDeviceOnline "
                        + "onlineDevice:%s mDeviceWiFip2pControlMap.size:%s",
                onlineDevice, deviceControls.size()));
    }

    /**
     * Tears down every control and the singleton. Each IO control is released inside its own try,
     * so one failure does not stop the rest; device control releases are not caught.
     */
    public void release() {
        for (IDataIoControl ioControl : dataControls.values()) {
            if (null != ioControl) {
                try {
                    ioControl.release();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        dataControls.clear();
        appOnlineListeners.clear();
        for (ConnectBaseDeviceControl deviceControl : deviceControls.values()) {
            if (null != deviceControl) {
                deviceControl.release();
            }
        }
        deviceControls.clear();
        if (null != mainHandler) {
            // Pending notifier and disconnect tasks are dropped so listeners get nothing after
            // release.
            mainHandler.removeCallbacksAndMessages(null);
        }
        onlineAppIds.clear();
        // After this, getInstance throws until init is called again.
        sInstance = null;
    }

    /**
     * Formats with String.format, so the format string and arguments must match or the call
     * throws.
     */
    public final void log(String format, Object... args) {
        SyncLogger.logDebug(TAG, String.format(format, args));
    }
}
