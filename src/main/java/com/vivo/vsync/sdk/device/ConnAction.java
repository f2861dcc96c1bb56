/*
 * Lists connection events, each pairing a numeric action code with a Chinese display name;
 * toString prints "ConnAction:" followed by that name.
 */
package com.vivo.vsync.sdk.device;

public enum ConnAction {
    DEFAULT(0, "默认ACTION"),
    CONNECT_FAIL(100, "连接失败"),
    DISCONNECT(101, "连接断开"),
    USER_DISCONNECT(102, "用户断开连接"),
    DO_CONNECT_SUCCESS(200, "操作连接成功"),
    REMOTE_DO_CONNECT_REQUEST(300, "远端请求连接");
    
    public int action;
    public String name;

    private ConnAction(int action, String name) {
        this.action = action;
        this.name = name;
    }

    /**
     * Returns the assigned code, not the ordinal: CONNECT_FAIL gives 100 while its ordinal is 1.
     */
    public final int getAction() {
        return this.action;
    }

    public final String getName() {
        return this.name;
    }

    public final String toString() {
        return "ConnAction:" + this.name;
    }
}
