/*
 * Forwards a dialog's dismiss event to the callback held in the given FeatureResponseHandler, then
 * writes a TipsSdk log line. The handler is fixed at construction.
 */
package com.vivo.tipssdk;

import android.content.DialogInterface;

import com.vivo.tipssdk.util.Logger;

class FeaturesDialogDismissListener implements DialogInterface.OnDismissListener {
    final FeatureResponseHandler wrapper;

    FeaturesDialogDismissListener(FeatureResponseHandler wrapper) {
        this.wrapper = wrapper;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        this.wrapper.callback.dialogDismiss(dialog);
        Logger.info("TipsSdk", "featuresDialogCallback dismiss");
    }
}
