/*
 * Lists the four connection states, each pairing a numeric code from 0 to 3 with a display label
 * that toString prefixes with "ConnState:".
 */
package com.vivo.vsync.sdk.device;

/**
 * 设备的连接状态
 */
public enum ConnState {
	/** 连接成功 */
	CONNECTED(0, "连接成功"),
    /** 正在连接 */
	CONNECTING(1, "正在连接"),
    /** 断开中 */
	DISCONNECTING(2, "断开中"),
    /** 已断开 */
	DISCONNECTED(3, "已断开"),
	;
	public String name;
	public int state;

	ConnState(int state, String name) {
		this.state = state;
		this.name = name;
	}

	public final String getName() {
		return name;
	}

	public final int getState() {
		return state;
	}

	@Override
	public final String toString() {
		return "ConnState:" + name;
	}
}
