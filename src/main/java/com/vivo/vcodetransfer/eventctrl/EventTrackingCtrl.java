/*
 * Decides per module id (mid) and event id whether an event is enabled, using a JSON control table
 * that is cached in a static concurrent map. isEventEnabled answers from the map when the mid is
 * cached. Otherwise, if the config file exists, it posts a read request to a private handler
 * thread and returns the caller's default. The handler parses the file into the map. On a
 * successful load it starts a file observer, if none is running, which re-posts reads on
 * modification and clears the map once the file is gone. The map, observer and file are static and
 * are reached through the single instance from getInstance.
 */
package com.vivo.vcodetransfer.eventctrl;

import android.os.FileObserver;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.vivo.vcodetransfer.utils.FileUtil;

import java.io.File;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

import vivo.util.a;

/**
 * 配置事件上报控制表
 */
public class EventTrackingCtrl {
    private static final String TAG = "VCode/EventControl";
    private static final String PATH = "/data/bbkcore/vcode/ctrl/config.json";

    private static final int MSG_READ_CONFIG = 1;
    private static volatile VCodeFileObserver sConfigObserver;
    private final static File CTRL_CONFIG_FILE = new File(PATH);
    private final static ConcurrentHashMap<String, Set<String>> ENABLED_EVENT_MAPS =
            new ConcurrentHashMap<>();


    /**
     * 根据json中包含的mid及eventid判断是否启用
     * @param defValue 默认值
     */
    public boolean isEventEnabled(String mid, String eventId, boolean defValue) {
        // A mid that is listed with no events maps to an empty set, so every event of that module
        // is reported disabled instead of getting defValue.
        if (ENABLED_EVENT_MAPS.containsKey(mid)) {
            a.b(TAG, "get ctrl config from cache");

            Set<String> events = ENABLED_EVENT_MAPS.get(mid);
            // The map can be cleared between containsKey and get, for example by a delete event;
            // get then returns null and the answer is false.
            return events != null ? events.contains(eventId) : false;
        }

        if (CTRL_CONFIG_FILE.exists()) {
            a.b(TAG, "async get ctrl config");

            // The read is asynchronous, so this call still returns defValue. A mid that is still
            // absent after loading posts another read on every call.
            updateConfig();
        } else {
            a.b(TAG, "config file not exists");
        }
        return defValue;
    }

    private Handler mHandler;

    /**
     * File parsing always runs on the handler thread, never on the caller's thread.
     */
    private void updateConfig() {
        mHandler.sendEmptyMessage(MSG_READ_CONFIG);
    }

    /**
     * Dropping the observer lets the next successful load create a fresh one. With the map empty,
     * isEventEnabled falls back to defValue, or re-reads if the file reappears.
     */
    private void onConfigFileDelete() {
        if (sConfigObserver != null) {
            sConfigObserver.stopWatching();
            sConfigObserver = null;
        }

        ENABLED_EVENT_MAPS.clear();
    }

    private EventTrackingCtrl() {
        // Created once through Holder; the thread name carries the name of whichever thread first
        // called getInstance.
        HandlerThread HandlerThread = new HandlerThread("VCode#EventControl#" + Thread.currentThread().getName());
        HandlerThread.start();
        mHandler = new MyHandler(HandlerThread.getLooper());
    }


    private static class MyHandler extends Handler {
        private MyHandler(Looper looper) {
            super(looper);
        }


        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_READ_CONFIG:
                    if (loadConfig()) {
                        if (sConfigObserver == null) {
                            sConfigObserver = new VCodeFileObserver();
                            sConfigObserver.startWatching();
                        }

                        // After a successful load, pending read requests are discarded because
                        // they would reread the same file. After a failed load they stay queued
                        // and retry.
                        removeCallbacksAndMessages(null);
                    }
                break;

