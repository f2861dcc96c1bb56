/*
 * Collects the fields of a handoff request broadcast: version, type, device type, app id and
 * activity id. Setters can be chained, and getParamBytes turns the fields into a fixed-size byte
 * array.
 */
package com.vivo.handoff.connectbase.connect.device.ble.entity;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;

import java.nio.ByteBuffer;

public class RequestHandOffParams {
	/**
	 * 版本号
	 */
	public int version;
	
	/**
	 * 类型
	 */
	public int type;
	
	/**
	 * 设备类型
	 */
	public int deviceType;
	
	/**
	 * appId
	 */
	public int appId;
	
	/**
	 * activityId
	 */
	public int activityId;
	
	@IntRange(from = 0, to = 0xFF)
	public int getActivityId() {
		return activityId;
	}
	
	public int getAppId() {
		return appId;
	}
	
	@IntRange(from = 0, to = 0xFF)
	public int getDeviceType() {
		return deviceType;
	}
	
	public byte[] getParamBytes() {
		// The buffer is 15 bytes but only five are written, at indexes 0 to 4 in the order
		// version, type, deviceType, appId, activityId. array() returns the whole backing array,
		// so indexes 5 to 14 stay zero.
		ByteBuffer byteBuffer = ByteBuffer.allocate(15);
		// Each (byte) cast keeps only the low 8 bits, so a value above 255 wraps; a version of
		// 0x101 is written as 0x01. The IntRange annotations are lint hints and are not checked at
		// runtime.
		byteBuffer.put((byte) version);
		byteBuffer.put((byte) type);
		byteBuffer.put((byte) deviceType);
		// appId has no IntRange annotation but is still written as a single byte, so an appId of
		// 0x1F3 goes out as 0xF3.
		byteBuffer.put((byte) appId);
		byteBuffer.put((byte) activityId);
		return byteBuffer.array();
	}
	
	@IntRange(from = 0, to = 0xFF)
	public int getType() {
		return type;
	}
	
	@IntRange(from = 0, to = 0xFF)
	public int getVersion() {
		return version;
	}
	
	/**
	 * @param activityId 需要使用的ID
	 * @return 当前对象
	 */
	public RequestHandOffParams setActivityId(@IntRange(from = 0, to = 0xFF) int activityId) {
		this.activityId = activityId;
		// Returning this lets calls chain, as in new
		// RequestHandOffParams().setVersion(1).setType(2).setAppId(3).
		return this;
	}
	
	public RequestHandOffParams setAppId(int appId) {
		this.appId = appId;
		return this;
	}
	
	public RequestHandOffParams setDeviceType(@IntRange(from = 0, to = 0xFF) int deviceType) {
		this.deviceType = deviceType;
		return this;
	}
	
	/**
	 * @param type 需要使用的类型
	 * @return 当前对象
	 */
	public RequestHandOffParams setType(@IntRange(from = 0, to = 0xFF) int type) {
		this.type = type;
		return this;
	}
	
	/**
	 * @param version 需要使用的参数
	 * @return 当前对象
	 */
	public RequestHandOffParams setVersion(@IntRange(from = 0, to = 0xFF) int version) {
		this.version = version;
		return this;
	}
	
	@NonNull
	@Override
	public String toString() {
		return "RequestHandoffParams{" + "version=" + version + ", type=" + type + ", deviceType=" + deviceType + ", appId=" + appId + ", activityId=" + activityId + '}';
	}
}
