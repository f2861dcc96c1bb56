/*
 * Names the connection status 201, which connection results also treat as success.
 */
package com.vivo.vsync.sdk.device;

public class ConnBaseConstant {
    public static final int CONN_CODE_SUCCESS = 201;
}
