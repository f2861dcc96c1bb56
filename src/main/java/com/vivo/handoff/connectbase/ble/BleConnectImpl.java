/*
 * Drives BLE scanning, advertising and connection for the one device held by a
 * ConnectBaseDeviceControl, serving as the client's ConnectionCallback and ScanCallback. Four
 * atomic flags track scanning, broadcasting, connecting and connected; the listener classes in
 * this package clear them when an asynchronous request fails. A connect runs from doConnect to the
 * client's connect, then onConnectionInitiated (creates the io control and accepts), then
 * onConnectionResult, which marks the link connected and notifies the manager and the caller.
 * onDisconnected with a data amount of 0 tears the link down, and release disconnects, closes the
 * io control and drops stored references.
 */
package com.vivo.handoff.connectbase.ble;

import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.vivo.connect.ConnectOptions;
import com.vivo.connect.ConnectionCallback;
import com.vivo.connect.ConnectionInfo;
import com.vivo.connect.ConnectionResult;
import com.vivo.connect.SwitchLayerResult;
import com.vivo.connect.discovery.AdvertiseOptions;
import com.vivo.connect.discovery.ScanCallback;
import com.vivo.connect.discovery.ScanInfo;
import com.vivo.connect.discovery.ScanOptions;
import com.vivo.handoff.connectbase.connect.device.ConnectBaseDeviceControl;
import com.vivo.handoff.connectbase.connect.device.ConnectBaseDeviceManager;
import com.vivo.handoff.connectbase.connect.device.ble.IBleConnect;
import com.vivo.handoff.connectbase.connect.device.ble.entity.HandOffConnectInfo;
import com.vivo.handoff.connectbase.connect.device.ble.entity.RequestHandOffParams;
import com.vivo.handoff.connectbase.connect.device.entity.ConnectBaseDevice;
import com.vivo.handoff.connectbase.connect.device.io.ConnectBleBaseIoControl;
import com.vivo.handoff.connectbase.connect.device.io.IBleIoControl;
import com.vivo.handoff.connectbase.tools.DeviceTools;
import com.vivo.vsync.log.SyncLogger;

import java.lang.ref.WeakReference;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * BLE scanning, advertising and connection handling for one target device.
 */
public class BleConnectImpl implements ConnectionCallback, ScanCallback, IBleConnect {

    /**
     * Supplies the connect client and the device record that connection callbacks update.
     */
    public final ConnectBaseDeviceControl deviceControl;
    public final String serviceId;
    /**
     * Read once in the constructor and final, so connect and disconnect keep using this id even
     * after onConnectionInitiated rewrites the device record's id.
     */
    public final String targetDeviceId;

    /**
     * Each flag blocks a second start while one is active; only disConnect changes one with
     * compareAndSet.
     */
    public final AtomicBoolean broadcasting = new AtomicBoolean(false);
    public final AtomicBoolean connected = new AtomicBoolean(false);
    public final AtomicBoolean connecting = new AtomicBoolean(false);
    public final AtomicBoolean scanning = new AtomicBoolean(false);

    /**
     * Holds the callback from the latest connect or startBroadcast weakly; if the caller drops it,
     * get() returns null and notifications are skipped. It starts empty, so get() is null before
     * any call.
     */
    public WeakReference<ConnectCallback> connectCallbackRef = new WeakReference<>(null);
    /**
     * Set in onConnectionInitiated and read in onConnectionResult for device info and the incoming
     * flag; cleared after a successful result or on release.
     */
    public ConnectionInfo connectionInfo;
    /**
     * Created in onConnectionInitiated, or in onConnectionResult if that did not run; closed and
     * nulled on a 0 data-amount disconnect or on release.
     */
    public ConnectBleBaseIoControl ioControl;
    public ScanCallback scanCallback;

    public BleConnectImpl(@NonNull ConnectBaseDeviceControl deviceControl, String serviceId) {
        this.deviceControl = deviceControl;
        this.serviceId = serviceId;
        targetDeviceId = deviceControl.getConnectedDeviceId();
    }

    // IBleConnect Scan--------------------------------------------------

    /*
     * Ble Scan
     */
    @Override
    public void startScan(ScanCallback callback) {
        // A call made while scanning is ignored and keeps the first callback.
        if (!scanning.get()) {
            SyncLogger.logDebug("Ble_Connect", String.format("mIBLEConnect.startScan dd:%s", targetDeviceId));
            // The flag is set before the asynchronous start so a repeat call is rejected;
            // ScanFailureListener clears it if the start fails.
            scanning.set(true);
            scanCallback = callback;
            ScanOptions options = new ScanOptions.Builder().setDeviceType(0)
                    .setStrategy(3).build();
            // Passing this as the ScanCallback routes results through onFound and onLost, which
            // forward to scanCallback.
            deviceControl.getConnectClient().startScan(serviceId, options, this)
                    .addOnSuccessListener(new ScanSuccessListener(this))
                    .addOnFailureListener(new ScanFailureListener(this));
        }

    }

