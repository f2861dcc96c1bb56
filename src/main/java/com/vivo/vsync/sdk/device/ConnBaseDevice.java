/*
 * Holds one remote device's identity, name, type, function code and connection info, and delegates
 * connect and disconnect to its IDataHandler. connAsync moves a device to CONNECTING before asking
 * the handler to connect. updateConnState applies later state changes and reports each real change
 * to DeviceLinkManager. Identity is the device id alone, so equals, hashCode and the log
 * description all derive from it.
 */
package com.vivo.vsync.sdk.device;

import android.content.Context;

import com.vivo.vsync.sdk.DeviceLinkManager;
import com.vivo.vsync.sdk.ErrorCode;
import com.vivo.vsync.sdk.LinkLogger;

import java.util.Objects;

public class ConnBaseDevice implements IDevice {
    public static final String TAG = "ConnBaseDevice";
    public String baseServiceId;
    public VConnectionInfo connectInfo;
    /**
     * Starts DISCONNECTED. connAsync sets CONNECTING, and updateConnState makes every other
     * change.
     */
    public ConnState connState = ConnState.DISCONNECTED;
    /**
     * Must be set through setDataHandler before connAsync or disconnect do anything beyond
     * logging.
     */
    public IDataHandler dataHandler;
    public String deviceId;
    public DeviceType deviceType;
    public int functionCode;
    public String name;

    public ConnBaseDevice(String deviceId, String baseServiceId) {
        this.deviceId = deviceId;
        this.baseServiceId = baseServiceId;
    }

    public ConnBaseDevice() {
    }

    /**
     * Prefixes log lines with the hash, which is derived from deviceId, followed by the id itself.
     */
    private String getDeviceDesc() {
        return hashCode() + "," + getDeviceId() + ":";
    }

    @Override
    public ErrorCode connAsync(String extraInfo) {
        IDataHandler iDataHandler = this.dataHandler;
        if (iDataHandler == null) {
            LinkLogger.e(TAG, "connAsync dataHandler == null");
            return ErrorCode.DEVICE_NOT_INIT;
        } else if (this.connState == ConnState.CONNECTED) {
            LinkLogger.e(TAG, "connAsync connState is CONNECTED ");
            return ErrorCode.SUCCESS;
        } else if (this.connState == ConnState.CONNECTING) {
            LinkLogger.e(TAG, "connAsync connState is CONNECTING");
            return ErrorCode.SUCCESS;
        } else {
            // The state changes to CONNECTING before the handler is called, so any call made while
            // the handler is working is already filtered out by the checks above.
            this.connState = ConnState.CONNECTING;
            iDataHandler.connectAsync(this, extraInfo);
            return ErrorCode.SUCCESS;
        }
    }

    @Override
    public void disconnect() {
        // connState is not changed here; it changes only when updateConnState is called later.
        IDataHandler iDataHandler = this.dataHandler;
        if (iDataHandler != null) {
            iDataHandler.disconnectDevice(this);
        } else {
            LinkLogger.e(TAG, "disconnect dataHandler = null");
        }
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Requires the exact class, so a subclass instance is never equal to this one. After that,
        // only deviceId is compared.
        if (obj == null || ConnBaseDevice.class != obj.getClass()) {
            return false;
        }
        return this.deviceId.equals(((ConnBaseDevice) obj).deviceId);
    }

    @Override
    public String getBaseServiceId() {
        return this.baseServiceId;
    }

    @Override
    public ConnState getConnState() {
        return this.connState;
    }

    @Override
    public VConnectionInfo getConnectInfo() {
        return this.connectInfo;
    }

    public Context getContext() {
        return DeviceLinkManager.getInstance().getContext();
    }

    @Override
    public IDataHandler getDataHandler() {
        return this.dataHandler;
    }

    @Override
    public String getDeviceId() {
        return this.deviceId;
    }

    @Override
    public String getDeviceName() {
        return this.name;
    }

    @Override
    public DeviceType getDeviceType() {
        return this.deviceType;
    }

    @Override
    public FrameType getFrameType() {
        return FrameType.CONN_BASE;
    }

    @Override
    public int getFunctionCode() {
        return this.functionCode;
    }

    @Override
    public int hashCode() {
        // Hashes only deviceId, matching equals, so two objects with the same id produce the same
        // hash.
        return Objects.hash(new Object[]{this.deviceId});
    }

    public void setBaseServiceId(String baseServiceId) {
        this.baseServiceId = baseServiceId;
    }

    @Override
    public void setConnectInfo(VConnectionInfo connectInfo) {
        this.connectInfo = connectInfo;
    }

    @Override
    public void setDataHandler(IDataHandler dataHandler) {
        LinkLogger.i(TAG, "setDataHandler:" + dataHandler);
        this.dataHandler = dataHandler;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    @Override
    public void setDeviceType(DeviceType deviceType) {
        this.deviceType = deviceType;
    }

    @Override
    public void setFunctionCode(int functionCode) {
        LinkLogger.i(TAG, "setFunctionCode:" + functionCode);
        this.functionCode = functionCode;
    }

    @Override
    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return new StringBuffer("ConnBaseDevice").append(":").append("name").append(":").append(this.name).append("||").append("deviceId").append(":").append(this.deviceId).append("||").append("baseServiceId").append(":").append(this.baseServiceId).append("||").append("connState").append(":").append(this.connState).append("||").append("deviceType").append(":").append(this.deviceType).append("||").toString();
    }

    @Override
    public void updateConnState(ConnState connState, ErrorCode errorCode, ConnAction action) {
        LinkLogger.i(TAG, getDeviceDesc() + connState);
        // Only a real change is stored and reported to DeviceLinkManager. For example,
        // DISCONNECTED followed by DISCONNECTED is logged but sends no event.
        if (this.connState != connState) {
            this.connState = connState;
            DeviceLinkManager.getInstance().onDeviceStateChange(this, errorCode, action);
        }
    }
}
