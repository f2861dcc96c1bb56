/*
 * Click handler for the refresh button. When the device reports no network connection the click is
 * dropped; otherwise it goes to the owner's refreshListener if one is set.
 */
package com.vivo.tipssdk.view.widget;

import android.view.View;

import com.vivo.tipssdk.util.NetworkUtils2;

class RefreshClickListener implements View.OnClickListener {

    final NetworkExceptionView owner;

    RefreshClickListener(NetworkExceptionView networkExceptionView) {
        owner = networkExceptionView;
    }

    @Override
    public void onClick(View view) {
        if (!NetworkUtils2.isNetworkConnected(owner.getContext())) {
            return;
        }
        if (owner.refreshListener != null) {
            owner.refreshListener.onClick(view);
        }
    }
}
