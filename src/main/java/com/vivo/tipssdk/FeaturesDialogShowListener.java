/*
 * Forwards a dialog's show event to the callback held in the given FeatureResponseHandler, then
 * writes a TipsSdk log line. The handler is fixed at construction.
 */
package com.vivo.tipssdk;

import android.content.DialogInterface;

import com.vivo.tipssdk.util.Logger;

class FeaturesDialogShowListener implements DialogInterface.OnShowListener {
    final FeatureResponseHandler wrapper;

    FeaturesDialogShowListener(FeatureResponseHandler wrapper) {
        this.wrapper = wrapper;
    }

    @Override
    public void onShow(DialogInterface dialog) {
        this.wrapper.callback.dialogShow(dialog);
        Logger.info("TipsSdk", "featuresDialogCallback show");
    }
}
