/*
 * Handles the continue button of FeaturesDialog by reporting the click to the dialog's report
 * listener when one is set, then dismissing the dialog if it is still showing.
 */
package com.vivo.tipssdk.dialog;

import android.view.View;

import com.vivo.tipssdk.util.Logger;

class ContinueClickListener implements View.OnClickListener {
    final FeaturesDialog dialog;

    ContinueClickListener(FeaturesDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        if (dialog.reportListener != null) {
            dialog.reportListener.continueClick(v);
            Logger.info("FeaturesDialog", "continue button clicked");
        }
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
