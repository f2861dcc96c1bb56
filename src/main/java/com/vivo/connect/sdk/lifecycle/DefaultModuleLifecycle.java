/*
 * No-op ModuleLifecycle in which each start variant does nothing, for modules that need no startup
 * work.
 */
package com.vivo.connect.sdk.lifecycle;

import android.app.Application;
import android.content.Context;

public class DefaultModuleLifecycle implements ModuleLifecycle {

    @Override
    public void start() {}

    @Override
    public void startWithApplication(Application application) {}

    @Override
    public void startWithContext(Context context) {}
}
