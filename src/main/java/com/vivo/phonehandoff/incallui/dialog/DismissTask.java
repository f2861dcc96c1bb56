/*
 * Timer task that closes its VoiceChooseDialog; startTimeCount schedules it 4500 ms ahead, and it
 * runs on the Timer's own background thread.
 */
package com.vivo.phonehandoff.incallui.dialog;

import java.util.TimerTask;

class DismissTask extends TimerTask {
    final VoiceChooseDialog dialog;

    DismissTask(VoiceChooseDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void run() {
        dialog.dismiss();
    }
}
