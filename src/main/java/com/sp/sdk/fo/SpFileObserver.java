/*
 * Watches a path in one of two modes, chosen once in the constructor from
 * SuperSdk.isRunOnSuperProcess. In local mode it wraps an Android FileObserver whose events are
 * forwarded to the abstract onEvent. In super-process mode it fetches a remote implementation
 * object through SuperCaller and drives it by reflective method calls. In that mode it registers
 * itself at construction and passes itself as the only argument of every remote call.
 * startWatching, stopWatching and finalize each branch on the same mode flag.
 */
package com.sp.sdk.fo;

import android.os.FileObserver;

import com.sp.sdk.SuperCaller;
import com.sp.sdk.SuperSdk;

/**
 * SpFileObserver.
 */
public abstract class SpFileObserver implements ISpFileObserver {

    public final String __path_;
    public final int __mask_;
    
    /**
     * Fixed after construction; when false only mObserver is set, when true only mRemoteImpl is
     * set.
     */
    private boolean runOnSps = false;
    private LocalFileObserver mObserver = null;
    private Object mRemoteImpl = null;
    
    public SpFileObserver(String path, int mask) {
        this.__path_ = path;
        this.__mask_ = mask;
        
        runOnSps = SuperSdk.getInstance().isRunOnSuperProcess();
        if (!runOnSps) {
            mObserver = new LocalFileObserver(path, mask);
        } else {
            mRemoteImpl = SuperCaller.getInstance().getInstanceObject("com.vivo.file.SpFileObserverImpl");
            // Registration happens inside the constructor, so the remote side knows this object
            // before any startWatching call.
            registerToRemote();
        }
    }
    
    private void registerToRemote() {
        // The single parameter type is Object, so the remote "register" method is looked up with
        // an Object parameter and receives this observer.
        SuperCaller.getInstance().invokeInstanceMethod(mRemoteImpl, "register", new Class[]{Object.class}, this);
    }
    
    private void startWatchingToRemote() {
        SuperCaller.getInstance().invokeInstanceMethod(mRemoteImpl, "startWatching", new Class[]{Object.class}, this);
    }
    
    private void stopWatchingToRemote() {
        SuperCaller.getInstance().invokeInstanceMethod(mRemoteImpl, "stopWatching", new Class[]{Object.class}, this);
    }
    
    private void finalizeToRemote() {
        SuperCaller.getInstance().invokeInstanceMethod(mRemoteImpl, "finalize", new Class[]{Object.class}, this);
    }
    
    /**
     * Runs when the object is collected: stops the local watcher, or tells the remote object to
     * "finalize" this observer.
     */
    protected void finalize() throws Throwable {
        if (!runOnSps) {
            mObserver.stopWatching();
        } else {
            finalizeToRemote();
        }
    }
    
    @Override
    public void startWatching() {
        if (!runOnSps) {
            mObserver.startWatching();
        } else {
            startWatchingToRemote();
        }
    }
    
    @Override
    public void stopWatching() {
        if (!runOnSps) {
            mObserver.stopWatching();
        } else {
            stopWatchingToRemote();
        }
    }

    public abstract void onEvent(int event, String path);
    
    /**
     * A non-static inner class so that onEvent can reach the enclosing SpFileObserver.
     */
    private class LocalFileObserver extends FileObserver {

        public LocalFileObserver(String path, int mask) {
            super(path, mask);
        }

        @Override
        public void onEvent(int event, String path) {
            // Forwards each event unchanged to the enclosing observer's abstract onEvent.
            SpFileObserver.this.onEvent(event, path);
        }
        
    }
}
