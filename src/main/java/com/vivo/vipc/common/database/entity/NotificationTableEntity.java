/*
 * Converts rows of the notification table between database form and an immutable Java object. A
 * row read through a Cursor becomes a NotificationTableEntity with every column in a final field.
 * Going the other way, the nested Builder collects field values and turns them into ContentValues
 * for a write or into a where clause for a selection. newBuilder copies an existing entity back
 * into a Builder so a caller can change a few fields, and getUpdateUri points at that single row
 * when its id is known. Entity and Builder share one encryption rule: no column when reserved_int2
 * is 2, otherwise only the columns listed in NotificationTable.ENCRYPT_COLUMNS.
 */
package com.vivo.vipc.common.database.entity;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.vivo.vipc.common.database.tables.NotificationTable;
import com.vivo.vipc.internal.utils.LogUtils;

import java.util.ArrayList;
import java.util.Objects;

/**
 * Value class whose column fields are all public and final, so a changed row is made by calling
 * newBuilder, adjusting the Builder and building a new instance. The type argument lets the base
 * class hand back this Builder type from newBuilder.
 */
public final class NotificationTableEntity extends TableEntity<NotificationTableEntity.Builder> {
    private static final String TAG = "NotificationTableEntity";

    /**
     * 生产者包名
     */
    public final String mProducerPkgName;

    /**
     * 作用模块路径，解析为authority加各级路径段
     */
    public final String mModulePath;

    /**
     * 通知ID
     */
    public final String mNotificationId;

    /**
     * 通知类型
     */
    public final int mType;

    /**
     * 排序权重
     */
    public final int mPriority;

    /**
     * 创建时间
     */
    public final long mCreatedTime;

    /**
     * 更新时间
     */
    public final long mUpdatedTime;

    /**
     * 过期时间，<code>-1</code>代表无此参数
     */
    public final long mExpiredTime;

    /**
     * Nuwa JSON 内容
     */
    public final String mNuwaJsonContent;

    /**
     * 跳转链接
     */
    public final String mDeepLink;

    /**
     * 预留键值；mReservedInt2 为 2 时不加密
     */
    public final long mReservedInt0, mReservedInt1, mReservedInt2, mReservedInt3, mReservedInt4;

    /**
     * Twenty spare text columns, reserved_txt0 to reserved_txt19, each read, written and matched
     * under that column name and each compared in equals and hashCode.
     */
    public final String mReservedText0, mReservedText1, mReservedText2, mReservedText3, mReservedText4,
            mReservedText5, mReservedText6, mReservedText7, mReservedText8, mReservedText9,
            mReservedText10, mReservedText11, mReservedText12, mReservedText13, mReservedText14,
            mReservedText15, mReservedText16, mReservedText17, mReservedText18, mReservedText19;

    /**
     * 预留二进制存储
     */
    public final byte[] mBlobData;

