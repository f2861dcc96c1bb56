/*
 * Manages one WLAN connection, for a single service ID, to the device that deviceControl reports
 * as connected, through the shared ConnectClient. An outgoing link starts in connect; for incoming
 * links this object is registered as the client's ConnectionCallback in setWlanConnectCallBack.
 * The client callbacks then drive the state: onConnectionInitiated builds a WlanIoControlImpl and
 * accepts the connection, and onConnectionResult moves from connecting to connected or reports
 * failure. The two AtomicBoolean flags are also written by the four listener classes, and each
 * result or disconnect is reported first to ConnectBaseDeviceManager and then to the weakly held
 * WlanConnectCallBack.
 */
package com.vivo.handoff.connectbase.wlanconnect;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.vivo.connect.ConnectOptions;
import com.vivo.connect.ConnectionInfo;
import com.vivo.connect.ConnectionResult;
import com.vivo.connect.SwitchLayerResult;
import com.vivo.handoff.connectbase.connect.device.ConnectBaseDeviceControl;
import com.vivo.handoff.connectbase.connect.device.ConnectBaseDeviceManager;
import com.vivo.handoff.connectbase.connect.device.ble.entity.HandOffConnectInfo;
import com.vivo.handoff.connectbase.connect.device.entity.ConnectBaseDevice;
import com.vivo.handoff.connectbase.connect.device.io.IWlanIoControl;
import com.vivo.handoff.connectbase.connect.device.wlan.IWlanConnect;
import com.vivo.handoff.connectbase.tools.DeviceTools;
import com.vivo.handoff.connectbase.wlan.WlanIoControlImpl;
import com.vivo.handoff.util.GsonUtil;
import com.vivo.vsync.log.SyncLogger;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * WLAN连接的实现
 */
public class WlanConnectImpl implements IWlanConnect {
    /**
     * Used for the connect options, callback registration, accept, disconnect and the IO control.
     */
    public final String serviceId;
    /**
     * Read once from deviceControl in the constructor; the device ID set on the connected device
     * in onConnectionInitiated does not update it.
     */
    public final String targetDeviceId;
    /**
     * Created in onConnectionInitiated, or in onConnectionResult if still null; closed and cleared
     * by onDisconnected and release.
     */
    public IWlanIoControl ioControl;
    public final ConnectBaseDeviceControl deviceControl;
    /**
     * Set by onConnectionInitiated and read by onConnectionResult for device info and the incoming
     * flag; cleared after a successful result.
     */
    public ConnectionInfo connectionInfo;

    /**
     * True from a connect request or an initiated connection until a result arrives or a listener
     * reports failure; onConnectionResult acts only while it is true.
     */
    public final AtomicBoolean connecting = new AtomicBoolean(false);
    public final AtomicBoolean connected = new AtomicBoolean(false);
    /**
     * Weak, so this object does not keep the caller's callback alive; once it is collected,
     * notifications are simply skipped.
     */
    public WeakReference<WlanConnectCallBack> callBack;
    /**
     * When true, setWlanConnectCallBack also registers this object with the client to receive
     * connections.
     */
    public boolean directConnection = true;

    public WlanConnectImpl(ConnectBaseDeviceControl deviceControl, String serviceId) {
        this.deviceControl = deviceControl;
        this.serviceId = serviceId;
        this.targetDeviceId = deviceControl.getConnectedDeviceId();
    }

    @Override
    public void setWlanConnectCallBack(WlanConnectCallBack connectCallback) {
        log("WlanConnectImpl setWlanConnectCallBack mServiceId:%s", serviceId);
        // Replaces any earlier callback, including the one passed to connect.
        callBack = new WeakReference<>(connectCallback);
        if (directConnection) {
            log("WlanConnectImpl isDirectConnection setWlanConnectCallBack mServiceId:%s", serviceId);
            // Registers this object as the connection callback for this service ID; the options
            // are handed to the client as JSON text.
            ConnectOptions mConnectOptions = new ConnectOptions
                    .Builder()
                    .setConnectChannel(1)
                    .setServiceId(serviceId)
                    .build();

            String options = GsonUtil.gson.toJson(mConnectOptions);
            deviceControl.getConnectClient().setConnectionCallback(options, WlanConnectImpl.this);
        } else {
            log("WlanConnectImpl not is DirectConnection setWlanConnectCallBack mServiceId:%s", serviceId);
        }
    }

