/*
 * Describes a peer device by its identity, type, frame type and function code, along with its
 * connection info, connection state and the IDataHandler that carries its traffic.
 */
package com.vivo.vsync.sdk.device;

import com.vivo.vsync.sdk.ErrorCode;

public interface IDevice {
    ErrorCode connAsync(String str);

    void disconnect();

    String getBaseServiceId();

    ConnState getConnState();

    VConnectionInfo getConnectInfo();

    IDataHandler getDataHandler();

    String getDeviceId();

    String getDeviceName();

    DeviceType getDeviceType();

    FrameType getFrameType();

    int getFunctionCode();

    void setConnectInfo(VConnectionInfo vConnectionInfo);

    void setDataHandler(IDataHandler iDataHandler);

    void setDeviceType(DeviceType deviceType);

    void setFunctionCode(int i);

    void setName(String str);

    /**
     * A state change carries the ErrorCode and ConnAction together with the new ConnState.
     */
    void updateConnState(ConnState connState, ErrorCode errorCode, ConnAction connAction);
}
