package com.vivo.nuwaengine.update;

/*
 * Stand-in for vivo's Nuwa card engine: what the engine tells its user about a card.
 */

import android.view.View;

import com.vivo.nuwaengine.resolve.ActionInfo;

public interface OnCardContentChangeListener {
    boolean onCardClicked(View view, ActionInfo action, String actionValue);

    void onCardComponentVisibilityChanged(View view, int visibilityStatus);
}