    /**
     * Builds an entity from the cursor's current row by looking up each value by column name, so
     * the cursor must already be positioned on a row. Base-class fields such as mId are not
     * assigned here, so they come from the super call.
     */
    public NotificationTableEntity(@NonNull Context context, @NonNull Cursor cursor) {
        super(context, cursor);
        // read first: isEncryptNeeded() depends on it when decrypting the other columns
        mReservedInt2 = getCursorLong(cursor, "reserved_int2");
        // Text columns go through getters that also receive the Context, while the numeric columns
        // do not; with mReservedInt2 already set, isEncryptNeeded can answer for each text column
        // as it is read.
        mProducerPkgName = getCursorString(context, cursor, "producer_pkg_name");
        mModulePath = getCursorString(context, cursor, "module_path");
        mNotificationId = getCursorString(context, cursor, "notification_id");
        mType = getCursorInt(cursor, "type");
        mPriority = getCursorInt(cursor, "priority");
        mCreatedTime = getCursorLong(cursor, "created_time");
        mUpdatedTime = getCursorLong(cursor, "updated_time");
        mExpiredTime = getCursorLong(cursor, "expired_time");
        mNuwaJsonContent = getCursorString(context, cursor, "nuwa_json_content");
        mDeepLink = getCursorString(context, cursor, "deep_link");
        mReservedInt0 = getCursorLong(cursor, "reserved_int0");
        mReservedInt1 = getCursorLong(cursor, "reserved_int1");
        mReservedInt3 = getCursorLong(cursor, "reserved_int3");
        mReservedInt4 = getCursorLong(cursor, "reserved_int4");
        mReservedText0 = getCursorString(context, cursor, "reserved_txt0");
        mReservedText1 = getCursorString(context, cursor, "reserved_txt1");
        mReservedText2 = getCursorString(context, cursor, "reserved_txt2");
        mReservedText3 = getCursorString(context, cursor, "reserved_txt3");
        mReservedText4 = getCursorString(context, cursor, "reserved_txt4");
        mReservedText5 = getCursorString(context, cursor, "reserved_txt5");
        mReservedText6 = getCursorString(context, cursor, "reserved_txt6");
        mReservedText7 = getCursorString(context, cursor, "reserved_txt7");
        mReservedText8 = getCursorString(context, cursor, "reserved_txt8");
        mReservedText9 = getCursorString(context, cursor, "reserved_txt9");
        mReservedText10 = getCursorString(context, cursor, "reserved_txt10");
        mReservedText11 = getCursorString(context, cursor, "reserved_txt11");
        mReservedText12 = getCursorString(context, cursor, "reserved_txt12");
        mReservedText13 = getCursorString(context, cursor, "reserved_txt13");
        mReservedText14 = getCursorString(context, cursor, "reserved_txt14");
        mReservedText15 = getCursorString(context, cursor, "reserved_txt15");
        mReservedText16 = getCursorString(context, cursor, "reserved_txt16");
        mReservedText17 = getCursorString(context, cursor, "reserved_txt17");
        mReservedText18 = getCursorString(context, cursor, "reserved_txt18");
        mReservedText19 = getCursorString(context, cursor, "reserved_txt19");
        // Read last, and like the text columns it is fetched through a getter that is given the
        // Context.
        mBlobData = getCursorBytes(context, cursor, "blob_data");
    }

    /**
     * Copies the Builder's fields one for one without applying any defaults, so a field the caller
     * never set keeps the Builder's initial value: null for strings and the blob, 0 for mType, and
     * -1 for priority and every time and reserved number. Within this file it is called only from
     * Builder.build().
     */
    private NotificationTableEntity(Builder builder) {
        super(builder);
        mProducerPkgName = builder.mProducerPkgName;
        mModulePath = builder.mModulePath;
        mNotificationId = builder.mNotificationId;
        mNuwaJsonContent = builder.mNuwaJsonContent;
        mDeepLink = builder.mDeepLink;
        mPriority = builder.mPriority;
        mType = builder.mType;
        mCreatedTime = builder.mCreatedTime;
        mUpdatedTime = builder.mUpdatedTime;
        mExpiredTime = builder.mExpiredTime;
        mReservedInt0 = builder.mReservedInt0;
        mReservedInt1 = builder.mReservedInt1;
        mReservedInt2 = builder.mReservedInt2;
        mReservedInt3 = builder.mReservedInt3;
        mReservedInt4 = builder.mReservedInt4;
        mReservedText0 = builder.mReservedText0;
        mReservedText1 = builder.mReservedText1;
        mReservedText2 = builder.mReservedText2;
        mReservedText3 = builder.mReservedText3;
        mReservedText4 = builder.mReservedText4;
        mReservedText5 = builder.mReservedText5;
        mReservedText6 = builder.mReservedText6;
        mReservedText7 = builder.mReservedText7;
        mReservedText8 = builder.mReservedText8;
        mReservedText9 = builder.mReservedText9;
        mReservedText10 = builder.mReservedText10;
        mReservedText11 = builder.mReservedText11;
        mReservedText12 = builder.mReservedText12;
        mReservedText13 = builder.mReservedText13;
        mReservedText14 = builder.mReservedText14;
        mReservedText15 = builder.mReservedText15;
        mReservedText16 = builder.mReservedText16;
        mReservedText17 = builder.mReservedText17;
        mReservedText18 = builder.mReservedText18;
        mReservedText19 = builder.mReservedText19;
        mBlobData = builder.mBlobData;
    }

    /**
     * Returns a Builder with every field at its initial value, for composing a new row or a query
     * from scratch; unlike newBuilder, nothing is copied from an existing entity.
     */
    public static Builder staticNewBuilder() {
        return new Builder();
    }

