/*
 * Holds fixed build constants for the library. DEBUG copies BuildFlags.debugEnabled, which is
 * false.
 */
package com.vivo.vcodeimpl;

import androidx.annotation.Keep;

/**
 * 实现功能：应用构建配置
 */
@Keep
public class Build {

    /**
     * Read from BuildFlags when the class is initialized, not written here as a literal.
     */
    public static final boolean DEBUG = BuildFlags.debugEnabled;

    public static final String APPLICATION_ID = "com.vivo.vcodeimpl";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "";
    public static final String BUILD_TIME = "20210812125121";
    public static final int VERSION_CODE = 24315;
    public static final String VERSION_NAME = "2.4.3.15";

    public static final String GIT_SHA = "2b8c375";
}
