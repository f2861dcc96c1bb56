package com.vivo.phonehandoff.incallui.floating

/**
 * 紧急呼叫（SOS）来电的浮窗：与普通来电同一布局与交互
 */
class FloatSOSUi : FloatUi()
