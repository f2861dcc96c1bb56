/*
 * Abstract base for a module that can be initialised: subclasses implement doInit and
 * needInitAsync, and set the protected isInited flag that isInited() reports.
 */
package com.sp.sdk;

import android.app.Application;

/**
 * 可初始化的模块
 */
public abstract class Buildable {
    protected boolean isInited;

    public abstract int doInit(boolean runOnSps, Application application) throws IllegalArgumentException;

    public abstract boolean needInitAsync();

    public boolean isInited() {
        return isInited;
    }
}
