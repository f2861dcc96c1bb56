/*
 * Drives one WiFi P2P link to the device that the device control reports as connected, for a
 * single service id. connect() sends an outgoing request with this object as the
 * ConnectionCallback, and the client answers through its methods. onConnectionInitiated accepts
 * the link with an io control, onConnectionResult sets connected state and the remote IP, and
 * onDisconnected tears the link down. The atomic connecting and connected flags are shared with
 * the task listeners, which clear connecting on failure. Results reach the upper layer only
 * through a weakly held ConnectWiFip2pCallBack.
 */
package com.vivo.handoff.connectbase.wifip2p;

import androidx.annotation.Nullable;

import com.vivo.connect.ConnectOptions;
import com.vivo.connect.ConnectionCallback;
import com.vivo.connect.ConnectionInfo;
import com.vivo.connect.ConnectionResult;
import com.vivo.connect.SwitchLayerResult;
import com.vivo.handoff.connectbase.connect.device.ConnectBaseDeviceControl;
import com.vivo.handoff.connectbase.connect.device.ConnectBaseDeviceManager;
import com.vivo.handoff.connectbase.connect.device.entity.ConnectBaseDevice;
import com.vivo.handoff.connectbase.connect.device.io.ConnectWiFip2pBaseIoControl;
import com.vivo.handoff.connectbase.connect.device.io.IWiFip2pIoControl;
import com.vivo.handoff.connectbase.connect.device.wifip2p.IWiFip2pConnect;
import com.vivo.handoff.connectbase.tools.DeviceTools;
import com.vivo.vsync.log.SyncLogger;

import java.lang.ref.WeakReference;
import java.util.concurrent.atomic.AtomicBoolean;

public class WiFiP2pConnector implements ConnectionCallback, IWiFip2pConnect {

    /**
     * Set to null by release(), so connect, setConnectCallback and disConnect (when connected)
     * must not be called after it.
     */
    public ConnectBaseDeviceControl deviceControl;
    /**
     * Read once in the constructor from the device control; every connect and disconnect request
     * goes to this id.
     */
    public final String targetDeviceId;
    public final String serviceId;
    /**
     * Created on demand by the first initiation or successful result, and closed and cleared by
     * onDisconnected and release.
     */
    public ConnectWiFip2pBaseIoControl ioControl;
    public String remoteIpAddress;
    public ConnectionResult connectionResult;
    public final AtomicBoolean connected = new AtomicBoolean(false);
    /**
     * connecting is true from connect() until a result, a failed task, disConnect or
     * onDisconnected; while either flag is set, connect() does nothing.
     */
    public final AtomicBoolean connecting = new AtomicBoolean(false);
    /**
     * Held weakly so this connector does not keep the caller's callback alive; each use reads
     * get() and skips a null result.
     */
    public WeakReference<ConnectWiFip2pCallBack> connectCallBack = new WeakReference<>(null);
    /**
     * 连接请求时收到的连接信息，用于补充设备信息。
     */
    public ConnectionInfo connectionInfo;

    public WiFiP2pConnector(@androidx.annotation.NonNull ConnectBaseDeviceControl deviceControl, String serviceId) {
        this.deviceControl = deviceControl;
        this.serviceId = serviceId;
        this.targetDeviceId = deviceControl.getConnectedDeviceId();
    }

    /**
     * connect to a device with given serviceId.
     *
     * @param iWiFip2pCallBack Callback on connect.
     */
    @Override
    public synchronized void connect(@Nullable final ConnectWiFip2pCallBack iWiFip2pCallBack) {
        // Rejects a second request while one is pending or the link is up; the method is
        // synchronized so that check and set happen as one step between callers of connect.
        if (connected.get() || connecting.get()) {
            return;
        }
        SyncLogger.logInfo("WiFip2p_Connect", "WiFip2pConnectImpl.connect ----->");
        connecting.set(true);
        // Replaces any callback set earlier, including one from setConnectCallback; passing null
        // means no result is reported.
        connectCallBack = new WeakReference<>(iWiFip2pCallBack);
        // The device is dereferenced for the log line, so the device control must already have a
        // connected device when connect is called.
        final ConnectBaseDevice device = deviceControl.getConnectedDevice();
        SyncLogger.logDebug(
                "WiFip2p_Connect",
                String.format("WiFip2pConnectImpl mConnectClient.connect deviceName:%s dd:%s serviceId:%s",
                        device.getDeviceName(), targetDeviceId, serviceId
                )
        );
        ConnectOptions options = new ConnectOptions.Builder()
                .setTransferMode(0)
                .setDataAmount(1)
                .setServiceId(serviceId)
                .build();
        // Passes this object as the ConnectionCallback. The success listener only logs, while the
        // failure listener clears connecting and reports code 10006.
        deviceControl.getConnectClient()
                .connect(DeviceTools.getDeviceName(), targetDeviceId, options, this)
                .addOnSuccessListener(new ConnectSuccessListener(this, device))
                .addOnFailureListener(new ConnectFailureListener(this, device));
    }

