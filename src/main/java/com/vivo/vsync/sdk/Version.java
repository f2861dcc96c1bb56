/*
 * Writes the SDK version and build details to the debug log through LinkLogger.d, so nothing
 * appears once LinkLogger.level is above 3.
 */
package com.vivo.vsync.sdk;

public class Version
{

    public Version()
    {
    }

    public void logcat()
    {
        LinkLogger.d("Version", (new StringBuilder("VSync version:1.0.1.1 g945001d\nBUILD_FINGER_PRINT:os:windows 10 hostname:build-host.example")).append(" buildDate:").append("2022_02_22_10_58_01").toString());
    }

    public static final String TAG = "Version";
    public static final int FUNCTION_CODE = 1010;
    public static final String VERSION = "1.0.1.1";
    public static int sCount;

}
