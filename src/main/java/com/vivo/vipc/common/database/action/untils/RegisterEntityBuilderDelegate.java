/*
 * Builds the filter for register-table database actions: the setters write exact column values
 * into a RegisterTableEntity builder, while the module path and a fuzzy-mode flag are also kept
 * here. buildExactlyWhere extends the base WHERE text with a module-path prefix match when fuzzy
 * mode is on. In that mode endBuildExactlyWhere clears the builder's exact path before handing
 * back to the base class, so the path acts only through the LIKE clause. The other setters write
 * to the builder and return this for chaining.
 */
package com.vivo.vipc.common.database.action.untils;

import android.text.TextUtils;

import com.vivo.vipc.common.database.action.base.DatabaseAction;
import com.vivo.vipc.common.database.entity.RegisterTableEntity;

/**
 * 注册表条件辅助类
 *
 */
public class RegisterEntityBuilderDelegate<DA extends DatabaseAction>
    extends DatabaseAction.EntityBuilderDelegate<DA, RegisterTableEntity.Builder> {

    /**
     * Kept apart from the builder because endBuildExactlyWhere may null the builder's path in
     * fuzzy mode, while buildExactlyWhere still reads this field for the prefix.
     */
    private String mModulePath = null;
    private boolean mIsModulePathFuzzyMode;//用于模块路径是否模糊查询的模式

    /**
     * Hands the action to the base delegate and installs a fresh RegisterTableEntity builder,
     * which every setter below writes into.
     */
    public RegisterEntityBuilderDelegate(DA da) {
        super(da);
        mBuilder = RegisterTableEntity.staticNewBuilder();
    }

    @Override
    protected String buildExactlyWhere() {
        // Starts from the base class's WHERE text; only the optional prefix match is added here.
        StringBuilder whereStringBuilder = new StringBuilder(super.buildExactlyWhere());
        // Outside fuzzy mode the path takes no part in this method. A null or empty path adds
        // nothing even in fuzzy mode.
        if(mIsModulePathFuzzyMode){
            //模糊匹配模块路径前缀
            appendTextLike(whereStringBuilder, "module_path", mModulePath);
        }
        return whereStringBuilder.toString();
    }

    /**
    * 拼接文本搜索条件
    *
    * @param stringBuilder 辅助拼接类
    * @param column  要做搜索条件的列名
    * @param strValue      要搜索的文本
    */
    private void appendTextLike(StringBuilder stringBuilder, String column, String strValue) {
        // Doubles any single quote and appends %, so a'b gives module_path LIKE 'a''b%'. It joins
        // with AND only when earlier text exists.
        if (!TextUtils.isEmpty(strValue)) {
            stringBuilder.append(
                    (stringBuilder.length() > 0 ? "AND ": "") + column + " LIKE '" + strValue.replace("'", "''") + "%'");
        }
    }

    @Override
    /**
     * 绑定数据 RegisterTableEntity.Builder 由于拼接了复杂条件，此处需要将部分数据设置为无效值
     * 1. 模块路径（或模糊匹配路径）设置为空
     */
    public DA endBuildExactlyWhere() {
        // Clears the exact path only in fuzzy mode, so the path filters through the LIKE prefix
        // and not as an exact value as well.
        if(mIsModulePathFuzzyMode){
            mBuilder.setModulePath(null);
        }
        // Must follow the reset, so the base class receives the builder with its path already
        // cleared.
        return super.endBuildExactlyWhere();
    }

    @Override
    public String toString() {
        // Reports the stored path, the fuzzy flag and the builder's own text.
        return "RegisterEntityBuilderDelegate{" +
                "mModulePath='" + mModulePath + '\'' +
                ", mIsModulePathFuzzyMode=" + mIsModulePathFuzzyMode +
                ", mBuilder=" + mBuilder +
                '}';
    }

    /**
     * Writes the same value both to this field and to the builder.
     */
    public RegisterEntityBuilderDelegate<DA> setModulePath(String modulePath) {
        this.mModulePath = modulePath;
        mBuilder.setModulePath(modulePath);
        return this;
    }

    public RegisterEntityBuilderDelegate<DA> setId(long id) {
        mBuilder.setId(id);
        return this;
    }

    /**
     * Decides both whether buildExactlyWhere appends LIKE and whether endBuildExactlyWhere nulls
     * the builder's path.
     */
    public RegisterEntityBuilderDelegate<DA> setIsModulePathFuzzyMode(boolean isModulePathFuzzyMode) {
        this.mIsModulePathFuzzyMode = isModulePathFuzzyMode;
        return this;
    }

    /**
     * Plain setters like this one write only to the builder and return this.
     */
    public RegisterEntityBuilderDelegate<DA> setNuwaLayoutPath(String nuwaLayoutPath) {
        mBuilder.setNuwaLayoutPath(nuwaLayoutPath);
        return this;
    }

    public RegisterEntityBuilderDelegate<DA> setPkgName(String pkgName) {
        mBuilder.setPkgName(pkgName);
        return this;
    }

    /**
     * 设置预留 Int 字段值 0
     *
     * @return com.vivo.vipc.common.database.action.untils.RegisterEntityBuilderDelegate
     */
    public RegisterEntityBuilderDelegate<DA> setReservedInt0(long reservedInt0) {
        mBuilder.setReservedInt0(reservedInt0);
        return this;
    }

    /**
     * 设置预留 Int 字段值 1
     *
     * @return com.vivo.vipc.common.database.action.untils.RegisterEntityBuilderDelegate
     */
    public RegisterEntityBuilderDelegate<DA> setReservedInt1(long reservedInt1) {
        mBuilder.setReservedInt1(reservedInt1);
        return this;
    }

    /**
     * 设置预留 Int 字段值 2
     *
     * @return com.vivo.vipc.common.database.action.untils.RegisterEntityBuilderDelegate
     */
    public RegisterEntityBuilderDelegate<DA> setReservedInt2(long reservedInt2) {
        mBuilder.setReservedInt2(reservedInt2);
        return this;
    }

    /**
     * 设置预留 Int 字段值 3
     *
     * @return com.vivo.vipc.common.database.action.untils.RegisterEntityBuilderDelegate
     */
    public RegisterEntityBuilderDelegate<DA> setReservedInt3(long reservedInt3) {
        // The int setters for indexes 3 and 4 call checkInternalModifying before writing; indexes
        // 0 to 2 do not.
        checkInternalModifying();
        mBuilder.setReservedInt3(reservedInt3);
        return this;
    }

    /**
     * 设置预留 Int 字段值 4
     *
     * @return com.vivo.vipc.common.database.action.untils.RegisterEntityBuilderDelegate
     */
    public RegisterEntityBuilderDelegate<DA> setReservedInt4(long reservedInt4) {
        checkInternalModifying();
        mBuilder.setReservedInt4(reservedInt4);
        return this;
    }

    /**
     * 设置预留 Text 字段值 0
     *
     * @return com.vivo.vipc.common.database.action.untils.RegisterEntityBuilderDelegate
     */
    public RegisterEntityBuilderDelegate<DA> setReservedText0(String reservedText0) {
        mBuilder.setReservedText0(reservedText0);
        return this;
    }

    /**
     * 设置预留 Text 字段值 1
     *
     * @return com.vivo.vipc.common.database.action.untils.RegisterEntityBuilderDelegate
     */
    public RegisterEntityBuilderDelegate<DA> setReservedText1(String reservedText1) {
        mBuilder.setReservedText1(reservedText1);
        return this;
    }

    /**
     * 设置预留 Text 字段值 2
     *
     * @return com.vivo.vipc.common.database.action.untils.RegisterEntityBuilderDelegate
     */
    public RegisterEntityBuilderDelegate<DA> setReservedText2(String reservedText2) {
        // The text setters here call checkInternalModifying from index 2 upward; only indexes 0
        // and 1 write directly.
        checkInternalModifying();
        mBuilder.setReservedText2(reservedText2);
        return this;
    }

    /**
     * 设置预留 Text 字段值 3
     *
     * @return com.vivo.vipc.common.database.action.untils.RegisterEntityBuilderDelegate
     */
    public RegisterEntityBuilderDelegate<DA> setReservedText3(String reservedText3) {
        checkInternalModifying();
        mBuilder.setReservedText3(reservedText3);
        return this;
    }

    /**
     * 设置预留 Text 字段值 4
     *
     * @return com.vivo.vipc.common.database.action.untils.RegisterEntityBuilderDelegate
     */
    public RegisterEntityBuilderDelegate<DA> setReservedText4(String reservedText4) {
        checkInternalModifying();
        mBuilder.setReservedText4(reservedText4);
        return this;
    }

    /**
     * 设置预留 Text 字段值 5
     *
     * @return com.vivo.vipc.common.database.action.untils.RegisterEntityBuilderDelegate
     */
    public RegisterEntityBuilderDelegate<DA> setReservedText5(String reservedText5) {
        checkInternalModifying();
        mBuilder.setReservedText5(reservedText5);
        return this;
    }

    /**
     * 设置预留 Text 字段值 6
     *
     * @return com.vivo.vipc.common.database.action.untils.RegisterEntityBuilderDelegate
     */
    public RegisterEntityBuilderDelegate<DA> setReservedText6(String reservedText6) {
        checkInternalModifying();
        mBuilder.setReservedText6(reservedText6);
        return this;
    }

    /**
     * 设置预留 Text 字段值 7
     *
     * @return com.vivo.vipc.common.database.action.untils.RegisterEntityBuilderDelegate
     */
    public RegisterEntityBuilderDelegate<DA> setReservedText7(String reservedText7) {
        checkInternalModifying();
        mBuilder.setReservedText7(reservedText7);
        return this;
    }

    /**
     * 设置预留 Text 字段值 8
     *
     * @return com.vivo.vipc.common.database.action.untils.RegisterEntityBuilderDelegate
     */
    public RegisterEntityBuilderDelegate<DA> setReservedText8(String reservedText8) {
        checkInternalModifying();
        mBuilder.setReservedText8(reservedText8);
        return this;
    }

    /**
     * 设置预留 Text 字段值 9
     *
     * @return com.vivo.vipc.common.database.action.untils.RegisterEntityBuilderDelegate
     */
    RegisterEntityBuilderDelegate<DA> setReservedText9(String reservedText9) {
        checkInternalModifying();
        mBuilder.setReservedText9(reservedText9);
        return this;
    }

    /**
     * From here on each setter writes one builder field and returns this.
     */
    public RegisterEntityBuilderDelegate<DA> setSdkVersion(String sdkVersion) {
        mBuilder.setSdkVersion(sdkVersion);
        return this;
    }

    public RegisterEntityBuilderDelegate<DA> setType(int type) {
        mBuilder.setType(type);
        return this;
    }

    public RegisterEntityBuilderDelegate<DA> setVersionCode(long versionCode) {
        mBuilder.setVersionCode(versionCode);
        return this;
    }

    public RegisterEntityBuilderDelegate<DA> setVersionName(String versionName) {
        mBuilder.setVersionName(versionName);
        return this;
    }

    public RegisterEntityBuilderDelegate<DA> setWakeUpFlag(int wakeUpFlag) {
        mBuilder.setWakeUpFlag(wakeUpFlag);
        return this;
    }
}
