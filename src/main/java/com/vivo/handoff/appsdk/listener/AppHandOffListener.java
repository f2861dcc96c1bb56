package com.vivo.handoff.appsdk.listener;

import com.vivo.handoff.appsdk.entity.AppHandOffInfo;

/**
 * Connection callbacks for one app's cross-device session. Implementors must provide every method;
 * extending HandOffAppListener instead gives empty defaults, so only the needed events are
 * overridden.
 */
public interface AppHandOffListener  {

  /**
   *
   * 跨设备操作的API可用
   */
  void onAppConnected(AppHandOffInfo appHandOffInfo);

  /**
   * @param appHandOffInfo devide
   * @param code           错误码
   * @param message        对应的错误信息
   */
  void onAppConnectFailed(AppHandOffInfo appHandOffInfo, int code,
                          String message);

  /**
   * @param appHandOffInfo devide
   * @param code           错误码
   * @param message        对应的错误信息
   */
  void onAppDisconnected(AppHandOffInfo appHandOffInfo,
                         int code, String message);

  /**
   * @param code           错误码
   * @param message        错误信息
   */
  void onServiceDisconnectApp(int code, String message);


  /**
   * @param mac        对端设备地址
   * @param mcState    合折状态
   * @param magState   磁吸状态
   * @param hingeAngle 铰链角度
   */
  void onDockStatusListener(String mac, int mcState, int magState, String hingeAngle);
}
