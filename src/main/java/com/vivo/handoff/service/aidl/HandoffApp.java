/*
 * Describes one app for the handoff service and carries it across process boundaries as a
 * Parcelable, while the Gson annotations give each field a short JSON key. An object is built by
 * one of the constructors and flattened by writeToParcel. The Parcel constructor, which the
 * CREATOR calls through HandoffAppCreator, rebuilds it, so those two methods must keep the same
 * field order.
 */
package com.vivo.handoff.service.aidl;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.vivo.handoff.util.ParcelUtil;

public class HandoffApp implements Parcelable {

    @SerializedName("SDKV")
    public int SDKVer;

    @SerializedName("srvV")
    public int serviceVer;

    @SerializedName("appV")
    public int appVer;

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

    /**
     * Defaults to true, so objects from the no-argument or nine-argument constructor, or from JSON
     * without the sDock key, keep it true.
     */
    @SerializedName("sDock")
    public boolean supportDock = true;

    /**
     * Defaults to 1; among the constructors, only the seven-argument one and the Parcel one
     * overwrite it.
     */
    @SerializedName("ltype")
    public int launchType = 1;

    public HandoffApp() {
    }

    /**
     * Fills the identity and version fields and stores the parameter dd as deviceId, while
     * supportDock and launchType keep their defaults of true and 1.
     */
    public HandoffApp(int SDKVer, int serviceVer, int appVer, String UUID, String appId, String dd, int deviceType,
                      int appType, String packageName) {
        this.SDKVer = SDKVer;
        this.serviceVer = serviceVer;
        this.appVer = appVer;
        this.UUID = UUID;
        this.appId = appId;
        this.deviceId = dd;
        this.deviceType = deviceType;
        this.appType = appType;
        this.packageName = packageName;
    }

    /**
     * Sets the local app details plus dock support and launch type. serviceVer and deviceType stay
     * 0, and UUID and deviceId stay null.
     */
    public HandoffApp(int SDKVer, int appVer, String appId, int appType, String packageName,
                      boolean supportDock, int ltype) {
        this.SDKVer = SDKVer;
        this.appVer = appVer;
        this.appId = appId;
        this.appType = appType;
        this.packageName = packageName;
        this.supportDock = supportDock;
        this.launchType = ltype;
    }

    /**
     * Reads in exactly the order writeToParcel writes: five ints, four strings through ParcelUtil,
     * then the dock flag and the launch type. Swapping any two reads shifts every later value.
     */
    public HandoffApp(Parcel source) {
        this.SDKVer = source.readInt();
        this.serviceVer = source.readInt();
        this.appVer = source.readInt();
        this.deviceType = source.readInt();
        this.appType = source.readInt();
        this.packageName = ParcelUtil.readString(source);
        this.UUID = ParcelUtil.readString(source);
        this.appId = ParcelUtil.readString(source);
        this.deviceId = ParcelUtil.readString(source);
        // The flag travels as an int, so only 1 restores true; 0 or any other value gives false.
        this.supportDock = source.readInt() == 1;
        this.launchType = source.readInt();
    }

    public static final Creator<HandoffApp> CREATOR = new HandoffAppCreator();

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        return "HandoffApp{" +
                ", SDKVer=" + SDKVer +
                ", serviceVer=" + serviceVer +
                ", appVer=" + appVer +
                ", deviceType=" + deviceType +
                ", appType=" + appType +
                ", UUID='" + UUID + '\'' +
                ", appId='" + appId + '\'' +
                ", dd='" + deviceId + '\'' +
                ", packageName='" + packageName + '\'' +
                ", supportDock=" + supportDock +
                ", launchType=" + launchType +
                '}';
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(SDKVer);
        parcel.writeInt(serviceVer);
        parcel.writeInt(appVer);
        parcel.writeInt(deviceType);
        parcel.writeInt(appType);
        ParcelUtil.writeString(parcel, packageName);
        ParcelUtil.writeString(parcel, UUID);
        ParcelUtil.writeString(parcel, appId);
        ParcelUtil.writeString(parcel, deviceId);
        parcel.writeInt(supportDock ? 1 : 0);
        parcel.writeInt(launchType);
    }
}
