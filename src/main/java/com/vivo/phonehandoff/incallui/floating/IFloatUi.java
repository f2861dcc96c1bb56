/*
 * Contract for the UI inside a floating call window: it builds and sizes the FloatView, binds
 * views and listeners, pushes call data and state into them, and supplies the animations the
 * window runs when it is added, removed or scrolled back.
 */
package com.vivo.phonehandoff.incallui.floating;

import android.animation.ValueAnimator;
import android.content.Context;
import android.view.View;

import androidx.dynamicanimation.animation.SpringAnimation;

import com.vivo.phonehandoff.socket.data.CallInfoModel;

import java.util.List;

/**
 * 业务UI类需要实现此接口来控制浮窗内的手势、动画、UI事件
 */
public interface IFloatUi {
    FloatView getView(Context context);

    int getViewWidth(Context context);

    int getViewHeight(Context context);

    int getViewMarginTop(Context context);

    void initViewByIds(FloatView floatView);

    void setOnTouchListener(Context context, FloatView floatView, View.OnTouchListener onTouchListener);

    void setOnClickListener(Context context, FloatView floatView, View.OnClickListener onClickListener);

    void sendDataToView(Context context, CallInfoModel callInfoModel);

    void updateWindowViews();

    void updateNetworkState(Integer networkState);

    void setUiForMute(boolean isOpen);

    void setUiForAudioMode(int audioRouteType);

    void updateCallTime(CallInfoModel callInfoModel);

    /**
     * Two overloads: a value animator for a vertical scroll back to endTranslationY, and a spring
     * animation for a horizontal one that starts from velocityX.
     */
    ValueAnimator getViewScrollBackAnim(Context context, IVivoIncomingWindow window, float endTranslationY);

    SpringAnimation getViewScrollBackAnim(Context context, IVivoIncomingWindow window, float endTranslationX, float velocityX);

    ValueAnimator getViewRemoveAnim(Context context, IVivoIncomingWindow window, boolean isMini);

    List<ValueAnimator> getViewAddAnim(Context context, IVivoIncomingWindow window);
}
