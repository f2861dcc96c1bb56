/*
 * Holds a device with an optional error code and optional scan info as one parcel-data value. No
 * constructor takes scan info, so scanInfo stays null until setScanInfo is called, and every field
 * is also public.
 */
package com.vivo.vsync.sdk.device;

import com.vivo.vsync.sdk.ErrorCode;
import com.vivo.vsync.sdk.data.IParcelData;

public class WrapperDevice implements IParcelData {
    public IDevice device;
    public ErrorCode errorCode;
    public VScanInfo scanInfo;

    public WrapperDevice() {
    }

    public WrapperDevice(IDevice device) {
        this.device = device;
    }

    public WrapperDevice(IDevice device, ErrorCode errorCode) {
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
     * Returns the fully qualified class name. MessageUtil stores this as objType, and
     * getIParcelData later loads the class by that name through Class.forName, so the result must
     * stay a real, loadable class name.
     */
    @Override
    public String getObjectName() {
        return WrapperDevice.class.getName();
    }

    public void setScanInfo(VScanInfo scanInfo) {
        this.scanInfo = scanInfo;
    }

    public VScanInfo getScanInfo() {
        return scanInfo;
    }

    @Override
    public String toString() {
        return "WrapperDevice{"
                + "device=" + device
                + ", errorCode=" + errorCode
                + ", scanInfo=" + scanInfo
                + '}';
    }
}
