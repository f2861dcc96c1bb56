package com.vivo.vivowidget;

import android.animation.ValueAnimator;

class BbkMoveBoolButtonClosure3 implements ValueAnimator.AnimatorUpdateListener {
    final BbkMoveBoolButton button;

    BbkMoveBoolButtonClosure3(BbkMoveBoolButton button) {
        this.button = button;
    }

    public void onAnimationUpdate(ValueAnimator animation) {
        this.button.thumb_curOff_feedbackRadio = ((Float) animation.getAnimatedValue()).floatValue();
        if (this.button.isOs2_0) {
            this.button.computerParametersForOS2_0();
        } else {
            this.button.computerParameters();
        }
    }
}
