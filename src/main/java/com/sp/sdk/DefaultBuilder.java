/*
 * A Buildable whose doInit only marks itself initialised and returns 0, and which asks not to be
 * initialised asynchronously.
 */
package com.sp.sdk;

import android.app.Application;

public class DefaultBuilder extends Buildable {

    @Override
    public int doInit(boolean runOnSps, Application application) throws IllegalArgumentException {
        isInited = true;

        return 0;
    }

    @Override
    public boolean needInitAsync() {
        return false;
    }
}
