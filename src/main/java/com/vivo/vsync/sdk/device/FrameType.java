/*
 * Tags frames with a numeric code and name: CONN_BASE is 0, HANDLE_OFF is 1 and UNKNOWN is -1.
 */
package com.vivo.vsync.sdk.device;

/**
 *  帧类型
 */
public enum FrameType {
	CONN_BASE(0, "CONN_BASE"),
	HANDLE_OFF(1, "HANDLE_OFF"),
	/** 未知错误 */
	UNKNOWN(-1, "未知错误"),
	;

	public String name;
	public int code;

	FrameType(int code, String name) {
		this.code = code;
		this.name = name;
	}

	public final int getCode() {
		return code;
	}

	public final String getName() {
		return name;
	}

	@Override
	public final String toString() {
		return "FrameType:" + name;
	}

	/**
	 * A linear lookup by code. For example, -1 returns UNKNOWN, but an unlisted code such as 5
	 * returns null.
	 */
	public static FrameType getCode(int code) {
		for (FrameType frameType : FrameType.values()) {
			if (frameType.code == code) {
				return frameType;
			}
		}
		return null;
	}
}
