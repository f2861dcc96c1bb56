/*
 * Serializable holder for one new-feature entry: the app package, version, a display type with a
 * detail id, and a list of Function items. Values are filled through setters; only functions, type
 * and typeId have getters, and toString prints every field.
 */
package com.vivo.tipssdk.data;

import java.io.Serializable;
import java.util.List;

/**
 * @description: 新功能介绍信息
 */
public class FeatureInfo implements Serializable {

    private int id;
    private String appPackageName;
    private String version;
    private long versionCode;
    private int type; // 2：可查看功能详情
    private int typeId; // 功能详情 id
    private List<Function> functions;

    public List<Function> getFunctions() {
        return functions;
    }

    public int getType() {
        return type;
    }

    public int getTypeId() {
        return typeId;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setAppPackageName(String appPackageName) {
        this.appPackageName = appPackageName;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setVersionCode(long versionCode) {
        this.versionCode = versionCode;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setTypeId(int typeId) {
        this.typeId = typeId;
    }

    public void setFunctions(List<Function> functions) {
        this.functions = functions;
    }

    @Override
    public String toString() {
        // Functions are printed through the list's own toString, so each Function's format shows
        // there; a null list prints as null.
        return "id = " + id + ",pkg = " + appPackageName + ",version = " + version + ",versionCode = " + versionCode
                + ",type = " + type + ",typeId = " + typeId + ",functions = " + functions;
    }
}
