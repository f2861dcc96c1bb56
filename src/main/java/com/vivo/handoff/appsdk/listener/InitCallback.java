package com.vivo.handoff.appsdk.listener;

import com.vivo.handoff.appsdk.entity.LoginInfo;

/**
 * 登陆回调
 */
public interface InitCallback {

    /**
     * 初始化成功
     *
     * @param info 初始化的信息
     */
    void onLoginServiceSuccess(LoginInfo info);

    /**
     * 初始化失败
     *
     * @param code 错误码
     */
    void onLoginServiceFailed(int code);


    /**
     * 服务断开连接
     */
    void onServiceDisconnect();

}
