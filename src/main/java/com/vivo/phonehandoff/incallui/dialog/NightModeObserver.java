/*
 * Content observer on the night-mode setting for VoiceChooseDialog, registered in onShow and
 * removed in onDismiss. On a change it either closes the dialog or asks DialogRefreshHandler to
 * lay out the window again.
 */
package com.vivo.phonehandoff.incallui.dialog;

import android.database.ContentObserver;
import android.os.Handler;
import android.view.View;
import android.view.Window;

class NightModeObserver extends ContentObserver {
    final VoiceChooseDialog dialog;

    NightModeObserver(VoiceChooseDialog dialog, Handler handler) {
        super(handler);
        this.dialog = dialog;
    }

    @Override
    public void onChange(boolean selfChange) {
        super.onChange(selfChange);
        if (dialog.mListDialog != null) {
            Window window = dialog.mListDialog.getWindow();
            if (window != null) {
                View view = window.getDecorView();
                if (view != null && view.isAttachedToWindow()) {
                    // With an outside dismiss listener set, the dialog is closed outright and the
                    // refresh message is not sent.
                    if (dialog.onDismissListener != null) {
                        dialog.dismiss();
                        return;
                    }
                    dialog.mHandler.sendEmptyMessageAtTime(VoiceChooseDialog.REFRESH_DIALOG, 300);
                }
            }
        }
    }
}
