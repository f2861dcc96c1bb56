/*
 * Click handler for the settings button that makes its owning view open the system settings screen
 * with that view's context.
 */
package com.vivo.tipssdk.view.widget;

import android.view.View;

class SetNetworkClickListener implements View.OnClickListener {

    final NetworkExceptionView owner;

    SetNetworkClickListener(NetworkExceptionView networkExceptionView) {
        owner = networkExceptionView;
    }

    @Override
    public void onClick(View view) {
        owner.gotoNetworkSettings(owner.getContext());
    }
}
