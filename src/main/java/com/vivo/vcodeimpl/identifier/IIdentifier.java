package com.vivo.vcodeimpl.identifier;

import android.content.Context;

/**
 * 获取本机设备标识符小装箱
 */
public interface IIdentifier {

    /**
     * 初始化设备标识符
     */
    void init(Context context);

    /**
     * 是否支持获取设备标识符
     */
    boolean isSupported();

    /**
     * 获取vaid标识符
     */
    String getVAID();

    /**
     * 获取oaid标识符
     */
    String getOAID();

    /**
     * 获取aaid标识符
     */
    String getAAID();

    /**
     * 获取guid标识符
     */
    String getGUID();
}
