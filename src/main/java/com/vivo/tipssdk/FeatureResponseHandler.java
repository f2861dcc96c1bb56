/*
 * Receives a feature-info response and turns it into a FeaturesDialog shown over the stored
 * activity. A null response is logged and ignored. Otherwise the function list and a derived type
 * id go to a new dialog, and the report listener is attached when present. Show, cancel and
 * dismiss listeners are attached only when a callback was supplied. After the dialog is shown, the
 * app context is passed to DialogStateChecker.onDialogShown.
 */
package com.vivo.tipssdk;

import android.app.Activity;

import com.vivo.tipssdk.callback.DialogReportListener;
import com.vivo.tipssdk.callback.FeaturesDialogCallback;
import com.vivo.tipssdk.callback.OnFeatureInfoListener;
import com.vivo.tipssdk.data.FeatureInfo;
import com.vivo.tipssdk.data.Function;
import com.vivo.tipssdk.dialog.FeaturesDialog;
import com.vivo.tipssdk.util.DialogStateChecker;
import com.vivo.tipssdk.util.Logger;

import java.util.List;

final class FeatureResponseHandler implements OnFeatureInfoListener {
    final Activity activity;
    final DialogReportListener reportListener;
    final FeaturesDialogCallback callback;

    FeatureResponseHandler(Activity activity, DialogReportListener reportListener, FeaturesDialogCallback callback) {
        this.activity = activity;
        this.reportListener = reportListener;
        this.callback = callback;
    }

    @Override
    public final void onFeatureInfo(FeatureInfo info) {
        Logger.info("TipsSdk", "onResponse info == null ? " + (info == null));
        if (info == null) {
            return;
        }
        Logger.info("TipsSdk", "info = " + info);
        List<Function> functions = info.getFunctions();
        // Only a response of type 2 carries a usable type id; every other type yields 0, which
        // KnowMoreClickListener treats as having no detail page to open. For example, type 2 with
        // typeId 7 gives 7, while type 1 gives 0 whatever its typeId.
        int typeId = info.getType() == 2 ? info.getTypeId() : 0;

        FeaturesDialog dialog = new FeaturesDialog(activity);
        DialogReportListener reportListener = this.reportListener;
        if (reportListener != null) {
            dialog.setReportListener(reportListener);
        }
        if (callback != null) {
            // Each of the three listeners gets this handler so it can reach callback; all three
            // are skipped when callback is null.
            dialog.setOnShowListener(new FeaturesDialogShowListener(this));
            dialog.setOnCancelListener(new FeaturesDialogCancelListener(this));
            dialog.setOnDismissListener(new FeaturesDialogDismissListener(this));
        }
        dialog.setData(functions, typeId);
        // A freshly built dialog is not showing yet, so this normally passes; onDialogShown runs
        // only after show() has returned.
        if (!dialog.isShowing()) {
            dialog.show();
            DialogStateChecker.onDialogShown(TipsSdk.getAppContext());
        }
    }
}