    @Override
    public void onFound(String deviceId, ScanInfo scanInfo) {
        // Results arriving after release, when scanCallback is null, are dropped; exceptions
        // thrown by the caller's callback are caught so they do not reach the client.
        if (scanCallback != null) {
            try {
                scanCallback.onFound(deviceId, scanInfo);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onLost(String deviceId) {
        if (scanCallback != null) {
            try {
                scanCallback.onLost(deviceId);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public boolean isScanning() {
        return scanning.get();
    }

    @Override
    public void cancelScan() {
        // The flag is cleared right after stopScan without waiting for any result.
        if (scanning.get()) {
            SyncLogger.logDebug("Ble_Connect", "mIBLEConnect.cancelScan");
            deviceControl.getConnectClient().stopScan(serviceId);
            scanning.set(false);
        }
    }
    /*
     * Ble Scan
     */


    // IBleConnect Broadcast--------------------------------------------------

    @Override
    public void startBroadcast(int timeout, RequestHandOffParams params, ConnectCallback callback) {

        // a running broadcast is stopped before a new one is started
        if (broadcasting.get()) {
            if (broadcasting.get()) {
                SyncLogger.logDebug("Ble_Connect", String.format("mIBLEConnect.cancelBroadcast dd:%s", deviceControl.getConnectedDevice()));
                deviceControl.getConnectClient().stopAdvertising(serviceId);
                broadcasting.set(false);
            }
        }

        // Each call thus replaces a running advertisement, and the callback is stored for later
        // connection notifications.
        if (!broadcasting.get()) {
            SyncLogger.logDebug("Ble_Connect", "mIBLEConnect.startBroadcast");
            broadcasting.set(true);
            connectCallbackRef = new WeakReference<>(callback);
            // Slot 1 of the customised data carries params.getParamBytes(), so params must not be
            // null.
            AdvertiseOptions options = new AdvertiseOptions.Builder().setDeviceType(0)
                    .setStrategy(3)
                    .setAdvertiseInterval(400)
                    .setNeedWakeUp(true)
                    .setAdvertiseTimeOut(0)
                    .setCustomizedData(1, params.getParamBytes()).build();
            // A synchronous exception reports 10004, the same code BroadcastFailureListener uses
            // for an asynchronous failure; in both cases the broadcasting flag stays set until
            // cancelBroadcast.
            try {
                // Advertises under the Android device model name from Build.MODEL.
                deviceControl.getConnectClient().startAdvertising(Build.MODEL, serviceId, options, this)
                        .addOnSuccessListener(new BroadcastSuccessListener(this))
                        .addOnFailureListener(new BroadcastFailureListener(this, callback));
            } catch (Exception e) {
                notifyConnectFailed(deviceControl.getConnectedDevice(), callback, 10004);
                e.printStackTrace();
            }
        }
    }

    @Override
    public void cancelBroadcast() {
        if (broadcasting.get()) {
            SyncLogger.logDebug("Ble_Connect", String.format("mIBLEConnect.cancelBroadcast dd:%s", deviceControl.getConnectedDevice()));
            deviceControl.getConnectClient().stopAdvertising(serviceId);
            broadcasting.set(false);
        }
    }

    @Override
    public boolean isBroadcast() {
        return this.broadcasting.get();
    }


    // IBleConnect Broadcast--------------------------------------------------


    // IBleConnect Base--------------------------------------------------

    @Override
    public synchronized void connect(@Nullable ConnectCallback callback) {
        SyncLogger.logDebug("Ble_Connect", String.format("mIBLEConnect.connect dd:%s--->", deviceControl.getConnectedDevice()));
        connectCallbackRef = new WeakReference<>(callback);
        doConnect(callback);
    }

    public final synchronized void doConnect(@Nullable ConnectCallback callback) {
        SyncLogger.logDebug("Ble_Connect",
                String.format("mIBLEConnect.connect dd:%s isConnectBleFull:%s isConnected:%s isConnecting:%s--->",
                        targetDeviceId, ConnectBaseDeviceManager.getInstance().isConnectBleFull(), connected, connecting));

        // When the manager reports BLE connections full, 10002 is reported and no flag changes.
        if (ConnectBaseDeviceManager.getInstance().isConnectBleFull()) {
            notifyConnectFailed(deviceControl.getConnectedDevice(), callback, 10002);
            return;
        }

        // When already connected or connecting, nothing is started and nothing is reported, but
        // the pending result still reaches the callback just stored by connect.
        if (!connected.get() && !connecting.get()) {
            // Set before the asynchronous request; ConnectFailureListener clears it on failure and
            // onConnectionResult clears it on a result.
            connecting.set(true);
            ConnectOptions options = new ConnectOptions.Builder().setTransferMode(0)
                    .setDataAmount(0).setServiceId(serviceId).build();
            ConnectBaseDevice connectBaseDevice = deviceControl.getConnectedDevice();
            SyncLogger.logDebug("Ble_Connect", String.format("mConnectClient.connect deviceName:%s dd:%s--->", connectBaseDevice.getDeviceName(), targetDeviceId));
            deviceControl.getConnectClient().connect(DeviceTools.getDeviceName(), targetDeviceId, options, this)
                    .addOnSuccessListener(new ConnectSuccessListener(this, connectBaseDevice))
                    .addOnFailureListener(new ConnectFailureListener(this, connectBaseDevice, callback));
        }
    }

    /**
     * Reports a failure with the device's id, name, MAC address and the given code; a null
     * callback does nothing, and exceptions from building the info or from the callback are
     * swallowed.
     */
    public final void notifyConnectFailed(ConnectBaseDevice connectBaseDevice, ConnectCallback callback, int errorCode) {
        if (callback != null) {
            try {
                HandOffConnectInfo handoffConnectInfo = new HandOffConnectInfo(connectBaseDevice.getDeviceId(), connectBaseDevice.getDeviceName(), connectBaseDevice.getMacAddress(), errorCode);
                callback.onConnectedFailed(handoffConnectInfo);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void disConnect() {

        SyncLogger.logDebug("Ble_Connect", String.format("disConnect isConnected:%s--->", connected.get()));
        // compareAndSet sends disconnect only once for repeated or concurrent calls; while merely
        // connecting, nothing is sent.
        boolean compareAndSet = connected.compareAndSet(true, false);
        if (compareAndSet) {
            SyncLogger.logInfo("Ble_Connect", String.format("mConnectClient.disconnect dd:%s--->", targetDeviceId));
            deviceControl.getConnectClient().disconnect(serviceId, targetDeviceId);
        }
    }

    @Nullable
    @Override
    public IBleIoControl getIoControl() {
        return ioControl;
    }

    @Override
    public boolean isConnected() {
        return this.connected.get();
    }

    @Override
    public boolean isConnecting() {
        return this.connecting.get();
    }

    @Override
    public void release() {
        SyncLogger.logDebug("Ble_Connect", "release --->");

        // Scans and advertisements are not stopped here; cancelScan and cancelBroadcast handle
        // those.
        disConnect();
        if (ioControl != null) {
            ioControl.close();
            ioControl = null;
        }

        connectionInfo = null;
        scanCallback = null;
    }

    // IBleConnect Base--------------------------------------------------

    // ConnectionCallback--------------------------------------------------
    @Override
    public void onConnectionInitiated(@NonNull String deviceId, @NonNull ConnectionInfo connectionInfo) {
        SyncLogger.logDebug("Ble_Connect", String.format("onConnectionInitiated dd:%s connectionInfo:%s --->", deviceId, connectionInfo.getDeviceId()));
        // Setting connecting also covers a connection started by the peer, since
        // onConnectionResult acts only while this flag is set.
        connecting.set(true);
        this.connectionInfo = connectionInfo;
        // The device record takes the id reported by the client, which can differ from
        // targetDeviceId.
        this.deviceControl.getConnectedDevice().setDeviceId(deviceId);

        // A new io control goes to acceptConnection; if accepting fails, AcceptFailureListener
        // clears connecting.
        ioControl = new ConnectBleBaseIoControl(this.deviceControl, serviceId);
        SyncLogger.logDebug("Ble_Connect", "onConnectionInitiated acceptConnection mBleIoControl--->" + ioControl);
        deviceControl.getConnectClient().acceptConnection(serviceId, deviceId, ioControl)
                .addOnSuccessListener(new AcceptSuccessListener(this))
                .addOnFailureListener(new AcceptFailureListener(this));
    }

    @Override
    public void onConnectionResult(@NonNull String targetDeviceId, @NonNull ConnectionResult connectionResult) {
        SyncLogger.logDebug("Ble_Connect", String.format("onConnectionResult isConnecting:%s dd:%s connectionResult.getStatus:%s mBleIoControl: %s--->", connecting, targetDeviceId, connectionResult.getStatus(), ioControl));

        // deviceControl check
        if (deviceControl != null && deviceControl.getConnectedDevice() != null) {
            deviceControl.getConnectedDevice().supplementaryDeviceInfo(connectionResult, connectionInfo);
            ConnectBaseDeviceManager.getInstance().getCacheSelfDevicesAccount().supplementaryDeviceInfo(connectionResult, connectionInfo);
        }

        // Apart from the info update above, a result that arrives while not connecting is ignored.
        if (connecting.get()) {
            int status = connectionResult.getStatus();
            // statuses 201 and 0 both count as a successful connection
            if (status == 201
                    || status == 0) {
                // Covers a result that arrives without a prior onConnectionInitiated.
                if (ioControl == null) {
                    ioControl = new ConnectBleBaseIoControl(this.deviceControl, serviceId);
                }
                connecting.set(false);
                connected.set(true);
                // The manager learns of the connection before the caller's callback runs.
                ConnectBaseDeviceManager.getInstance().onDeviceBleConnected(this.deviceControl);
                SyncLogger.logDebug("Ble_Connect", String.format("onBleConnected ConnectedDevice:%s mBleIoControl:%s isIncomingConnection:%s--->", deviceControl, ioControl, connectionInfo == null ? "null" : connectionInfo.isIncomingConnection()));

                ConnectBaseDevice connectBaseDevice = deviceControl.getConnectedDevice();
                ConnectCallback callback = connectCallbackRef.get();
                // With no stored connectionInfo the connection counts as not incoming.
                boolean isIncomingConnection = connectionInfo != null && connectionInfo.isIncomingConnection();
                if (callback != null) {
                    try {
                        HandOffConnectInfo handoffConnectInfo = new HandOffConnectInfo(connectBaseDevice.getDeviceId(), connectBaseDevice.getDeviceName(), connectBaseDevice.getMacAddress(), 0);
                        callback.onConnected(handoffConnectInfo, isIncomingConnection);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Cleared so a later result cannot reuse this connection's info.
                connectionInfo = null;
            } else {
                connected.set(false);
                ConnectBaseDeviceManager.getInstance().onDeviceBleConnectFailed(this.deviceControl);
                // Failure is reported as 10001 through the weak callback, and is skipped if the
                // callback has been collected.
                notifyConnectFailed(deviceControl.getConnectedDevice(), connectCallbackRef.get(), 10001);
            }
            // Reached on both success and failure, so connecting is always cleared once a result
            // is handled.
            connecting.set(false);
        }
    }

    @Override
    public void onDisconnected(@NonNull String deviceId, int dataAmount) {
        SyncLogger.logDebug("Ble_Connect", String.format("onDisconnected dd:%s dataAmount:%s--->", deviceId, dataAmount));

        // Only a data amount of 0 tears down the link; any other value is just logged.
        if (dataAmount == 0) {
            connected.set(false);

            if (ioControl != null) {
                ioControl.close();
            }
            ioControl = null;

            ConnectCallback callback = connectCallbackRef.get();
            if (callback != null) {
                try {
                    ConnectBaseDevice connectedDevice = deviceControl.getConnectedDevice();
                    // Reports 10003 with the id from this callback rather than the device record's
                    // id.
                    HandOffConnectInfo handoffConnectInfo = new HandOffConnectInfo(deviceId, connectedDevice.getDeviceName(), connectedDevice.getMacAddress(), 10003);
                    callback.onDisconnected(handoffConnectInfo);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // The manager is told after the caller's callback, keyed by the disconnected id.
            ConnectBaseDeviceManager.getInstance().onDeviceBleDisConnected(deviceId);
        }
    }

    @Override
    public void onTransferLayerSwitched(@NonNull String targetDeviceId, @NonNull SwitchLayerResult switchLayerResult) {
        // Only logs; no flags or state change on a layer switch.
        SyncLogger.logInfo("Ble_Connect", String.format("onTransferLayerSwitched dd:%s dataAmount:%s--->", targetDeviceId, switchLayerResult.getDataAmount()));
    }

    // ConnectionCallback--------------------------------------------------

    @Override
    public String toString() {
        return "BleConnectImpl{" +
                "mServiceId='" + serviceId + '\'' +
                ", mTargetdd='" + targetDeviceId + '\'' +
                '}';
    }
}
