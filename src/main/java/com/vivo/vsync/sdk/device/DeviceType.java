/*
 * Lists device kinds, each with a numeric type and a Chinese display name; toString prints that
 * name after a fixed prefix, not the constant name.
 */
package com.vivo.vsync.sdk.device;

/**
 * 设备类型
 */
public enum DeviceType {
	/** 未知 */
	UNKNOWN(0, "未知"),
	/** 手机 */
	PHONE(1, "手机"),
	/** 平板 */
	PAD(2, "平板"),
	;
	public String name;
	public int type;

	DeviceType(int type, String name) {
		this.type = type;
		this.name = name;
	}

	public final String getName() {
		return name;
	}

	public final int getType() {
		return type;
	}

	@Override
	public final String toString() {
		return "DeviceType:" + name;
	}
}
