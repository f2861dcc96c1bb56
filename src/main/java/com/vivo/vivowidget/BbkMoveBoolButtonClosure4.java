package com.vivo.vivowidget;

import android.animation.ValueAnimator;

class BbkMoveBoolButtonClosure4 implements ValueAnimator.AnimatorUpdateListener {
    final BbkMoveBoolButton button;

    BbkMoveBoolButtonClosure4(BbkMoveBoolButton button) {
        this.button = button;
    }

    public void onAnimationUpdate(ValueAnimator animation) {
        this.button.thumb_curOn_feedbackRadio = ((Float) animation.getAnimatedValue()).floatValue();
        if (this.button.isOs2_0) {
            this.button.computerParametersForOS2_0();
        } else {
            this.button.computerParameters();
        }
    }
}
