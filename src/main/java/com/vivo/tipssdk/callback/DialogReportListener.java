/*
 * Empty implementation of every DialogEventListener method, so a subclass overrides only the show,
 * gone or click events it needs.
 */
package com.vivo.tipssdk.callback;

import android.view.View;

public class DialogReportListener implements DialogEventListener {
    @Override
    public void knowMoreClick(View view) {

    }

    @Override
    public void continueClick(View view) {

    }

    @Override
    public void knowMoreShow() {

    }

    @Override
    public void continueShow() {

    }

    @Override
    public void knowMoreGone() {

    }


}
