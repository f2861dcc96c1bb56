/*
 * Describes one notification item passed between processes: its id and business key, whether to
 * add or delete it, its priority, a bit set of VCoreNtLocation flags, its look and timeout,
 * pending intents for tap, timeout, delete and error, and nested template, capsule and lock-screen
 * payloads. Callers fill a Builder and call build(), which copies the Builder's fields into a new
 * object whose only mutator is setITransferCallback. The object then crosses processes via
 * writeToParcel and the Parcel constructor, which must keep one field order. extendBundle also
 * carries an ITransferCallback binder, which is stored and read under one fixed key.
 */
package com.vivo.assistant.vcorentsdk.entity;

import android.app.PendingIntent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.vivo.assistant.vcorentsdk.template.ContentTemp;
import com.vivo.assistant.vcorentsdk.transfer.ITransferCallback;

public final class VCoreNtVTO implements Parcelable {

    /**
     * Shared fallback returned by getITransferCallback when no callback binder is stored; Default
     * is the no-op implementation generated with the AIDL interface.
     */
    private static final ITransferCallback iTransferCallback = new ITransferCallback.Default();

    public static final Creator<VCoreNtVTO> CREATOR = new VCoreNtVTOCreator();

    /**
     * The Builder path never assigns this, so a built object always carries 2, while an object
     * read from a Parcel carries whatever the sender wrote first.
     */
    private int dataVersion = 2;

    private String id;

    private String businessKey;

    private int action = VCoreNtAction.INVALID;

    /**
     * The Builder constructor overwrites this with the Builder's priority, which is 0 unless set,
     * so a built object holds INVALID only if the caller passes it explicitly.
     */
    private int priority = VCoreNtPriority.INVALID;

    private int bgColor = Color.WHITE;
    private Bitmap bgBitmap;

    private long timeout;

    /**
     * A bit set of VCoreNtLocation flags combined with |. For example, NTCENTER | STATUSBAR = 1 |
     * 16 = 17, and 0 (INVALID) sets no location.
     */
    private int locations = VCoreNtLocation.INVALID;

    private boolean supportScrollRemove = true;

    private boolean supportClickDisappear = false;

    private boolean isShowSound = true;

    private PendingIntent clickResp;
    private PendingIntent timeoutPendingIntent;
    private PendingIntent deletePendingIntent;

    private ContentTemp contentTemp;

    private int tempType;

    private CapsuleElement capsule;

    private NewLockScreen newLockScreen;

    private Bundle extendBundle;

    private int userId;

    private PendingIntent errorPendingIntent;

    /**
     * Reads each field in the same order writeToParcel writes them, starting with dataVersion. Any
     * change in count, type or order on one side must be mirrored on the other, or every later
     * field is misread.
     */
    protected VCoreNtVTO(Parcel in) {
        this.dataVersion = in.readInt();
        this.id = in.readString();
        this.businessKey = in.readString();
        this.action = in.readInt();
        this.priority = in.readInt();
        this.bgColor = in.readInt();
        this.bgBitmap = in.readParcelable(Bitmap.class.getClassLoader());
        this.timeout = in.readLong();
        this.locations = in.readInt();
        // Booleans travel as single bytes; any non-zero byte reads as true.
        this.supportScrollRemove = in.readByte() != 0x00;
        this.supportClickDisappear = in.readByte() != 0x00;
        this.isShowSound = in.readByte() != 0x00;
        this.clickResp = in.readParcelable(PendingIntent.class.getClassLoader());
        this.timeoutPendingIntent = in.readParcelable(PendingIntent.class.getClassLoader());
        this.deletePendingIntent = in.readParcelable(PendingIntent.class.getClassLoader());
        this.contentTemp = in.readParcelable(ContentTemp.class.getClassLoader());
        this.tempType = in.readInt();
        this.capsule = in.readParcelable(CapsuleElement.class.getClassLoader());
        this.newLockScreen = in.readParcelable(NewLockScreen.class.getClassLoader());
        this.extendBundle = in.readBundle();
        this.userId = in.readInt();
        this.errorPendingIntent = in.readParcelable(PendingIntent.class.getClassLoader());
    }

    /**
     * Copies every Builder field except dataVersion, which keeps its initializer. Objects such as
     * the bitmap, pending intents, templates and the Bundle are shared by reference with the
     * Builder, not copied.
     */
    public VCoreNtVTO(Builder builder) {
        this.id = builder.id;
        this.businessKey = builder.businessKey;
        this.action = builder.action;
        this.priority = builder.priority;
        this.bgColor = builder.bgColor;
        this.bgBitmap = builder.bgBitmap;
        this.timeout = builder.timeout;
        this.locations = builder.locations;
        this.supportScrollRemove = builder.supportScrollRemove;
        this.supportClickDisappear = builder.supportClickDisappear;
        this.isShowSound = builder.isShowSound;
        this.clickResp = builder.clickResp;
        this.timeoutPendingIntent = builder.timeoutPendingIntent;
        this.deletePendingIntent = builder.deletePendingIntent;
        this.contentTemp = builder.contentTemp;
        this.tempType = builder.tempType;
        this.capsule = builder.capsule;
        this.newLockScreen = builder.newLockScreen;
        this.extendBundle = builder.extendBundle;
        this.userId = builder.userId;
        this.errorPendingIntent = builder.errorPendingIntent;
    }

