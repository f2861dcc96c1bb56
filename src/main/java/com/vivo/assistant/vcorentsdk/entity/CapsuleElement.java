/*
 * Holds the display data for one capsule element (background and text colours, text, icon, timeout
 * and tap action) and carries it between processes through Parcel. Callers fill it through the
 * setters. writeToParcel flattens the six fields in a fixed order, and the Parcel constructor,
 * reached through CREATOR, reads them back in that same order.
 */
package com.vivo.assistant.vcorentsdk.entity;

import android.app.PendingIntent;
import android.graphics.Color;
import android.graphics.drawable.Icon;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public final class CapsuleElement implements Parcelable {

    public static final Creator<CapsuleElement> CREATOR = new CapsuleElementCreator();

    private int bgColor = Color.WHITE;
    private String content;
    private int contentColor = Color.BLACK;
    private Icon icon;
    private long timeout;
    private PendingIntent clickResp;

    public CapsuleElement() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them. A field added or moved on
     * only one side shifts every later read and corrupts the object.
     */
    protected CapsuleElement(Parcel in) {
        this.bgColor = in.readInt();
        this.content = in.readString();
        this.contentColor = in.readInt();
        this.icon = in.readParcelable(Icon.class.getClassLoader());
        this.timeout = in.readLong();
        this.clickResp = in.readParcelable(PendingIntent.class.getClassLoader());
    }

    public final boolean isValid() {
        // True when there is text or an icon. For example, content "" with a null icon gives
        // false, while null content with an icon set gives true.
        return !TextUtils.isEmpty(this.content) || this.icon != null;
    }

    public final int getBgColor() {
        return this.bgColor;
    }

    public final void setBgColor(int bgColor) {
        this.bgColor = bgColor;
    }

    public final String getContent() {
        return this.content;
    }

    public final void setContent(String content) {
        this.content = content;
    }

    public final int getContentColor() {
        return this.contentColor;
    }

    public final void setContentColor(int contentColor) {
        this.contentColor = contentColor;
    }

    public final Icon getIcon() {
        return this.icon;
    }

    public final void setIcon(Icon icon) {
        this.icon = icon;
    }

    public final long getTimeout() {
        return this.timeout;
    }

    public final void setTimeout(long timeout) {
        this.timeout = timeout;
    }

    public final void disabledTimeout() {
        // Stores an absolute timestamp, the current wall-clock time plus a fixed 1471228928 ms
        // offset, rather than zero.
        setTimeout(System.currentTimeMillis() + 1471228928L);
    }

    public final PendingIntent getClickResp() {
        return this.clickResp;
    }

    public final void setClickResp(PendingIntent clickResp) {
        this.clickResp = clickResp;
    }

    public final int describeContents() {
        return 0;
    }

    public final void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.bgColor);
        dest.writeString(this.content);
        dest.writeInt(this.contentColor);
        dest.writeParcelable(this.icon, flags);
        dest.writeLong(this.timeout);
        dest.writeParcelable(this.clickResp, flags);
    }
}
