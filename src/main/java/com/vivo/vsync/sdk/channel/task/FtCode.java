/*
 * Pairs each answer a receiver can give when a file transfer is set up with a numeric code and a
 * name, readable through the public fields or the getters.
 */
package com.vivo.vsync.sdk.channel.task;

/**
 * 文件传输建立时接收端的应答码
 */
public enum FtCode {
    SUCCESS(0, "SUCCESS"),
    FILE_EXIST(1, "FILE_EXIST");

    public int code;
    public String name;

    private FtCode(int code, String name) {
        this.code = code;
        this.name = name;
    }

    public final int getCode() {
        return this.code;
    }

    public final String getName() {
        return this.name;
    }
}