    public final int getDataVersion() {
        return this.dataVersion;
    }

    public final String getId() {
        return this.id;
    }

    public final String getBusinessKey() {
        return this.businessKey;
    }

    public final int getAction() {
        return this.action;
    }

    public final int getPriority() {
        return this.priority;
    }

    public final int getBgColor() {
        return this.bgColor;
    }

    public final Bitmap getBgBitmap() {
        return this.bgBitmap;
    }

    public final long getTimeout() {
        return this.timeout;
    }

    public final int getLocations() {
        return this.locations;
    }

    public final boolean isSupportScrollRemove() {
        return this.supportScrollRemove;
    }

    public final boolean isSupportClickDisappear() {
        return this.supportClickDisappear;
    }

    public final boolean isShowSound() {
        return this.isShowSound;
    }

    public final PendingIntent getClickResp() {
        return this.clickResp;
    }

    public final PendingIntent getTimeoutPendingIntent() {
        return this.timeoutPendingIntent;
    }

    public final PendingIntent getDeletePendingIntent() {
        return this.deletePendingIntent;
    }

    public final Bundle getExtendBundle() {
        return this.extendBundle;
    }

    public final int getUserId() {
        return this.userId;
    }

    public final PendingIntent getErrorPendingIntent() {
        return errorPendingIntent;
    }

    public final ContentTemp getContentTemp() {
        return this.contentTemp;
    }

    public final int getTempType() {
        return this.tempType;
    }

    public final CapsuleElement getCapsule() {
        return this.capsule;
    }

    public final NewLockScreen getNewLockScreen() {
        return this.newLockScreen;
    }

    public final ITransferCallback getITransferCallback() {
        // Looks up the binder under the same key setITransferCallback writes and wraps it with the
        // AIDL asInterface. That returns the local Stub within one process, a proxy across
        // processes, and null when no binder is stored.
        ITransferCallback stub = ITransferCallback.Stub.asInterface(extendBundle.getBinder("ITransferCallback"));
        // Falls back to the shared no-op instance, so this method does not return null.
        return stub == null ? iTransferCallback : stub;
    }

    public final void setITransferCallback(ITransferCallback.Stub value) {
        // A null argument is ignored and leaves any earlier callback in place. The binder lives in
        // extendBundle, so it must be set before writeToParcel runs to reach the receiving side.
        if (value != null) {
            extendBundle.putBinder("ITransferCallback", value);
        }
    }

    @Override
    public final String toString() {
        // Lists only a subset of the fields; colours, bitmap, the boolean flags, the timeout and
        // delete intents, capsule, lock-screen data and the Bundle are left out.
        return "VCoreNtVTO{" +
                "id='" + id + '\'' +
                ", businessKey='" + businessKey + '\'' +
                ", action=" + action +
                ", priority=" + priority +
                ", timeout=" + timeout +
                ", locations=" + locations +
                ", clickResp=" + clickResp +
                ", contentTemp=" + contentTemp +
                ", tempType=" + tempType +
                ", userId=" + userId +
                ", errorPendingIntent=" + errorPendingIntent +
                '}';
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        // This write order is the wire format that the Parcel constructor reads back field for
        // field, with dataVersion first.
        dest.writeInt(this.dataVersion);
        dest.writeString(this.id);
        dest.writeString(this.businessKey);
        dest.writeInt(this.action);
        dest.writeInt(this.priority);
        dest.writeInt(this.bgColor);
        dest.writeParcelable(this.bgBitmap, flags);
        dest.writeLong(this.timeout);
        dest.writeInt(this.locations);
        dest.writeByte((byte) (this.supportScrollRemove ? 0x01 : 0x00));
        dest.writeByte((byte) (this.supportClickDisappear ? 0x01 : 0x00));
        dest.writeByte((byte) (this.isShowSound ? 0x01 : 0x00));
        dest.writeParcelable(this.clickResp, flags);
        dest.writeParcelable(this.timeoutPendingIntent, flags);
        dest.writeParcelable(this.deletePendingIntent, flags);
        dest.writeParcelable(this.contentTemp, flags);
        dest.writeInt(this.tempType);
        dest.writeParcelable(this.capsule, flags);
        dest.writeParcelable(newLockScreen, flags);
        // The Bundle is written whole, so a callback binder stored by setITransferCallback travels
        // with any other extra entries.
        dest.writeBundle(this.extendBundle);
        dest.writeInt(this.userId);
        dest.writeParcelable(errorPendingIntent, flags);
    }

    /**
     * Collects fields through chainable setters that each return this. Its defaults differ from
     * the outer class's: priority and locations start at 0 here, and extendBundle starts as an
     * empty Bundle, which setITransferCallback and getITransferCallback read directly.
     */
    public static class Builder {

