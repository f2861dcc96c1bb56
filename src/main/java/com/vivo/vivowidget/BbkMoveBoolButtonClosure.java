package com.vivo.vivowidget;

import android.animation.Animator;

class BbkMoveBoolButtonClosure implements Animator.AnimatorListener {
    final BbkMoveBoolButton button;

    BbkMoveBoolButtonClosure(BbkMoveBoolButton button) {
        this.button = button;
    }

    public void onAnimationStart(Animator animation) {
        this.button.isRunAnimation = true;
        this.button.thumb_curOn_feedbackRadio = this.button.thumb_maxRadio;
    }

    public void onAnimationEnd(Animator animation) {
        this.button.isRunAnimation = false;
        this.button.thumb_ratio_off_on_anim.setInterpolator(this.button.interpolator);
        if (this.button.needCallback) {
            this.button.endOfAnimation();
        }
    }

    public void onAnimationCancel(Animator animation) {
        this.button.isRunAnimation = false;
    }

    public void onAnimationRepeat(Animator animation) {
    }
}
