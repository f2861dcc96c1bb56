/*
 * Holds one row of the register table as an immutable value and converts it to and from the forms
 * the database layer uses. A row read back arrives through the Cursor constructor, which pulls
 * every column by name. New values are gathered in the nested Builder, whose build copies them
 * into a fresh entity, and newBuilder copies an entity back into a Builder for editing. The
 * Builder turns its fields into a WHERE clause and into ContentValues. Both the entity and the
 * Builder decide per column whether encryption applies, from a table-wide column set and the
 * reserved_int2 value.
 */
package com.vivo.vipc.common.database.entity;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.vivo.vipc.common.database.tables.RegisterTable;
import com.vivo.vipc.internal.utils.LogUtils;

import java.util.Objects;

/**
 * Every field is public and final, so changing a row means copying it with newBuilder, editing the
 * copy and building again.
 */
public final class RegisterTableEntity extends TableEntity<RegisterTableEntity.Builder> {
    public final long mVersionCode;
    public final String mVersionName;
    public final String mModulePath;
    /**
     * Left out of both toString methods unless LogUtils.sLogPiiEnable is set.
     */
    public final String mNuwaLayoutPath;
    /**
     * Stored as a long although the Builder setter accepts only an int; its default is 0, where
     * the other numeric columns default to -1.
     */
    public final long mWakeUpFlag;
    public final String mSdkVersion;
    /**
     * Maps to the source_type column, the only numeric column read and written as an int.
     */
    public final int mType;
    public final String mPkgName;
    /**
     * Ten reserved text columns, reserved_txt0 to reserved_txt9, carried through every conversion
     * in this class without being examined.
     */
    public final String mReservedText0;
    public final String mReservedText1;
    public final String mReservedText2;
    public final String mReservedText3;
    public final String mReservedText4;
    public final String mReservedText5;
    public final String mReservedText6;
    public final String mReservedText7;
    public final String mReservedText8;
    public final String mReservedText9;
    /**
     * Five reserved numeric columns; only mReservedInt2 changes behaviour here, since a value of 2
     * turns column encryption off in both isEncryptNeeded methods.
     */
    public final long mReservedInt0;
    public final long mReservedInt1;
    public final long mReservedInt2;
    public final long mReservedInt3;
    public final long mReservedInt4;

    /**
     * Used only by Builder.build. Primitives and String references are copied out of the builder,
     * so later setter calls on the same Builder leave this entity unchanged.
     */
    private RegisterTableEntity(Builder builder) {
        super(builder);
        this.mType = builder.mType;
        this.mPkgName = builder.mPkgName;
        this.mVersionCode = builder.mVersionCode;
        this.mVersionName = builder.mVersionName;
        this.mModulePath = builder.mModulePath;
        this.mNuwaLayoutPath = builder.mNuwaLayoutPath;
        this.mWakeUpFlag = builder.mWakeUpFlag;
        this.mSdkVersion = builder.mSdkVersion;
        this.mReservedInt0 = builder.mReservedInt0;
        this.mReservedInt1 = builder.mReservedInt1;
        this.mReservedInt2 = builder.mReservedInt2;
        this.mReservedInt3 = builder.mReservedInt3;
        this.mReservedInt4 = builder.mReservedInt4;
        this.mReservedText0 = builder.mReservedText0;
        this.mReservedText1 = builder.mReservedText1;
        this.mReservedText2 = builder.mReservedText2;
        this.mReservedText3 = builder.mReservedText3;
        this.mReservedText4 = builder.mReservedText4;
        this.mReservedText5 = builder.mReservedText5;
        this.mReservedText6 = builder.mReservedText6;
        this.mReservedText7 = builder.mReservedText7;
        this.mReservedText8 = builder.mReservedText8;
        this.mReservedText9 = builder.mReservedText9;
    }

