/*
 * Base type for a database row, either read from a Cursor or built from a Builder, and identified
 * by its _id. Subclasses decide for each column whether its text is encrypted. String reads
 * decrypt through CipherHolder, and the builder's string writes and WHERE clauses encrypt under
 * the same rule. The Builder turns its fields into a ContentValues map or into a WHERE string
 * joined with AND. It skips every field that still equals its default, which for _id is -1.
 */
package com.vivo.vipc.common.database.entity;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.vivo.vipc.internal.crypt.CipherHolder;

import java.util.Objects;

public abstract class TableEntity<TB extends TableEntity.Builder> {
    /**
     * Row id. It is -1 when the cursor had no _id column or the cell was NULL, because
     * getCursorLong falls back to -1.
     */
    public final long mId;

    protected TableEntity(@NonNull Context context, @NonNull Cursor cursor) {
        mId = getCursorLong(cursor, "_id");
    }

    protected TableEntity(Builder<?, ?> builder) {
        mId = builder.mId;
    }

    /**
     * getCursorString checks this for each column it reads. When it returns true, the stored text
     * passes through CipherHolder.decrypt before it is returned.
     */
    protected abstract boolean isEncryptNeeded(String columnName);

    protected abstract TB newBuilder();

    protected abstract Uri getUpdateUri();

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Any two TableEntity instances with the same id compare equal, whatever their subclass.
        // hashCode hashes only mId so that it stays consistent with this.
        if (!(o instanceof TableEntity)) return false;
        TableEntity<?> that = (TableEntity<?>) o;
        return mId == that.mId;
    }

    @Override
    public int hashCode() {
        return Objects.hash(mId);
    }

    @Override
    public String toString() {
        return "TableEntity{" +
                "mId=" + mId +
                '}';
    }

    // region protected methods

    protected byte[] getCursorBytes(@NonNull Context context, @NonNull Cursor cursor,
                                    @NonNull String columnName) {
        // Returns null when the cursor is null or closed, the column is absent (index -1) or the
        // cell is NULL. Blobs are never decrypted, so isEncryptNeeded plays no part here.
        byte[] value = null;
        if (cursor != null && !cursor.isClosed()) {
            int index = cursor.getColumnIndex(columnName);
            if (index != -1 && !cursor.isNull(index)) {
                value = cursor.getBlob(index);
            }
        }
        return value;
    }

    protected String getCursorString(@NonNull Context context, @NonNull Cursor cursor,
                                     @NonNull String columnName) {
        String value = null;
        if (cursor != null && !cursor.isClosed()) {
            int index = cursor.getColumnIndex(columnName);
            if (index != -1 && !cursor.isNull(index)) {
                value = cursor.getString(index);
                // Decryption runs only on non-null cells, so a NULL cell comes back as null
                // without reaching CipherHolder.
                if (isEncryptNeeded(columnName)) {
                    value = CipherHolder.decrypt(context, value);
                }
            }
        }
        return value;
    }

    protected int getCursorInt(@NonNull Cursor cursor, @NonNull String columnName) {
        // -1 also means missing, so a stored -1 cannot be told apart from an absent or NULL
        // column.
        int value = -1;
        if (cursor != null && !cursor.isClosed()) {
            int index = cursor.getColumnIndex(columnName);
            if (index != -1 && !cursor.isNull(index)) {
                value = cursor.getInt(index);
            }
        }
        return value;
    }

    protected long getCursorLong(@NonNull Cursor cursor, @NonNull String columnName) {
        long value = -1;
        if (cursor != null && !cursor.isClosed()) {
            int index = cursor.getColumnIndex(columnName);
            if (index != -1 && !cursor.isNull(index)) {
                value = cursor.getLong(index);
            }
        }
        return value;
    }
    // endregion

    public static abstract class Builder<B extends Builder, T extends TableEntity> {
        /**
         * -1 marks the id as unset. buildExactlyWhere and buildContentValues leave _id out while
         * it holds -1.
         */
        protected long mId = -1;

        public abstract boolean isEncryptNeeded(String columnName);

        public abstract T build();

        public final String buildExactlyWhere(@NonNull Context context) {
            // Starts from an empty buffer so the first clause gets no leading AND. For example,
            // setId(7) gives _id='7', and with no id set the result is the empty string.
            StringBuilder where = new StringBuilder();
            buildExactlyWhere(context, where);
            return where.toString();
        }

        public void buildExactlyWhere(@NonNull Context context, @NonNull StringBuilder where) {
            // Subclasses can override this to append their own columns. Each append helper adds "
            // AND " only when the buffer already holds text.
            appendWhereLong(where, "_id", mId, -1);
        }

        public ContentValues buildContentValues(@NonNull Context context) {
            ContentValues values = new ContentValues();
            putLong(values, "_id", mId, -1);
            return values;
        }

        // region protected methods
        protected final void appendWhereString(@NonNull Context context, @NonNull StringBuilder sql,
                                               @NonNull String columnName, String columnValue, String defaultVal) {
            // The column is skipped when its value equals the default, and TextUtils.equals treats
            // two nulls as equal. A null that differs from the default is written as the text null
            // through String.valueOf. Encryption happens before the quotes are escaped, so an
            // unencrypted name O'Neil becomes name='O''Neil'.
            if (!TextUtils.equals(columnValue, defaultVal)) {
                if (isEncryptNeeded(columnName)) {
                    columnValue = CipherHolder.encrypt(context, columnValue);
                }
                // quote characters are doubled so the value stays inside the SQL literal
                sql.append((sql.length() > 0) ? (" AND " + columnName) : columnName)
                        .append("='").append(String.valueOf(columnValue).replace("'", "''")).append("'");
            }
        }

        protected final void appendWhereInt(@NonNull StringBuilder sql,
                                             @NonNull String columnName, int columnValue, int defaultVal) {
            // Numbers are written inside quotes. For example, column count with value 5 gives
            // count='5', or " AND count='5'" after an earlier clause.
            if (columnValue != defaultVal) {
                sql.append((sql.length() > 0) ? (" AND " + columnName) : columnName)
                        .append("='").append(columnValue).append("'");
            }
        }

        protected final void appendWhereLong(@NonNull StringBuilder sql,
                                             @NonNull String columnName, long columnValue, long defaultVal) {
            if (columnValue != defaultVal) {
                sql.append((sql.length() > 0) ? (" AND " + columnName) : columnName)
                        .append("='").append(columnValue).append("'");
            }
        }

        protected final void putBlob(@NonNull Context context, ContentValues contentValues,
                                     @NonNull String columnName, byte[] columnValue) {
            // Null arrays are left out. Blobs have no default to compare against and are never
            // encrypted.
            if (columnValue != null) {
                contentValues.put(columnName, columnValue);
            }
        }

        protected final void putString(@NonNull Context context, ContentValues contentValues,
                                       @NonNull String columnName, String columnValue, String defaultVal) {
            // Uses the same default test and the same isEncryptNeeded rule as appendWhereString.
            if (!TextUtils.equals(columnValue, defaultVal)) {
                if (isEncryptNeeded(columnName)) {
                    columnValue = CipherHolder.encrypt(context, columnValue);
                }
                contentValues.put(columnName, columnValue);
            }
        }

        protected final void putInt(ContentValues contentValues,
                                    @NonNull String columnName, int columnValue, int defaultVal) {
            if (columnValue != defaultVal) {
                contentValues.put(columnName, columnValue);
            }
        }

        protected final void putLong(ContentValues contentValues,
                                     @NonNull String columnName, long columnValue, long defaultVal) {
            if (columnValue != defaultVal) {
                contentValues.put(columnName, columnValue);
            }
        }
        // endregion

        public B setId(long id) {
            mId = id;
            // Unchecked cast to the subclass type B, so calls can be chained on the concrete
            // builder.
            return (B) this;
        }

        @Override
        public String toString() {
            return "Builder{" +
                    "mId=" + mId +
                    '}';
        }
    }
}
