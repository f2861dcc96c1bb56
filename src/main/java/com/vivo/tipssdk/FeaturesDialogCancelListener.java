/*
 * Forwards a dialog's cancel event to the callback held in the given FeatureResponseHandler, then
 * writes a TipsSdk log line. The handler is fixed at construction.
 */
package com.vivo.tipssdk;

import android.content.DialogInterface;

import com.vivo.tipssdk.util.Logger;

class FeaturesDialogCancelListener implements DialogInterface.OnCancelListener {
    final FeatureResponseHandler wrapper;

    FeaturesDialogCancelListener(FeatureResponseHandler wrapper) {
        this.wrapper = wrapper;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        this.wrapper.callback.dialogCancel(dialog);
        Logger.info("TipsSdk", "featuresDialogCallback cancel");
    }
}
