/*
 * Sets up the SDK in one step by configuring the message bus with "memory" and "mmkv" storage,
 * defaulting to "memory", and then handing the optional config listener to Config. The
 * one-argument init passes a null listener.
 */
package com.vivo.assistant.vcorentsdk.init;

import android.content.Context;

import androidx.annotation.NonNull;

import com.vivo.assistant.vcorentsdk.config.Config;
import com.vivo.assistant.vcorentsdk.config.IVCoreNtConfigListener;
import com.vivo.vipc.databus.BusConfig;

/********************************************************************************
 * 类名：VCoreNtClient
 * 包名：com.vivo.assistant.vcorentsdk.init
 * 类描述：SDK初始化入口类
 ********************************************************************************/
public class VCoreNtClient {

    /**
     * 默认配置初始化
     */
    public static void init(@NonNull Context context) {
        init(context, null);
    }

    /**
     * 自定义配置
     */
    public static void init(@NonNull Context context, IVCoreNtConfigListener configListener) {
        // Passes the application context, so the bus keeps an application-wide context rather than
        // whichever component called init.
        BusConfig.init(context.getApplicationContext(), new BusConfig.Builder().supportStorage("memory","mmkv").defaultStorage("memory"));
        Config.init(configListener);
    }
}
