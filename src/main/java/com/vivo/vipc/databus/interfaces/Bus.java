/*
 * Shared constants for the data bus: the protocol version, the client and server URI path roles,
 * the query parameter keys and the notification action names.
 */
package com.vivo.vipc.databus.interfaces;

import androidx.annotation.StringDef;

public interface Bus {
    String BUS_VERSION = "bus/1.0.0";
    String BUS_CLIENT = "data_bus_client";
    String BUS_SERVER = "data_bus_server";
    /**
     * Code the UriMatcher returns when an incoming URI matches the registered client URI.
     */
    int MATCH_SUCCESS = 1;
    String KEY_SCHEMA = "schema";
    String KEY_ACTION = "action";
    String KEY_WORD = "keyword";
    String KEY_SIGN = "sign";
    String KEY_STORAGE = "storage";


    /**
     * Limits annotated String values to the three notification actions below.
     */
    @StringDef({
            Action.NOTIFY_ONLY,
            Action.NOTIFY_DATA,
            Action.RETURN_DATA,
    })
    @interface Action {
        /**
         * 仅通知处理结果
         */
        String NOTIFY_ONLY = "NOTIFY_ONLY";
        /**
         * 通知处理结果并交付数据
         */
        String NOTIFY_DATA = "NOTIFY_DATA";

        /**
         * 交付数据给到指定的AsyncCall
         */
        String RETURN_DATA = "RETURN_DATA";
    }

}
