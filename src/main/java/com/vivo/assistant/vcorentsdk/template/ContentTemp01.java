/*
 * An immutable content template carrying two icons, four text fields, one colour int and a click
 * PendingIntent, built through the nested Builder and sent across processes as a Parcelable. The
 * Builder collects values with chainable setters, and build() copies them into a new instance.
 * writeToParcel flattens the fields in a fixed order, and the Parcel constructor, reached through
 * CREATOR, reads them back in that same order.
 */
package com.vivo.assistant.vcorentsdk.template;

import android.app.PendingIntent;
import android.graphics.drawable.Icon;
import android.os.Parcel;
import android.os.Parcelable;

public final class ContentTemp01 implements ContentTemp {
    private Icon icon;
    private String leftEnhanceMsg;
    private String content;
    private String contentFont;
    private String rightTopMsg;
    /**
     * Both constructors overwrite this initializer. For built objects the value that applies is
     * the Builder's default or setting, and for unmarshalled objects it is whatever int was in the
     * parcel.
     */
    private int rightTopMsgColor = 0xff000000;
    private Icon rightIcon;
    private PendingIntent clickResp;

    /**
     * Android looks up a public static field named CREATOR by reflection when unmarshalling, so
     * this field must keep that name and stay non-null.
     */
    public static final Parcelable.Creator<ContentTemp01> CREATOR = new ParcelCreator();

    /**
     * Copies references, not contents, so the Icon and PendingIntent objects are shared with the
     * builder. Later setter calls on the builder do not change this instance, and a null builder
     * throws NullPointerException.
     */
    public ContentTemp01(Builder builder) {
        this.icon = builder.icon;
        this.leftEnhanceMsg = builder.leftEnhanceMsg;
        this.content = builder.content;
        this.contentFont = builder.contentFont;
        this.rightTopMsg = builder.rightTopMsg;
        this.rightTopMsgColor = builder.rightTopMsgColor;
        this.rightIcon = builder.rightIcon;
        this.clickResp = builder.clickResp;
    }

    /**
     * Must read exactly the sequence writeToParcel writes: one parcelable, four strings, one int,
     * then two parcelables. Reordering or adding a field on one side only shifts every later read
     * and corrupts the object. Null icons and strings come back as null.
     */
    protected ContentTemp01(Parcel in) {
        this.icon = in.readParcelable(Icon.class.getClassLoader());
        this.leftEnhanceMsg = in.readString();
        this.content = in.readString();
        this.contentFont = in.readString();
        this.rightTopMsg = in.readString();
        this.rightTopMsgColor = in.readInt();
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

    public final String getRightTopMsg() {
        return rightTopMsg;
    }

    public final int getRightTopMsgColor() {
        return rightTopMsgColor;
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
        dest.writeString(this.rightTopMsg);
        dest.writeInt(this.rightTopMsgColor);
        dest.writeParcelable(this.rightIcon, flags);
        dest.writeParcelable(this.clickResp, flags);
    }

    /**
     * Every field starts null except the colour, so build() with no setters yields a template
     * whose only non-null value is that colour int. build() may be called repeatedly, and each
     * call makes a fresh instance from the builder's current values.
     */
    public static class Builder {
        private Icon icon;
        private String leftEnhanceMsg;
        private String content;
        private String contentFont;
        private String rightTopMsg;
        private int rightTopMsgColor = 0xff000000;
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

        public Builder setRightTopMsgColor(int rightTopMsgColor) {
            this.rightTopMsgColor = rightTopMsgColor;
            return this;
        }

        public Builder setContent(String content) {
            this.content = content;
            return this;
        }

        public Builder setRightTopMsg(String rightTopMsg) {
            this.rightTopMsg = rightTopMsg;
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

        public ContentTemp01 build() {
            return new ContentTemp01(this);
        }
    }

    /**
     * Rebuilds instances from a parcel through the protected constructor and sizes typed arrays
     * when a Parcel reads an array of these templates.
     */
    static class ParcelCreator implements Parcelable.Creator<ContentTemp01> {
        ParcelCreator() {
        }

        public ContentTemp01 createFromParcel(Parcel in) {
            return new ContentTemp01(in);
        }

        public ContentTemp01[] newArray(int size) {
            return new ContentTemp01[size];
        }
    }
}
