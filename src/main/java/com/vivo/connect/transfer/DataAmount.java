/*
 * Three int constants in an annotation type: SMALL 0, LARGE 1, DEFAULT -1.
 */
package com.vivo.connect.transfer;

/**
* @description    数据量枚举类
*/
public @interface DataAmount {
    int SMALL = 0;
    int DEFAULT = -1;
    int LARGE = 1;
}
