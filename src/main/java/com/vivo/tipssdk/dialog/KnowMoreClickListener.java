/*
 * Handles the know-more button. It reports the click, then either enters the tips flow through
 * TipsSdk.enterTips when EnvConfig allows it, or opens the detail page for the dialog's typeId.
 * When neither route applies, because typeId is 0, it returns without dismissing, so the dialog
 * stays open.
 */
package com.vivo.tipssdk.dialog;

import android.view.View;

import com.vivo.tipssdk.TipsSdk;
import com.vivo.tipssdk.util.EnvConfig;
import com.vivo.tipssdk.util.Logger;

class KnowMoreClickListener implements View.OnClickListener {
    final FeaturesDialog dialog;

    KnowMoreClickListener(FeaturesDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        if (dialog.reportListener != null) {
            dialog.reportListener.knowMoreClick(v);
            Logger.info("FeaturesDialog", "know more button clicked");
        }
        if (EnvConfig.canEnterTips(v.getContext())) {
            // The entering flag is set before enterTips is called.
            EnvConfig.setEnteringTips(true);
            TipsSdk.enterTips();
        } else if (dialog.typeId == 0) {
            return;
        } else {
            EnvConfig.openFeatureDetail(v.getContext(), dialog.typeId);
        }
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
