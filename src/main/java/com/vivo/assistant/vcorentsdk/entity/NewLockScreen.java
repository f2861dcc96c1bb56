/*
 * Holds the display data used for VCoreNtVTO's newLockScreen slot (icon, background and text
 * colours, two strings, and a bar colour with a show flag) and carries it through Parcel.
 * writeToParcel writes the seven fields in a fixed order, and the Parcel constructor, reached via
 * CREATOR, reads them back in the same order, so both sides must change together.
 */
package com.vivo.assistant.vcorentsdk.entity;

import android.graphics.Color;
import android.graphics.drawable.Icon;
import android.os.Parcel;
import android.os.Parcelable;

public final class NewLockScreen implements Parcelable {

    public static final Creator<NewLockScreen> CREATOR = new NewLockScreenCreator();

    private Icon icon;

    /**
     * Defaults to 0, which as an ARGB int is fully transparent, unlike the white default in
     * CapsuleElement.
     */
    private int bgColor = 0;
    private int textColor = Color.BLACK;

    private String content;
    private String desc;

    private int stateBarColor = Color.RED;
    private boolean showStateBar = false;

    public NewLockScreen() {
    }

    protected NewLockScreen(Parcel in) {
        this.icon = in.readParcelable(Icon.class.getClassLoader());
        this.bgColor = in.readInt();
        this.textColor = in.readInt();
        this.content = in.readString();
        this.desc = in.readString();
        this.stateBarColor = in.readInt();
        // Reads the boolean from one byte: any non-zero value counts as true, matching the 1 or 0
        // byte that writeToParcel emits.
        this.showStateBar = in.readByte() != 0x00;
    }

    public final Icon getIcon() {
        return this.icon;
    }

    public final void setIcon(Icon icon) {
        this.icon = icon;
    }

    public final int getBgColor() {
        return this.bgColor;
    }

    public final void setBgColor(int bgColor) {
        this.bgColor = bgColor;
    }

    public final int getTextColor() {
        return this.textColor;
    }

    public final void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public final String getContent() {
        return this.content;
    }

    public final void setContent(String content) {
        this.content = content;
    }

    public final String getDesc() {
        return this.desc;
    }

    public final void setDesc(String desc) {
        this.desc = desc;
    }

    public final int getStateBarColor() {
        return this.stateBarColor;
    }

    public final void setStateBarColor(int stateBarColor) {
        this.stateBarColor = stateBarColor;
    }

    public final boolean isShowStateBar() {
        return this.showStateBar;
    }

    public final void setShowStateBar(boolean showStateBar) {
        this.showStateBar = showStateBar;
    }

    public final int describeContents() {
        return 0;
    }

    public final void writeToParcel(Parcel dest, int flags) {
        // The icon goes first here, while CapsuleElement writes its colour first; each constructor
        // mirrors only its own class's order.
        dest.writeParcelable(this.icon, flags);
        dest.writeInt(this.bgColor);
        dest.writeInt(this.textColor);
        dest.writeString(this.content);
        dest.writeString(this.desc);
        dest.writeInt(this.stateBarColor);
        dest.writeByte((byte) (this.showStateBar ? 0x01 : 0x00));
    }
}
