/*
 * Links VoiceChooseDialog's auto-dismiss countdown to list scrolling: any scrolling state cancels
 * the timer, and returning to idle restarts the full 4500 ms countdown only if the finger is
 * already lifted.
 */
package com.vivo.phonehandoff.incallui.dialog;

import android.widget.AbsListView;

class ListScrollListener implements AbsListView.OnScrollListener {
    final VoiceChooseDialog dialog;
    ListScrollListener(VoiceChooseDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onScrollStateChanged(AbsListView view,
                                     int scrollState) {
        if (scrollState == SCROLL_STATE_IDLE) {
            // While a finger is still down, the touch listener's ACTION_UP restarts the countdown
            // instead.
            if (dialog.isTouchUp) {
                dialog.startTimeCount();
            }

        } else {
            dialog.cancelTimer();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
    }
}
