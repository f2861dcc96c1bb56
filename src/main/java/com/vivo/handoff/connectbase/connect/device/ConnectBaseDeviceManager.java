/*
 * Keeps one process-wide registry of per-device control objects, keyed by device id and split by
 * link: BLE, WiFi P2P, WLAN, plus a scan cache for controls not yet connected. Connect, fail and
 * disconnect events move a control into or out of the matching map, drop its scan-cache entry for
 * WLAN and BLE events, and for WLAN and P2P events also notify every registered listener, printing
 * rather than throwing any listener exception. getWlanDeviceControlFromCache searches all four
 * maps so one device keeps one control across links. release disconnects and releases every
 * control, clears all state and drops the singleton.
 */
package com.vivo.handoff.connectbase.connect.device;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.vivo.connect.ConnectionCallback;
import com.vivo.connect.ConnectionInfo;
import com.vivo.connect.ConnectionResult;
import com.vivo.connect.discovery.ScanInfo;
import com.vivo.handoff.connectbase.connect.device.ble.entity.HandOffConnectInfo;
import com.vivo.handoff.connectbase.connect.device.entity.ConnectBaseDevice;
import com.vivo.handoff.connectbase.connect.device.wifip2p.IWiFip2pConnect;
import com.vivo.handoff.connectbase.connect.device.wlan.IWlanConnect;
import com.vivo.handoff.connectbase.entity.WlanDeviceEntry;
import com.vivo.vsync.log.SyncLogger;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class ConnectBaseDeviceManager {

    /**
     * WLAN devices seen by scanning, keyed by device id; each entry carries only the id set in
     * onWlanFound.
     */
    public final Map<String, WlanDeviceEntry> foundWlanDevices;

    /**
     * Controls with a live BLE link; filled by onDeviceBleConnected and emptied by
     * onDeviceBleDisConnected or release.
     */
    public final Map<String, ConnectBaseDeviceControl> connectedBleDevices;

    /**
     * Controls with a live WiFi P2P link; put on P2P connect, removed on P2P failure or
     * disconnect.
     */
    public final Map<String, ConnectBaseDeviceControl> connectedWiFip2pDevices;

    /**
     * Controls with a live WLAN link; put by onWlanConnected, removed by onWlanDisconnected or
     * onWlanConnectedFailed.
     */
    public final Map<String, ConnectBaseDeviceControl> connectedWlanDevices;

    /**
     * One ConnectionCallback per device id, used by the onObservedBle methods; removed when that
     * device's BLE link drops.
     */
    public final Map<String, ConnectionCallback> connectionCallbacks;

    /**
     * Controls created before any link is up; removeScanCacheDevice drops an entry once WLAN or
     * BLE reports for that id, so later lookups find it in a connected map instead.
     */
    public final Map<String, ConnectBaseDeviceControl> scanDeviceControls;

    /**
     * Listeners called in list order on every P2P event; addWiFip2pConnectCallBack skips
     * duplicates and nulls.
     */
    public final List<IWiFip2pConnect.ConnectWiFip2pCallBack> wifiP2pCallBacks;

    /**
     * Listeners called in list order on every WLAN connect, disconnect or failure event.
     */
    public final List<IWlanConnect.WlanConnectCallBack> wlanCallBacks;

    /**
     * Created empty once per manager; getCacheSelfDevicesAccount hands out this same object, so
     * callers share and fill it.
     */
    public final ConnectBaseDevice cacheSelfDevice;

    public static ConnectBaseDeviceManager instance;

    /**
     * Lazily builds the manager, taking the class lock only while it is still null; because
     * release sets instance back to null, a call after release returns a new manager with empty
     * maps.
     */
    public static ConnectBaseDeviceManager getInstance() {
        if (instance == null) {
            synchronized (ConnectBaseDeviceManager.class) {
                if (instance == null) {
                    instance = new ConnectBaseDeviceManager();
                }
            }
        }
        return instance;
    }

    /**
     * Formats with String.format before logging, so a format naming more placeholders than given
     * args throws, e.g. log("id:%s") with no args.
     */
    public final void log(String format, Object... args) {
        String formatStr = String.format(format, args);
        SyncLogger.logDebug("Wlan_DeviceManager", formatStr);
    }

    public ConnectBaseDeviceManager() {
        foundWlanDevices = new ConcurrentHashMap<>();

        connectedBleDevices = new ConcurrentHashMap<>();
        connectedWiFip2pDevices = new ConcurrentHashMap<>();
        connectedWlanDevices = new ConcurrentHashMap<>();

        connectionCallbacks = new ConcurrentHashMap<>();
        scanDeviceControls = new ConcurrentHashMap<>();

        wifiP2pCallBacks = new ArrayList<>();
        wlanCallBacks = new ArrayList<>();

        cacheSelfDevice = new ConnectBaseDevice();

    }

    /**
     * 探测到Wlan设备
     */
    public final void onWlanFound(String deviceId, ScanInfo scanInfo) {
        // The first sighting wins: a repeated scan for the same id keeps the old entry, and
        // scanInfo itself is not stored.
        if (!foundWlanDevices.containsKey(deviceId)) {
            WlanDeviceEntry deviceEntry = new WlanDeviceEntry();
            deviceEntry.deviceId = deviceId;
            foundWlanDevices.put(deviceId, deviceEntry);
        }
    }

    /**
     * Wlan设备丢失
     */
    public final void onWlanLost(String deviceId) {
        // Removing an id that was never found is a no-op.
        foundWlanDevices.remove(deviceId);
    }

    /**
     * 断开所有的设备连接
     */
    public final void disconnectAll() {
        // Only disconnects links; the controls stay in their maps until release or the disconnect
        // events remove them.
        log("disconnectAll----->");
        // P2P is torn down through the BLE map here; connectedWiFip2pDevices is not walked on its
        // own.
        for (Map.Entry<String, ConnectBaseDeviceControl> entry : connectedBleDevices.entrySet()) {
            ConnectBaseDeviceControl control = entry.getValue();
            // 释放这两个
            if (control != null) {
                control.disconnectBle();
                control.disconnectWiFiP2P();
            }
        }

        for (Map.Entry<String, ConnectBaseDeviceControl> entry : connectedWlanDevices.entrySet()) {
            ConnectBaseDeviceControl control = entry.getValue();
            if (control != null) {
                control.disConnectWlan();
            }
        }
    }

    public final List<WlanDeviceEntry> getFoundWlanDevices() {
        // Returns a copy, so changes to the list do not touch the map; the copy may miss entries
        // changed while it is built.
        return new ArrayList<>(foundWlanDevices.values());
    }

    public final List<ConnectBaseDeviceControl> getConnectedWlanDevices() {
        return new ArrayList<>(connectedWlanDevices.values());
    }

    /**
     * 获取缓存自己的信息
     *
     * @return ConnectBaseDevice
     */
    @NonNull
    public final ConnectBaseDevice getCacheSelfDevicesAccount() {
        return cacheSelfDevice;
    }

    @Nullable
    public final synchronized ConnectBaseDeviceControl getConnectedBleDevice(String deviceId) {
        // An empty or null id short-circuits to null, since ConcurrentHashMap.get(null) would
        // throw NullPointerException.
        if (!TextUtils.isEmpty(deviceId)) {
            return connectedBleDevices.get(deviceId);
        }
        return null;
    }

    @Nullable
    public final synchronized ConnectBaseDeviceControl getConnectedWiFip2pDevice(String deviceId) {
        if (!TextUtils.isEmpty(deviceId)) {
            return connectedWiFip2pDevices.get(deviceId);
        }
        return null;
    }

    @Nullable
    public final ConnectBaseDeviceControl getConnectedWlanDevice(String deviceId) {
        if (!TextUtils.isEmpty(deviceId)) {
            return connectedWlanDevices.get(deviceId);
        }
        return null;
    }

    @Nullable
    public final ConnectBaseDeviceControl getWlanDeviceControlFromCache(@NonNull String deviceId) {
        // Lookup order is WLAN, then BLE, then P2P, then the scan cache; e.g. an id present in
        // both the BLE map and the scan cache yields the BLE control. A null id passes the first
        // three checks as null but makes the scan-cache get throw.
        ConnectBaseDeviceControl control = getConnectedWlanDevice(deviceId);
        if (control == null) {
            control = getConnectedBleDevice(deviceId);
        }

        if (control == null) {
            control = getConnectedWiFip2pDevice(deviceId);
        }

        if (control == null) {
            control = scanDeviceControls.get(deviceId);
        }
        return control;
    }

    /**
     * 构建或获取ConnectBaseDeviceControl
     *
     * @param context        context
     * @param connectionInfo ConnectionInfo
     * @param serviceId      String
     * @param wlanServiceId  String
     */
    @NonNull
    public final ConnectBaseDeviceControl providerWlanDeviceControl(@NonNull Context context, @NonNull ConnectionInfo connectionInfo, String serviceId, String wlanServiceId) {
        // Wraps the connection info in a new ConnectBaseDevice and reuses the shared
        // lookup-or-create path.
        ConnectBaseDevice connectBaseDevice = new ConnectBaseDevice(connectionInfo);
        return providerWlanDeviceControl(context, connectBaseDevice, serviceId, wlanServiceId);
    }

    /**
     * 构建或获取ConnectBaseDeviceControl
     *
     * @param context       context
     * @param scanInfo      ScanInfo
     * @param serviceId     String
     * @param wlanServiceId String
     */
    @NonNull
    public final ConnectBaseDeviceControl providerWlanDeviceControl(@NonNull Context context, @NonNull ScanInfo scanInfo, String serviceId, String wlanServiceId) {
        // Wraps the scan result in a new ConnectBaseDevice and reuses the shared lookup-or-create
        // path.
        ConnectBaseDevice connectBaseDevice = new ConnectBaseDevice(scanInfo);
        return providerWlanDeviceControl(context, connectBaseDevice, serviceId, wlanServiceId);
    }

    /**
     * 构建或获取ConnectBaseDeviceControl
     *
     * @param context       context
     * @param target        ConnectBaseDevice
     * @param serviceId     String
     * @param wlanServiceId String
     */
    @NonNull
    public final ConnectBaseDeviceControl providerWlanDeviceControl(@NonNull Context context, @NonNull ConnectBaseDevice target, String serviceId, String wlanServiceId) {
        // The target must carry a non-null id; a null id throws inside the scan-cache lookup or
        // put.
        String deviceId = target.getDeviceId();
        ConnectBaseDeviceControl control = getWlanDeviceControlFromCache(deviceId);
        // A new control goes only into the scan cache; it reaches a connected map later, when a
        // connect event reports it.
        if (control == null) {
            control = new ConnectBaseDeviceControl(context, target, serviceId, wlanServiceId);
            scanDeviceControls.put(deviceId, control);
        }

        return control;
    }

    /**
     * Unlike providerWlanDeviceControl, this checks only the scan cache, so a device already in a
     * connected map still gets a new scan-cache control; it holds the application context and
     * fixed service ids.
     */
    public final synchronized ConnectBaseDeviceControl providerScanDeviceControl(@NonNull Context context, @NonNull ScanInfo scanInfo) {
        String deviceId = scanInfo.getDeviceId();
        ConnectBaseDeviceControl control = scanDeviceControls.get(deviceId);
        if (control == null) {
            ConnectBaseDevice connectBaseDevice = new ConnectBaseDevice(scanInfo);
            control = new ConnectBaseDeviceControl(context.getApplicationContext(), connectBaseDevice, "com.vivo.handoff.SERVICE", "com.vivo.handoff.SERVICE_WLAN");
            scanDeviceControls.put(deviceId, control);
        }
        return control;
    }

    /**
     * Always reports false, after logging it.
     */
    public final boolean isConnectBleFull() {
        boolean connectFull = false;
        log("isConnectBleFull connectFull:%s", connectFull);
        return connectFull;
    }

    /**
     * wlan连接成功
     *
     * @param iDeviceControl    ConnectBaseDeviceControl
     * @param connectBaseDevice HandOffConnectInfo
     * @param isProxy           boolean
     */
    public final void onWlanConnected(ConnectBaseDeviceControl iDeviceControl, HandOffConnectInfo connectBaseDevice, boolean isProxy) {
        log("onWlanConnected control.getConnecteddd:%s", (iDeviceControl == null) ? "null" : iDeviceControl.getConnectedDeviceId());
        // The control is stored only when it reports a non-empty id, yet listeners below are told
        // in every case, even for a null control.
        if (iDeviceControl != null && !TextUtils.isEmpty(iDeviceControl.getConnectedDeviceId())) {
            connectedWlanDevices.put(iDeviceControl.getConnectedDeviceId(), iDeviceControl);
            // Once WLAN is connected the scan-cache copy is no longer needed; lookups now hit
            // connectedWlanDevices first.
            removeScanCacheDevice(iDeviceControl.getConnectedDeviceId());
        }

        for (IWlanConnect.WlanConnectCallBack wlanCallBack : wlanCallBacks) {
            try {
                wlanCallBack.onConnected(connectBaseDevice, isProxy);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public final void onWlanDisconnected(ConnectBaseDeviceControl iDeviceControl, HandOffConnectInfo connectBaseDevice) {
        log("onWlanDisconnected control.getConnecteddd:%s", (iDeviceControl == null) ? "null" : iDeviceControl.getConnectedDeviceId());

        // The map entry is removed only for a non-empty id; listeners are still notified
        // otherwise.
        if (iDeviceControl != null && !TextUtils.isEmpty(iDeviceControl.getConnectedDeviceId())) {
            connectedWlanDevices.remove(iDeviceControl.getConnectedDeviceId());
            removeScanCacheDevice(iDeviceControl.getConnectedDeviceId());
        }

        for (IWlanConnect.WlanConnectCallBack wlanCallBack : wlanCallBacks) {
            try {
                wlanCallBack.onDisconnected(connectBaseDevice);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public final void onWlanConnectedFailed(ConnectBaseDeviceControl iDeviceControl, HandOffConnectInfo connectBaseDevice) {
        log("onWlanConnectedFailed control.getConnecteddd:%s", (iDeviceControl == null) ? "null" : iDeviceControl.getConnectedDeviceId());
        // A failed WLAN attempt also clears any stale connected entry and scan-cache entry for
        // that id.
        if (iDeviceControl != null && !TextUtils.isEmpty(iDeviceControl.getConnectedDeviceId())) {
            connectedWlanDevices.remove(iDeviceControl.getConnectedDeviceId());
            removeScanCacheDevice(iDeviceControl.getConnectedDeviceId());
        }

        for (IWlanConnect.WlanConnectCallBack wlanCallBack : wlanCallBacks) {
            try {
                wlanCallBack.onConnectedFailed(connectBaseDevice);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * A later call for the same id replaces the earlier callback; an empty id is ignored.
     */
    public final void observerBleDeviceConnect(String deviceId, ConnectionCallback connectionCallback) {
        if (!TextUtils.isEmpty(deviceId)) {
            connectionCallbacks.put(deviceId, connectionCallback);
        }
    }

    /**
     * 把设备的连接回调转发给监听者
     *
     * @param deviceId            String
     * @param connectionInfoIProv ConnectionInfo
     */
    public final void onObservedBleConnectionInitiated(String deviceId, ConnectionInfo connectionInfoIProv) {
        // Does nothing without a callback for the id; an exception from the callback is printed,
        // not thrown.
        if (!TextUtils.isEmpty(deviceId)) {
            ConnectionCallback connectionCallback = connectionCallbacks.get(deviceId);
            if (connectionCallback != null) {
                try {
                    connectionCallback.onConnectionInitiated(deviceId, connectionInfoIProv);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 把设备的连接回调转发给监听者
     *
     * @param deviceId         String
     * @param connectionResult ConnectionResult
     */
    public final void onObservedBleConnectionResult(String deviceId, ConnectionResult connectionResult) {
        // Same lookup and exception handling as onObservedBleConnectionInitiated, forwarding the
        // result instead.
        if (!TextUtils.isEmpty(deviceId)) {
            ConnectionCallback connectionCallback = connectionCallbacks.get(deviceId);
            if (connectionCallback != null) {
                try {
                    connectionCallback.onConnectionResult(deviceId, connectionResult);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 蓝牙连接成功
     *
     * @param control ConnectBaseDeviceControl
     */
    public final void onDeviceBleConnected(@NonNull ConnectBaseDeviceControl control) {
        // The first control stored for an id is kept; a second control with the same id is not
        // stored, though its scan-cache entry is still removed.
        if (!connectedBleDevices.containsKey(control.getConnectedDeviceId())) {
            connectedBleDevices.put(control.getConnectedDeviceId(), control);
        }
        removeScanCacheDevice(control.getConnectedDeviceId());
    }

    /**
     * 蓝牙连接失败
     *
     * @param control ConnectBaseDeviceControl
     */
    public final void onDeviceBleConnectFailed(@NonNull ConnectBaseDeviceControl control) {
        // Only the scan-cache entry goes; nothing is added to any connected map.
        removeScanCacheDevice(control.getConnectedDeviceId());
    }

    /**
     * 蓝牙连接丢掉
     *
     * @param deviceId String
     */
    public final void onDeviceBleDisConnected(String deviceId) {
        if (!TextUtils.isEmpty(deviceId)) {
            // The control is read before removal so it can still be released after it leaves the
            // map.
            ConnectBaseDeviceControl control = connectedBleDevices.get(deviceId);

            connectionCallbacks.remove(deviceId);
            connectedBleDevices.remove(deviceId);
            if (control != null) {
                // Frees this control's BLE and P2P resources; its WLAN side is left alone.
                control.releaseBleAndP2P();
            }
        }
        // Runs even for an empty id, where removeScanCacheDevice does nothing.
        removeScanCacheDevice(deviceId);
    }

    /**
     * WiFi p2p连接成功
     *
     * @param control        ConnectBaseDeviceControl
     * @param irouterIpV4Hex String
     */
    public final void onDeviceWiFip2pConnected(@NonNull ConnectBaseDeviceControl control, String irouterIpV4Hex) {
        // Guards null despite the annotation; a control without an id is neither stored nor
        // reported.
        if (control == null || TextUtils.isEmpty(control.getConnectedDeviceId())) {
            return;
        }
        // Put unconditionally, so a newer control for the same id replaces the older one.
        connectedWiFip2pDevices.put(control.getConnectedDeviceId(), control);
        for (IWiFip2pConnect.ConnectWiFip2pCallBack connectWiFip2pCallBack : wifiP2pCallBacks) {
            try {
                connectWiFip2pCallBack.onConnected(control.getConnectedDeviceId(), irouterIpV4Hex);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public final void onDeviceWiFip2pConnectFailed(@NonNull ConnectBaseDeviceControl control, int errorCode) {
        // Ignored without a usable id; otherwise the entry is removed and listeners receive the
        // error code as given.
        if (control == null || TextUtils.isEmpty(control.getConnectedDeviceId())) {
            return;
        }
        connectedWiFip2pDevices.remove(control.getConnectedDeviceId());
        for (IWiFip2pConnect.ConnectWiFip2pCallBack connectWiFip2pCallBack : wifiP2pCallBacks) {
            try {
                connectWiFip2pCallBack.onConnectedFailed(control.getConnectedDeviceId(), errorCode);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public final void onDeviceWiFip2pDisconnected(@NonNull String deviceId) {
        // A null or empty id is ignored; otherwise the entry is removed and every listener is
        // notified.
        if (deviceId == null || TextUtils.isEmpty(deviceId)) {
            return;
        }
        connectedWiFip2pDevices.remove(deviceId);
        for (IWiFip2pConnect.ConnectWiFip2pCallBack connectWiFip2pCallBack : wifiP2pCallBacks) {
            try {
                connectWiFip2pCallBack.onDisconnected(deviceId);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * add
     *
     * @param connectBaseCallBack ConnectWiFip2pCallBack
     */
    public final void addWiFip2pConnectCallBack(IWiFip2pConnect.ConnectWiFip2pCallBack connectBaseCallBack) {
        // Uses equals for the duplicate check, so adding the same listener twice registers it
        // once.
        if (connectBaseCallBack != null && !wifiP2pCallBacks.contains(connectBaseCallBack)) {
            wifiP2pCallBacks.add(connectBaseCallBack);
        }
    }

    /**
     * remove
     *
     * @param connectBaseCallBack ConnectWiFip2pCallBack
     */
    public final void removeWiFip2pConnectCallBack(IWiFip2pConnect.ConnectWiFip2pCallBack connectBaseCallBack) {
        // Removes only the first equal entry, which add keeps unique.
        if (connectBaseCallBack != null) {
            wifiP2pCallBacks.remove(connectBaseCallBack);
        }
    }

    public final void removeScanCacheDevice(String id) {
        // Empty ids are skipped because ConcurrentHashMap.remove(null) throws.
        if (!TextUtils.isEmpty(id)) {
            log("providerScanDeviceControl doRemoveScanCacheDevice dd:%s", id);
            scanDeviceControls.remove(id);
        }
    }

    /**
     * Order matters: links are disconnected first, then each control is released, and only then
     * are the maps cleared, since clearing first would leave controls unreleased.
     */
    public final void release() {
        log("release----->");
        disconnectAll();

        log("releaseAllDevice----->");
        releaseDevices(connectedBleDevices);
        releaseDevices(connectedWiFip2pDevices);
        releaseDevices(connectedWlanDevices);


        connectedBleDevices.clear();
        connectedWiFip2pDevices.clear();
        wifiP2pCallBacks.clear();
        connectionCallbacks.clear();
        scanDeviceControls.clear();

        connectedWlanDevices.clear();
        wlanCallBacks.clear();
        foundWlanDevices.clear();

        // Clearing the singleton makes the next getInstance build a fresh manager.
        instance = null;
    }

    public final void releaseDevices(Map<String, ConnectBaseDeviceControl> connectedDevices) {
        // Each release is wrapped on its own, so one throwing control does not stop the rest being
        // released.
        for (Map.Entry<String, ConnectBaseDeviceControl> entry : connectedDevices.entrySet()) {
            ConnectBaseDeviceControl control = entry.getValue();
            if (control == null) {
                continue;
            }
            try {
                control.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
