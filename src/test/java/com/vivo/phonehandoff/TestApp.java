package com.vivo.phonehandoff;

/**
 * Robolectric creates this in place of the manifest's App (its "Test" + name rule), so that the stand-ins
 * are registered before App.onCreate runs; everything else is App's own.
 */
public class TestApp extends App {
    @Override
    public void onCreate() {
        StandIns.register(this);
        super.onCreate();
    }
}
