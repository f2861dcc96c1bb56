/*
 * Wraps a HandoffMsg together with a message type, a device id, an app id and text for IPC.
 * writeToParcel sends one int, three ParcelUtil strings and the nested message through
 * writeParcelable. The Parcel constructor, used by MsgBeanBytesCreator, reads them back in that
 * same order.
 */
package com.vivo.handoff.service.aidl;

import android.os.Parcel;
import android.os.Parcelable;

import com.vivo.handoff.util.ParcelUtil;

public class MsgBeanBytes implements Parcelable{

    public int msgType;
    public String deviceid;
    public String appid;
    public String message;
    public HandoffMsg handoffMsg;

    public MsgBeanBytes(int msgType, String deviceid, String appid, String message, HandoffMsg
            handoffMsg) {
        this.msgType = msgType;
        this.deviceid = deviceid;
        this.appid = appid;
        this.message = message;
        this.handoffMsg = handoffMsg;
    }

    public MsgBeanBytes(Parcel parcel) {
        msgType = parcel.readInt();
        deviceid = ParcelUtil.readString(parcel);
        appid = ParcelUtil.readString(parcel);
        message = ParcelUtil.readString(parcel);
        // Passes the class loader of HandoffMsg so that the nested message's class can be resolved
        // when the bean is read.
        handoffMsg = parcel.readParcelable(HandoffMsg.class.getClassLoader());
    }

    public static final Parcelable.Creator<MsgBeanBytes> CREATOR = new MsgBeanBytesCreator();

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(msgType);
        ParcelUtil.writeString(parcel, deviceid);
        ParcelUtil.writeString(parcel, appid);
        ParcelUtil.writeString(parcel, message);
        parcel.writeParcelable(handoffMsg, 0);
    }
}
