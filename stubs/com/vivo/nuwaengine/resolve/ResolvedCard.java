package com.vivo.nuwaengine.resolve;

/*
 * Stand-in for vivo's Nuwa card engine: a resolved card, its view and the helper that puts new content into it.
 */

import android.view.View;
import android.widget.TextView;

import com.vivo.nuwaengine.update.AppletUpdateHelper;

public class ResolvedCard {
    private final TextView mView;
    private final String mPath;
    private final AppletUpdateHelper mUpdateHelper;

    ResolvedCard(TextView view, String path) {
        mView = view;
        mPath = path;
        mUpdateHelper = new AppletUpdateHelper(view);
    }

    public View getResolvedView() {
        return mView;
    }

    public AppletUpdateHelper getAppletUpdateHelper() {
        return mUpdateHelper;
    }
}
