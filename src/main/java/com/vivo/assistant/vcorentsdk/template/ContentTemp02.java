/*
 * An immutable content template holding three icons (left, right-top and right), three text fields
 * and a click PendingIntent, assembled by the nested Builder and passed between processes as a
 * Parcelable. build() hands the Builder to the constructor, which copies each value. writeToParcel
 * emits the fields in a fixed sequence that the Parcel constructor, reached via CREATOR, reads
 * back in the same sequence.
 */
package com.vivo.assistant.vcorentsdk.template;

import android.app.PendingIntent;
import android.graphics.drawable.Icon;
import android.os.Parcel;
import android.os.Parcelable;

public final class ContentTemp02 implements ContentTemp {
    private Icon icon;
    private String leftEnhanceMsg;
    private String content;
    private String contentFont;
    private Icon rightTopIcon;
    private Icon rightIcon;
    private PendingIntent clickResp;

    /**
     * Must stay public, static and named CREATOR, because Android finds it by reflection when
     * unmarshalling.
     */
    public static final Parcelable.Creator<ContentTemp02> CREATOR = new ParcelCreator();

    /**
     * Stores the builder's references directly, so Icon and PendingIntent objects are shared
     * rather than copied. A null builder throws NullPointerException.
     */
    public ContentTemp02(Builder builder) {
        this.icon = builder.icon;
        this.leftEnhanceMsg = builder.leftEnhanceMsg;
        this.content = builder.content;
        this.contentFont = builder.contentFont;
        this.rightTopIcon = builder.rightTopIcon;
        this.rightIcon = builder.rightIcon;
        this.clickResp = builder.clickResp;
    }

    /**
     * The order mirrors writeToParcel: one icon, three strings, then rightTopIcon and rightIcon as
     * two parcelables of the same type. Swapping those two on one side would not fail; it would
     * silently exchange the icons.
     */
    protected ContentTemp02(Parcel in) {
        this.icon = in.readParcelable(Icon.class.getClassLoader());
        this.leftEnhanceMsg = in.readString();
        this.content = in.readString();
        this.contentFont = in.readString();
        this.rightTopIcon = in.readParcelable(Icon.class.getClassLoader());
        this.rightIcon = in.readParcelable(Icon.class.getClassLoader());
        this.clickResp = in.readParcelable(PendingIntent.class.getClassLoader());
    }

    public final Icon getIcon() {
        return icon;
    }

    public final String getLeftEnhanceMsg() {
        return leftEnhanceMsg;
    }

    public final String getContent() {
        return content;
    }

    public final String getContentFont() {
        return contentFont;
    }

    public final Icon getRightTopIcon() {
        return rightTopIcon;
    }

    public final Icon getRightIcon() {
        return rightIcon;
    }

    public final PendingIntent getClickResp() {
        return clickResp;
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.icon, flags);
        dest.writeString(this.leftEnhanceMsg);
        dest.writeString(this.content);
        dest.writeString(this.contentFont);
        dest.writeParcelable(this.rightTopIcon, flags);
        dest.writeParcelable(this.rightIcon, flags);
        dest.writeParcelable(this.clickResp, flags);
    }

    /**
     * If no setter is called, every field stays null and build() yields an all-null template. No
     * setter validates its argument.
     */
    public static class Builder {
        private Icon icon;
        private String leftEnhanceMsg;
        private String content;
        private String contentFont;
        private Icon rightTopIcon;
        private Icon rightIcon;
        private PendingIntent clickResp;

        public Builder setIcon(Icon icon) {
            this.icon = icon;
            return this;
        }

        public Builder setLeftEnhanceMsg(String leftEnhanceMsg) {
            this.leftEnhanceMsg = leftEnhanceMsg;
            return this;
        }

        public Builder setContentFont(String contentFont) {
            this.contentFont = contentFont;
            return this;
        }

        public Builder setContent(String content) {
            this.content = content;
            return this;
        }

        public Builder setRightTopIcon(Icon rightTopIcon) {
            this.rightTopIcon = rightTopIcon;
            return this;
        }

        public Builder setRightIcon(Icon rightIcon) {
            this.rightIcon = rightIcon;
            return this;
        }

        public Builder setClickResp(PendingIntent clickResp) {
            this.clickResp = clickResp;
            return this;
        }

        public ContentTemp02 build() {
            return new ContentTemp02(this);
        }
    }

    /**
     * Creates instances from a parcel through the protected constructor and allocates typed arrays
     * for Parcel array reads.
     */
    static class ParcelCreator implements Parcelable.Creator<ContentTemp02> {
        ParcelCreator() {
        }

        public ContentTemp02 createFromParcel(Parcel in) {
            return new ContentTemp02(in);
        }

        public ContentTemp02[] newArray(int size) {
            return new ContentTemp02[size];
        }
    }
}
