/*
 * Holds one feature entry: name, introduction text and icon location, as filled in by
 * FeatureInfoRequester's parser, where the icon may already carry the response's baseUrl prefix.
 * It is Serializable, and toString formats all three fields for log lines.
 */
package com.vivo.tipssdk.data;

import java.io.Serializable;

/**
 * @description: 功能实体信息
 */
public class Function implements Serializable {

    private String funName; // 功能名称
    private String funIntroduction; // 功能介绍
    /**
     * May be a full URL or a relative path, depending on whether the response had a non-empty
     * baseUrl.
     */
    private String funIcon; // 功能图标

    public String getFunIcon() {
        return funIcon;
    }

    public String getFunIntroduction() {
        return funIntroduction;
    }

    public String getFunName() {
        return funName;
    }

    public void setFunIcon(String funIcon) {
        this.funIcon = funIcon;
    }

    public void setFunIntroduction(String funIntroduction) {
        this.funIntroduction = funIntroduction;
    }

    public void setFunName(String funName) {
        this.funName = funName;
    }

    @Override
    public String toString() {
        return "name = "+funName + ",intro = "+funIntroduction + ",icon = "+funIcon + ";" ;
    }
}
