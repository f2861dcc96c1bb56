package com.vivo.handoff.appsdk.listener;

import com.vivo.handoff.service.aidl.HandoffDevice;

import java.util.List;

/**
 * Reports online devices two ways: the whole current list, and single-device changes keyed by mac.
 */
public interface RemoteDeviceOnlineStatusListener {

  /**
   *
   * @param list 在线的设备列表
   */
  void onRemoteDeviceOnlineListChange(List<HandoffDevice> list);


  /**
   * @param mac        设备地址
   * @param isOnLine   是否在线
   * @param handoffDevice 设备信息
   */
  void onRemoteDeviceOnlineStatusChange(String mac, boolean isOnLine,
      HandoffDevice handoffDevice);
}