    @Override
    public Builder newBuilder() {
        // Copies every field of this entity, the base-class mId included, into a fresh Builder so
        // a caller can change a few values and rebuild the entity or write the row back.
        Builder builder = new Builder();
        builder.mId = mId;
        builder.mProducerPkgName = mProducerPkgName;
        builder.mModulePath = mModulePath;
        builder.mNotificationId = mNotificationId;
        builder.mNuwaJsonContent = mNuwaJsonContent;
        builder.mDeepLink = mDeepLink;
        builder.mPriority = mPriority;
        builder.mType = mType;
        builder.mCreatedTime = mCreatedTime;
        builder.mUpdatedTime = mUpdatedTime;
        builder.mExpiredTime = mExpiredTime;
        builder.mReservedInt0 = mReservedInt0;
        builder.mReservedInt1 = mReservedInt1;
        builder.mReservedInt2 = mReservedInt2;
        builder.mReservedInt3 = mReservedInt3;
        builder.mReservedInt4 = mReservedInt4;
        builder.mReservedText0 = mReservedText0;
        builder.mReservedText1 = mReservedText1;
        builder.mReservedText2 = mReservedText2;
        builder.mReservedText3 = mReservedText3;
        builder.mReservedText4 = mReservedText4;
        builder.mReservedText5 = mReservedText5;
        builder.mReservedText6 = mReservedText6;
        builder.mReservedText7 = mReservedText7;
        builder.mReservedText8 = mReservedText8;
        builder.mReservedText9 = mReservedText9;
        builder.mReservedText10 = mReservedText10;
        builder.mReservedText11 = mReservedText11;
        builder.mReservedText12 = mReservedText12;
        builder.mReservedText13 = mReservedText13;
        builder.mReservedText14 = mReservedText14;
        builder.mReservedText15 = mReservedText15;
        builder.mReservedText16 = mReservedText16;
        builder.mReservedText17 = mReservedText17;
        builder.mReservedText18 = mReservedText18;
        builder.mReservedText19 = mReservedText19;
        // This assigns the same array rather than a copy, so the entity and the Builder share one
        // byte[] and a change to its contents shows in both.
        builder.mBlobData = mBlobData;
        return builder;
    }

    @Override
    public Uri getUpdateUri() {
        // An id other than -1 is appended as the last path segment, so with id 42 the result is
        // the table URI followed by /42. An id of -1 yields the plain table URI.
        if (mId != -1L) {
            return NotificationTable.getTableUri().buildUpon()
                    .appendPath(String.valueOf(mId)).build();
        } else {
            return NotificationTable.getTableUri();
        }
    }

    @Override
    protected boolean isEncryptNeeded(String key) {
        // A null or empty column name never needs encryption.
        if (TextUtils.isEmpty(key)) {
            return false;
        }
        // reserved_int2 equal to 2 turns encryption off for every column of this entity; any other
        // value, including the -1 a Builder starts with, leaves the decision to the column list.
        if (mReservedInt2 == 2L) {
            return false;
        }
        // Otherwise a column is encrypted only if its name is in
        // NotificationTable.ENCRYPT_COLUMNS.
        return NotificationTable.ENCRYPT_COLUMNS.contains(key);
    }

    /**
     * Splits mModulePath into module names: the URI authority first, then each path segment in
     * order. A null or empty path gives an empty list, and every call builds and returns a new
     * list.
     */
    public ArrayList<String> parseModules() {
        ArrayList<String> module = new ArrayList<>();
        LogUtils.pii(TAG, "parseModules: mModulePath=" + mModulePath);
        if (!TextUtils.isEmpty(mModulePath)) {
            // Uri.parse does not validate its input, so any string yields a Uri and malformed
            // input shows up only as a missing authority or missing segments.
            Uri uri = Uri.parse(mModulePath);
            if (uri != null) {
                module.add(uri.getAuthority());
                module.addAll(uri.getPathSegments());
            }
        }
        LogUtils.d(TAG, "parseModules: modules=" + module);
        return module;
    }

