/*
 * A mutable holder describing a peer in connection callbacks: its id, name, MAC address and an
 * integer connect status code. The constructor sets all four, and setters can change them later.
 */
package com.vivo.handoff.connectbase.connect.device.ble.entity;

public class HandOffConnectInfo {
	public String deviceId;
	
	public String deviceName;
	
	public String deviceMacAddress;
	
	/**
	 * Stored exactly as given; nothing in this class limits its range or checks it against a set
	 * of codes.
	 */
	public int connectStatusCode;
	
	public HandOffConnectInfo(String deviceId, String deviceName, String deviceMacAddress, int connectStatusCode) {
		this.deviceId = deviceId;
		this.deviceName = deviceName;
		this.deviceMacAddress = deviceMacAddress;
		this.connectStatusCode = connectStatusCode;
	}
	
	public int getConnectStatusCode() {
		return connectStatusCode;
	}
	
	public String getDeviceId() {
		return deviceId;
	}
	
	public String getDeviceMacAddress() {
		return deviceMacAddress;
	}
	
	public String getDeviceName() {
		return deviceName;
	}
	
	public void setConnectStatusCode(int connectStatusCode) {
		this.connectStatusCode = connectStatusCode;
	}
	
	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}
	
	public void setDeviceMacAddress(String deviceMacAddress) {
		this.deviceMacAddress = deviceMacAddress;
	}
	
	public void setDeviceName(String deviceName) {
		this.deviceName = deviceName;
	}
	
	@Override
	public String toString() {
		// Prints the device id under the label dd, together with name, MAC address and status
		// code.
		return "HandOffConnectInfo{" + "dd='" + deviceId + '\'' + ", deviceName='" + deviceName + '\'' + ", deviceMacAddress='" + deviceMacAddress + '\'' + ", connectStatusCode=" + connectStatusCode + '}';
	}
}
