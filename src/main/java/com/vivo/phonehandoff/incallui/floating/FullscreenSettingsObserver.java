/*
 * Content observer that calls its window's updateWindowParams on each change of the observed
 * setting, on the thread of the handler it was given.
 */
package com.vivo.phonehandoff.incallui.floating;

import android.database.ContentObserver;
import android.os.Handler;

class FullscreenSettingsObserver extends ContentObserver {
    final ABaseVivoIncomingWindow window;

    FullscreenSettingsObserver(ABaseVivoIncomingWindow window, Handler handler) {
        super(handler);
        this.window = window;
    }

    @Override
    public void onChange(boolean selfChange) {
        super.onChange(selfChange);
        this.window.updateWindowParams();
    }
}