    @Override
    public String toString() {
        // Only the first reserved text is printed and the blob never is. The Nuwa JSON content
        // appears only when LogUtils.sLogPiiEnable is true, which keeps that content out of
        // ordinary logs.
        final StringBuilder sb = new StringBuilder("NotificationTableEntity{");
        sb.append("mPkgName='").append(mProducerPkgName).append('\'');
        sb.append(", mModulePath='").append(mModulePath).append('\'');
        sb.append(", mNotificationId='").append(mNotificationId).append('\'');
        sb.append(", mDeepLink='").append(mDeepLink).append('\'');
        sb.append(", mPriority=").append(mPriority);
        sb.append(", mPriority=").append(mType);
        sb.append(", mCreatedTime=").append(mCreatedTime);
        sb.append(", mUpdatedTime=").append(mUpdatedTime);
        sb.append(", mExpiredTime=").append(mExpiredTime);
        sb.append(", mReservedInt0=").append(mReservedInt0);
        sb.append(", mReservedInt1=").append(mReservedInt1);
        sb.append(", mReservedInt2=").append(mReservedInt2);
        sb.append(", mReservedInt3=").append(mReservedInt3);
        sb.append(", mReservedInt4=").append(mReservedInt4);
        sb.append(", mReservedText0='").append(mReservedText0).append('\'');
        sb.append(", mId=").append(mId);
        if (LogUtils.sLogPiiEnable) {
            sb.append(", mNuwaJsonContent='").append(mNuwaJsonContent).append('\'');
        }
        sb.append('}');
        return sb.toString();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Because the class is final, this instanceof test accepts only NotificationTableEntity
        // objects, and it also rejects null.
        if (!(o instanceof NotificationTableEntity)) {
            return false;
        }
        final NotificationTableEntity entity = (NotificationTableEntity) o;
        // super.equals is evaluated first, so base-class state must match before any column here
        // is compared. Primitives use ==, and strings use Objects.equals so two nulls count as
        // equal.
        return super.equals(o) && mType == entity.mType && mPriority == entity.mPriority
                && mCreatedTime == entity.mCreatedTime
                && mUpdatedTime == entity.mUpdatedTime
                && mExpiredTime == entity.mExpiredTime
                && mReservedInt0 == entity.mReservedInt0
                && mReservedInt1 == entity.mReservedInt1
                && mReservedInt2 == entity.mReservedInt2
                && mReservedInt3 == entity.mReservedInt3
                && mReservedInt4 == entity.mReservedInt4
                && Objects.equals(mProducerPkgName, entity.mProducerPkgName)
                && Objects.equals(mModulePath, entity.mModulePath)
                && Objects.equals(mNotificationId, entity.mNotificationId)
                && Objects.equals(mNuwaJsonContent, entity.mNuwaJsonContent)
                && Objects.equals(mDeepLink, entity.mDeepLink)
                && Objects.equals(mReservedText0, entity.mReservedText0)
                && Objects.equals(mReservedText1, entity.mReservedText1)
                && Objects.equals(mReservedText2, entity.mReservedText2)
                && Objects.equals(mReservedText3, entity.mReservedText3)
                && Objects.equals(mReservedText4, entity.mReservedText4)
                && Objects.equals(mReservedText5, entity.mReservedText5)
                && Objects.equals(mReservedText6, entity.mReservedText6)
                && Objects.equals(mReservedText7, entity.mReservedText7)
                && Objects.equals(mReservedText8, entity.mReservedText8)
                && Objects.equals(mReservedText9, entity.mReservedText9)
                && Objects.equals(mReservedText10, entity.mReservedText10)
                && Objects.equals(mReservedText11, entity.mReservedText11)
                && Objects.equals(mReservedText12, entity.mReservedText12)
                && Objects.equals(mReservedText13, entity.mReservedText13)
                && Objects.equals(mReservedText14, entity.mReservedText14)
                && Objects.equals(mReservedText15, entity.mReservedText15)
                && Objects.equals(mReservedText16, entity.mReservedText16)
                && Objects.equals(mReservedText17, entity.mReservedText17)
                && Objects.equals(mReservedText18, entity.mReservedText18)
                && Objects.equals(mReservedText19, entity.mReservedText19);
    }

