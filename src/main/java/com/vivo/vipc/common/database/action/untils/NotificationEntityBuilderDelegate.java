/*
 * Builds the filter for notification-table database actions: the setters inherited from the base
 * delegate's model write exact column values into a NotificationTableEntity builder, while the
 * range and mode setters only store fields in this object. buildExactlyWhere takes the base WHERE
 * text and appends a module-path prefix match and inclusive created, updated and expired time
 * ranges. endBuildExactlyWhere resets the builder fields those ranges replace, then hands control
 * back to the base class. The sentinel -1 marks an unset bound throughout, and -2 in expired_time
 * marks a persistent notification that a flag lets the expired-time range keep or drop.
 */
package com.vivo.vipc.common.database.action.untils;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.vivo.vipc.common.database.action.base.DatabaseAction;
import com.vivo.vipc.common.database.entity.NotificationTableEntity;

/**
 * 消息表条件辅助类
 *
 */
public class NotificationEntityBuilderDelegate<DA extends DatabaseAction>
        extends DatabaseAction.EntityBuilderDelegate<DA, NotificationTableEntity.Builder> {

    /**
     * Second copy of the path passed to setModulePath. endBuildExactlyWhere may null the builder's
     * copy in fuzzy mode, but buildExactlyWhere still reads this field for the LIKE prefix.
     */
    private String mModulePath = null;
    private boolean mIsModulePathFuzzyMode;//用于模块路径是否模糊查询的模式

    /**
     * All six bounds use -1 to mean "no bound". Each append helper skips a value of -1, so -1
     * itself can never act as a real bound.
     */
    private long mMinCreatedTime = -1;//消息创建时间区间下限 （包括）
    private long mMaxCreatedTime = -1;//消息创建时间区间上限 （包括）

    private long mMinUpdatedTime = -1;//消息更新时间区间下限 （包括）
    private long mMaxUpdatedTime = -1;//消息更新时间区间上限 （包括）

    private long mMinExpiredTime = -1;//消息过期时间区间下限 （包括）
    private long mMaxExpiredTime = -1;//消息过期时间区间上限 （包括）

    private boolean mIncludePersistNotification = false;//是否包括持久性消息，即过期时间为“-2”的消息

    /**
     * Passes the action to the base delegate, then installs a fresh NotificationTableEntity
     * builder in mBuilder, which every setter below writes into.
     */
    public NotificationEntityBuilderDelegate(DA da) {
        super(da);
        mBuilder = NotificationTableEntity.staticNewBuilder();
    }

    @Override
    protected String buildExactlyWhere() {
        // Each helper adds a leading AND only when the text so far is non-empty. For example, with
        // nothing from super, a min created time of 10 and a max of 20 give "created_time>='10'
        // AND created_time<='20'". The two bounds are independent, so one alone gives an
        // open-ended range.
        StringBuilder whereStringBuilder = new StringBuilder(super.buildExactlyWhere());

        // Outside fuzzy mode the module path adds nothing here. appendTextLike also skips a null
        // or empty path.
        if(mIsModulePathFuzzyMode){
            //模糊匹配模块路径前缀
            appendTextLike(whereStringBuilder, "module_path", mModulePath);
        }

        //创建时间区间
        appendLongLargerThan(whereStringBuilder, "created_time", mMinCreatedTime);
        appendLongLessThan(whereStringBuilder, "created_time", mMaxCreatedTime);

        //更新时间区间
        appendLongLargerThan(whereStringBuilder, "updated_time", mMinUpdatedTime);
        appendLongLessThan(whereStringBuilder, "updated_time", mMaxUpdatedTime);

        //过期时间区间，根据标志位是否包含持久性消息（过期时间为-2），结果集有差异
        if(mIncludePersistNotification){//包括持久性消息
            // Example: min 100 and max 200 give "(expired_time>='100' OR expired_time='-2') AND
            // (expired_time<='200' OR expired_time='-2')", so a row holding -2 passes both groups.
            // With both bounds at -1 nothing is appended, and the flag has no effect either way.
            appendLongLargerThanOrEquals(whereStringBuilder, "expired_time", mMinExpiredTime, -2);
            appendLongLessThanOrEquals(whereStringBuilder, "expired_time", mMaxExpiredTime, -2);
        }else{//不包括持久性消息，需要添加一层过滤
            // Example: max 200 alone gives "(expired_time<='200' AND expired_time<>'-2')". Without
            // the <> test, persistent rows would match, since -2 <= 200.
            appendLongLargerThanAndUnEquals(whereStringBuilder, "expired_time", mMinExpiredTime, -2);
            appendLongLessThanAndUnEquals(whereStringBuilder, "expired_time", mMaxExpiredTime, -2);
        }

        return whereStringBuilder.toString();
    }

    @Override
    /**
     * 绑定数据 NotificationTableEntity.Builder 由于拼接了复杂条件，此处需要将部分数据设置为无效值
     * 1. 模块路径（或模糊匹配路径）设置为空
     * 2. 时间设置为 -1
     */
    public DA endBuildExactlyWhere() {
        // For each range that is in use, the builder's exact value is cleared so that it cannot
        // also act as a condition. For example, setCreatedTime(5) followed by setMinCreatedTime(1)
        // leaves -1 as the builder's created time.
        if(mIsModulePathFuzzyMode){
            mBuilder.setModulePath(null);
        }

        if(mMinCreatedTime != -1 || mMaxCreatedTime != -1){
            mBuilder.setCreatedTime(-1);
        }

        if(mMinUpdatedTime != -1 || mMaxUpdatedTime != -1){
            mBuilder.setUpdatedTime(-1);
        }

        if(mMinExpiredTime != -1 || mMaxExpiredTime != -1){
            mBuilder.setExpiredTime(-1);
        }
        // Must run after the resets above, so the base class receives the builder with those
        // fields already cleared.
        return super.endBuildExactlyWhere();
    }

    @Override
    protected void recycle() {
        // Only defers to the base class. The ranges, the flags and mModulePath are private to this
        // class and are left as they are.
        super.recycle();
    }

    /**
     * 追加long型数据，大于等于
     */
    private void appendLongLargerThan(StringBuilder stringBuilder, String column, long value){
        // Inclusive lower bound; -1 adds nothing. The number is written inside single quotes, so
        // created_time with 10 becomes created_time>='10'.
        if(value != -1){
            stringBuilder.append(
                    (stringBuilder.length() > 0 ? " AND " : "") + column + ">='" + value + "'"
            );
        }
    }

    /**
     * 追加long型数据，大于等于 且 不等于指定值
     */
    private void appendLongLargerThanAndUnEquals(StringBuilder stringBuilder, String column, long value, long notEqualValue){
        if(value != -1){
            // The pair is wrapped in parentheses so it stays one term when joined by AND to the
            // other clauses.
            stringBuilder.append(
                    (stringBuilder.length() > 0 ? " AND (" : "(") +
                            column + ">='" + value + "' AND " + column + "<>'" + notEqualValue + "')"
            );
        }
    }

    /**
     * 追加long型数据，大于等于 或 等于指定值
     */
    private void appendLongLargerThanOrEquals(StringBuilder stringBuilder, String column, long value, long equalValue){
        if(value != -1){
            // The parentheses matter here: without them the OR would bind more loosely than the
            // surrounding ANDs and let the -2 rows bypass every other condition.
            stringBuilder.append(
                    (stringBuilder.length() > 0 ? " AND (" : "(") +
                            column + ">='" + value + "' OR " + column + "='" + equalValue + "')"
            );
        }
    }

    /**
     * 追加long型数据，小于等于
     */
    private void appendLongLessThan(StringBuilder stringBuilder, String column, long value){
        // Inclusive upper bound, the mirror of appendLongLargerThan. For example, updated_time
        // with 50 becomes updated_time<='50'.
        if(value != -1){
            stringBuilder.append(
                    (stringBuilder.length() > 0 ? " AND " : "") + column + "<='" + value + "'"
            );
        }
    }

    /**
     * 追加long型数据，小于等于 且 不等于指定值
     */
    private void appendLongLessThanAndUnEquals(StringBuilder stringBuilder, String column, long value, long notEqualValue){
        // Same grouping as the lower-bound variant, with <= in place of >=.
        if(value != -1){
            stringBuilder.append(
                    (stringBuilder.length() > 0 ? " AND (" : "(") +
                            column + "<='" + value + "' AND " + column + "<>'" + notEqualValue + "')"
            );
        }
    }

    /**
     * 追加long型数据，小于等于 或 等于指定值
     */
    private void appendLongLessThanOrEquals(StringBuilder stringBuilder, String column, long value, long equalValue){
        // Same parenthesised OR as appendLongLargerThanOrEquals, here for the upper bound.
        if(value != -1){
            stringBuilder.append(
                    (stringBuilder.length() > 0 ? " AND (" : "(") +
                            column + "<='" + value + "' OR " + column + "='" + equalValue + "')"
            );
        }
    }

    /**
     * 拼接文本搜索条件
     *
     * @param stringBuilder 辅助拼接类
     * @param column        要做搜索条件的列名
     * @param strValue      要搜索的文本
     */
    private void appendTextLike(StringBuilder stringBuilder, String column, String strValue) {
        // Prefix match: single quotes are doubled and % is appended. For example, a'b becomes
        // module_path LIKE 'a''b%'. A null or empty value adds nothing.
        if (!TextUtils.isEmpty(strValue)) {
            stringBuilder.append(
                    (stringBuilder.length() > 0 ? "AND " : "") + column + " LIKE '" + strValue.replace("'", "''") + "%'");
        }
    }

    /**
     * Equality clause with single quotes doubled, so x'y becomes column='x''y'. It gets a leading
     * AND when text already exists, and adds nothing for null or empty values. Because it is
     * final, subclasses can call it but not override it.
     */
    protected final void appendWhereString(@NonNull StringBuilder stringBuilder, @NonNull String column, String strValue) {
        if (!TextUtils.isEmpty(strValue)) {
            stringBuilder.append(
                    (stringBuilder.length() > 0 ? " AND " + column : column) + "='" + strValue.replace("'", "''") + "'"
            );
        }
    }

    @Override
    public String toString() {
        return "NotificationEntityBuilderDelegate{" +
                "mModulePath='" + mModulePath + '\'' +
                ", mMinCreatedTime=" + mMinCreatedTime +
                ", mMaxCreatedTime=" + mMaxCreatedTime +
                ", mMinUpdatedTime=" + mMinUpdatedTime +
                ", mMaxUpdatedTime=" + mMaxUpdatedTime +
                ", mMinExpiredTime=" + mMinExpiredTime +
                ", mMaxExpiredTime=" + mMaxExpiredTime +
                ", mIncludePersistNotification=" + mIncludePersistNotification +
                ", mBuilder=" + mBuilder +
                '}';
    }

    /**
     * The setters from here on write straight into mBuilder and return this, so calls can be
     * chained.
     */
    public NotificationEntityBuilderDelegate<DA> setBlobData(byte[] blob) {
        mBuilder.setBlob(blob);
        return this;
    }

    /**
     * 设置消息创建时间
     *
     * @param createdTime 消息创建时间
     * @return 自身
     */
    public NotificationEntityBuilderDelegate<DA> setCreatedTime(long createdTime) {
        // This exact value is replaced with -1 by endBuildExactlyWhere whenever either
        // created-time bound differs from -1.
        mBuilder.setCreatedTime(createdTime);
        return this;
    }

    public NotificationEntityBuilderDelegate<DA> setDeepLink(String deepLink) {
        mBuilder.setDeepLink(deepLink);
        return this;
    }

    /**
     * 设置通知过期时间
     *
     * @param expiredTime 通知过期时间
     * @return 自身
     */
    public NotificationEntityBuilderDelegate<DA> setExpiredTime(long expiredTime) {
        // This value is overwritten with -1 at endBuildExactlyWhere if either expired-time bound
        // is set.
        mBuilder.setExpiredTime(expiredTime);
        return this;
    }

    /**
     * 设置通知ID
     *
     * @param notificationId 通知ID
     * @return 自身
     */
    public NotificationEntityBuilderDelegate<DA> setNotificationId(String notificationId) {
        mBuilder.setNotificationId(notificationId);
        return this;
    }

    /**
     * 设置通知要显示的数据内容，使用 nuwaJson 解析需要额外的解析类
     *
     * @param nuwaJsonContent 通知要显示的数据内容
     * @return 自身
     */
    public NotificationEntityBuilderDelegate<DA> setNuwaJsonContent(String nuwaJsonContent) {
        mBuilder.setNuwaJsonContent(nuwaJsonContent);
        return this;
    }

    public NotificationEntityBuilderDelegate<DA> setPriority(int priority) {
        mBuilder.setPriority(priority);
        return this;
    }

    public NotificationEntityBuilderDelegate<DA> setProducerPkgName(String producerPkgName) {
        mBuilder.setProducerPkgName(producerPkgName);
        return this;
    }

    /**
     * 设置预留 Int 字段值 0
     *
     * @return com.vivo.vipc.common.database.action.untils.NotificationEntityBuilderDelegate
     */
    public NotificationEntityBuilderDelegate<DA> setReservedInt0(long reservedInt0) {
        mBuilder.setReservedInt0(reservedInt0);
        return this;
    }

    /**
     * 设置预留 Int 字段值 1
     *
     * @return com.vivo.vipc.common.database.action.untils.NotificationEntityBuilderDelegate
     */
    public NotificationEntityBuilderDelegate<DA> setReservedInt1(long reservedInt1) {
        mBuilder.setReservedInt1(reservedInt1);
        return this;
    }

    /**
     * 设置预留 Int 字段值 2
     *
     * @return com.vivo.vipc.common.database.action.untils.NotificationEntityBuilderDelegate
     */
    public NotificationEntityBuilderDelegate<DA> setReservedInt2(long reservedInt2) {
        mBuilder.setReservedInt2(reservedInt2);
        return this;
    }

    /**
     * 设置预留 Int 字段值 3
     *
     * @return com.vivo.vipc.common.database.action.untils.NotificationEntityBuilderDelegate
     */
    public NotificationEntityBuilderDelegate<DA> setReservedInt3(long reservedInt3) {
        // The int setters for indexes 3 and 4 call checkInternalModifying before writing; indexes
        // 0 to 2 do not.
        checkInternalModifying();
        mBuilder.setReservedInt3(reservedInt3);
        return this;
    }

    /**
     * 设置预留 Int 字段值 4
     *
     * @return com.vivo.vipc.common.database.action.untils.NotificationEntityBuilderDelegate
     */
    public NotificationEntityBuilderDelegate<DA> setReservedInt4(long reservedInt4) {
        checkInternalModifying();
        mBuilder.setReservedInt4(reservedInt4);
        return this;
    }

    /**
     * 设置预留 Text 字段值 0
     *
     * @return com.vivo.vipc.common.database.action.untils.NotificationEntityBuilderDelegate
     */
    public NotificationEntityBuilderDelegate<DA> setReservedText0(String reservedText0) {
        mBuilder.setReservedText0(reservedText0);
        return this;
    }

    /**
     * 设置预留 Text 字段值 1
     *
     * @return com.vivo.vipc.common.database.action.untils.NotificationEntityBuilderDelegate
     */
    public NotificationEntityBuilderDelegate<DA> setReservedText1(String reservedText1) {
        mBuilder.setReservedText1(reservedText1);
        return this;
    }

    /**
     * 设置预留 Text 字段值 2
     *
     * @return com.vivo.vipc.common.database.action.untils.NotificationEntityBuilderDelegate
     */
    public NotificationEntityBuilderDelegate<DA> setReservedText2(String reservedText2) {
        mBuilder.setReservedText2(reservedText2);
        return this;
    }

    /**
     * 设置预留 Text 字段值 3
     *
     * @return com.vivo.vipc.common.database.action.untils.NotificationEntityBuilderDelegate
     */
    public NotificationEntityBuilderDelegate<DA> setReservedText3(String reservedText3) {
        // The text setters for indexes 3 to 19 call checkInternalModifying first; indexes 0 to 2
        // write directly.
        checkInternalModifying();
        mBuilder.setReservedText3(reservedText3);
        return this;
    }

    /**
     * 设置预留 Text 字段值 4
     *
     * @return com.vivo.vipc.common.database.action.untils.NotificationEntityBuilderDelegate
     */
    public NotificationEntityBuilderDelegate<DA> setReservedText4(String reservedText4) {
        checkInternalModifying();
        mBuilder.setReservedText4(reservedText4);
        return this;
    }

    /**
     * 设置预留 Text 字段值 5
     *
     * @return com.vivo.vipc.common.database.action.untils.NotificationEntityBuilderDelegate
     */
    public NotificationEntityBuilderDelegate<DA> setReservedText5(String reservedText5) {
        checkInternalModifying();
        mBuilder.setReservedText5(reservedText5);
        return this;
    }

    /**
     * 设置预留 Text 字段值 6
     *
     * @return com.vivo.vipc.common.database.action.untils.NotificationEntityBuilderDelegate
     */
    public NotificationEntityBuilderDelegate<DA> setReservedText6(String reservedText6) {
        checkInternalModifying();
        mBuilder.setReservedText6(reservedText6);
        return this;
    }

    /**
     * 设置预留 Text 字段值 7
     *
     * @return com.vivo.vipc.common.database.action.untils.NotificationEntityBuilderDelegate
     */
    public NotificationEntityBuilderDelegate<DA> setReservedText7(String reservedText7) {
        checkInternalModifying();
        mBuilder.setReservedText7(reservedText7);
        return this;
    }

    /**
     * 设置预留 Text 字段值 8
     *
     * @return com.vivo.vipc.common.database.action.untils.NotificationEntityBuilderDelegate
     */
    public NotificationEntityBuilderDelegate<DA> setReservedText8(String reservedText8) {
        checkInternalModifying();
        mBuilder.setReservedText8(reservedText8);
        return this;
    }

    /**
     * 设置预留 Text 字段值 9
     *
     * @return com.vivo.vipc.common.database.action.untils.NotificationEntityBuilderDelegate
     */
    public NotificationEntityBuilderDelegate<DA> setReservedText9(String reservedText9) {
        checkInternalModifying();
        mBuilder.setReservedText9(reservedText9);
        return this;
    }

    /**
     * 设置预留 Text 字段值 10
     *
     * @return com.vivo.vipc.common.database.action.untils.NotificationEntityBuilderDelegate
     */
    public NotificationEntityBuilderDelegate<DA> setReservedText10(String reservedText10) {
        checkInternalModifying();
        mBuilder.setReservedText10(reservedText10);
        return this;
    }

    /**
     * 设置预留 Text 字段值 11
     *
     * @return com.vivo.vipc.common.database.action.untils.NotificationEntityBuilderDelegate
     */
    public NotificationEntityBuilderDelegate<DA> setReservedText11(String reservedText11) {
        checkInternalModifying();
        mBuilder.setReservedText11(reservedText11);
        return this;
    }

    /**
     * 设置预留 Text 字段值 12
     *
     * @return com.vivo.vipc.common.database.action.untils.NotificationEntityBuilderDelegate
     */
    public NotificationEntityBuilderDelegate<DA> setReservedText12(String reservedText12) {
        checkInternalModifying();
        mBuilder.setReservedText12(reservedText12);
        return this;
    }

    /**
     * 设置预留 Text 字段值 13
     *
     * @return com.vivo.vipc.common.database.action.untils.NotificationEntityBuilderDelegate
     */
    public NotificationEntityBuilderDelegate<DA> setReservedText13(String reservedText13) {
        checkInternalModifying();
        mBuilder.setReservedText13(reservedText13);
        return this;
    }

    /**
     * 设置预留 Text 字段值 14
     *
     * @return com.vivo.vipc.common.database.action.untils.NotificationEntityBuilderDelegate
     */
    public NotificationEntityBuilderDelegate<DA> setReservedText14(String reservedText14) {
        checkInternalModifying();
        mBuilder.setReservedText14(reservedText14);
        return this;
    }

    /**
     * 设置预留 Text 字段值 15
     *
     * @return com.vivo.vipc.common.database.action.untils.NotificationEntityBuilderDelegate
     */
    public NotificationEntityBuilderDelegate<DA> setReservedText15(String reservedText15) {
        checkInternalModifying();
        mBuilder.setReservedText15(reservedText15);
        return this;
    }

    /**
     * 设置预留 Text 字段值 16
     *
     * @return com.vivo.vipc.common.database.action.untils.NotificationEntityBuilderDelegate
     */
    public NotificationEntityBuilderDelegate<DA> setReservedText16(String reservedText16) {
        checkInternalModifying();
        mBuilder.setReservedText16(reservedText16);
        return this;
    }

    /**
     * 设置预留 Text 字段值 17
     *
     * @return com.vivo.vipc.common.database.action.untils.NotificationEntityBuilderDelegate
     */
    public NotificationEntityBuilderDelegate<DA> setReservedText17(String reservedText17) {
        checkInternalModifying();
        mBuilder.setReservedText17(reservedText17);
        return this;
    }

    /**
     * 设置预留 Text 字段值 18
     *
     * @return com.vivo.vipc.common.database.action.untils.NotificationEntityBuilderDelegate
     */
    public NotificationEntityBuilderDelegate<DA> setReservedText18(String reservedText18) {
        checkInternalModifying();
        mBuilder.setReservedText18(reservedText18);
        return this;
    }

    /**
     * 设置预留 Text 字段值 19
     *
     * @return com.vivo.vipc.common.database.action.untils.NotificationEntityBuilderDelegate
     */
    public NotificationEntityBuilderDelegate<DA> setReservedText19(String reservedText19) {
        checkInternalModifying();
        mBuilder.setReservedText19(reservedText19);
        return this;
    }

    public NotificationEntityBuilderDelegate<DA> setType(int type) {
        mBuilder.setType(type);
        return this;
    }

    /**
     * 设置消息最后更新时间
     *
     * @param updatedTime 消息最后更新时间
     * @return 自身
     */
    public NotificationEntityBuilderDelegate<DA> setUpdatedTime(long updatedTime) {
        // This value is replaced with -1 at endBuildExactlyWhere if either updated-time bound is
        // set.
        mBuilder.setUpdatedTime(updatedTime);
        return this;
    }

    public NotificationEntityBuilderDelegate<DA> setModulePath(String modulePath) {
        // The path is stored both as an exact builder value and as the prefix kept in mModulePath.
        mBuilder.setModulePath(modulePath);
        mModulePath = modulePath;
        return this;
    }

    public NotificationEntityBuilderDelegate<DA> setId(long id) {
        mBuilder.setId(id);
        return this;
    }

    /**
     * This one flag decides both whether the LIKE clause is appended and whether the builder's
     * exact path is nulled at the end.
     */
    public NotificationEntityBuilderDelegate<DA> setIsModulePathFuzzyMode(boolean isModulePathFuzzyMode) {
        this.mIsModulePathFuzzyMode = isModulePathFuzzyMode;
        return this;
    }

    /**
     * The range setters only store fields and never touch the builder. Passing -1 removes a bound.
     */
    public NotificationEntityBuilderDelegate<DA> setMinCreatedTime(long minCreatedTime) {
        this.mMinCreatedTime = minCreatedTime;
        return this;
    }

    public NotificationEntityBuilderDelegate<DA> setMaxCreatedTime(long maxCreatedTime) {
        this.mMaxCreatedTime = maxCreatedTime;
        return this;
    }

    public NotificationEntityBuilderDelegate<DA> setMinUpdatedTime(long minUpdatedTime) {
        this.mMinUpdatedTime = minUpdatedTime;
        return this;
    }

    public NotificationEntityBuilderDelegate<DA> setMaxUpdatedTime(long maxUpdatedTime) {
        this.mMaxUpdatedTime = maxUpdatedTime;
        return this;
    }

    public NotificationEntityBuilderDelegate<DA> setMinExpiredTime(long minExpiredTime) {
        this.mMinExpiredTime = minExpiredTime;
        return this;
    }

    public NotificationEntityBuilderDelegate<DA> setMaxExpiredTime(long maxExpiredTime) {
        this.mMaxExpiredTime = maxExpiredTime;
        return this;
    }

    /**
     * Only matters when at least one expired-time bound is set.
     */
    public NotificationEntityBuilderDelegate<DA> setIncludePersistNotification(boolean includePersistNotification) {
        this.mIncludePersistNotification = includePersistNotification;
        return this;
    }
}
