/*
 * Holds a package name, a transfer flag and an extra string and moves them across processes as an
 * Android Parcelable. CREATOR is a SceneCreator, which calls the Parcel constructor and so
 * readFromParcel. That method must read the three values in the order writeToParcel writes them.
 */
package com.vivo.connbase.nfc;

import android.os.Parcel;
import android.os.Parcelable;

public class Scene implements Parcelable{
    public String packageName;
    public boolean isTransferScene;
    public String extra;

    public Scene() {

    }

    /**
     * Sets all three fields at once. The no-argument constructor leaves them null, false and null.
     */
    public Scene(String packageName, boolean isTransferScene, String extra) {
        this.packageName = packageName;
        this.isTransferScene = isTransferScene;
        this.extra = extra;
    }

    public Scene(Parcel parcel) {
        readFromParcel(parcel);
    }

    public static final Parcelable.Creator<Scene> CREATOR = new SceneCreator();

    public String getExtra() {
        return extra;
    }

    public String getPackageName() {
        return packageName;
    }

    public boolean isTransferScene() {
        return isTransferScene;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(packageName);
        // The flag travels as one byte, 1 for true and 0 for false. readFromParcel treats any
        // nonzero byte as true.
        dest.writeByte((byte) (isTransferScene ? 1 : 0));
        dest.writeString(extra);
    }

    public void readFromParcel(Parcel dest) {
        packageName = dest.readString();
        isTransferScene = dest.readByte() != 0;
        extra = dest.readString();
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setTransferScene(boolean transferScene) {
        isTransferScene = transferScene;
    }

    @Override
    public String toString() {
        return "Scene{" +
                "packageName='" + packageName + '\'' +
                ", isTransferScene=" + isTransferScene +
                ", extra='" + extra + '\'' +
                '}';
    }
}
