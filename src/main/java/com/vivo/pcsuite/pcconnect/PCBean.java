/*
 * Describes one PC as passed through IPcShare and its callbacks: identity, display and user names,
 * signal, version, band, discovery time and type, and several status flags. Fields are public yet
 * also have getters and setters, the class is Serializable, and equality rests only on deviceId.
 */
package com.vivo.pcsuite.pcconnect;

import java.io.Serializable;

public class PCBean implements Serializable {
    public String address;
    public String deviceName;
    public String deviceId;
    public String userName;
    public boolean isOwnerId;
    /**
     * Holds the rssi value given to the four-argument constructor.
     */
    public int signal;
    public int version;
    public int band;
    public long time;
    public int findType;

    /**
     * Only these four flags have explicit initial values; cause alone starts true, while the
     * fields above begin as null, 0 or false.
     */
    public boolean isLast = false;
    public boolean isAutoLink = false;
    public boolean isOnLine = false;
    public boolean cause = true;

    public PCBean() {
    }

    /**
     * Stores rssi as signal and leaves address, userName, band, time and findType at their
     * defaults, so band reads as LinkParameters.Band.BAND_2G until it is set.
     */
    public PCBean(String deviceName, String deviceId, int rssi, int version) {
        this.signal = rssi;
        this.deviceId = deviceId;
        this.deviceName = deviceName;
        this.version = version;
    }

    public int getFindType() {
        return findType;
    }

    public void setFindType(int findType) {
        this.findType = findType;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public int getBand() {
        return band;
    }

    public boolean isOnLine() {
        return isOnLine;
    }

    public int getVersion() {
        return version;
    }

    public void setBand(int band) {
        this.band = band;
    }

    public void setOnLine(boolean onLine) {
        isOnLine = onLine;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public boolean isCause() {
        return cause;
    }

    public void setCause(boolean cause) {
        this.cause = cause;
    }

    public boolean isAutoLink() {
        return isAutoLink;
    }

    public void setAutoLink(boolean autoLink) {
        isAutoLink = autoLink;
    }

    public boolean isLast() {
        return isLast;
    }

    public void setLast(boolean last) {
        isLast = last;
    }

    public boolean isOwnerId() {
        return isOwnerId;
    }

    public void setOwnerId(boolean isOwnerId) {
        this.isOwnerId = isOwnerId;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public int getSignal() {
        return signal;
    }

    public void setSignal(int signal) {
        this.signal = signal;
    }

    public String getUserName() {
        return userName;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    @Override
    public String toString() {
        // Prints isOwnerId under the label isOd and leaves out address and deviceId.
        return "PCBean{" +
                ", deviceName='" + deviceName + '\'' +
                ", userName='" + userName + '\'' +
                ", isOd=" + isOwnerId +
                ", signal=" + signal +
                ", version=" + version +
                ", band=" + band +
                ", time=" + time +
                ", findType=" + findType +
                ", isLast=" + isLast +
                ", isAutoLink=" + isAutoLink +
                ", isOnLine=" + isOnLine +
                ", cause=" + cause +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        // instanceof is false for null, so equals(null) returns false. Otherwise only deviceId is
        // compared, so two beans with the same id but a different signal or name are equal. This
        // bean's deviceId must be non-null, or the call throws NullPointerException.
        if (!(o instanceof PCBean)) {
            return false;
        }
        PCBean other = (PCBean) o;
        return this.deviceId.equals(other.deviceId);
    }

}
