/*
 * Empty adapter that combines the connection listener and the login callback into one abstract
 * type. A caller can subclass it and override only the callbacks it cares about. Every method here
 * has an empty body, so any event left un-overridden is ignored.
 */
package com.vivo.handoff.appsdk.listener;

import com.vivo.handoff.appsdk.entity.AppHandOffInfo;
import com.vivo.handoff.appsdk.entity.LoginInfo;

public abstract class HandOffAppListener implements AppHandOffListener, InitCallback {

  @Override
  public void onLoginServiceSuccess(LoginInfo loginInfo) {

  }

  @Override
  public void onLoginServiceFailed(int errCode) {

  }

  @Override
  public void onAppConnected(AppHandOffInfo appHandOffInfo) {

  }

  @Override
  public void onAppConnectFailed(AppHandOffInfo appHandOffInfo, int code,
      String message) {

  }

  @Override
  public void onAppDisconnected(AppHandOffInfo appHandOffInfo,
      int code, String message) {

  }

  @Override
  public void onServiceDisconnect() {

  }

  @Override
  public void onServiceDisconnectApp(int code, String message) {

  }

  @Override
  public void onDockStatusListener(String mac, int mcState, int magState, String hingeAngle) {

  }
}