                default:
                    a.d(TAG, "unknown msg "+msg.what);
                break;
            }
        }

        /**
         * Returns true only when the file exists, is non-empty and parses. For example,
         * [{"mid":"m1","events":["e1","e2"]},{"mid":"m2"}] yields m1 -> {e1,e2} and m2 -> empty
         * set. Entries with an empty mid are skipped.
         */
        private boolean loadConfig() {
            a.b(TAG, "[load config] start...");

            boolean loadSuccess = false;
            if (CTRL_CONFIG_FILE.exists()) {
                try {
                    String configStr = FileUtil.readFile(TAG, CTRL_CONFIG_FILE);
                    if (TextUtils.isEmpty(configStr)) {
                        a.d(TAG, "ctrl config empty");
                        return false;
                    }

                    // Clearing before parsing means a malformed file leaves the map empty or
                    // partly filled, rather than keeping the previous table.
                    ENABLED_EVENT_MAPS.clear();
                    JSONArray configArray = new JSONArray(configStr);
                    for (int i = 0; i < configArray.length(); i++) {
                        JSONObject eventCtrlConfig = configArray.getJSONObject(i);
                        if (eventCtrlConfig != null) {
                            String mid = eventCtrlConfig.optString("mid"); //模块
                            if (!TextUtils.isEmpty(mid)) {
                                JSONArray events = eventCtrlConfig.optJSONArray("events"); //事件id数组
                                if (events != null && events.length() != 0) {
                                    Set<String> eventSet = new HashSet<>();
                                    for (int j = 0; j < events.length(); j++) {
                                        eventSet.add(events.getString(j));
                                    }
                                    ENABLED_EVENT_MAPS.put(mid, eventSet);
                                } else {
                                    ENABLED_EVENT_MAPS.put(mid, Collections.<String>emptySet());
                                }
                            }

                        }
                    }

                    a.c(TAG, "[load config] complete");
                    loadSuccess = true;

                } catch (Exception e) {
                    a.e(TAG, "loadConfig error ", e);
                }

            }

            return loadSuccess;
        }

    }


    private static class VCodeFileObserver extends FileObserver {
        private static final int IGNORE = 32768;

        private VCodeFileObserver() {
            // Watches only PATH for the listed event masks.
            super(PATH, FileObserver.MODIFY | FileObserver.CLOSE_NOWRITE | FileObserver.DELETE
                    | FileObserver.DELETE_SELF);
        }

        @Override
        public void onEvent(int event, String path) {
            // Bits outside ALL_EVENTS are masked off before the action is compared; the IGNORE
            // branch compares the raw event instead.
            int action = event & FileObserver.ALL_EVENTS;

            if (action == FileObserver.MODIFY || action == FileObserver.CLOSE_WRITE) {
                a.b(TAG, "config file modified! update ctrl");
                EventTrackingCtrl.getInstance().updateConfig();
            } else if (action == FileObserver.DELETE || action == FileObserver.DELETE_SELF) {
                // Clears the table only after confirming the file is actually gone, so a file that
                // still exists after the event keeps its cached table.
                File ctrlFile = CTRL_CONFIG_FILE;
                if (!ctrlFile.exists()) {
                    a.b(TAG, "config file deleted! clear ctrl");
                    EventTrackingCtrl.getInstance().onConfigFileDelete();
                }
            } else if(event == IGNORE){
                File ctrlFile = CTRL_CONFIG_FILE;
                if (!ctrlFile.exists()) {
                    a.b(TAG, "config file deleted! clear ctrl");
                    EventTrackingCtrl.getInstance().onConfigFileDelete();
                }
            }
        }
    }


    /**
     * Class-initialization rules make INSTANCE lazy, and it is created exactly once on the first
     * getInstance call.
     */
    private static class Holder {
        private static final EventTrackingCtrl INSTANCE = new EventTrackingCtrl();
    }

    public static EventTrackingCtrl getInstance() {
        return Holder.INSTANCE;
    }

}
