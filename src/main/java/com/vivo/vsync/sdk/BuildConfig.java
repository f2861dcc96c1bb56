package com.vivo.vsync.sdk;

public final class BuildConfig {

    public static final String LIBRARY_PACKAGE_NAME = "com.vivo.vsync.sdk";
    @Deprecated
    public static final String APPLICATION_ID = "com.vivo.vsync.sdk";
    public static final boolean DEBUG = false;
    public static final String FLAVOR = "buildApp";
    public static final int VERSION_CODE = 1010;
    public static final String VERSION_NAME = "1.0.1.0";
    public static final String sdk_name = "VSync-Business";
    public static final String BUILD_TYPE = "release";
    public static final String BUILD_FINGER_PRINT = "os:windows 10" +
            " hostname:build-host.example buildDate:2022_02_22_10_58_01";
    public static final String COMMIT_ID = "945001d";
    public static final String BUILD_TIME = "2022-02-22 10:58";

}
