/*
 * Carries a versioned message with a numeric type, plus a string payload, a byte payload or both,
 * across IPC. writeToParcel sends three ints and then the string and the bytes through ParcelUtil.
 * The Parcel constructor, reached through HandoffMsgCreator, reads them back in that same order.
 */
package com.vivo.handoff.service.aidl;

import android.os.Parcel;
import android.os.Parcelable;

import com.vivo.handoff.util.ParcelUtil;

import java.util.Arrays;

public class HandoffMsg implements Parcelable {

    public int version;
    public int subVersion;

    // 自定义type
    public int type;
    public String msgStr;
    public byte[] msgBytes;

    public HandoffMsg() {
    }

    public HandoffMsg(Parcel parcel) {
        this.version = parcel.readInt();
        this.subVersion = parcel.readInt();
        this.type = parcel.readInt();
        this.msgStr = ParcelUtil.readString(parcel);
        this.msgBytes = ParcelUtil.readBytes(parcel);
    }

    public static final Parcelable.Creator<HandoffMsg> CREATOR = new HandoffMsgCreator();

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        return "HandoffMsg{" +
                "version=" + version +
                ", subVersion=" + subVersion +
                ", type=" + type +
                ", msgStr='" + msgStr + '\'' +
                ", msgBytes=" + Arrays.toString(msgBytes) +
                '}';
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(this.version);
        parcel.writeInt(this.subVersion);
        parcel.writeInt(this.type);
        ParcelUtil.writeString(parcel, this.msgStr);
        ParcelUtil.writeBytes(parcel, this.msgBytes);
    }
}
