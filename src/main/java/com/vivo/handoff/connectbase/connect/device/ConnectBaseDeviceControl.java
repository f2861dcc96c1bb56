package com.vivo.handoff.connectbase.connect.device;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.vivo.connect.ConnectBase;
import com.vivo.connect.ConnectClient;
import com.vivo.connect.ConnectionCallback;
import com.vivo.handoff.connectbase.ble.BleConnectImpl;
import com.vivo.handoff.connectbase.wifip2p.WiFiP2pConnector;
import com.vivo.handoff.connectbase.connect.device.ble.IBleConnect;
import com.vivo.handoff.connectbase.connect.device.entity.ConnectBaseDevice;
import com.vivo.handoff.connectbase.connect.device.io.IBleIoControl;
import com.vivo.handoff.connectbase.connect.device.io.IWiFip2pIoControl;
import com.vivo.handoff.connectbase.connect.device.io.IWlanIoControl;
import com.vivo.handoff.connectbase.connect.device.wifip2p.IWiFip2pConnect;
import com.vivo.handoff.connectbase.connect.device.wlan.IWlanConnect;
import com.vivo.handoff.connectbase.wlanconnect.WlanConnectImpl;
import com.vivo.vsync.log.SyncLogger;

/**
 * @desc: 设备管理
 **/
public class ConnectBaseDeviceControl implements IDeviceControl {

    /**
     * Each transport field is nulled when it is released, so every getter and connect call below
     * has to tolerate null.
     */
    public ConnectBaseDevice connectedDevice;
    public IBleConnect bleConnect;
    public IWiFip2pConnect wiFip2pConnect;
    public IWlanConnect wlanConnect;
    public ConnectClient connectClient;
    public Context context;
    public final String bleServiceId,wlanServiceId;

    /**
     * Messages go through String.format, so a literal percent sign in a message must be written as
     * %%.
     */
    public final void log(String logFormat, Object... args) {
        SyncLogger
                .logDebug("TestLaunch_ConnectBaseDeviceControl", String.format(logFormat, args));
    }

    /**
     * A single service id is used for BLE, Wi-Fi P2P and WLAN alike.
     */
    public ConnectBaseDeviceControl(@NonNull Context context,
            @NonNull ConnectBaseDevice connectedDevice, String serviceId) {
        this.context = context;
        this.bleServiceId = serviceId;
        this.wlanServiceId = serviceId;
        this.connectedDevice = connectedDevice;

        connectClient = ConnectBase.getConnectionClient(context);
        // The Wi-Fi P2P connector is keyed by the BLE service id, not the WLAN one.
        wiFip2pConnect = new WiFiP2pConnector(this,this.bleServiceId);
        bleConnect = new BleConnectImpl(this,this.bleServiceId);
        wlanConnect = new WlanConnectImpl(this,wlanServiceId);

        // Registered after all three connectors exist, so a callback arriving on bleConnect
        // already sees them set. The cast relies on the BLE connector also implementing
        // ConnectionCallback; otherwise it throws ClassCastException.
        ConnectBaseDeviceManager.getInstance().observerBleDeviceConnect(
                this.connectedDevice.getDeviceId(),(ConnectionCallback) bleConnect);
    }

    public ConnectBaseDeviceControl(@NonNull Context context,
            @NonNull ConnectBaseDevice connectedDevice, String bleServiceId,String wlanServiceId) {
        this.context = context;
        this.bleServiceId = bleServiceId;
        this.wlanServiceId = wlanServiceId;
        this.connectedDevice = connectedDevice;

        connectClient = ConnectBase.getConnectionClient(context);
        wiFip2pConnect = new WiFiP2pConnector(this,this.bleServiceId);
        bleConnect = new BleConnectImpl(this,this.bleServiceId);
        wlanConnect = new WlanConnectImpl(this,this.wlanServiceId);

        ConnectBaseDeviceManager.getInstance().observerBleDeviceConnect(
                this.connectedDevice.getDeviceId(),(ConnectionCallback) bleConnect);
    }

