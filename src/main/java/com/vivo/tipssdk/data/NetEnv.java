package com.vivo.tipssdk.data;

/**
 * Selects the server environment; ENV_USER is production.
 */
public enum NetEnv {

    /*** 测试 */
    ENV_TEST,

    /*** 预生产 */
    ENV_PRE,

    /*** 正式生产 */
    ENV_USER;
}