    /**
     * 当前设备是否已连接
     * @return 是否连接
     */
    @Override
    public boolean isConnected() {
        return connected.get();
    }

    @Override
    public boolean isConnecting() {
        return connecting.get();
    }

    /**
     * 收到连接请求时直接调用 acceptConnection 接受连接。
     *
     * @param deviceId deviceId
     * @param connectionInfo connectionInfo
     */
    @Override
    public void onConnectionInitiated(@androidx.annotation.NonNull String deviceId, @androidx.annotation.NonNull ConnectionInfo connectionInfo) {
        SyncLogger.logInfo(
                "WiFip2p_Connect",
                String.format("WiFip2pConnectImpl onConnectionInitiated dd:%s mWiFiIoControl:%s--->",
                        deviceId, ioControl
                )
        );
        // Reuses an existing io control, so a repeated initiation does not replace the one already
        // handed to the client.
        if (ioControl == null) {
            ioControl = new ConnectWiFip2pBaseIoControl(deviceControl, serviceId);
        }
        // Kept so onConnectionResult can add details from it to the device records; it stays null
        // if no initiation came before the result.
        this.connectionInfo = connectionInfo;
        SyncLogger.logDebug(
                "WiFip2p_Connect",
                String.format("WiFip2pConnectImpl onConnectionInitiated ConnectClient.acceptConnection dd:%s mWiFiIoControl:%s WiFiConnect:%s--->",
                        deviceId, ioControl, WiFiP2pConnector.this
                )
        );
        // Accepts at once with no confirmation step, handing the io control to the client together
        // with the accept.
        deviceControl.getConnectClient().acceptConnection(serviceId, deviceId, ioControl)
                .addOnSuccessListener(new AcceptSuccessListener(this, deviceId))
                .addOnFailureListener(new AcceptFailureListener(this, deviceId));
    }

