/*
 * Three int login outcome codes, 0 to 2, success being 0.
 */
package com.vivo.connect.transfer;

/**
* @description    连接结果枚举类
*/
public @interface LoginResult {
    int LOGIN_SUCCESS = 0;
    int LGOIN_FAILED = 1;
    int LOGIN_CANCELED = 2;
}