    /**
     * Reads the cursor's current row by column name. Text columns go through a helper that also
     * receives the Context, while numeric columns do not.
     */
    public RegisterTableEntity(@NonNull Context context, @NonNull Cursor cursor) {
        super(context, cursor);
        // reserved_int2 is read before every other column because isEncryptNeeded tests
        // mReservedInt2. Reading it first means the field already holds this row's value before
        // any later step of the constructor could consult it.
        this.mReservedInt2 = getCursorLong(cursor, "reserved_int2");
        this.mType = getCursorInt(cursor, "source_type");
        this.mPkgName = getCursorString(context, cursor, "pkg_name");
        this.mVersionCode = getCursorLong(cursor, "version_code");
        this.mVersionName = getCursorString(context, cursor, "version_name");
        this.mModulePath = getCursorString(context, cursor, "module_path");
        this.mNuwaLayoutPath = getCursorString(context, cursor, "nuwa_layout_file_path");
        this.mWakeUpFlag = getCursorLong(cursor, "wake_up_flag");
        this.mSdkVersion = getCursorString(context, cursor, "sdk_version");
        this.mReservedInt0 = getCursorLong(cursor, "reserved_int0");
        this.mReservedInt1 = getCursorLong(cursor, "reserved_int1");
        this.mReservedInt3 = getCursorLong(cursor, "reserved_int3");
        this.mReservedInt4 = getCursorLong(cursor, "reserved_int4");
        this.mReservedText0 = getCursorString(context, cursor, "reserved_txt0");
        this.mReservedText1 = getCursorString(context, cursor, "reserved_txt1");
        this.mReservedText2 = getCursorString(context, cursor, "reserved_txt2");
        this.mReservedText3 = getCursorString(context, cursor, "reserved_txt3");
        this.mReservedText4 = getCursorString(context, cursor, "reserved_txt4");
        this.mReservedText5 = getCursorString(context, cursor, "reserved_txt5");
        this.mReservedText6 = getCursorString(context, cursor, "reserved_txt6");
        this.mReservedText7 = getCursorString(context, cursor, "reserved_txt7");
        this.mReservedText8 = getCursorString(context, cursor, "reserved_txt8");
        this.mReservedText9 = getCursorString(context, cursor, "reserved_txt9");
    }

    /**
     * Returns a Builder holding only its defaults: -1 for the type, the version code and the
     * reserved numbers, 0 for the wake-up flag, and null for every string.
     */
    public static Builder staticNewBuilder() {
        return new Builder();
    }

    @Override
    public final Uri getUpdateUri() {
        // -1 is treated as having no row id, and then the whole-table Uri is returned. For
        // example, an mId of 12 gives the table Uri with a final path segment "12".
        if (this.mId != -1) {
            return RegisterTable.getTableUri().buildUpon().appendPath(String.valueOf(this.mId)).build();
        }
        return RegisterTable.getTableUri();
    }

    @Override
    public final Builder newBuilder() {
        // Copies every field, mId included, so calling build() on the untouched result gives an
        // entity with the same id and column values as this one.
        Builder builder = new Builder();
        builder.mId = this.mId;
        builder.mType = this.mType;
        builder.mPkgName = this.mPkgName;
        builder.mVersionCode = this.mVersionCode;
        builder.mVersionName = this.mVersionName;
        builder.mModulePath = this.mModulePath;
        builder.mNuwaLayoutPath = this.mNuwaLayoutPath;
        builder.mWakeUpFlag = this.mWakeUpFlag;
        builder.mSdkVersion = this.mSdkVersion;
        builder.mReservedInt0 = this.mReservedInt0;
        builder.mReservedInt1 = this.mReservedInt1;
        builder.mReservedInt2 = this.mReservedInt2;
        builder.mReservedInt3 = this.mReservedInt3;
        builder.mReservedInt4 = this.mReservedInt4;
        builder.mReservedText0 = this.mReservedText0;
        builder.mReservedText1 = this.mReservedText1;
        builder.mReservedText2 = this.mReservedText2;
        builder.mReservedText3 = this.mReservedText3;
        builder.mReservedText4 = this.mReservedText4;
        builder.mReservedText5 = this.mReservedText5;
        builder.mReservedText6 = this.mReservedText6;
        builder.mReservedText7 = this.mReservedText7;
        builder.mReservedText8 = this.mReservedText8;
        builder.mReservedText9 = this.mReservedText9;
        return builder;
    }

