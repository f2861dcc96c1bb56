/*
 * Compile-time constants for the SDK: the target package name, logging and build flags, the
 * default read/write buffer size, and build metadata.
 */
package com.vivo.connect.sdk.client;

public final class SdkConstants {

    public static final String PACKAGE_NAME = "com.vivo.connect";

    /**
     * Holds the same value as PACKAGE_NAME.
     */
    @Deprecated
    public static final String LEGACY_PACKAGE_NAME = "com.vivo.connect";

    /**
     * 日志开关
     */
    public static final boolean DEBUG = false;
    /**
     * 构建类型
     */
    public static final String BUILD_TYPE = "release";
    /**
     * 风格类型
     */
    public static final String FLAVOR = "sdk";

    /**
     * 默认读写buffer大小
     */
    public static final int BUFFER_SIZE = 1024;

    /**
     * SDK版本名
     */
    public static final String VERSION_NAME = "1.0.2.4";

    /**
     * 构建时间
     */
    public static final String BUILD_TIME = "2022-02-14 14:53";
}
