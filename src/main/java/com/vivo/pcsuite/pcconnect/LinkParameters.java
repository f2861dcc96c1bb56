/*
 * Collects the integer and string constants shared by the PC connection code: action and response
 * codes, states, error codes, brand numbers with a separate byte set, bands and feature flags.
 */
package com.vivo.pcsuite.pcconnect;

public final class LinkParameters {
    public static final boolean sReplace = true;
    public static final int sRssiMax = 85;
    /**
     * 操作
     */
    public static final String KEY_ACTION = "action";

    /**
     * Most nested classes are inner rather than static, but they hold only compile-time constants,
     * so values are read as LinkParameters.Action.ACCEPT with no instance.
     */
    public final class Action {
        public static final int CANCEL = 0;
        public static final int ACCEPT = 1;
    }

    public final class Version {
        public static final int FIRST_VERSION = 1;
    }

    /**
     * These codes reuse 0 and 1 like Action and State do, so an int's meaning depends on which
     * group the caller compares it against.
     */
    public final class Response {
        public static final int AGREE = 0;
        public static final int REFUSE = 1;
        public static final int REPORT_IP = 2;
        public static final int CANCEL = 3;
        public static final int BUSY = 4;
        public static final int REPORT_IP_FAILED = 5;
    }

    public final class State {
        public static final int AVAILABLE = 0;
        public static final int BUSY = 1;
    }

    public static class ErrorCode {
        public static final int UNKNOWN_ERROR = 0;
        public static final int TARGET_BUSY = 1;
        public static final int SELF_BUSY = 2;
        public static final int TARGET_REFUSED = 3;
        public static final int BLE_ERROR = 4;
        public static final int WIFI_ERROR = 5;
        public static final int BLE_TIMEOUT = 6;
        public static final int WIFI_TIMEOUT = 7;
        public static final int PC_WIFI_NOT_OPEN = 8;
        public static final int AP_ERROR = 9;
    }

    public final class Brand {
        public static final int UNDEFINED = 0;
        public static final int VIVO = 1;
        public static final int OPPO = 2;
        public static final int MI = 3;
        public static final int REAL_ME = 4;
        public static final int IQOO = 5;

        /**
         * ByteConstant numbers differ from Brand's: VIVO is 1 in Brand but 0x14 (20) here, and
         * there is no UNDEFINED entry.
         */
        public final class ByteConstant {
            public static final int VIVO = 0x14;
            public static final int OPPO = 0x0a;
            public static final int REAL_ME = 0x0b;
            public static final int MI = 0x1e;
            public static final int IQOO = 0x15;
        }
    }

    /**
     * UNDEFINED is -1, so 0 means BAND_2G; a PCBean whose band was never set reads as 2G.
     */
    public final class Band {
        public static final int UNDEFINED = -1;
        public static final int BAND_2G = 0;
        public static final int BAND_5G = 1;
    }

    public static final class Feature {
        public static final int DEFAULT = 0;
        public static final int PC_COOP = 1;
    }
}