    @Override
    public final String toString() {
        // Lists the column fields in roughly field order, with the inherited mId last.
        StringBuilder builder = new StringBuilder();
        builder.append("RegisterTableEntity{");
        builder.append("mType=");
        builder.append(this.mType);
        builder.append(", mPkgName='");
        builder.append(this.mPkgName);
        builder.append('\'');
        builder.append(", mVersionCode=");
        builder.append(this.mVersionCode);
        builder.append(", mVersionName='");
        builder.append(this.mVersionName);
        builder.append('\'');
        builder.append(", mModulePath='");
        builder.append(this.mModulePath);
        builder.append('\'');
        // Only the layout path depends on LogUtils.sLogPiiEnable; the package name, module path
        // and every other string are always printed.
        if (LogUtils.sLogPiiEnable) {
            builder.append(", mNuwaLayoutPath='");
            builder.append(this.mNuwaLayoutPath);
            builder.append('\'');
        }
        builder.append(", mWakeUpFlag=");
        builder.append(this.mWakeUpFlag);
        builder.append(", mSdkVersion='");
        builder.append(this.mSdkVersion);
        builder.append('\'');
        builder.append(", mReservedInt0=");
        builder.append(this.mReservedInt0);
        builder.append(", mReservedInt1=");
        builder.append(this.mReservedInt1);
        builder.append(", mReservedInt2=");
        builder.append(this.mReservedInt2);
        builder.append(", mReservedInt3=");
        builder.append(this.mReservedInt3);
        builder.append(", mReservedInt4=");
        builder.append(this.mReservedInt4);
        builder.append(", mReservedText0='");
        builder.append(this.mReservedText0);
        builder.append('\'');
        builder.append(", mReservedText1='");
        builder.append(this.mReservedText1);
        builder.append('\'');
        builder.append(", mReservedText2='");
        builder.append(this.mReservedText2);
        builder.append('\'');
        builder.append(", mReservedText3='");
        builder.append(this.mReservedText3);
        builder.append('\'');
        builder.append(", mReservedText4='");
        builder.append(this.mReservedText4);
        builder.append('\'');
        builder.append(", mReservedText5='");
        builder.append(this.mReservedText5);
        builder.append('\'');
        builder.append(", mReservedText6='");
        builder.append(this.mReservedText6);
        builder.append('\'');
        builder.append(", mReservedText7='");
        builder.append(this.mReservedText7);
        builder.append('\'');
        builder.append(", mReservedText8='");
        builder.append(this.mReservedText8);
        builder.append('\'');
        builder.append(", mReservedText9='");
        builder.append(this.mReservedText9);
        builder.append('\'');
        builder.append(", mId=");
        builder.append(this.mId);
        builder.append('}');
        return builder.toString();
    }

    /**
     * Mutable collector for column values, whose setters return this so calls can be chained. Each
     * field's initial value reappears as the last argument of its conversion call below.
     */
    public static final class Builder extends TableEntity.Builder<Builder, RegisterTableEntity> {
        private int mType = -1;
        private String mPkgName;
        private long mVersionCode = -1;
        private String mVersionName;
        private String mModulePath;
        private String mNuwaLayoutPath;
        private long mWakeUpFlag = 0;
        private String mSdkVersion;
        private long mReservedInt0 = -1;
        private long mReservedInt1 = -1;
        private long mReservedInt2 = -1;
        private long mReservedInt3 = -1;
        private long mReservedInt4 = -1;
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

        /**
         * Instances come only from staticNewBuilder or newBuilder, the two places in this class
         * that call this constructor.
         */
        private Builder() {
        }