    @Override
    public void connect(WlanConnectCallBack connectCallback) {
        // Re-entry guard: a call while an attempt is pending or a link is up is ignored and keeps
        // the earlier callback.
        if (connecting.get() || connected.get()) {
            log("connected isConnecting or isConnected, ignore");
            return;
        }
        log("connect doConnect--->");

        callBack = new WeakReference<>(connectCallback);
        if (!connected.get() && !connecting.get()) {
            ConnectOptions connectOptions = new ConnectOptions
                    .Builder()
                    .setTransferMode(0)
                    .setDataAmount(-1)
                    .setConnectChannel(1)
                    .setServiceId(serviceId)
                    .build();
            deviceControl.getConnectedDevice();
            // The request is asynchronous: the two listeners only adjust connecting, while the
            // link itself is reported through onConnectionInitiated and onConnectionResult on this
            // object.
            deviceControl.getConnectClient()
                    .connect(DeviceTools.getDeviceName(), targetDeviceId, connectOptions, this)
                    .addOnSuccessListener(new ConnectSuccessListener(this))
                    .addOnFailureListener(new ConnectFailureListener(this));
        } else {
            log("doConnect isConnected:%s isConnecting:%s. ignore", connected.get(), connecting.get());
        }
        // Marks the attempt as pending; it is cleared by onConnectionResult or a failure listener.
        this.connecting.set(true);
    }

    @Override
    public void disConnect() {
        // Only an established link is torn down; a pending attempt is not aborted, and
        // onDisconnected, not this method, clears connected and closes the IO control.
        if (connected.get()) {
            log("disConnect disconnect");
            deviceControl.getConnectClient().disconnect(serviceId, targetDeviceId);
        } else {
            log("disConnect not connected, ignore");
        }
    }

    @Override
    public boolean isConnecting() {
        return connecting.get();
    }

    @Override
    public boolean isConnected() {
        return connected.get();
    }

