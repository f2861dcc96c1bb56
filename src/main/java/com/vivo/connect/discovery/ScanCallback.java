package com.vivo.connect.discovery;

/**
 * 扫描回调接口
 */
public interface ScanCallback {
  /**
  *@param endpoint 扫描到的设备对应EndPointId
  *@param scanInfo 扫描到的设备信息
  */
  void onFound(String endpoint, ScanInfo scanInfo);

  /**
  *@param endpoint 扫描到的设备对应EndPointId
    */
  void onLost(String endpoint);
}