    @Override
    public void release() {
        // Transports are released before the client, device and context are cleared. Afterwards
        // connectedDevice is null, so getConnectedDeviceId and the disconnect methods must not be
        // called.
        log("ConnectBaseDeviceControl release");
        releaseBleAndP2P();
        releaseWlan();

        connectClient = null;
        connectedDevice = null;
        context = null;
    }

    @Override
    public void releaseWlan() {
        log("ConnectBaseDeviceControl releaseWlan");
        if(wlanConnect != null){
            wlanConnect.release();
            wlanConnect = null;
        }
    }

    @Override
    public void releaseBleAndP2P() {
        log("ConnectBaseDeviceControl releaseBleAndP2P");
        if (bleConnect != null) {
            bleConnect.release();
            // Nulling the field makes a second release a no-op and makes isConnected and
            // getBleIoControl report nothing.
            bleConnect = null;
        }
        if (wiFip2pConnect != null) {
            wiFip2pConnect.release();
            wiFip2pConnect = null;
        }
    }

    @Override
    public void setConnectCallback(IWiFip2pConnect.ConnectWiFip2pCallBack callBack) {
        // There is no null check here, so call this only before releaseBleAndP2P or it throws
        // NullPointerException.
        wiFip2pConnect.setConnectCallback(callBack);
    }

    public IWiFip2pConnect getIWiFiP2PConnect() {
        return wiFip2pConnect;
    }

    public IBleConnect getIBLEConnect() {
        return bleConnect;
    }


    public ConnectClient getConnectClient() {
        return connectClient;
    }

    public Context getContext() {
        return context;
    }

    public String getBleServiceId(){
        return this.bleServiceId;
    }


    @Override
    public void tryConnectWiFip2p(IWiFip2pConnect.ConnectWiFip2pCallBack callBack) {
        // Unlike connectWiFip2p, this does not require an established BLE link. It only skips when
        // P2P is already connecting or connected.
        if (wiFip2pConnect != null && !wiFip2pConnect.isConnecting() && !wiFip2pConnect.isConnected()) {
            log("ConnectBaseDevice.tryConnectWiFip2p----->");
            wiFip2pConnect.connect(callBack);
        } else {
            log("ConnectBaseDevice.tryConnectWiFip2p " +
                "ignore; IWiFiP2PConnect.isConnected:%s IWiFiP2PConnect.isConnecting:%s",
                wiFip2pConnect == null ? "null" : wiFip2pConnect.isConnected(),
                wiFip2pConnect == null ? "null" : wiFip2pConnect.isConnecting());
        }
    }

    @Override
    public void connectBle(IBleConnect.ConnectCallback callback) {
        // A call while a link exists or is being set up is dropped, and the given callback is not
        // passed on.
        if (bleConnect != null && !bleConnect.isConnected() && !bleConnect.isConnecting()) {
            log("ConnectBaseDevice.connectBle----->");
            bleConnect.connect(callback);
        } else {
            log("ConnectBaseDevice.connectBle " +
                "ignore; IBLEConnect.isConnected:%s IBLEConnect.isConnecting:%s",
                bleConnect == null ? "null" : bleConnect.isConnected(),
                bleConnect == null ? "null" : bleConnect.isConnecting());
        }
    }

    @Override
    public void connectWiFip2p(IWiFip2pConnect.ConnectWiFip2pCallBack callBack) {
        // Wi-Fi P2P is started only over an established BLE link, and only when no P2P attempt is
        // connected or in progress.
        if (bleConnect != null && bleConnect.isConnected()
            && wiFip2pConnect != null && !wiFip2pConnect.isConnected() && !wiFip2pConnect.isConnecting()) {
            log("ConnectBaseDevice.connectWiFip2p----->",bleConnect.isConnected(),wiFip2pConnect.isConnected());
            wiFip2pConnect.connect(callBack);
        } else {
            log("ConnectBaseDevice.connectWiFip2p " +
                "ignore; BLE.isConnected:%s WiFi.isConnected:%s",
                bleConnect == null ? "null" : bleConnect.isConnected(),
                wiFip2pConnect == null ? "null" : wiFip2pConnect.isConnected());
        }
    }

