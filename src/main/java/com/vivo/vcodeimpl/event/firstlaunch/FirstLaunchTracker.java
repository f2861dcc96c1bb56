/*
 * Reports the first occurrence of each configured event id once, across app restarts. onEvent
 * filters on the caller's thread by the tracking switch, id legality and membership in the list
 * from setEventIds. It then posts trackFirstLaunch to the shared event thread. There the ids
 * already reported are loaded once from prefs, and a new id is sent as a SingleEvent with param
 * "fl" and appended to the saved "&id1&id2&" string.
 */
package com.vivo.vcodeimpl.event.firstlaunch;

import android.os.Handler;
import android.text.TextUtils;

import com.vivo.vcode.bean.SingleEvent;
import com.vivo.vcodecommon.RuleUtil;
import com.vivo.vcodecommon.logcat.LogUtil;
import com.vivo.vcodecommon.module.CommonEventUtil;
import com.vivo.vcodeimpl.TrackerConfigImpl;
import com.vivo.vcodeimpl.TrackerImpl;
import com.vivo.vcodeimpl.event.CommonEventThread;
import com.vivo.vcodeimpl.event.EventListener;
import com.vivo.vcodeimpl.event.exception.JavaExceptionHandler;
import com.vivo.vcodeimpl.prefs.CommonPrefs;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 首次启动track处理类，当事件触发后，判断该事件id是否在配置的全链路事件集合中
 * 在则进行上报，每个事件id仅上报一次
 */
public final class FirstLaunchTracker implements EventListener, FirstLaunchListener {

    private static final String TAG = RuleUtil.genTag(FirstLaunchTracker.class);

    private FirstLaunchTracker() {
    }

    public static FirstLaunchTracker getInstance() {
        return InstanceHolder.instance;
    }

    private static class InstanceHolder {
        private static final FirstLaunchTracker instance
                = new FirstLaunchTracker();
    }

    /**
     * Loaded lazily from prefs; in this class it is used only from tasks posted to the event
     * thread.
     */
    private ArrayList<String> triggeredIds;
    private Handler handler;
    private ArrayList<String> eventIds;

    private Handler getHandler() {
        if (handler == null) {
            // 获取EventThread的Looper传入
            handler = new Handler(CommonEventThread.getInstance().getLooper());
        }
        return handler;
    }

    @Override
    public final void setEventIds(ArrayList<String> eventIds) {
        // A null list is ignored and the previous one is kept; the list passed in is stored by
        // reference.
        if (null != eventIds) {
            this.eventIds = eventIds;
        }
    }

    /**
     * 加载触发记录
     * 配置文件中的数据以 & 作为分隔符，将数据解析为字符串数组
     * 然后将合法的事件id保存到triggeredIds集合中
     */
    private ArrayList<String> loadTriggeredIds() {
        if (triggeredIds == null) {
            triggeredIds = new ArrayList<>();
            String data = CommonPrefs.FirstLaunchPrefs.getFirstLaunchReported();
            if (TextUtils.isEmpty(data)) {
                // Returns null here although triggeredIds now holds an empty list, so only the
                // first call on empty prefs returns null and later calls get that list.
                return null;
            }
            // For "&a&b&", split yields "", "a" and "b" because trailing empty strings are
            // dropped; each piece is kept only if RuleUtil.isLegalEventId accepts it.
            String[] ids = data.split("&");
            if (ids.length > 0) {
                for (String id : ids) {
                    if (RuleUtil.isLegalEventId(id)) {
                        triggeredIds.add(id);
                    }
                }
            }
        }
        return triggeredIds;
    }

    /**
     * 保存触发记录，并写入到配置文件中
     * 将该id添加到集合中，将集合的每个元素以 & 作为分隔符，拼接成一个字符串
     * 并且在字符串的前面增加一个 & ，也就是 &id1&id2&
     */
    private void saveTriggeredId(String firstLaunchId) {
        // Relies on loadTriggeredIds having run first, as trackFirstLaunch does, so triggeredIds
        // is not null; the whole list is rewritten on each save.
        triggeredIds.add(firstLaunchId);
        StringBuilder sb = new StringBuilder(triggeredIds.size() * 2 + 1);
        sb.append("&");
        for (String id : triggeredIds) {
            if (!TextUtils.isEmpty(id)) {
                sb.append(id);
                sb.append("&");
            }
        }
        CommonPrefs.FirstLaunchPrefs.setFirstLaunchReported(sb.toString());
    }

    /**
     * 上报首次启动事件，已上报过的id不再上报
     * @param firstLaunchId 触发的事件id
     */
    final void trackFirstLaunch(String firstLaunchId) {
        // A null result means nothing was stored yet, so the id counts as not yet reported.
        final ArrayList<String> triggeredIds = loadTriggeredIds();
        if (null != triggeredIds && triggeredIds.contains(firstLaunchId)) { // 保存过，不再保存
            LogUtil.d(TAG, "fl has triggered:" + firstLaunchId);
            return;
        }

        String moduleId = TrackerConfigImpl.getInstance().getModuleId();
        HashMap<String, String> params = new HashMap<>(1);
        params.put("fl", firstLaunchId);
        long curTime = System.currentTimeMillis();
        SingleEvent singleEvent = new SingleEvent(moduleId,
                CommonEventUtil.getFirstLaunchEventId(moduleId),
                curTime, 0, params);
        // The id is saved only after the event is handed over. If onSingleEvent throws, the id is
        // not saved and may be sent again on a later event.
        TrackerImpl.getInstance().onSingleEvent(singleEvent);
        saveTriggeredId(firstLaunchId);
    }

    @Override
    public final void onEvent(String eventId) {
        if (!TrackerConfigImpl.getInstance().isTrackerEnabled()) {
            return;
        }
        if (RuleUtil.isLegalEventId(eventId) && eventIds != null && eventIds.size() > 0) {
            if (eventIds.contains(eventId)) { // 判断该事件id是否在全链路事件集合中，如果在进行上报，每个事件id仅上报一次
                // Only listed ids are posted, and the duplicate check runs inside the posted task
                // on the event thread.
                getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            trackFirstLaunch(eventId);
                        } catch (Throwable t) {
                            JavaExceptionHandler.getInstance().handle(Thread.currentThread(), t, false);
                        }
                    }
                });
            }
        }
    }

}
