/*
 * Declares the contract for a BLE handoff link: one side scans for peers, the other broadcasts
 * itself as connectable, and after a connection the caller gets an IBleIoControl to read and
 * write. Connection results come back through the nested ConnectCallback, which both
 * startBroadcast and connect accept.
 */
package com.vivo.handoff.connectbase.connect.device.ble;

import androidx.annotation.Nullable;

import com.vivo.connect.discovery.ScanCallback;
import com.vivo.handoff.connectbase.connect.device.ble.entity.HandOffConnectInfo;
import com.vivo.handoff.connectbase.connect.device.ble.entity.RequestHandOffParams;
import com.vivo.handoff.connectbase.connect.device.io.IBleIoControl;

public interface IBleConnect {
	/**
	 * 请求唤起app的广播的请求类型
	 */
	int TYPE_REQUEST_HANDOFF = 0xF1;
	
	/**
	 * 作为扫描端扫描对端可连接接的终端
	 */
	void startScan(ScanCallback scanCallback);
	
	/**
	 * 主动停止扫描
	 */
	void cancelScan();
	
	/**
	 * 当前是否处于扫描中。
	 * @return true or false
	 */
	boolean isScanning();
	
	/**
	 * 作为广播端广播自己为可以被连接的端，可以设置 IBleConnect.TYPE_REQUEST_HANDOFF 请求广播。
	 */
	void startBroadcast(int connectType, RequestHandOffParams handOffParams, ConnectCallback connectionLifecycleCallback);
	
	/**
	 * 取消广播
	 */
	void cancelBroadcast();
	
	/**
	 * 当前是否处于广播中。
	 * @return true or false
	 */
	boolean isBroadcast();
	
	boolean isConnecting();
	
	/**
	 * 断开连接。
	 */
	void disConnect();
	
	/**
	 * 当前是否连接。
	 * @return true or false
	 */
	boolean isConnected();
	
	/**
	 * 连接对端
	 */
	void connect(@Nullable ConnectCallback connectionLifecycleCallback);
	
	/**
	 * 释放资源
	 */
	void release();
	
	/**
	 * 获取在连接成功后的用于读写的流
	 * @return {@link IBleIoControl}
	 */
	@Nullable
	IBleIoControl getIoControl();
	
	/**
	 * Receives connection lifecycle events. Each method is handed a HandOffConnectInfo with the
	 * peer's id, name, MAC address and connectStatusCode.
	 */
	interface ConnectCallback {
		void onConnected(HandOffConnectInfo handOffConnectInfo, boolean isIncomingConnection);
		
		void onDisconnected(HandOffConnectInfo handOffConnectInfo);
		
		void onConnectedFailed(HandOffConnectInfo handOffConnectInfo);
	}
}
