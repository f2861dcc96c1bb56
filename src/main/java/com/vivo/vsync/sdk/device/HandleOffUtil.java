/*
 * Translates raw integer result codes into ErrorCode values and maps a start type to a launch
 * type, using two independent static helpers with no shared state.
 */
package com.vivo.vsync.sdk.device;

import com.vivo.vsync.sdk.ErrorCode;

public class HandleOffUtil {
    public static ErrorCode transfer(int errorCode) {
        switch (errorCode) {
            case -5:
                return ErrorCode.DATA_ERROR;
            case -4:
                return ErrorCode.DATA_LENGTH_OVER;
            // The codes -3, -2 and -1 all map to DATA_CHANNEL_ERROR.
            case -3:
            case -2:
            case -1:
                return ErrorCode.DATA_CHANNEL_ERROR;
            case 0:
                return ErrorCode.SUCCESS;
            case 218:
                return ErrorCode.LOCAL_WIFI_DISABLE;
            case 219:
                return ErrorCode.REMOTE_WIFI_DISABLE;
            case 30010:
                return ErrorCode.HANDLE_OFF_LOGIN_FAIL;
            // Any code not listed above, such as 1 or 220, maps to UNKNOWN.
            default:
                return ErrorCode.UNKNOWN;
        }
    }

    public static int turnToLaunchType(int startType) {
        // Only a start type of exactly 1 yields 2, and every other value, including 0 or
        // negatives, yields 1.
        if (startType != 1) {
            return 1;
        }
        return 2;
    }
}