        @Override
        public final void buildExactlyWhere(@NonNull Context context, @NonNull StringBuilder builder) {
            // Starts with the parent's conditions, then adds one per column of this table in a
            // fixed order. Each call receives the field's starting value as its last argument, so
            // keep these pairs in step with the initialisers above when a default changes.
            super.buildExactlyWhere(context, builder);
            // source_type is the only column matched through the int helper, mirroring its int
            // field.
            appendWhereInt(builder, "source_type", this.mType, -1);
            appendWhereString(context, builder, "pkg_name", this.mPkgName, null);
            appendWhereLong(builder, "version_code", this.mVersionCode, -1);
            appendWhereString(context, builder, "version_name", this.mVersionName, null);
            appendWhereString(context, builder, "module_path", this.mModulePath, null);
            appendWhereString(context, builder, "nuwa_layout_file_path", this.mNuwaLayoutPath, null);
            // The wake-up flag is the one numeric column whose default passed here is 0, matching
            // its initialiser.
            appendWhereLong(builder, "wake_up_flag", this.mWakeUpFlag, 0);
            appendWhereLong(builder, "reserved_int0", this.mReservedInt0, -1);
            appendWhereLong(builder, "reserved_int1", this.mReservedInt1, -1);
            appendWhereLong(builder, "reserved_int2", this.mReservedInt2, -1);
            appendWhereLong(builder, "reserved_int3", this.mReservedInt3, -1);
            appendWhereLong(builder, "reserved_int4", this.mReservedInt4, -1);
            // sdk_version comes after the reserved numbers rather than beside the other version
            // columns, the same position it takes in buildContentValues.
            appendWhereString(context, builder, "sdk_version", this.mSdkVersion, null);
            appendWhereString(context, builder, "reserved_txt0", this.mReservedText0, null);
            appendWhereString(context, builder, "reserved_txt1", this.mReservedText1, null);
            appendWhereString(context, builder, "reserved_txt2", this.mReservedText2, null);
            appendWhereString(context, builder, "reserved_txt3", this.mReservedText3, null);
            appendWhereString(context, builder, "reserved_txt4", this.mReservedText4, null);
            appendWhereString(context, builder, "reserved_txt5", this.mReservedText5, null);
            appendWhereString(context, builder, "reserved_txt6", this.mReservedText6, null);
            appendWhereString(context, builder, "reserved_txt7", this.mReservedText7, null);
            appendWhereString(context, builder, "reserved_txt8", this.mReservedText8, null);
            appendWhereString(context, builder, "reserved_txt9", this.mReservedText9, null);
        }

        @Override
        public final ContentValues buildContentValues(@NonNull Context context) {
            // Starts from the parent's ContentValues and adds this table's columns with the same
            // keys, order and defaults as buildExactlyWhere. Text values are passed together with
            // the Context, while numeric ones are not.
            ContentValues value = super.buildContentValues(context);
            putInt(value, "source_type", this.mType, -1);
            putString(context, value, "pkg_name", this.mPkgName, null);
            putLong(value, "version_code", this.mVersionCode, -1);
            putString(context, value, "version_name", this.mVersionName, null);
            putString(context, value, "module_path", this.mModulePath, null);
            putString(context, value, "nuwa_layout_file_path", this.mNuwaLayoutPath, null);
            putLong(value, "wake_up_flag", this.mWakeUpFlag, 0);
            putLong(value, "reserved_int0", this.mReservedInt0, -1);
            putLong(value, "reserved_int1", this.mReservedInt1, -1);
            putLong(value, "reserved_int2", this.mReservedInt2, -1);
            putLong(value, "reserved_int3", this.mReservedInt3, -1);
            putLong(value, "reserved_int4", this.mReservedInt4, -1);
            putString(context, value, "sdk_version", this.mSdkVersion, null);
            putString(context, value, "reserved_txt0", this.mReservedText0, null);
            putString(context, value, "reserved_txt1", this.mReservedText1, null);
            putString(context, value, "reserved_txt2", this.mReservedText2, null);
            putString(context, value, "reserved_txt3", this.mReservedText3, null);
            putString(context, value, "reserved_txt4", this.mReservedText4, null);
            putString(context, value, "reserved_txt5", this.mReservedText5, null);
            putString(context, value, "reserved_txt6", this.mReservedText6, null);
            putString(context, value, "reserved_txt7", this.mReservedText7, null);
            putString(context, value, "reserved_txt8", this.mReservedText8, null);
            putString(context, value, "reserved_txt9", this.mReservedText9, null);
            return value;
        }

