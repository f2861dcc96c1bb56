/*
 * Forwards configuration-change broadcasts to its window's updateWindowViews, after logging the
 * action under the base window's tag.
 */
package com.vivo.phonehandoff.incallui.floating;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.vivo.phonehandoff.util.VLog;

class ConfigChangeReceiver extends BroadcastReceiver {
    final ABaseVivoIncomingWindow window;

    ConfigChangeReceiver(ABaseVivoIncomingWindow window) {
        this.window = window;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        String msg = "onReceive, action = ";
        // String.valueOf turns a null action into the text null, so the log line can be built
        // before the empty check.
        VLog.d("ABaseVivoIncomingWindow", msg.concat(String.valueOf(action)));
        if (TextUtils.isEmpty(action)) {
            return;
        }
        if (Intent.ACTION_CONFIGURATION_CHANGED.equals(action)) {
            window.updateWindowViews();
        }
    }
}
