package com.sp.sdk.ams;

import android.os.Bundle;

import com.sp.sdk.IISpServiceManager;
import com.sp.sdk.observer.ISpActivityObserver;
import com.sp.sdk.observer.ISpMiscObserver;

/**
 * Activity模块类，支持注册Activity生命周期的监听
 */
public interface ISpAms extends IISpServiceManager {

    // Transaction Code for IPC

    int TRANSACTION_registerActivityObserver = 3001;

    /**
     * Codes run from 3001 upward, one per method. Both sides of the IPC must agree on them, so
     * existing values must stay fixed.
     */
    int TRANSACTION_unregisterActivityObserver = 3002;

    int TRANSACTION_isMonkeyTesting = 3003;

    int TRANSACTION_setGameSecen = 3004;

    int TRANSACTION_setBundle = 3005;

    int TRANSACTION_getBundle = 3006;

    /**
     * The misc observer pair continues the same range.
     */
    int TRANSACTION_registerMiscObserver = 3007;

    int TRANSACTION_unregisterMiscObserver = 3008;

    /**
     * 注册Activity生命周期监听
     * @param packageName   回调进程包名
     * @param observer      观察的Activity回调
     * @return              是否成功
     */
    boolean registerActivityObserver(String packageName, ISpActivityObserver observer);

    /**
     * 注销Activity生命周期监听
     * @param observer    观察的Activity回调
     * @return              是否成功
     */
    boolean unregisterActivityObserver(ISpActivityObserver observer);

    /**
     * 当前是否处于Monkey测试中
     * @return              是否处于Monkey测试中
     */
    boolean isMonkeyTesting();

    /**
     * 设置游戏场景
     * @param pkgName        包名
     * @param className     Activity名
     * @param scene         场景
     * @param step          当前状态
     * @param total         总状态数
     */
    void setGameSecen(String pkgName, String className, int scene, int step, int total);

    /**
     * 设置全局系统属性
     * @return             是否设置成功
     */
    boolean setBundle(String key, Bundle bundle);

    /**
     * 获取全局系统属性
     * @return             获取到的属性
     */
    Bundle getBundle(String key);

    /**
     * 注册Misc事件监听
     * @param packageName   回调进程包名
     * @param observer      观察Misc的事件
     * @return              是否成功
     */
    boolean registerMiscObserver(String packageName, ISpMiscObserver observer);

    /**
     * 注销Misc事件监听
     * @param observer               观察Misc的事件
     * @return                       是否成功
     */
    boolean unregisterMiscObserver(ISpMiscObserver observer);
}
