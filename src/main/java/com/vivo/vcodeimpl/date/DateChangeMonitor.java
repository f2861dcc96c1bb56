/*
 * Detects a change of calendar day and passes the previous yyyyMMdd date to registered listeners.
 * start creates a Handler on the ThreadPoolHelper looper and schedules a check for one second past
 * the next local midnight. Each check compares today's string with the stored date, notifies
 * listeners if they differ, and then schedules the next check. The stored date starts as the date
 * when the singleton was created.
 */
package com.vivo.vcodeimpl.date;

import android.os.Handler;

import com.vivo.vcodecommon.RuleUtil;
import com.vivo.vcodecommon.logcat.LogUtil;
import com.vivo.vcodeimpl.core.ThreadPoolHelper;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 日期监测: 每天零点后通知登记的组件
 */
public final class DateChangeMonitor {
    private static final String TAG = RuleUtil.genTag(DateChangeMonitor.class);
    private final List<AnotherDayListener> listeners = new CopyOnWriteArrayList<>();
    private String date = format(new Date());
    private Handler handler;

    private DateChangeMonitor() {
    }

    private static class Holder {
        private static final DateChangeMonitor INSTANCE = new DateChangeMonitor();
    }

    public static DateChangeMonitor getInstance() {
        return Holder.INSTANCE;
    }

    private static String format(Date date) {
        // A fresh formatter on every call avoids sharing a SimpleDateFormat, which is not
        // thread-safe; Locale.US keeps the digits ASCII.
        return new SimpleDateFormat("yyyyMMdd", Locale.US).format(date);
    }

    public synchronized void start() {
        // A non-null handler means start already ran, so repeated calls do not begin a second
        // chain of checks.
        if (handler != null) {
            return;
        }
        handler = new Handler(ThreadPoolHelper.getInstance().getLooper());
        scheduleCheck();
    }

    private void scheduleCheck() {
        Calendar next = Calendar.getInstance();
        // Example: at 23:30 on the 5th the target becomes 00:00:01 on the 6th, about 30 minutes
        // ahead.
        next.add(Calendar.DAY_OF_MONTH, 1);
        next.set(Calendar.HOUR_OF_DAY, 0);
        next.set(Calendar.MINUTE, 0);
        next.set(Calendar.SECOND, 1);
        // The one-second floor keeps the delay positive if the clock is already past the target.
        handler.postDelayed(this::check, Math.max(1000L, next.getTimeInMillis() - System.currentTimeMillis()));
    }

    private void check() {
        String today = getCurrentDate();
        String oldDate = date;
        if (!today.equals(oldDate)) {
            date = today;
            LogUtil.i(TAG, "another day " + oldDate + " -> " + today);
            for (AnotherDayListener listener : listeners) {
                listener.onAnotherDay(oldDate);
            }
        }
        // The next check is scheduled whether or not the date changed, so the chain continues
        // after each run.
        scheduleCheck();
    }

    public void register(AnotherDayListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /**
     * @return 今天，yyyyMMdd
     */
    public String getCurrentDate() {
        return format(new Date());
    }
}