        // vco|vto唯一id
        private String id;

        // 业务id
        private String businessKey;

        // 动作行为
        private int action;

        // 优先级
        private int priority;

        // 背景色
        private int bgColor = Color.WHITE;
        private Bitmap bgBitmap;

        // 超时时间
        private long timeout;

        // 同步位置
        private int locations;

        // 是否支持滚动删除
        private boolean supportScrollRemove = true;

        // 是否点击后消失，默认不消失
        private boolean supportClickDisappear = false;

        // 是否输出声音，默认输出
        private boolean isShowSound = true;

        // 点击后的响应
        private PendingIntent clickResp;
        private PendingIntent timeoutPendingIntent;
        private PendingIntent deletePendingIntent;

        // 通知模板数据
        private ContentTemp contentTemp;

        // 模板类型
        private int tempType;

        // 胶囊模板数据
        private CapsuleElement capsule;

        // 灭屏通知
        private NewLockScreen newLockScreen;

        // 扩展数据
        private Bundle extendBundle = new Bundle();

        // 用户ID
        private int userId;

        private PendingIntent errorPendingIntent;

        /**
         * Minimal form: every field except id, business key and action keeps its Builder default
         * until a setter changes it.
         */
        public Builder(String id, String businessKey, int action) {
            this.id = id;
            this.businessKey = businessKey;
            this.action = action;
        }

        /**
         * Sets ten fields at once. Colours, boolean flags, the timeout, delete and error intents,
         * lock-screen data, the Bundle and the user id still come from defaults or setters.
         */
        public Builder(String id, String businessKey, int action, int priority, long timeout, int locations,
                       PendingIntent clickResp, ContentTemp contentTemp, int tempType, CapsuleElement capsule) {
            this.id = id;
            this.businessKey = businessKey;
            this.action = action;
            this.priority = priority;
            this.timeout = timeout;
            this.locations = locations;
            this.clickResp = clickResp;
            this.contentTemp = contentTemp;
            this.tempType = tempType;
            this.capsule = capsule;
        }

        public Builder setPriority(int priority) {
            this.priority = priority;
            return this;
        }

        /**
         * Uses the same fixed offset as CapsuleElement.disabledTimeout, current time plus
         * 1471228928 ms, and goes through setTimeout so the call can be chained.
         */
        public Builder disabledTimeout() {
            return setTimeout(System.currentTimeMillis() + 1471228928L);
        }

        public Builder setTimeout(long timeout) {
            this.timeout = timeout;
            return this;
        }

        public Builder setLocations(int locations) {
            this.locations = locations;
            return this;
        }

        public Builder setClickResp(PendingIntent clickResp) {
            this.clickResp = clickResp;
            return this;
        }

        public Builder setContentTemp(ContentTemp contentTemp) {
            this.contentTemp = contentTemp;
            return this;
        }

        public Builder setTempType(int tempType) {
            this.tempType = tempType;
            return this;
        }

        public Builder setCapsule(CapsuleElement capsule) {
            this.capsule = capsule;
            return this;
        }

        public Builder setBgColor(int bgColor) {
            this.bgColor = bgColor;
            return this;
        }

        public Builder setBgBitmap(Bitmap bgBitmap) {
            this.bgBitmap = bgBitmap;
            return this;
        }

        public Builder setSupportScrollRemove(boolean supportScrollRemove) {
            this.supportScrollRemove = supportScrollRemove;
            return this;
        }

        public Builder setSupportClickDisappear(boolean supportClickDisappear) {
            this.supportClickDisappear = supportClickDisappear;
            return this;
        }

        public Builder setShowSound(boolean showSound) {
            this.isShowSound = showSound;
            return this;
        }

        public Builder setTimeoutPendingIntent(PendingIntent timeoutPendingIntent) {
            this.timeoutPendingIntent = timeoutPendingIntent;
            return this;
        }

        public Builder setDeletePendingIntent(PendingIntent deletePendingIntent) {
            this.deletePendingIntent = deletePendingIntent;
            return this;
        }

        public Builder setNewLockScreen(NewLockScreen newLockScreen) {
            this.newLockScreen = newLockScreen;
            return this;
        }

        /**
         * Replaces the default empty Bundle outright; entries held in the previous Bundle are not
         * carried over.
         */
        public Builder setExtendBundle(Bundle extendBundle) {
            this.extendBundle = extendBundle;
            return this;
        }

        public Builder setUserId(int userId) {
            this.userId = userId;
            return this;
        }

        public Builder setErrorPendingIntent(PendingIntent errorPendingIntent) {
            this.errorPendingIntent = errorPendingIntent;
            return this;
        }

        /**
         * Each call creates a new VCoreNtVTO, but all objects built from one Builder share its
         * references, including the same extendBundle, so a callback set on one appears in the
         * others.
         */
        public VCoreNtVTO build() {
            return new VCoreNtVTO(this);
        }
    }
}
