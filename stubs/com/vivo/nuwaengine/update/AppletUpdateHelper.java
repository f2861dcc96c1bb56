package com.vivo.nuwaengine.update;

/*
 * Stand-in for vivo's Nuwa card engine: applies a card's new JSON content (shown as text here).
 */

import android.widget.TextView;

public class AppletUpdateHelper {
    private final TextView mView;

    public AppletUpdateHelper(TextView view) {
        mView = view;
    }

    public void applyUpdateForCard(String nuwaJson) {
        mView.setText(nuwaJson);
    }
}
