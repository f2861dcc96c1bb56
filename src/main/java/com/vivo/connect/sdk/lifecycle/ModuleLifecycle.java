/*
 * Startup hooks for a module; ModuleManager picks which one to call by process and context type.
 */
package com.vivo.connect.sdk.lifecycle;

import android.app.Application;
import android.content.Context;

/**
 * 各类模块生命周期的公用接口
 */
public interface ModuleLifecycle {

    void start();

    void startWithApplication(Application application);

    void startWithContext(Context context);

}
