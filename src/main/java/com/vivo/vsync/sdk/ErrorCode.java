/*
 * Maps each SDK outcome to a stable integer code and a Chinese description. Codes are grouped into
 * general (0 to 29), Wi-Fi (100s), file and data channel (201 to 209), handoff (600s) and negative
 * values for unknown and logic errors. The ranges have gaps: 7, 9 to 12 and 14 to 16 have no
 * constant. getCode(int) maps a raw number back to a constant, and toString shows the description
 * instead of the constant name.
 */
package com.vivo.vsync.sdk;

/**
 * 数据状态码
 */
public enum ErrorCode {
    SUCCESS(0, "SUCCESS"),
    NO_ACTION_OP(1, "没有相关操作"),
    DATA_ERROR(2, "数据解析错误"),
    DEVICE_MSG_ERROR(3, "请求设备数据异常"),
    DEVICE_DISCONNECT(4, "设备未连接"),
    DEVICE_DATA_TIMEOUT(5, "请求设备数据超时"),
    DEVICE_NOT_EXIST(6, "设备不存在"),
    NO_BUSINESS(8, "ACTION功能不支持"),
    DEVICE_NOT_INIT(13, "设备没有初始化正确"),

    BLUETOOTH_DISABLE(17, "蓝牙不可用"),
    DATA_CANCEL(18, "数据取消"),
    LOCAL_DISCONNECT(19, "本地连接断开"),
    CONNECT_FAIL(20, "设备尝试连接失败"),
    REMOTE_APP_OFF(21, "对端app下线"),
    REMOTE_DEVICE_OFF(22, "对端设备下线"),
    PARAMS_ERROR(23, "参数错误"),
    REMOTE_NO_RESPONSE(24, "远端没有回复"),
    PACK_MODEL_ERROR(25, "对象封装错误"),
    REMOTE_USER_DISCONNECT(26, "远端用户主动断开"),
    LOCAL_USER_DISCONNECT(27, "本地用户主动断开"),
    CONFIG_INVALID(28, "初始化配置错误"),
    ACCOUNT_CHANGE(29, "账号切换"),

    LOCAL_WIFI_DISABLE(100, "本地WIFI不可用"),
    REMOTE_WIFI_DISABLE(101, "远端WIFI不可用"),

    FILE_NOT_EXIST(201, "文件不存在"),
    FILE_READ_ERROR(202, "文件读取错误"),
    FILE_IO_EXCEPTION(203, "IO异常"),
    FILE_CRC_ERROR(204, "文件传输校验异常"),
    FILE_TRANSFER_ERROR(205, "文件传输异常"),

    DATA_LENGTH_OVER(206, "命令长度超过上限"),
    DATA_CHANNEL_ERROR(207, "通道异常"),
    DATA_SECRET_KEY_ERROR(208, "秘钥异常"),
    DATA_DECRYPT_ERROR(209, "加解密异常"),


    HANDLE_OFF_LOGIN_FAIL(601, "接力登录失败"),
    /**
     * Shares its description text with CONNECT_FAIL, so name alone does not identify the constant;
     * the numeric code does.
     */
    HANDLE_OFF_FAIL(602, "设备尝试连接失败"),
    HANDLE_OFF_FILE_CHANNEL_NULL(603, "接力文件通道返回空"),
    HANDLE_OFF_DISCONNECT(604, "接力断开"),
    HANDLE_OFF_ERROR_DOCK_APP_NONE_EXISTENT(605, "dock app不存在"),


    UNKNOWN(-1, "未知错误"),
    LOGIC_ERROR(-2, "逻辑错误");

    public int errorCode;
    public String name;

    ErrorCode(int errorCode, String name) {
        this.errorCode = errorCode;
        this.name = name;
    }

    /**
     * Performs a linear search over values(): getCode(13) returns DEVICE_NOT_INIT, while an
     * unlisted number such as 7 returns null, so callers must null-check the result.
     */
    public static ErrorCode getCode(int errorCode) {
        for (ErrorCode code : ErrorCode.values()) {
            if (code.getCode() == errorCode) {
                return code;
            }
        }
        return null;
    }

    public final int getCode() {
        return this.errorCode;
    }

    public final String getName() {
        return this.name;
    }

    @Override
    public final String toString() {
        // Overrides the enum default, so logs print for example "ErrorCode:参数错误" for PARAMS_ERROR
        // rather than the constant name.
        return "ErrorCode:" + this.name;
    }
}
