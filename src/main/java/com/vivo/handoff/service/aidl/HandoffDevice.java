/*
 * Describes a remote device for the handoff service, with short Gson keys for JSON and a
 * Parcelable form for IPC. The Parcel constructor, reached through the CREATOR, rebuilds a new
 * object from a parcel, and readFromParcel refills an existing one in place. Both must follow the
 * field order that writeToParcel uses. Identity rests on the device id alone, and both equals and
 * hashCode rely on it.
 */
package com.vivo.handoff.service.aidl;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.vivo.handoff.util.ObjectUtils;
import com.vivo.handoff.util.ParcelUtil;

import java.util.Objects;

public class HandoffDevice implements Parcelable {

    @SerializedName("srvV")
    public int serviceVer;

    @SerializedName("devT")
    public int deviceType;

    @SerializedName("authT")
    public int authType;

    @SerializedName("devId")
    public String deviceId;

    @SerializedName("devNm")
    public String deviceName;

    @SerializedName("macAdd")
    public String macAddress;

    @SerializedName("selfAva")
    public String selfAvatarUrl;

    @SerializedName("remoteAva")
    public String remoteAvatarUrl;

    @SerializedName("selfNikNm")
    public String selfVivoNickName;

    @SerializedName("ipAdd")
    public String remoteIp;

    @SerializedName("openId")
    public String selfOpenId;

    public HandoffDevice() {
    }

    /**
     * Sets only the fields that identify and classify the device; the name, address, avatar,
     * nickname, IP and open id fields stay null.
     */
    public HandoffDevice(int serviceVer, String deviceId, int deviceType, int authType) {
        this.serviceVer = serviceVer;
        this.deviceId = deviceId;
        this.deviceType = deviceType;
        this.authType = authType;
    }

    /**
     * Reads three ints, then deviceId through ParcelUtil, then seven strings through the plain
     * Parcel methods. This mix must match writeToParcel item for item.
     */
    public HandoffDevice(Parcel source) {
        this.serviceVer = source.readInt();
        this.deviceType = source.readInt();
        this.authType = source.readInt();
        this.deviceId = ParcelUtil.readString(source);
        this.deviceName = source.readString();
        this.macAddress = source.readString();
        this.selfAvatarUrl = source.readString();
        this.remoteAvatarUrl = source.readString();
        this.selfVivoNickName = source.readString();
        this.remoteIp = source.readString();
        this.selfOpenId = source.readString();

    }

    public static final Parcelable.Creator<HandoffDevice> CREATOR = new HandoffDeviceCreator();

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || HandoffDevice.class != o.getClass()) return false;
        HandoffDevice that = (HandoffDevice) o;
        return Objects.equals(this.deviceId, that.deviceId);
    }

    @Override
    public int hashCode() {
        return Objects.hash(deviceId);
    }

    /**
     * Overwrites every field of an existing object in the same order as the Parcel constructor, so
     * one object can be refilled from several parcels.
     */
    public void readFromParcel(Parcel source) {
        serviceVer = source.readInt();
        deviceType = source.readInt();
        authType = source.readInt();
        deviceId = ParcelUtil.readString(source);
        deviceName = source.readString();
        macAddress = source.readString();
        selfAvatarUrl = source.readString();
        remoteAvatarUrl = source.readString();
        selfVivoNickName = source.readString();
        remoteIp = source.readString();
        selfOpenId = source.readString();
    }

    @Override
    public String toString() {
        return "HandoffDevice{" +
                "serviceVer=" + serviceVer +
                ", deviceType=" + deviceType +
                ", authType=" + authType +
                ", dd='" + deviceId + '\'' +
                ", deviceName='" + ObjectUtils.judgeCurrentObject(deviceName) + '\'' +
                ", macAddress='" + ObjectUtils.judgeCurrentObject(macAddress) + '\'' +
                ", selfAvatarUrl='" + ObjectUtils.judgeCurrentObject(selfAvatarUrl) + '\'' +
                ", remoteAvatarUrl='" + ObjectUtils.judgeCurrentObject(remoteAvatarUrl) + '\'' +
                ", selfVivoNickName='" + ObjectUtils.judgeCurrentObject(selfVivoNickName) + '\'' +
                ", remoteIp='" + ObjectUtils.judgeCurrentObject(remoteIp) + '\'' +
                ", selfOpenId='" + selfOpenId + '\'' +
                '}';
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(serviceVer);
        parcel.writeInt(deviceType);
        parcel.writeInt(authType);
        ParcelUtil.writeString(parcel, deviceId);
        parcel.writeString(deviceName);
        parcel.writeString(macAddress);
        parcel.writeString(selfAvatarUrl);
        parcel.writeString(remoteAvatarUrl);
        parcel.writeString(selfVivoNickName);
        parcel.writeString(remoteIp);
        parcel.writeString(selfOpenId);
    }
}
