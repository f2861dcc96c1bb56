/*
 * Collects the string and int codes shared across the SDK, grouped into nested classes by use:
 * action names, extra keys, hand-off channel and launch types, and data-processing kinds. Every
 * member is static final and initialized with a constant expression, so the values are
 * compile-time constants that the compiler inlines into callers; changing one means recompiling
 * the code that reads it. Config uses HandleOffChannelType.BLE as its channel default.
 */
package com.vivo.vsync.sdk;

public class Constant {

    /**
     * 15 * 1000 evaluates to 15000.
     */
    public static final long DEFAULT_TIMEOUT = 15 * 1000;

    /**
     * 5 * 60 * 1000 evaluates to 300000; the int product is far below Integer.MAX_VALUE, so it
     * cannot overflow before widening to long.
     */
    public static final long DEFAULT_SCAN_TIME = 5 * 60 * 1000;

    public static final int FUNCTION_VERSION = 0;

    public static final int MODEL_VERSION = 0;

    public static final int DEFAULT_ACTIVITY_ID = 25;

    public static final String HANDLE_OFF_KEY = "HANDLE_OFF_KEY";

    public static class Action {

        /**
         * Each action string equals its own constant name; the values must stay distinct, or two
         * actions could not be told apart.
         */
        public static final String ACTION_DEVICE_BUSINESS_DATA = "ACTION_DEVICE_BUSINESS_DATA";
        public static final String ACTION_DEVICE_BUSINESS_VERSION = "ACTION_DEVICE_BUSINESS_VERSION";
        public static final String ACTION_DEVICE_CANCEL_HANDLE_OFF = "ACTION_DEVICE_CANCEL_HANDLE_OFF";
        public static final String ACTION_DEVICE_CANCEL_SCAN_SERVICE = "ACTION_DEVICE_CANCEL_SCAN_SERVICE";
        public static final String ACTION_DEVICE_DYNAMIC = "ACTION_DEVICE_DYNAMIC";
        public static final String ACTION_DEVICE_FOUND = "ACTION_DEVICE_FOUND";
        public static final String ACTION_DEVICE_INFO = "ACTION_DEVICE_INFO";
        public static final String ACTION_DEVICE_INNER_REQUEST = "ACTION_DEVICE_INNER_REQUEST";
        public static final String ACTION_DEVICE_LOST = "ACTION_DEVICE_LOST";
        public static final String ACTION_DEVICE_SCAN_SERVICE = "ACTION_DEVICE_SCAN_SERVICE";
        public static final String ACTION_DEVICE_SEND_HANDLE_OFF = "ACTION_DEVICE_SEND_HANDLE_OFF";
        public static final String ACTION_DEVICE_START_ADVERTISE = "ACTION_DEVICE_START_ADVERTISE";

        public static final String ACTION_DOCK_INTENT = "ACTION_DOCK_INTENT";

        public static final String ACTION_LOGIC_ERROR = "ACTION_LOGIC_ERROR";

        public static final String ACTION_INIT_SUCCESS = "ACTION_INIT_SUCCESS";

        public static final String ACTION_INIT_FAIL = "ACTION_INIT_FAIL";

        public static final String ACTION_CONNECT_ENSURE = "ACTION_CONNECT_ENSURE";

        public static final String ACTION_HANDOFF_ONLINE = "ACTION_HANDOFF_ONLINE";
        public static final String ACTION_HANDOFF_OFFLINE = "ACTION_HANDOFF_OFFLINE";
    }

    public static class KEY {

        /**
         * Unlike most keys, this value is "funCode" rather than the constant's name, and
         * KEY_SERVICE_ID maps to "SERVICE_ID" without the KEY_ prefix; readers and writers must
         * use these exact strings.
         */
        public static final String KEY_FUNCTION_CODE = "funCode";

        public static final String KEY_ACTIVITY_ID = "KEY_ACTIVITY_ID";

        public static final String KEY_TIME_OUT = "KEY_TIME_OUT";

        public static final String KEY_SERVICE_ID = "SERVICE_ID";

        public static final String KEY_DEVICE_ID = "DEVICE_ID";

        public static final String KEY_ADVERTISE_SCREEN_OFF = "KEY_ADVERTISE_SCREEN_OFF";

        public static final String KEY_HANDLE_OFF_LAUNCH_TYPE = "KEY_HANDLE_OFF_LAUNCH_TYPE";
    }

    public static class HandleOffChannelType {

        /**
         * Config defaults to BLE (0); WLAN and WLAN_SOCKET are the other values defined in the
         * same int range.
         */
        public static final int BLE = 0;
        public static final int WLAN = 1;
        public static final int WLAN_SOCKET = 2;
    }

    public static class HandleOffLaunchType {
        public static final int DOCK = 0;

        public static final int LAUNCH_SERVICE = 1;
    }

    /**
     * Request, Response and Notification run consecutively from 0 to 2, while INNER_INIT sits
     * apart at 10, outside that run; all four must stay distinct to be told apart.
     */
    public static class ProcessDataType {
        public static final int Request = 0;
        public static final int Response = 1;
        public static final int Notification = 2;
        public static final int INNER_INIT = 10;
    }
}
