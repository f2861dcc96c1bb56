/*
 * An immutable content template with one icon, five text fields, two colour ints and a flag for
 * showing a state bar, built via the nested Builder and sent across processes as a Parcelable.
 * Unlike the other two templates it carries no click PendingIntent. writeToParcel flattens the
 * fields in a fixed order, and the Parcel constructor, reached through CREATOR, reads them back
 * identically, with the boolean encoded as a byte.
 */
package com.vivo.assistant.vcorentsdk.template;

import android.graphics.drawable.Icon;
import android.os.Parcel;
import android.os.Parcelable;

public final class ContentTemp03 implements ContentTemp {
    private Icon icon;
    private String leftHelpMsg;
    private String content;
    private String contentFont;
    private String rightTopMsg;
    private String rightBottomMsg;
    /**
     * Both constructors replace these initial values, so built objects take the Builder's defaults
     * and unmarshalled objects take whatever the parcel holds.
     */
    private int rightBottomMsgColor = 0xff000000;
    private int stateBarColor = 0xffff0000;
    private boolean showStateBar = false;

    /**
     * Android locates this field by its exact name through reflection, so it must remain public,
     * static and named CREATOR.
     */
    public static final Parcelable.Creator<ContentTemp03> CREATOR = new ParcelCreator();

    /**
     * Copies each builder value by reference, so the Icon is shared with the builder. A null
     * builder throws NullPointerException.
     */
    public ContentTemp03(Builder builder) {
        this.icon = builder.icon;
        this.leftHelpMsg = builder.leftHelpMsg;
        this.content = builder.content;
        this.contentFont = builder.contentFont;
        this.rightTopMsg = builder.rightTopMsg;
        this.rightBottomMsg = builder.rightBottomMsg;
        this.rightBottomMsgColor = builder.rightBottomMsgColor;
        this.stateBarColor = builder.stateBarColor;
        this.showStateBar = builder.showStateBar;
    }

    /**
     * The read order must match writeToParcel: one parcelable, five strings, two ints, then one
     * byte. Any non-zero byte decodes as true, while writeToParcel only ever writes 1 or 0.
     */
    protected ContentTemp03(Parcel in) {
        this.icon = in.readParcelable(Icon.class.getClassLoader());
        this.leftHelpMsg = in.readString();
        this.content = in.readString();
        this.contentFont = in.readString();
        this.rightTopMsg = in.readString();
        this.rightBottomMsg = in.readString();
        this.rightBottomMsgColor = in.readInt();
        this.stateBarColor = in.readInt();
        this.showStateBar = in.readByte() != 0;
    }

    public final Icon getIcon() {
        return icon;
    }

    public final String getLeftHelpMsg() {
        return leftHelpMsg;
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

    public final String getRightBottomMsg() {
        return rightBottomMsg;
    }

    public final int getRightBottomMsgColor() {
        return rightBottomMsgColor;
    }

    public final int getStateBarColor() {
        return stateBarColor;
    }

    public final boolean isShowStateBar() {
        return showStateBar;
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.icon, flags);
        dest.writeString(this.leftHelpMsg);
        dest.writeString(this.content);
        dest.writeString(this.contentFont);
        dest.writeString(this.rightTopMsg);
        dest.writeString(this.rightBottomMsg);
        dest.writeInt(this.rightBottomMsgColor);
        dest.writeInt(this.stateBarColor);
        // The flag is written as a single byte, 1 for true and 0 for false, which the readByte()
        // != 0 check in the Parcel constructor turns back into the boolean.
        dest.writeByte(this.showStateBar ? (byte) 1 : (byte) 0);
    }

    /**
     * The colour fields start at the same values as the outer class, showStateBar starts false and
     * all other fields start null. So build() with no setters gives a template with no icon or
     * text, both default colours and the state bar flag off.
     */
    public static class Builder {
        private Icon icon;
        private String leftHelpMsg;
        private String content;
        private String contentFont;
        private String rightTopMsg;
        private String rightBottomMsg;
        private int rightBottomMsgColor = 0xff000000;
        private int stateBarColor = 0xffff0000;
        private boolean showStateBar;

        public Builder setIcon(Icon icon) {
            this.icon = icon;
            return this;
        }

        public Builder setLeftHelpMsg(String leftHelpMsg) {
            this.leftHelpMsg = leftHelpMsg;
            return this;
        }

        public Builder setContentFont(String contentFont) {
            this.contentFont = contentFont;
            return this;
        }

        public Builder setRightBottomMsgColor(int rightBottomMsgColor) {
            this.rightBottomMsgColor = rightBottomMsgColor;
            return this;
        }

        public Builder setStateBarColor(int stateBarColor) {
            this.stateBarColor = stateBarColor;
            return this;
        }

        public Builder setShowStateBar(boolean showStateBar) {
            this.showStateBar = showStateBar;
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

        public Builder setRightBottomMsg(String rightBottomMsg) {
            this.rightBottomMsg = rightBottomMsg;
            return this;
        }

        public ContentTemp03 build() {
            return new ContentTemp03(this);
        }
    }

    /**
     * Rebuilds instances from a parcel via the protected constructor and allocates typed arrays
     * for Parcel array reads.
     */
    static class ParcelCreator implements Parcelable.Creator<ContentTemp03> {
        ParcelCreator() {
        }

        public ContentTemp03 createFromParcel(Parcel in) {
            return new ContentTemp03(in);
        }

        public ContentTemp03[] newArray(int size) {
            return new ContentTemp03[size];
        }
    }
}
