/*
 * Describes a dock endpoint for the handoff service, keyed for JSON by Gson annotations and sent
 * over IPC as a Parcelable. It has the same version, id and type fields as HandoffApp, but it
 * holds dockVer in place of appVer and has no dock flag or launch type. writeToParcel and the
 * Parcel constructor, reached through HandoffDockCreator, share one fixed field order.
 */
package com.vivo.handoff.service.aidl;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.vivo.handoff.util.ParcelUtil;

public class HandoffDock implements Parcelable {

    @SerializedName("SDKV")
    public int SDKVer;

    @SerializedName("srvV")
    public int serviceVer;

    @SerializedName("dockV")
    public int dockVer;

    @SerializedName("UUID")
    public String UUID;

    @SerializedName("appId")
    public String appId;

    @SerializedName("devId")
    public String deviceId;

    @SerializedName("devT")
    public int deviceType;

    @SerializedName("appT")
    public int appType;

    @SerializedName("pkgName")
    public String packageName;

    public HandoffDock() {
    }

    /**
     * The parameter dd is stored as deviceId.
     */
    public HandoffDock(int SDKVer, int serviceVer, int dockVer, String UUID, String appId, String dd,
                       int deviceType, int appType, String packageName) {
        this.SDKVer = SDKVer;
        this.serviceVer = serviceVer;
        this.dockVer = dockVer;
        this.UUID = UUID;
        this.appId = appId;
        this.deviceId = dd;
        this.deviceType = deviceType;
        this.appType = appType;
        this.packageName = packageName;
    }

    /**
     * Local form: serviceVer and deviceType stay 0, and UUID and deviceId stay null.
     */
    public HandoffDock(int SDKVer, int dockVer, String appId, int appType, String packageName) {
        this.SDKVer = SDKVer;
        this.dockVer = dockVer;
        this.appId = appId;
        this.appType = appType;
        this.packageName = packageName;
    }

    /**
     * Reads five ints and then four ParcelUtil strings, mirroring writeToParcel step for step.
     */
    public HandoffDock(Parcel source) {
        this.SDKVer = source.readInt();
        this.serviceVer = source.readInt();
        this.dockVer = source.readInt();
        this.deviceType = source.readInt();
        this.appType = source.readInt();
        this.packageName = ParcelUtil.readString(source);
        this.UUID = ParcelUtil.readString(source);
        this.appId = ParcelUtil.readString(source);
        this.deviceId = ParcelUtil.readString(source);
    }

    public static final Parcelable.Creator<HandoffDock> CREATOR = new HandoffDockCreator();

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(SDKVer);
        parcel.writeInt(serviceVer);
        parcel.writeInt(dockVer);
        parcel.writeInt(deviceType);
        parcel.writeInt(appType);
        ParcelUtil.writeString(parcel, packageName);
        ParcelUtil.writeString(parcel, UUID);
        ParcelUtil.writeString(parcel, appId);
        ParcelUtil.writeString(parcel, deviceId);
    }
}