        @Override
        public final boolean isEncryptNeeded(String column) {
            // A null or empty column name never needs encryption, and a reserved_int2 of 2
            // switches encryption off for every column of this row. Otherwise only names in
            // RegisterTable.ENCRYPT_COLUMNS qualify. For example, with mReservedInt2 at its
            // default of -1, a column in that set returns true.
            if (TextUtils.isEmpty(column) || this.mReservedInt2 == 2) {
                return false;
            }
            // Mirrors the entity's own isEncryptNeeded, so a Builder made by newBuilder decides
            // the same way as the entity it came from.
            return RegisterTable.ENCRYPT_COLUMNS.contains(column);
        }

        public final Builder setType(int type) {
            this.mType = type;
            return this;
        }

        public final Builder setPkgName(String pkgName) {
            this.mPkgName = pkgName;
            return this;
        }

        public final Builder setVersionCode(long versionCode) {
            this.mVersionCode = versionCode;
            return this;
        }

        public final Builder setVersionName(String versionName) {
            this.mVersionName = versionName;
            return this;
        }

        public final Builder setModulePath(String modulePath) {
            this.mModulePath = modulePath;
            return this;
        }

        public final Builder setNuwaLayoutPath(String layoutFilePath) {
            this.mNuwaLayoutPath = layoutFilePath;
            return this;
        }

        /**
         * Takes an int although the field is a long; the value widens without loss.
         */
        public final Builder setWakeUpFlag(int value) {
            this.mWakeUpFlag = value;
            return this;
        }

        public final Builder setSdkVersion(String version) {
            this.mSdkVersion = version;
            return this;
        }

        public final Builder setReservedInt0(long value) {
            this.mReservedInt0 = value;
            return this;
        }

        public final Builder setReservedInt1(long value) {
            this.mReservedInt1 = value;
            return this;
        }

        /**
         * Setting 2 here disables column encryption for this builder and for any entity it builds.
         */
        public final Builder setReservedInt2(long value) {
            this.mReservedInt2 = value;
            return this;
        }

        public final Builder setReservedInt3(long value) {
            this.mReservedInt3 = value;
            return this;
        }

        public final Builder setReservedInt4(long value) {
            this.mReservedInt4 = value;
            return this;
        }

        public final Builder setReservedText0(String value) {
            this.mReservedText0 = value;
            return this;
        }

        public final Builder setReservedText1(String value) {
            this.mReservedText1 = value;
            return this;
        }

        public final Builder setReservedText2(String value) {
            this.mReservedText2 = value;
            return this;
        }

        public final Builder setReservedText3(String value) {
            this.mReservedText3 = value;
            return this;
        }

        public final Builder setReservedText4(String value) {
            this.mReservedText4 = value;
            return this;
        }

        public final Builder setReservedText5(String value) {
            this.mReservedText5 = value;
            return this;
        }

        public final Builder setReservedText6(String value) {
            this.mReservedText6 = value;
            return this;
        }

        public final Builder setReservedText7(String value) {
            this.mReservedText7 = value;
            return this;
        }

        public final Builder setReservedText8(String value) {
            this.mReservedText8 = value;
            return this;
        }

        public final Builder setReservedText9(String value) {
            this.mReservedText9 = value;
            return this;
        }

        /**
         * Like the entity's toString, this hides the layout path unless LogUtils.sLogPiiEnable is
         * true, and it ends with the inherited mId.
         */
        @Override
        public final String toString() {
            StringBuilder builder = new StringBuilder();
            builder.append("Builder{");
            builder.append("mType=");
            builder.append(this.mType);
            builder.append(", mPkgName='");
            builder.append(this.mPkgName);
            builder.append('\'');
            builder.append(", mVersionCode=");
            builder.append(this.mVersionCode);
            builder.append(", mVersionName='");
            builder.append(this.mVersionName);
            builder.append('\'');
            builder.append(", mModulePath='");
            builder.append(this.mModulePath);
            builder.append('\'');
            if (LogUtils.sLogPiiEnable) {
                builder.append(", mNuwaLayoutPath='");
                builder.append(this.mNuwaLayoutPath);
                builder.append('\'');
            }
            builder.append(", mWakeUpFlag=");
            builder.append(this.mWakeUpFlag);
            builder.append(", mSdkVersion='");
            builder.append(this.mSdkVersion);
            builder.append('\'');
            builder.append(", mReservedInt0=");
            builder.append(this.mReservedInt0);
            builder.append(", mReservedInt1=");
            builder.append(this.mReservedInt1);
            builder.append(", mReservedInt2=");
            builder.append(this.mReservedInt2);
            builder.append(", mReservedInt3=");
            builder.append(this.mReservedInt3);
            builder.append(", mReservedInt4=");
            builder.append(this.mReservedInt4);
            builder.append(", mReservedText0='");
            builder.append(this.mReservedText0);
            builder.append('\'');
            builder.append(", mReservedText1='");
            builder.append(this.mReservedText1);
            builder.append('\'');
            builder.append(", mReservedText2='");
            builder.append(this.mReservedText2);
            builder.append('\'');
            builder.append(", mReservedText3='");
            builder.append(this.mReservedText3);
            builder.append('\'');
            builder.append(", mId=");
            builder.append(this.mId);
            builder.append('}');
            return builder.toString();
        }

