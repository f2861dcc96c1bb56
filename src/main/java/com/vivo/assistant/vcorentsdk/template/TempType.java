/*
 * Seven int template type codes, numbered 1 through 7 in order. As interface fields they are
 * implicitly public static final compile-time constants.
 */
package com.vivo.assistant.vcorentsdk.template;

/********************************************************************************
 * 类名：TempType
 * 包名：com.vivo.assistant.vcorentsdk.template
 * 类描述：模版类型常量
 ********************************************************************************/

public interface TempType {
    int TYPE_ONE = 1;
    int TYPE_TWO = 2;
    int TYPE_THREE = 3;
    int TYPE_FOUR = 4;
    int TYPE_FIVE = 5;
    int TYPE_SIX = 6;
    int TYPE_SEVEN = 7;
}