    @Override
    public void release() {
        log("release------>");
        // Disconnects first, then closes and drops the IO control and forgets the caller's
        // callback, so later events are not passed to it.
        disConnect();
        if (ioControl != null) {
            try {
                ioControl.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Cleared even if close threw.
            ioControl = null;
        }
        callBack = null;
    }

    @Nullable
    @Override
    public IWlanIoControl getIoControl() {
        return ioControl;
    }

    /**
     * Formats with String.format, so a placeholder in info without a matching argument throws.
     */
    public final void log(String info, Object... args) {
        SyncLogger.logDebug("Wlan_ConnectImpl", String.format(info, args));
    }

    @Override
    public void onConnectionInitiated(@NonNull String targetDeviceId, @NonNull ConnectionInfo connectionInfo) {

        SyncLogger.logDebug("Wlan_ConnectImpl", String.format("onConnectionInitiated dd:%s connectionInfo:%s --->", targetDeviceId, connectionInfo.getDeviceId()));
        // Marks the link as pending for connections the peer started too, so onConnectionResult
        // acts on their result.
        connecting.set(true);
        this.connectionInfo = connectionInfo;
        // Points the connected device at the ID the client reported.
        deviceControl.getConnectedDevice().setDeviceId(targetDeviceId);

        // A new IO control is built for each initiated connection and passed to acceptConnection
        // as its payload callback, so incoming payloads reach it.
        ioControl = new WlanIoControlImpl(deviceControl, serviceId);
        // 接受连接
        SyncLogger.logDebug("Wlan_ConnectImpl", String.format("onConnectionInitiated acceptConnection mServiceId:%s--->", serviceId));
        deviceControl.getConnectClient()
                .acceptConnection(serviceId, targetDeviceId, ioControl)
                .addOnSuccessListener(new AcceptSuccessListener(this))
                .addOnFailureListener(new AcceptFailureListener(this));
    }

    @Override
    public void onConnectionResult(@NonNull String targetDeviceId, @NonNull ConnectionResult connectionResult) {
        SyncLogger.logDebug("Wlan_ConnectImpl", String.format("onConnectionResult isConnecting:%s dd:%s connectionResult.getStatus:%s--->", connecting, targetDeviceId, connectionResult.getStatus()));
        // Device info is filled in from the result before the status is checked, so this also
        // happens for failed results and when no attempt is pending.
        if (deviceControl != null && deviceControl.getConnectedDevice() != null) {
            deviceControl.getConnectedDevice().supplementaryDeviceInfo(
                    connectionResult, connectionInfo);
            // 匹配当前账号设备的设备信息补全
            ConnectBaseDeviceManager.getInstance().
                    getCacheSelfDevicesAccount().
                    supplementaryDeviceInfo(connectionResult, connectionInfo);
            log("onConnectionResult ConnectedDevice:%s", deviceControl.getConnectedDevice());
        }
        // Apart from the device-info step above, a result that arrives when no attempt is pending
        // is ignored.
        if (connecting.get()) {
            // 连接中等待结果
            switch (connectionResult.getStatus()) {
                // Statuses 0, 201 and 202 count as success; any other value, for example 1, takes
                // the failure branch.
                case 0:
                case 201:
                case 202:
                    // Keeps the IO control from onConnectionInitiated when there is one; otherwise
                    // one is made here, so getIoControl is non-null once connected.
                    if (ioControl == null) {
                        ioControl = new WlanIoControlImpl(deviceControl, serviceId);
                    }
                    this.connecting.set(false);
                    this.connected.set(true);

                    SyncLogger.logDebug("Wlan_ConnectImpl", String.format("onWlanConnected ConnectedDevice:%s mWlanIoControl:%s isIncomingConnection:%s--->",
                             deviceControl, ioControl, null == connectionInfo ? "null" : connectionInfo.isIncomingConnection()));
                    ConnectBaseDevice connectedDevice = deviceControl.getConnectedDevice();
                    WlanConnectCallBack mWlanConnectCallBack = callBack == null ? null : callBack.get();
                    // Without connectionInfo the link is reported as outgoing.
                    boolean connectionInfo_isIncomingConnection = connectionInfo != null && connectionInfo.isIncomingConnection();
                    // An exception while reporting is printed and not rethrown; the flags set
                    // above remain.
                    try {
                        // The last argument is 0 on success, 10051 on failure and 10052 on
                        // disconnect.
                        HandOffConnectInfo connectInfo = new HandOffConnectInfo(connectedDevice.getDeviceId(),
                                connectedDevice.getDeviceName(), connectedDevice.getMacAddress(), 0);
                        // The manager is told before the caller's callback.
                        ConnectBaseDeviceManager.getInstance().onWlanConnected(deviceControl, connectInfo, connectionInfo_isIncomingConnection);
                        if (mWlanConnectCallBack != null) {
                            mWlanConnectCallBack.onConnected(connectInfo, connectionInfo_isIncomingConnection);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // 重置状态
                    this.connectionInfo = null;
                    break;
                default:
                    SyncLogger.logDebug("Wlan_ConnectImpl", String.format("onWlanConnectFailed ConnectedDevice:%s mWlanIoControl:%s isIncomingConnection:%s--->",
                             deviceControl, ioControl, null == connectionInfo ? "null" : connectionInfo.isIncomingConnection()));
                    // The failure path keeps any IO control made in onConnectionInitiated;
                    // connecting is cleared after the switch.
                    connected.set(false);
                    connectedDevice = deviceControl.getConnectedDevice();
                    mWlanConnectCallBack = callBack == null ? null : callBack.get();
                    try {
                        HandOffConnectInfo connectInfo = new HandOffConnectInfo(connectedDevice.getDeviceId(),
                                connectedDevice.getDeviceName(), connectedDevice.getMacAddress(), 10051);
                        ConnectBaseDeviceManager.getInstance().onWlanConnectedFailed(deviceControl, connectInfo);
                        if (mWlanConnectCallBack != null) {
                            mWlanConnectCallBack.onConnectedFailed(connectInfo);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    break;
            }
            // Cleared after both branches, so the next connect call is accepted.
            connecting.set(false);
        }
    }

    @Override
    public void onDisconnected(@NonNull String targetDeviceId, int dataAmount) {
        SyncLogger.logDebug("Wlan_ConnectImpl", String.format("onDisconnected dd:%s dataAmount:%s--->", targetDeviceId, dataAmount));
        // connecting is left as it is; only the connected flag and the IO control are reset.
        connected.set(false);
        if (ioControl != null) {
            try {
                ioControl.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        ioControl = null;
        WlanConnectCallBack mWlanConnectCallBack = callBack == null ? null : callBack.get();
        try {
            ConnectBaseDevice connectedDevice = deviceControl.getConnectedDevice();
            // Reported with the device ID from this event, which may differ from targetDeviceId.
            HandOffConnectInfo connectInfo = new HandOffConnectInfo(targetDeviceId,
                    connectedDevice.getDeviceName(), connectedDevice.getMacAddress(), 10052);
            ConnectBaseDeviceManager.getInstance().onWlanDisconnected(deviceControl, connectInfo);
            if (mWlanConnectCallBack != null) {
                mWlanConnectCallBack.onDisconnected(connectInfo);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onTransferLayerSwitched(@NonNull String deviceId, @NonNull SwitchLayerResult switchLayerResult) {
        // Only logged; a transfer-layer switch changes no state here.
        SyncLogger.logInfo("Wlan_ConnectImpl", String.format("onTransferLayerSwitched dd:%s dataAmount:%s--->", deviceId, switchLayerResult.getDataAmount()));

    }

    @Override
    public String toString() {
        return "WlanConnectImpl{" +
                "mServiceId='" + serviceId + '\'' +
                ", mTargetDd='" + targetDeviceId + '\'' +
                '}';
    }
}
