/*
 * Callbacks for a dialog's continue and know-more controls being shown, hidden or clicked.
 */
package com.vivo.tipssdk.callback;

import android.view.View;

public interface DialogEventListener {


    public void continueShow();

    public void knowMoreShow();

    public void knowMoreGone();

    public void knowMoreClick(View view);

    public void continueClick(View view);

}
