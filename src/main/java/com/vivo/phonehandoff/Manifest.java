/*
 * Permission name strings for this app, grouped in a nested class for lookup by name.
 */
package com.vivo.phonehandoff;

public final class Manifest {
    public static final class permission {
        /** 发送智能提示 **/
        public static final String SMART_NOTIFICATION = "com.vivo.Tips.permission.SMART_NOTIFICATION";

        public static final String BROADCAST_RECEIVER = "com.vivo.phonehandoff.permission.BROADCAST_RECEIVER";

        public static final String SETTING = "com.vivo.phonehandoff.permission.SETTING";
    }
}
