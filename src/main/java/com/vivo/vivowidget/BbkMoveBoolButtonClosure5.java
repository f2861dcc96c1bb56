package com.vivo.vivowidget;

import android.animation.ValueAnimator;

class BbkMoveBoolButtonClosure5 implements ValueAnimator.AnimatorUpdateListener {
    final BbkMoveBoolButton button;

    BbkMoveBoolButtonClosure5(BbkMoveBoolButton button) {
        this.button = button;
    }

    public void onAnimationUpdate(ValueAnimator animation) {
        this.button.ratio = ((Float) animation.getAnimatedValue()).floatValue();
        if (this.button.isOs2_0) {
            this.button.computerParametersForOS2_0();
        } else {
            this.button.computerParameters();
        }
    }
}