    @Override
    public void connectWlan(IWlanConnect.WlanConnectCallBack callBack) {
        if (wlanConnect != null && !wlanConnect.isConnecting() && !wlanConnect.isConnected()) {
            log("Wlan_ ConnectBaseDevice.connectWlan----->");
            wlanConnect.connect(callBack);
        } else {
            log("Wlan_ ConnectBaseDevice.connectWlan " +
                    "ignore; mIWlanConnect.isConnected:%s mIWlanConnect.isConnecting:%s",
                    wlanConnect == null ? "null" : wlanConnect.isConnected() + " device:"+ connectedDevice,
                    wlanConnect == null ? "null" : wlanConnect.isConnecting());
        }
    }

    @Override
    public void disConnectWlan() {
        if (wlanConnect != null) {
            // connectedDevice is read here, so this must not run after release.
            log("ConnectBaseDevice.disConnectWlan dd:%s",connectedDevice.getDeviceId());
            wlanConnect.disConnect();
        } else {
            log("ConnectBaseDevice.disConnectWlan " +
                "ignore; mIWlanConnect = null");
        }
    }

    @Override
    public void disconnectBle() {
        // Both branches read connectedDevice, so this must not run after release even though
        // bleConnect is then null.
        if (bleConnect != null) {
            log("ConnectBaseDevice.disconnectBle dd:%s ----->",connectedDevice.getDeviceId());
            bleConnect.disConnect();
        } else {
            log("ConnectBaseDevice.disconnectBle " +
                "ignore; dd:%s",connectedDevice.getDeviceId());
        }
    }

    @Override
    public void disconnectWiFiP2P() {
        if (wiFip2pConnect != null) {
            log("ConnectBaseDevice.disconnectWiFiP2P dd:%s",connectedDevice.getDeviceId());
            wiFip2pConnect.disConnect();
        } else {
            log("ConnectBaseDevice.disconnectWiFiP2P " +
                "ignore; mIWiFiP2PConnect = null");
        }
    }


    @Override
    public ConnectBaseDevice getConnectedDevice() {
        return connectedDevice;
    }

    /**
     * Reports only the BLE link. Wi-Fi P2P and WLAN state are checked with their own methods.
     */
    @Override
    public boolean isConnected() {
        return bleConnect != null && bleConnect.isConnected();
    }

    @Override
    public boolean isBleConnected() {
        return bleConnect != null && bleConnect.isConnected();
    }

    @Override
    public boolean isWiFip2pConnected() {
        return wiFip2pConnect != null && wiFip2pConnect.isConnected();
    }

    @Override
    public boolean isWlanConnected() {
        return wlanConnect != null && wlanConnect.isConnected();
    }

    @Override
    public String getConnectedDeviceId() {
        // Throws NullPointerException after release, once connectedDevice has been cleared.
        return connectedDevice.getDeviceId();
    }

    @Nullable
    @Override
    public IBleConnect getBleConnect() {
        return bleConnect;
    }

    @Nullable
    @Override
    public IBleIoControl getBleIoControl() {
        if (bleConnect != null) {
            return bleConnect.getIoControl();
        }
        return null;
    }

    @Nullable
    @Override
    public IWlanConnect getWlanConnect() {
        return wlanConnect;
    }

    @Nullable
    @Override
    public IWiFip2pConnect getWiFip2pConnect() {
        return wiFip2pConnect;
    }

    @Nullable
    @Override
    public IWiFip2pIoControl getWiFiP2pIoControl() {
        if (wiFip2pConnect != null) {
            return wiFip2pConnect.getIoControl();
        }
        return null;
    }


    @Nullable
    @Override
    public IWlanIoControl getWlanIoControl() {
        if (wlanConnect != null) {
            return wlanConnect.getIoControl();
        }
        return null;
    }


    @Override
    public String toString() {
        return "ConnectBaseDeviceControl{" +
                "mConnectDevice=" + connectedDevice +
                ", mIBLEConnect=" + bleConnect +
                ", mIWiFiP2PConnect=" + wiFip2pConnect +
                ", mIWlanConnect=" + wlanConnect +
                '}';
    }
}
