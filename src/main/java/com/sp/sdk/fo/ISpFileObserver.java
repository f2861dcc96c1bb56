/*
 * Declares the watch contract that SpFileObserver implements: start, stop, and a callback
 * receiving an event code and a path.
 */
package com.sp.sdk.fo;

public interface ISpFileObserver {
    void startWatching();

    void stopWatching();

    void onEvent(int event, String path);
}