    @Override
    public int hashCode() {
        // Hashes super.hashCode plus the same column fields that equals compares, so entities that
        // are equal get equal hash codes; Objects.hash boxes each primitive, so every call
        // allocates.
        return Objects.hash(super.hashCode(), mProducerPkgName, mModulePath, mNotificationId,
                mNuwaJsonContent, mDeepLink, mType, mPriority, mCreatedTime, mUpdatedTime,
                mExpiredTime, mReservedInt0, mReservedInt1, mReservedInt2, mReservedInt3,
                mReservedInt4, mReservedText0, mReservedText1, mReservedText2, mReservedText3,
                mReservedText4, mReservedText5, mReservedText6, mReservedText7, mReservedText8,
                mReservedText9, mReservedText10, mReservedText11, mReservedText12, mReservedText13,
                mReservedText14, mReservedText15, mReservedText16, mReservedText17, mReservedText18,
                mReservedText19);
    }

    /**
     * Mutable collector for one row's values, with setters that return this so calls can be
     * chained. build() snapshots the values into an entity, buildContentValues turns them into
     * column values for a write, and buildExactlyWhere turns them into a selection. A Builder can
     * be built more than once, and each build gives a separate entity.
     */
    public static final class Builder extends TableEntity.Builder<Builder, NotificationTableEntity> {
        private String mProducerPkgName;
        private String mModulePath;
        private String mNotificationId;
        private String mNuwaJsonContent;
        private String mDeepLink;
        /**
         * Type starts at 0, and the write and where calls below pass 0 as its default, while the
         * other numbers start at and pass -1; each initial value and the default passed for it
         * must stay in step.
         */
        public int mType = 0;
        private int mPriority = -1;
        private long mCreatedTime = -1L;
        private long mUpdatedTime = -1L;
        private long mExpiredTime = -1L;
        private long mReservedInt0 = -1L;
        private long mReservedInt1 = -1L;
        /**
         * Starts at -1, so a new Builder leaves encryption to the column list until
         * setReservedInt2(2) is called.
         */
        private long mReservedInt2 = -1L;
        private long mReservedInt3 = -1L;
        private long mReservedInt4 = -1L;
        private String mReservedText0;
        private String mReservedText1;
        private String mReservedText2;
        private String mReservedText3;
        private String mReservedText4;
        private String mReservedText5;
        private String mReservedText6;
        private String mReservedText7;
        private String mReservedText8;
        private String mReservedText9;
        private String mReservedText10;
        private String mReservedText11;
        private String mReservedText12;
        private String mReservedText13;
        private String mReservedText14;
        private String mReservedText15;
        private String mReservedText16;
        private String mReservedText17;
        private String mReservedText18;
        private String mReservedText19;
        private byte[] mBlobData;

        public Builder setProducerPkgName(String producerPkgName) {
            mProducerPkgName = producerPkgName;
            return this;
        }

        /**
         * parseModules on the built entity reads this value as a URI, taking the authority first
         * and then the path segments.
         */
        public Builder setModulePath(String modulePath) {
            mModulePath = modulePath;
            return this;
        }

        public Builder setNotificationId(String notificationId) {
            mNotificationId = notificationId;
            return this;
        }

        public Builder setNuwaJsonContent(String nuwaJsonContent) {
            mNuwaJsonContent = nuwaJsonContent;
            return this;
        }

        public Builder setDeepLink(String deepLink) {
            mDeepLink = deepLink;
            return this;
        }

        public Builder setType(int type) {
            mType = type;
            return this;
        }

        public Builder setPriority(int priority) {
            mPriority = priority;
            return this;
        }

        public Builder setCreatedTime(long createdTime) {
            mCreatedTime = createdTime;
            return this;
        }

        public Builder setUpdatedTime(long updatedTime) {
            mUpdatedTime = updatedTime;
            return this;
        }

        /**
         * -1, the initial value, is the no-expiry marker and is also the default given to the
         * write and where calls for this column.
         */
        public Builder setExpiredTime(long expiredTime) {
            mExpiredTime = expiredTime;
            return this;
        }

        public Builder setReservedInt0(long reservedInt0) {
            mReservedInt0 = reservedInt0;
            return this;
        }

        public Builder setReservedInt1(long reservedInt1) {
            mReservedInt1 = reservedInt1;
            return this;
        }

