/*
 * Describes one reporting module by id, version code and name, package and a numeric type; only
 * the module id is mutable, and the rest are fixed at construction.
 */
package com.vivo.vcode.bean;

import androidx.annotation.Keep;

/**
 * 模块信息
 */
@Keep
public class ModuleInfo {
    private String mModuleId;
    private final String mVersionCode;
    private final String mVersionName;
    private final String mPkgName;
    /**
     * Type code as listed on the constructor, 1 through 5; it is not checked, so other ints are
     * stored as given.
     */
    private final int mType;

    /**
     * @param type 1 联网应用, 2 不联网应用, 3 framework, 4 native, 5 kernel
     */
    public ModuleInfo(String moduleId, String versionCode, String versionName, String pkgName, int type) {
        mModuleId = moduleId;
        mVersionCode = versionCode;
        mVersionName = versionName;
        mPkgName = pkgName;
        mType = type;
    }

    public String getModuleId() {
        return mModuleId;
    }

    public void setModuleId(String moduleId) {
        mModuleId = moduleId;
    }

    public String getVersionCode() {
        return mVersionCode;
    }

    public String getVersionName() {
        return mVersionName;
    }

    public String getPkgName() {
        return mPkgName;
    }

    public int getType() {
        return mType;
    }

    @Override
    public String toString() {
        // Fields in constructor order, e.g. ModuleInfo{id, code, name, pkg, 1}.
        return "ModuleInfo{" + mModuleId + ", " + mVersionCode + ", " + mVersionName + ", " + mPkgName + ", " + mType + "}";
    }
}
