/*
 * Bundles an online device, its dock and its apps into one Parcelable for IPC. Each nested object
 * is preceded by a one-byte contain flag, and the app list by a count in which -1 means null and 0
 * means empty. The Parcel constructor, used by HandoffOnlineInfoCreator, reads these items in the
 * same order writeToParcel writes them.
 */
package com.vivo.handoff.service.aidl;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class HandoffOnlineInfo implements Parcelable {

    public HandoffDevice handoffDevice;

    public HandoffDock handoffDock;

    public List<HandoffApp> handoffAppList = new ArrayList<>();

    /**
     * These flags are written and read separately from whether the matching object is null, and
     * the three-argument constructor leaves both of them false.
     */
    public boolean containHandoffDevice;
    public boolean containHandoffDock;

    /**
     * Set only when reading from a parcel; writeToParcel takes the count from the list itself.
     */
    public int handoffAppListSize;

    public HandoffOnlineInfo() {
    }

    public HandoffOnlineInfo(Parcel parcel) {
        // Any byte other than 1 reads as false.
        if (parcel.readByte() == 1) {
            containHandoffDevice = true;
        } else {
            containHandoffDevice = false;
        }
        handoffDevice = parcel.readParcelable(HandoffDevice.class.getClassLoader());

        if (parcel.readByte() == 1) {
            containHandoffDock = true;
        } else {
            containHandoffDock = false;
        }
        handoffDock = parcel.readParcelable(HandoffDock.class.getClassLoader());

        // -1 marks a null list, 0 an empty one
        handoffAppListSize = parcel.readInt();
        if (handoffAppListSize < 0) {
            handoffAppList = null;
        } else if (handoffAppListSize == 0) {
            handoffAppList = new ArrayList<>();
        } else {
            // Fills the list created by the field initializer. For example, a count of 3 is
            // followed by the three items that writeTypedList produced.
            parcel.readTypedList(handoffAppList, HandoffApp.CREATOR);
        }
    }

    public HandoffOnlineInfo(HandoffDevice handoffDevice, HandoffDock handoffDock,
                             List<HandoffApp> handoffAppList) {
        this.handoffDevice = handoffDevice;
        this.handoffDock = handoffDock;
        this.handoffAppList = handoffAppList;
    }

    public static final Creator<HandoffOnlineInfo> CREATOR = new HandoffOnlineInfoCreator();

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {

        parcel.writeByte((byte) (containHandoffDevice ? 1 : 0));
        // writeParcelable records the nested object's class, so readParcelable can rebuild it with
        // the given class loader.
        parcel.writeParcelable(handoffDevice, 0);

        parcel.writeByte((byte) (containHandoffDock ? 1 : 0));
        parcel.writeParcelable(handoffDock, 0);

        if (handoffAppList == null) {
            parcel.writeInt(-1);
        } else if (handoffAppList.size() == 0) {
            parcel.writeInt(0);
        } else {
            parcel.writeInt(handoffAppList.size());
            parcel.writeTypedList(handoffAppList);
        }

    }
}