        /**
         * Setting 2 makes this Builder's isEncryptNeeded return false for every column; because
         * the check reads the field at call time, it applies even if set after the other setters.
         */
        public Builder setReservedInt2(long reservedInt2) {
            mReservedInt2 = reservedInt2;
            return this;
        }

        public Builder setReservedInt3(long reservedInt3) {
            mReservedInt3 = reservedInt3;
            return this;
        }

        public Builder setReservedInt4(long reservedInt4) {
            mReservedInt4 = reservedInt4;
            return this;
        }

        public Builder setReservedText0(String reservedText0) {
            mReservedText0 = reservedText0;
            return this;
        }

        public Builder setReservedText1(String reservedText1) {
            mReservedText1 = reservedText1;
            return this;
        }

        public Builder setReservedText2(String reservedText2) {
            mReservedText2 = reservedText2;
            return this;
        }

        public Builder setReservedText3(String reservedText3) {
            mReservedText3 = reservedText3;
            return this;
        }

        public Builder setReservedText4(String reservedText4) {
            mReservedText4 = reservedText4;
            return this;
        }

        public Builder setReservedText5(String reservedText5) {
            mReservedText5 = reservedText5;
            return this;
        }

        public Builder setReservedText6(String reservedText6) {
            mReservedText6 = reservedText6;
            return this;
        }

        public Builder setReservedText7(String reservedText7) {
            mReservedText7 = reservedText7;
            return this;
        }

        public Builder setReservedText8(String reservedText8) {
            mReservedText8 = reservedText8;
            return this;
        }

        public Builder setReservedText9(String reservedText9) {
            mReservedText9 = reservedText9;
            return this;
        }

        public Builder setReservedText10(String reservedText10) {
            mReservedText10 = reservedText10;
            return this;
        }

        public Builder setReservedText11(String reservedText11) {
            mReservedText11 = reservedText11;
            return this;
        }

        public Builder setReservedText12(String reservedText12) {
            mReservedText12 = reservedText12;
            return this;
        }

        public Builder setReservedText13(String reservedText13) {
            mReservedText13 = reservedText13;
            return this;
        }

        public Builder setReservedText14(String reservedText14) {
            mReservedText14 = reservedText14;
            return this;
        }

        public Builder setReservedText15(String reservedText15) {
            mReservedText15 = reservedText15;
            return this;
        }

        public Builder setReservedText16(String reservedText16) {
            mReservedText16 = reservedText16;
            return this;
        }

        public Builder setReservedText17(String reservedText17) {
            mReservedText17 = reservedText17;
            return this;
        }

        public Builder setReservedText18(String reservedText18) {
            mReservedText18 = reservedText18;
            return this;
        }

        public Builder setReservedText19(String reservedText19) {
            mReservedText19 = reservedText19;
            return this;
        }

        /**
         * Keeps the caller's array by reference, and build() passes that same reference on to the
         * entity.
         */
        public Builder setBlob(byte[] blob) {
            mBlobData = blob;
            return this;
        }

        /**
         * Same rule as the entity's isEncryptNeeded but read from this Builder's mReservedInt2, so
         * a Builder made by newBuilder keeps the source entity's setting unless setReservedInt2
         * changes it.
         */
        @Override
        public boolean isEncryptNeeded(String key) {
            if (TextUtils.isEmpty(key)) {
                return false;
            }
            if (mReservedInt2 == 2L) {
                return false;
            }
            return NotificationTable.ENCRYPT_COLUMNS.contains(key);
        }

