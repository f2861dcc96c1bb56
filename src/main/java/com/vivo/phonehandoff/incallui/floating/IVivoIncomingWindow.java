package com.vivo.phonehandoff.incallui.floating;

import android.view.WindowManager;

import com.vivo.phonehandoff.socket.data.CallInfoModel;

/**
 * Contract for the floating incoming-call window that hosts an IFloatUi view.
 */
public interface IVivoIncomingWindow {
    /**
     * 更新窗口
     * @param callInfoModel call信息
     */
    void updateWindow(CallInfoModel callInfoModel);

    /**
     * 添加窗口并开启动画
     * @param callInfoModel 窗口内显示的电话
     */
    void addView(CallInfoModel callInfoModel);

    /**
     * 删除窗口并开启动画
     * @param withAnimator  判断是否使用动画
     * @param useMini  判断是缩小显示窗口，还是使用全屏显示窗口
     */
    void removeView(boolean withAnimator, boolean useMini);

    /**
     * 无动画直接删除窗口
     */
    void forceRemoveWindow();

    /**
     * 返回窗口是否还存在，在未执行完removeView时也认为存在
     * @return 窗口存在返回true，否则返回false
     */
    boolean hasAddToWindow();

    /**
     * 更新窗口参数
     */
    void updateWindowViews();

    /**
     * 网络状态变更
     * @param networkState 网络状态
     */
    void updateNetworkState(Integer networkState);

    /**
     * 切换麦克风静音状态
     */
    void toggleMute();

    /**
     * 0.NULL
     * 1.SOS 倒计时
     */
    VivoFloatingConfig.WindowType getCurrentWindowType();

    /**
     * Returns the IFloatUi that supplies this window's view, gestures and animations.
     */
    IFloatUi getFloatUi();

    FloatView getFloatView();

    boolean isSwipeY();

    boolean isSwipeX();

    /**
     * 获取转折点处速度
     * @return velocity
     */
    float getVelocity();

    CallInfoModel getRingCall();

    /**
     * Both read the given layout params rather than the window's current ones.
     */
    float getWindowTranslation(WindowManager.LayoutParams params);

    float getWindowSize(WindowManager.LayoutParams params);

    WindowManager getWM();

    WindowManager.LayoutParams getWMParams();

}
