/*
 * Holds ten values about a peer device and the local user (ids, names, avatar URL, package,
 * transfer flag, extra text, device type) and carries them as JSON through the Gson key names and
 * across processes as an Android Parcelable. The nested Builder keeps its own copies and build
 * pushes them through the setters into a fresh object. Unparcelling goes through CREATOR, then the
 * Parcel constructor, then readFromParcel, which must read values in the exact order writeToParcel
 * writes them.
 */
package com.vivo.connbase.nfc;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class NfcTouchedInfo implements Parcelable {
    /**
     * These keys, not the Java field names, decide the JSON form that Gson reads and writes.
     */
    @SerializedName("device_id")
    public String deviceId;
    @SerializedName("device_name")
    public String deviceName;
    @SerializedName("service_id")
    public String serviceId;
    @SerializedName("self_avatar_url")
    public String selfAvatarUrl;
    @SerializedName("self_vivo_nick_name")
    public String selfVivoNickName;
    @SerializedName("package_name")
    public String packageName;
    @SerializedName("is_transfer_scene")
    public boolean isTransferScene;
    @SerializedName("open_id")
    public String openId;
    @SerializedName("extra")
    public String extra;
    @SerializedName("device_type")
    public int deviceType;

    /**
     * Leaves every String null, the flag false and deviceType 0 until Gson, the setters or the
     * Builder fill them.
     */
    public NfcTouchedInfo() {

    }

    /**
     * Expects a parcel positioned at the first value written by writeToParcel.
     */
    public NfcTouchedInfo(Parcel parcel) {
        readFromParcel(parcel);
    }

    /**
     * Android finds this field by its name, so it must stay public, static and final.
     */
    public static final Parcelable.Creator<NfcTouchedInfo> CREATOR = new NfcTouchedInfoCreator();

    public String getDeviceId() {
        return deviceId;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public String getServiceId() {
        return serviceId;
    }

    public String getSelfAvatarUrl() {
        return selfAvatarUrl;
    }

    public String getSelfVivoNickName() {
        return selfVivoNickName;
    }

    public String getPackageName() {
        return packageName;
    }

    public boolean isTransferScene() {
        return isTransferScene;
    }

    public String getOpenId() {
        return openId;
    }

    public String getExtra() {
        return extra;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public static final class Builder{
        /**
         * The Builder holds its own copies, so setters chain in any order and each build call
         * returns a separate NfcTouchedInfo.
         */
        public String deviceId;
        public String deviceName;
        public String serviceId;
        public String selfAvatarUrl;
        public String selfVivoNickName;
        public String packageName;
        public boolean isTransferScene;
        public String openId;
        public String extra;
        public int deviceType;

        public final Builder withDeviceId(String deviceId) {
            this.deviceId = deviceId;
            return this;
        }
        
        public final Builder withDeviceName(String deviceName) {
            this.deviceName = deviceName;
            return this;
        }
        
        public final Builder withServiceId(String serviceId) {
            this.serviceId = serviceId;
            return this;
        }
        
        public final Builder withSelfAvatarUrl(String selfAvatarUrl) {
            this.selfAvatarUrl = selfAvatarUrl;
            return this;
        }
        
        public final Builder withSelfVivoNickName(String selfVivoNickName) {
            this.selfVivoNickName = selfVivoNickName;
            return this;
        }

        public final Builder withPackageName(String packageName) {
            this.packageName = packageName;
            return this;
        }

        public final Builder withIsTransferScene(boolean isTransferScene) {
            this.isTransferScene = isTransferScene;
            return this;
        }

        public final Builder withOpenId(String openId) {
            this.openId = openId;
            return this;
        }

        public final Builder withExtra(String extra) {
            this.extra = extra;
            return this;
        }

        public final Builder withDeviceType(int deviceType) {
            this.deviceType = deviceType;
            return this;
        }

        /**
         * Copies all ten builder fields; any field never set keeps its Java default of null, false
         * or 0.
         */
        public final NfcTouchedInfo build() {
            NfcTouchedInfo nfcTouchedInfo = new NfcTouchedInfo();
            nfcTouchedInfo.setDeviceId(deviceId);
            nfcTouchedInfo.setDeviceName(deviceName);
            nfcTouchedInfo.setServiceId(serviceId);
            nfcTouchedInfo.setSelfAvatarUrl(selfAvatarUrl);
            nfcTouchedInfo.setSelfVivoNickName(selfVivoNickName);
            nfcTouchedInfo.setPackageName(packageName);
            nfcTouchedInfo.setOpenId(openId);
            nfcTouchedInfo.setExtra(extra);
            nfcTouchedInfo.setTransferScene(isTransferScene);
            nfcTouchedInfo.setDeviceType(deviceType);
            return nfcTouchedInfo;
        }
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setServiceId(String serviceId) {
        this.serviceId = serviceId;
    }

    public void setSelfAvatarUrl(String selfAvatarUrl) {
        this.selfAvatarUrl = selfAvatarUrl;
    }

    public void setSelfVivoNickName(String selfVivoNickName) {
        this.selfVivoNickName = selfVivoNickName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setTransferScene(boolean transferScene) {
        isTransferScene = transferScene;
    }
    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes six strings, the flag as one byte, two more strings and then the int. Adding or
        // reordering a value here without the same change in readFromParcel shifts every later
        // value on read.
        dest.writeString(deviceId);
        dest.writeString(deviceName);
        dest.writeString(serviceId);
        dest.writeString(selfAvatarUrl);
        dest.writeString(selfVivoNickName);
        dest.writeString(packageName);
        // Stored as one byte, 1 for true and 0 for false.
        dest.writeByte((byte) (isTransferScene ? 1 : 0));
        dest.writeString(openId);
        dest.writeString(extra);
        dest.writeInt(deviceType);
    }

    /**
     * Overwrites every field, reading the same ten values in the same order that writeToParcel
     * uses.
     */
    public void readFromParcel(Parcel dest) {
        deviceId = dest.readString();
        deviceName = dest.readString();
        serviceId = dest.readString();
        selfAvatarUrl = dest.readString();
        selfVivoNickName = dest.readString();
        packageName = dest.readString();
        // Any nonzero byte reads back as true, so a written 1 gives true and 0 gives false.
        isTransferScene = dest.readByte() != 0;
        openId = dest.readString();
        extra = dest.readString();
        deviceType = dest.readInt();
    }

    @Override
    public String toString() {
        // Prints deviceId under the key dd and serviceId under sd, and leaves out the nickname and
        // open id fields.
        return "NfcTouchedInfo{" +
                "dd='" + deviceId + '\'' +
                ", deviceName='" + deviceName + '\'' +
                ", sd='" + serviceId + '\'' +
                ", selfAvatar='" + selfAvatarUrl + '\'' +
                ", packageName='" + packageName + '\'' +
                ", extra='" + extra + '\'' +
                ", deviceType=" + deviceType +
                ", isTransferScene=" + isTransferScene +
                '}';
    }
}