        @Override
        public void buildExactlyWhere(@NonNull Context context, @NonNull StringBuilder where) {
            // Base-class conditions are added first, then one call per column of this row. The
            // last argument of each call is that field's initial value on this Builder: null for
            // strings, 0 for type and -1 for the longs.
            super.buildExactlyWhere(context, where);
            appendWhereString(context, where, "producer_pkg_name", mProducerPkgName, null);
            appendWhereString(context, where, "module_path", mModulePath, null);
            appendWhereString(context, where, "notification_id", mNotificationId, null);
            appendWhereString(context, where, "nuwa_json_content", mNuwaJsonContent, null);
            appendWhereString(context, where, "deep_link", mDeepLink, null);
            appendWhereInt(where, "type", mType, 0);
            appendWhereLong(where, "created_time", mCreatedTime, -1L);
            appendWhereLong(where, "updated_time", mUpdatedTime, -1L);
            appendWhereLong(where, "expired_time", mExpiredTime, -1L);
            appendWhereLong(where, "reserved_int0", mReservedInt0, -1L);
            appendWhereLong(where, "reserved_int1", mReservedInt1, -1L);
            appendWhereLong(where, "reserved_int2", mReservedInt2, -1L);
            appendWhereLong(where, "reserved_int3", mReservedInt3, -1L);
            appendWhereLong(where, "reserved_int4", mReservedInt4, -1L);
            appendWhereString(context, where, "reserved_txt0", mReservedText0, null);
            appendWhereString(context, where, "reserved_txt1", mReservedText1, null);
            appendWhereString(context, where, "reserved_txt2", mReservedText2, null);
            appendWhereString(context, where, "reserved_txt3", mReservedText3, null);
            appendWhereString(context, where, "reserved_txt4", mReservedText4, null);
            appendWhereString(context, where, "reserved_txt5", mReservedText5, null);
            appendWhereString(context, where, "reserved_txt6", mReservedText6, null);
            appendWhereString(context, where, "reserved_txt7", mReservedText7, null);
            appendWhereString(context, where, "reserved_txt8", mReservedText8, null);
            appendWhereString(context, where, "reserved_txt9", mReservedText9, null);
            appendWhereString(context, where, "reserved_txt10", mReservedText10, null);
            appendWhereString(context, where, "reserved_txt11", mReservedText11, null);
            appendWhereString(context, where, "reserved_txt12", mReservedText12, null);
            appendWhereString(context, where, "reserved_txt13", mReservedText13, null);
            appendWhereString(context, where, "reserved_txt14", mReservedText14, null);
            appendWhereString(context, where, "reserved_txt15", mReservedText15, null);
            appendWhereString(context, where, "reserved_txt16", mReservedText16, null);
            appendWhereString(context, where, "reserved_txt17", mReservedText17, null);
            appendWhereString(context, where, "reserved_txt18", mReservedText18, null);
            appendWhereString(context, where, "reserved_txt19", mReservedText19, null);
        }

        @Override
        public ContentValues buildContentValues(@NonNull Context context) {
            // Starts from the base class's ContentValues and adds one entry per column. String and
            // blob puts receive the Context while numeric ones do not, and each numeric put gets
            // the field's initial value as its default.
            final ContentValues contentValues = super.buildContentValues(context);
            putString(context, contentValues, "producer_pkg_name", mProducerPkgName, null);
            putString(context, contentValues, "module_path", mModulePath, null);
            putString(context, contentValues, "notification_id", mNotificationId, null);
            putString(context, contentValues, "nuwa_json_content", mNuwaJsonContent, null);
            putString(context, contentValues, "deep_link", mDeepLink, null);
            putInt(contentValues, "priority", mPriority, -1);
            putInt(contentValues, "type", mType, 0);
            putLong(contentValues, "created_time", mCreatedTime, -1L);
            putLong(contentValues, "updated_time", mUpdatedTime, -1L);
            putLong(contentValues, "expired_time", mExpiredTime, -1L);
            putLong(contentValues, "reserved_int0", mReservedInt0, -1L);
            putLong(contentValues, "reserved_int1", mReservedInt1, -1L);
            putLong(contentValues, "reserved_int2", mReservedInt2, -1L);
            putLong(contentValues, "reserved_int3", mReservedInt3, -1L);
            putLong(contentValues, "reserved_int4", mReservedInt4, -1L);
            putString(context, contentValues, "reserved_txt0", mReservedText0, null);
            putString(context, contentValues, "reserved_txt1", mReservedText1, null);
            putString(context, contentValues, "reserved_txt2", mReservedText2, null);
            putString(context, contentValues, "reserved_txt3", mReservedText3, null);
            putString(context, contentValues, "reserved_txt4", mReservedText4, null);
            putString(context, contentValues, "reserved_txt5", mReservedText5, null);
            putString(context, contentValues, "reserved_txt6", mReservedText6, null);
            putString(context, contentValues, "reserved_txt7", mReservedText7, null);
            putString(context, contentValues, "reserved_txt8", mReservedText8, null);
            putString(context, contentValues, "reserved_txt9", mReservedText9, null);
            putString(context, contentValues, "reserved_txt10", mReservedText10, null);
            putString(context, contentValues, "reserved_txt11", mReservedText11, null);
            putString(context, contentValues, "reserved_txt12", mReservedText12, null);
            putString(context, contentValues, "reserved_txt13", mReservedText13, null);
            putString(context, contentValues, "reserved_txt14", mReservedText14, null);
            putString(context, contentValues, "reserved_txt15", mReservedText15, null);
            putString(context, contentValues, "reserved_txt16", mReservedText16, null);
            putString(context, contentValues, "reserved_txt17", mReservedText17, null);
            putString(context, contentValues, "reserved_txt18", mReservedText18, null);
            putString(context, contentValues, "reserved_txt19", mReservedText19, null);
            // The blob goes in last and, unlike the other fields, is passed without a default
            // argument.
            putBlob(context, contentValues, "blob_data", mBlobData);
            return contentValues;
        }

