/*
 * Routes connection lifecycle callbacks from the connect library to per-device controls and tracks
 * advertising state. Each callback finds the device's ConnectBaseDeviceControl, preferring the
 * manager's connected BLE devices, then forwards the event to that control's BleConnectImpl. Only
 * onConnectionInitiated may create a control; it keeps the control in deviceControls until
 * onConnectionResult removes it. Any exception while forwarding is reported to connectListener
 * through notifyConnectFailed with reason 10001. The pendingBroadcast and broadcasting flags are
 * shared with the start-broadcast success and failure listeners and are cleared by
 * cancelBroadcast.
 */
package com.vivo.handoff.connectbase.ble;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.vivo.connect.ConnectBase;
import com.vivo.connect.ConnectClient;
import com.vivo.connect.ConnectionCallback;
import com.vivo.connect.ConnectionInfo;
import com.vivo.connect.ConnectionResult;
import com.vivo.connect.SwitchLayerResult;
import com.vivo.handoff.connectbase.connect.device.ConnectBaseDeviceControl;
import com.vivo.handoff.connectbase.connect.device.ConnectBaseDeviceManager;
import com.vivo.handoff.connectbase.connect.device.ble.IBleConnect;
import com.vivo.handoff.connectbase.connect.device.ble.entity.HandOffConnectInfo;
import com.vivo.handoff.connectbase.connect.device.entity.ConnectBaseDevice;
import com.vivo.vsync.log.SyncLogger;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class BleBroadcastConnectImpl implements ConnectionCallback {
    /**
     * Receives failure reports and is handed, through a weak reference, to each BleConnectImpl
     * when a connection is initiated; while it is null, failures are not reported.
     */
    public IBleConnect.ConnectCallback connectListener;
    public final ConnectClient connectClient;
    public Context context;
    /**
     * Device id reported by StartBroadcastFailureListener when advertising fails to start.
     */
    public String currentDeviceId;
    public final String serviceName;
    /**
     * Volatile so that flag writes made by the task listeners are visible to other threads;
     * cancelBroadcast and both listeners each set this to false.
     */
    public volatile boolean pendingBroadcast;
    public volatile boolean broadcasting;
    public volatile long timestamp;
    /**
     * Controls created here for devices whose connection was initiated but has no result yet,
     * keyed by device id; it is consulted only after the manager lookup misses.
     */
    public final Map<String, ConnectBaseDeviceControl> deviceControls = new HashMap<>();

    public BleBroadcastConnectImpl(Context context, String serviceName) {
        // The application context lives as long as the process, so keeping it here and in created
        // controls does not hold on to a shorter-lived Context.
        this.context = context.getApplicationContext();
        this.serviceName = serviceName;
        this.connectClient = ConnectBase.getConnectionClient(this.context);
    }

    /**
     * Checks the manager's connected BLE devices first, then deviceControls. It creates and stores
     * a new control only when both lookups miss, canCreate is true and connectionInfo is non-null,
     * so a caller passing null or false gets null for an unknown device.
     */
    @Nullable
    public final ConnectBaseDeviceControl getOrCreateDeviceControl(String deviceId, @Nullable ConnectionInfo connectionInfo, boolean canCreate) {
        ConnectBaseDeviceControl deviceControl = ConnectBaseDeviceManager.getInstance().getConnectedBleDevice(deviceId);
        if (deviceControl == null) {
            deviceControl = deviceControls.get(deviceId);
            if (deviceControl == null && connectionInfo != null && canCreate) {
                // The two service-id literals equal ConnectBaseConstant's service ids; the
                // serviceName field is not passed here.
                deviceControl = new ConnectBaseDeviceControl(context, new ConnectBaseDevice(connectionInfo), "com.vivo.handoff.SERVICE", "com.vivo.handoff.SERVICE_WLAN");
                deviceControls.put(deviceId, deviceControl);
            }
        }
        return deviceControl;
    }

    public void cancelBroadcast() {
        SyncLogger.logDebug("TestLaunch_BleBroadcastConnectImpl","ConnectClient.cancelBroadcast----->");
        // Both flags are cleared right after stopAdvertising is called, without waiting for any
        // result.
        this.connectClient.stopAdvertising(this.serviceName);
        this.pendingBroadcast = false;
        this.broadcasting = false;
    }

    @Override
    public void onConnectionInitiated(@NonNull String deviceId, @NonNull ConnectionInfo connectionInfo) {
        // Called before the try, so an exception while looking up or creating the control
        // propagates to the caller instead of being reported as 10001.
        ConnectBaseDeviceControl deviceControl = this.getOrCreateDeviceControl(deviceId, connectionInfo, true);
        try {
            if (deviceControl != null && deviceControl.getIBLEConnect() != null) {
                SyncLogger.logDebug("TestLaunch_BleBroadcastConnectImpl",String.format("onConnectionInitiated dispatch success deviceControl:%s dd:%s",
                                deviceControl.getConnectedDeviceId(), deviceId));
                // If the control holds another IBleConnect type, this cast throws
                // ClassCastException, which the catch below reports as failure 10001.
                BleConnectImpl bleConnect = (BleConnectImpl) deviceControl.getIBLEConnect();
                IBleConnect.ConnectCallback callback = this.connectListener;
                // The current listener replaces any earlier one on each initiation; because the
                // reference is weak, it does not keep the listener reachable.
                bleConnect.connectCallbackRef = new WeakReference<IBleConnect.ConnectCallback>(callback);
                bleConnect.onConnectionInitiated(deviceId, connectionInfo);
            } else {
                SyncLogger.logDebug("TestLaunch_BleBroadcastConnectImpl",String.format("onConnectionInitiated dispatch failed deviceControl:%s IBLEConnect:%s dd:%s",
                                deviceControl == null ? "null" : deviceControl.getConnectedDeviceId(),
                                deviceControl != null ? deviceControl.getBleConnect() : "null", deviceId));
            }
        } catch (Exception e) {
            SyncLogger.logInfoError("TestLaunch_BleBroadcastConnectImpl",String.format("onConnectionInitiated dd:%s connectionInfo:%s e:", deviceId, connectionInfo.getDeviceId()), e);
            this.notifyConnectFailed(deviceId, "", "", 10001);
            e.printStackTrace();
        }
    }

    /**
     * Wraps the arguments in a HandOffConnectInfo and passes it to connectListener. It does
     * nothing when no listener is set, and any exception from the listener is printed rather than
     * thrown back into the callback that called it.
     */
    public final void notifyConnectFailed(String deviceId, String deviceName, String deviceMacAddress, int reason) {
        try {
            if (this.connectListener != null) {
                HandOffConnectInfo connectInfo = new HandOffConnectInfo(deviceId, deviceName, deviceMacAddress, reason);
                this.connectListener.onConnectedFailed(connectInfo);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onConnectionResult(@NonNull String deviceId, @NonNull ConnectionResult connectionResult) {
        // Lookup only, never creation: a result for a device with no manager entry and no pending
        // control is just logged.
        ConnectBaseDeviceControl deviceControl = this.getOrCreateDeviceControl(deviceId, null, false);
        if (deviceControl != null && deviceControl.getBleConnect() != null) {
            // The entry is removed before forwarding, so it is dropped even if the forward below
            // throws; after that, the device is found only through the manager.
            this.deviceControls.remove(deviceId);

            try {
                SyncLogger.logDebug("TestLaunch_BleBroadcastConnectImpl",String.format("onConnectionResult dd:%s connectionResult.getStatus:%s", deviceId, connectionResult.getStatus()));
                ((BleConnectImpl) deviceControl.getIBLEConnect()).onConnectionResult(deviceId, connectionResult);
            } catch (Exception e) {
                SyncLogger.logInfoError("TestLaunch_BleBroadcastConnectImpl",String.format("onConnectionResult dd:%s connectionResult.getStatus:%s e:", deviceId, connectionResult.getStatus()), e);
                this.notifyConnectFailed(deviceId, "", "", 10001);
                e.printStackTrace();
            }
        } else {
            SyncLogger.logDebug("TestLaunch_BleBroadcastConnectImpl",String.format("onConnectionResult dd:%s connectionResult.getStatus:%s deviceControl:%s BleConnect:%s",
                            deviceId, connectionResult.getStatus(), deviceControl == null ? "null" : deviceControl.getConnectedDeviceId(),
                            deviceControl != null ? deviceControl.getBleConnect() : "null"));
        }
    }

    @Override
    public void onDisconnected(@NonNull String deviceId, int dataAmount) {
        SyncLogger.logInfo("TestLaunch_BleBroadcastConnectImpl",String.format("onDisconnected dd:%s dataAmount:%s", deviceId, dataAmount));
        // Looks only at the manager, so a device that is still pending in deviceControls is logged
        // and not forwarded.
        ConnectBaseDeviceControl deviceControl = ConnectBaseDeviceManager.getInstance().getConnectedBleDevice(deviceId);
        if (deviceControl != null && deviceControl.getIBLEConnect() != null) {
            try {
                SyncLogger.logDebug("TestLaunch_BleBroadcastConnectImpl",String.format("onDisconnected dd:%s", deviceId));
                ((BleConnectImpl) deviceControl.getIBLEConnect()).onDisconnected(deviceId, dataAmount);
            } catch (Exception e) {
                SyncLogger.logInfoError("TestLaunch_BleBroadcastConnectImpl",String.format("onDisconnected dd:%s", deviceId), e);
                this.notifyConnectFailed(deviceId, "", "", 10001);
                e.printStackTrace();
            }
        } else {
            SyncLogger.logDebug("TestLaunch_BleBroadcastConnectImpl",String.format("onDisconnected dd:%s deviceControl:%s", deviceId, deviceControl == null ? "null" : deviceControl.getConnectedDeviceId()));
        }
    }

    @Override
    public void onTransferLayerSwitched(@NonNull String deviceId, @NonNull SwitchLayerResult switchLayerResult) {
        SyncLogger.logInfo("TestLaunch_BleBroadcastConnectImpl",String.format("onTransferLayerSwitched dd:%s status:%s dataAmount:%s", deviceId, switchLayerResult.getStatus(), switchLayerResult.getDataAmount()));
        // Uses the same manager-only lookup as onDisconnected; for example, a layer switch for a
        // device the manager does not list yet is only logged.
        ConnectBaseDeviceControl deviceControl = ConnectBaseDeviceManager.getInstance().getConnectedBleDevice(deviceId);
        if (deviceControl != null && deviceControl.getIBLEConnect() != null) {
            try {
                SyncLogger.logDebug("TestLaunch_BleBroadcastConnectImpl",String.format("onTransferLayerSwitched dd:%s dataAmount:%s", deviceId, switchLayerResult.getDataAmount()));
                ((BleConnectImpl) deviceControl.getIBLEConnect()).onTransferLayerSwitched(deviceId, switchLayerResult);
            } catch (Exception e) {
                SyncLogger.logInfoError("TestLaunch_BleBroadcastConnectImpl",String.format("onTransferLayerSwitched dd:%s dataAmount:%s e:", deviceId, switchLayerResult.getDataAmount()), e);
                this.notifyConnectFailed(deviceId, "", "", 10001);
                e.printStackTrace();
            }
        } else {
            SyncLogger.logDebug("TestLaunch_BleBroadcastConnectImpl",String.format("onTransferLayerSwitched dd:%s dataAmount:%s deviceControl:%s  BleConnect:%s",
                            deviceId, switchLayerResult.getDataAmount(), deviceControl == null ? "null" : deviceControl.getConnectedDeviceId(),
                            deviceControl != null ? deviceControl.getBleConnect() : "null"));
        }
    }

}