        @Override
        public final RegisterTableEntity build() {
            // Each call returns a new entity holding a snapshot of the current values, so one
            // Builder can produce several entities.
            return new RegisterTableEntity(this);
        }
    }

    /**
     * Applies the same rule as Builder.isEncryptNeeded to this entity's own mReservedInt2; it is
     * protected here, while the Builder's version is public.
     */
    @Override
    protected final boolean isEncryptNeeded(String column) {
        if (TextUtils.isEmpty(column) || this.mReservedInt2 == 2) {
            return false;
        }
        return RegisterTable.ENCRYPT_COLUMNS.contains(column);
    }

    @Override
    public final boolean equals(Object other) {
        // The same reference short-circuits to true. Otherwise the other object must be a
        // RegisterTableEntity, pass the parent's equals and match on every column field. Numbers
        // compare with !=, strings with Objects.equals, so two null strings count as equal.
        if (this == other) {
            return true;
        }
        if (!(other instanceof RegisterTableEntity) || !super.equals(other)) {
            return false;
        }
        RegisterTableEntity that = (RegisterTableEntity) other;
        if (this.mType != that.mType || this.mVersionCode != that.mVersionCode || this.mWakeUpFlag != that.mWakeUpFlag || this.mReservedInt0 != that.mReservedInt0 || this.mReservedInt1 != that.mReservedInt1 || this.mReservedInt2 != that.mReservedInt2 || this.mReservedInt3 != that.mReservedInt3 || this.mReservedInt4 != that.mReservedInt4 || !Objects.equals(this.mPkgName, that.mPkgName) || !Objects.equals(this.mVersionName, that.mVersionName) || !Objects.equals(this.mModulePath, that.mModulePath) || !Objects.equals(this.mNuwaLayoutPath, that.mNuwaLayoutPath) || !Objects.equals(this.mSdkVersion, that.mSdkVersion) || !Objects.equals(this.mReservedText0, that.mReservedText0) || !Objects.equals(this.mReservedText1, that.mReservedText1) || !Objects.equals(this.mReservedText2, that.mReservedText2) || !Objects.equals(this.mReservedText3, that.mReservedText3) || !Objects.equals(this.mReservedText4, that.mReservedText4) || !Objects.equals(this.mReservedText5, that.mReservedText5) || !Objects.equals(this.mReservedText6, that.mReservedText6) || !Objects.equals(this.mReservedText7, that.mReservedText7) || !Objects.equals(this.mReservedText8, that.mReservedText8) || !Objects.equals(this.mReservedText9, that.mReservedText9)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Combines the parent's hash with exactly the fields that equals compares, so entities
        // equal here also hash alike, provided the parent's equals and hashCode agree.
        return Objects.hash(super.hashCode(), this.mType, this.mPkgName, this.mVersionCode, this.mVersionName, this.mModulePath, this.mNuwaLayoutPath, this.mWakeUpFlag, this.mSdkVersion, this.mReservedInt0, this.mReservedInt1, this.mReservedInt2, this.mReservedInt3, this.mReservedInt4, this.mReservedText0, this.mReservedText1, this.mReservedText2, this.mReservedText3, this.mReservedText4, this.mReservedText5, this.mReservedText6, this.mReservedText7, this.mReservedText8, this.mReservedText9);
    }
}
