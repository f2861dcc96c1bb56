package com.vivo.phonehandoff.incallui.floating

import android.animation.Animator
import android.view.View
import com.vivo.phonehandoff.R

/**
 * 第二个来电视图挂断动画监听器
 * 动画开始时为宿主视图补充背景，动画结束后隐藏第二个来电视图
 * @param ui 悬浮窗
 */
class FloatUiStartFloatUiSecondHangupAnimClosure internal constructor(
    private val ui: FloatUi
) : Animator.AnimatorListener {

    /**
     * 动画开始时若宿主视图没有背景则设置背景
     * @param animation 动画
     */
    override fun onAnimationStart(animation: Animator) {
        if (ui.mHostView?.background == null) {
            ui.mHostView?.setBackgroundResource(R.drawable.incoming_window_background_pad)
        }
    }

    /**
     * 动画结束后隐藏第二个来电视图
     * @param animation 动画
     */
    override fun onAnimationEnd(animation: Animator) {
        ui.mIncomingSecondView?.visibility = View.GONE
    }

    override fun onAnimationCancel(animation: Animator) {
        // 没有要操作的
    }

    override fun onAnimationRepeat(animation: Animator) {
        // 没有要操作的
    }
}
