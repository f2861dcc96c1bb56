/*
 * Shortens IP and MAC address strings by keeping only their ends, and returns any input that does
 * not have the expected shape, including null, unchanged.
 */
package com.vivo.connect.sdk.util;

import com.vivo.connect.logger.EasyLog;

/**
* @description    字符串中ip和MAC地址脱敏工具
*/
public class MaskUtils {

	public static String TAG = "StringUtils";
	/**
	* @description    ip脱敏
	* @param          infoIp
	* @return java.lang.String
	*/
	public static String maskIp(String infoIp) {
		try {
			if (infoIp != null) {
				String[] ss = infoIp.split("\\.");
				if (ss.length == 4) {
					StringBuilder sb = new StringBuilder();
					infoIp = sb.append(ss[2]).append(".").append(ss[3]).toString();
				}
			}
		} catch (Exception e){
			EasyLog.i(TAG, "ipEncry e：" + e.getMessage());
		}
		return infoIp;
	}

	/**
	* @description    mac地址脱敏
	* @param          infoMac
	* @return java.lang.String
	*/
	public static String maskMac(String infoMac) {
		try {
			// Only 17-character input is cut, keeping the first and last two characters, so
			// AA:BB:CC:DD:EE:FF becomes AA:FF.
			if (infoMac != null && infoMac.length() == 17) {
				StringBuilder sb = new StringBuilder();
				infoMac = sb.append(infoMac.substring(0, 2)).append(":")
						.append(infoMac.substring(infoMac.length() - 2, infoMac.length())).toString();
			}
		} catch (Exception e){
			EasyLog.i(TAG, "macEncry e：" + e.getMessage());
		}
		return infoMac;
	}

}