        @NonNull
        @Override
        public NotificationTableEntity build() {
            // Each call creates a new entity from the current field values. Later setter calls
            // change only this Builder, though the blob array stays shared by reference.
            return new NotificationTableEntity(this);
        }

        @Override
        public String toString() {
            // Unlike the entity's toString, this prints all twenty reserved texts. The blob is
            // never printed, and the Nuwa JSON content only when LogUtils.sLogPiiEnable is true.
            final StringBuilder sb = new StringBuilder("Builder{");
            sb.append("mPkgName='").append(mProducerPkgName).append('\'');
            sb.append(", mModulePath='").append(mModulePath).append('\'');
            sb.append(", mNotificationId='").append(mNotificationId).append('\'');
            sb.append(", mDeepLink='").append(mDeepLink).append('\'');
            sb.append(", mPriority=").append(mPriority);
            sb.append(", mPriority=").append(mType);
            sb.append(", mCreatedTime=").append(mCreatedTime);
            sb.append(", mUpdatedTime=").append(mUpdatedTime);
            sb.append(", mExpiredTime=").append(mExpiredTime);
            sb.append(", mReservedInt0=").append(mReservedInt0);
            sb.append(", mReservedInt1=").append(mReservedInt1);
            sb.append(", mReservedInt2=").append(mReservedInt2);
            sb.append(", mReservedInt3=").append(mReservedInt3);
            sb.append(", mReservedInt4=").append(mReservedInt4);
            sb.append(", mReservedText0='").append(mReservedText0).append('\'');
            sb.append(", mReservedText1='").append(mReservedText1).append('\'');
            sb.append(", mReservedText2='").append(mReservedText2).append('\'');
            sb.append(", mReservedText3='").append(mReservedText3).append('\'');
            sb.append(", mReservedText4='").append(mReservedText4).append('\'');
            sb.append(", mReservedText5='").append(mReservedText5).append('\'');
            sb.append(", mReservedText6='").append(mReservedText6).append('\'');
            sb.append(", mReservedText7='").append(mReservedText7).append('\'');
            sb.append(", mReservedText8='").append(mReservedText8).append('\'');
            sb.append(", mReservedText9='").append(mReservedText9).append('\'');
            sb.append(", mReservedText10='").append(mReservedText10).append('\'');
            sb.append(", mReservedText11='").append(mReservedText11).append('\'');
            sb.append(", mReservedText12='").append(mReservedText12).append('\'');
            sb.append(", mReservedText13='").append(mReservedText13).append('\'');
            sb.append(", mReservedText14='").append(mReservedText14).append('\'');
            sb.append(", mReservedText15='").append(mReservedText15).append('\'');
            sb.append(", mReservedText16='").append(mReservedText16).append('\'');
            sb.append(", mReservedText17='").append(mReservedText17).append('\'');
            sb.append(", mReservedText18='").append(mReservedText18).append('\'');
            sb.append(", mReservedText19='").append(mReservedText19).append('\'');
            sb.append(", mId=").append(mId);
            if (LogUtils.sLogPiiEnable) {
                sb.append(", mNuwaJsonContent='").append(mNuwaJsonContent).append('\'');
            }
            sb.append('}');
            return sb.toString();
        }
    }
}
