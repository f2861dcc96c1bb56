/*
 * Routes debug messages to listeners registered per integer tag, through one shared lazily created
 * instance. Each message is logged first and then delivered to every non-null listener in the set
 * for its tag.
 */
package com.vivo.vsync.sdk;

import java.util.HashMap;
import java.util.HashSet;

public class ChannelDebugControl {
    public static final String TAG = "ChannelDebugControl";
    public HashMap<Integer, HashSet<OnDebugMsgListener>> listeners = new HashMap<>();
    public static ChannelDebugControl sChannelDebugControl;

    public static final int BASE_DATA = 100;


    public interface OnDebugMsgListener {
        void onReceiveDebugMessage(int tag, String message);
    }

    /**
     * Double-checked creation: only a caller that still finds no instance while holding the class
     * lock builds one.
     */
    public static ChannelDebugControl getInstance() {
        if (sChannelDebugControl == null) {
            synchronized (ChannelDebugControl.class) {
                if (sChannelDebugControl == null) {
                    sChannelDebugControl = new ChannelDebugControl();
                }
            }
        }
        return sChannelDebugControl;
    }


    public void addDebugMsg(int tag, String message) {
        //deal debug message
        LinkLogger.i(message);
        // A tag with no registered listeners only gets the log line.
        if (listeners.get(tag) == null) return;
        for (OnDebugMsgListener listener : listeners.get(tag)) {
            if (listener != null) {
                listener.onReceiveDebugMessage(tag, message);
            }
        }

    }


    /**
     * Creates the tag's set on first use. A listener already in the set is not added twice,
     * because HashSet ignores duplicates.
     */
    public synchronized void registerListener(int tag, OnDebugMsgListener listener) {
        HashSet<OnDebugMsgListener> tagListeners = listeners.get(tag);
        if (tagListeners == null) {
            tagListeners = new HashSet<>();
            listeners.put(tag, tagListeners);
        }
        tagListeners.add(listener);
    }


}