    @Override
    public void onConnectionResult(@androidx.annotation.NonNull String deviceId, @androidx.annotation.NonNull ConnectionResult result) {
        SyncLogger.logDebug(
                "WiFip2p_Connect",
                String.format("WiFip2pConnectImpl onConnectionResult status:%s ip:%s--->", result.getStatus(), result.getRemoteIpAddress())
        );
        // Both the connected device and the cached self-device account are supplemented with the
        // same result and connectionInfo.
        if (deviceControl != null && deviceControl.getConnectedDevice() != null) {
            deviceControl.getConnectedDevice().supplementaryDeviceInfo(result, connectionInfo);
            ConnectBaseDeviceManager.getInstance().getCacheSelfDevicesAccount().supplementaryDeviceInfo(result, connectionInfo);
        }
        this.connectionResult = result;
        SyncLogger.logInfo(
                "WiFip2p_Connect",
                String.format("WiFip2pConnectImpl doConnectResult dd:%s mWiFiIoControl:%s WiFip2pConnect:%s",
                        deviceId, ioControl, this
                )
        );
        // connecting is cleared for every status, success or failure, before any callback runs.
        this.connecting.set(false);

        // Statuses 0 and 201 both take the connected branch, as its log line labels them. Any
        // other status is a failure, and the raw status is passed unchanged to the callback and
        // the device manager; for example status 5 reaches onConnectedFailed(deviceId, 5).
        switch (result.getStatus()) {
            case 0:
            case 201:
                // An outgoing connect can reach this point without a prior initiation, so the io
                // control is created here if needed.
                if (ioControl == null) {
                    ioControl = new ConnectWiFip2pBaseIoControl(deviceControl, serviceId);
                }
                SyncLogger.logDebug(
                        "WiFip2p_Connect",
                        String.format("WiFip2pConnectImpl onConnectionResult STATUS_SUCCESS|STATUS_ALREADY_CONNECTED mWiFiIoControl:%s WiFip2pConnect:%s", ioControl, this)
                );

                ConnectBaseDeviceManager.getInstance().onDeviceWiFip2pConnected(deviceControl, result.getRemoteIpAddress());
                // 先设置连接状态再通知上层应用
                SyncLogger.logDebug("WiFip2p_Connect", String.format("WiFip2pConnectImpl onWiFip2pConnected dd:%s ----->", deviceId));
                // connected is set and the IP stored before onConnected runs, so the callback
                // already sees isConnected() as true and a non-null getIoControl().
                connected.set(true);
                remoteIpAddress = result.getRemoteIpAddress();
                ConnectBaseDeviceManager.getInstance().onDeviceWiFip2pConnected(deviceControl, result.getRemoteIpAddress());
                String device = deviceId;
                String address = remoteIpAddress;
                ConnectWiFip2pCallBack connectionCallBack = connectCallBack.get();
                if (connectionCallBack != null) {
                    try {
                        connectionCallBack.onConnected(device, address);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                break;

            default:
                SyncLogger.logDebug("WiFip2p_Connect", String.format("WiFip2pConnectImpl onConnectionResult STATUS_FAILED resultStatus:%s", result.getStatus()));
                // On failure the connected flag and the stored IP are cleared, while the io
                // control is kept as it is.
                connected.set(false);
                remoteIpAddress = null;
                ConnectWiFip2pCallBack cWiFiCallBack = connectCallBack.get();
                if (cWiFiCallBack != null) {
                    try {
                        cWiFiCallBack.onConnectedFailed(deviceId, result.getStatus());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                ConnectBaseDeviceManager.getInstance().onDeviceWiFip2pConnectFailed(deviceControl, result.getStatus());
                break;
        }
    }

    @Override
    public void onDisconnected(@androidx.annotation.NonNull String deviceId, int dataAmount) {
        SyncLogger.logDebug(
                "WiFip2p_Connect",
                String.format("WiFip2pConnectImpl onDisconnected dd:%s dataAmount:%s", deviceId, dataAmount)
        );
        SyncLogger.logDebug("WiFip2p_Connect", "WiFip2pConnectImpl.onWiFip2pDisconnect");
        // 先通知上层应用再设置状态
        if (connectCallBack.get() != null) {
            try {
                connectCallBack.get().onDisconnected(deviceId);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // State is reset only after the callback has run, so during onDisconnected the callback
        // still sees the old flags, IP and io control.
        connecting.set(false);
        connected.set(false);
        remoteIpAddress = null;
        // Closing and dropping the io control means the next initiation or successful result
        // builds a new one.
        if (ioControl != null) {
            ioControl.close();
        }
        ioControl = null;
        ConnectBaseDeviceManager.getInstance().onDeviceWiFip2pDisconnected(deviceId);
    }

    @Override
    public void onTransferLayerSwitched(@androidx.annotation.NonNull String deviceId, @androidx.annotation.NonNull SwitchLayerResult switchLayer) {
        SyncLogger.logInfo(
                "WiFip2p_Connect",
                String.format("WiFip2pConnectImpl onTransferLayerSwitched dd:%s dataAmount:%s status:%s----->",
                        deviceId, switchLayer.getDataAmount(), switchLayer.getStatus()
                )
        );
    }

    @Override
    public void disConnect() {
        // The client is asked to disconnect only while connected. For a pending attempt only the
        // connecting flag is cleared here, which lets a new connect() start.
        if (connected.get()) {
            SyncLogger.logDebug("WiFip2p_Connect", "WiFip2pConnectImpl.disConnect");
            deviceControl.getConnectClient().disconnect(serviceId, targetDeviceId);
        }
        connecting.set(false);
    }

    /**
     * @return WiFi p2p io传输接口
     */
    @Nullable
    @Override
    public IWiFip2pIoControl getIoControl() {
        return ioControl;
    }

    @Override
    public void release() {
        SyncLogger.logDebug("WiFip2p_Connect", "WiFip2pConnectImpl.release");
        // Drops the device control, the last result and the io control; the flags and the callback
        // reference are not changed here.
        deviceControl = null;
        connectionResult = null;
        if (ioControl != null) {
            ioControl.close();
            ioControl = null;
        }
    }

    @Override
    public void setConnectCallback(ConnectWiFip2pCallBack connectCallBack) {
        // Also registers this object with the connect client as the connection callback for the
        // service id.
        this.connectCallBack = new WeakReference<>(connectCallBack);
        deviceControl.getConnectClient().setConnectionCallback(serviceId, this);
    }

    @Override
    public String toString() {
        // The text names only the service id and the target id; the log lines of this class print
        // it.
        final StringBuilder sb = new StringBuilder("WiFip2pConnectImpl{");
        sb.append("mServiceId='").append(serviceId).append('\'');
        sb.append(", mTargetDd='").append(targetDeviceId).append('\'');
        sb.append('}');
        return sb.toString();
    }
}
