/*
 * Main-thread message handler for VoiceChooseDialog. On a REFRESH_DIALOG message it asks the
 * dialog window's decor view to lay itself out again, and NightModeObserver is what sends that
 * message.
 */
package com.vivo.phonehandoff.incallui.dialog;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.Window;

class DialogRefreshHandler extends Handler {
    final VoiceChooseDialog dialog;

    DialogRefreshHandler(VoiceChooseDialog dialog, Looper looper) {
        super(looper);
        this.dialog = dialog;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        if (VoiceChooseDialog.REFRESH_DIALOG == msg.what) {
            Window window = dialog.mListDialog.getWindow();
            if (window != null) {
                View view = window.getDecorView();
                // Layout is requested only while the decor view is attached, so a message that
                // arrives after the dialog has closed does nothing.
                if (view != null && view.isAttachedToWindow()) {
                    view.requestLayout();
                }
            }
        }
    }
}
