/*
 * Holds a device with an optional error code and an optional connection action as one parcel-data
 * value. No constructor takes connAction, so it is null until setConnAction is called. All fields
 * are public as well as reachable through the accessors.
 */
package com.vivo.vsync.sdk.device;

import com.vivo.vsync.sdk.ErrorCode;
import com.vivo.vsync.sdk.data.IParcelData;

public class WrapperStateChange implements IParcelData {
    public IDevice device;
    public ErrorCode errorCode;
    public ConnAction connAction;

    public WrapperStateChange() {
    }

    public WrapperStateChange(IDevice device) {
        this.device = device;
    }

    public WrapperStateChange(IDevice device, ErrorCode errorCode) {
        this.device = device;
        this.errorCode = errorCode;
    }

    public IDevice getDevice() {
        return device;
    }

    public void setDevice(IDevice device) {
        this.device = device;
    }

    public ErrorCode getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(ErrorCode errorCode) {
        this.errorCode = errorCode;
    }

    /**
     * The class name returned here becomes objType in MessageUtil, and getIParcelData uses it to
     * load the class again when unpacking sub-data.
     */
    @Override
    public String getObjectName() {
        return WrapperStateChange.class.getName();
    }

    public void setConnAction(ConnAction connAction) {
        this.connAction = connAction;
    }

    public ConnAction getConnAction() {
        return connAction;
    }

    @Override
    public String toString() {
        return "WrapperDevice{" +
                "device =" + device +
                ", errorCode =" + errorCode +
                ", connAction =" + connAction +
                '}';
    }
}
