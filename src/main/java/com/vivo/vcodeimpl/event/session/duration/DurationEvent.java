/*
 * Measures usage time as a list of segments and reports each closed segment as a single event.
 * begin opens a segment, or reuses the last one when it comes within the session timeout of that
 * segment's end. end closes the last segment and adds the up-time difference to its duration. The
 * handler then does the follow-up work: message 0 reports closed segments and message 1 writes the
 * list to a cache file. begin, end and both messages hold mLock.
 */
package com.vivo.vcodeimpl.event.session.duration;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.Keep;

import com.vivo.vcode.bean.SingleEvent;
import com.vivo.vcode.interf.IKillProcess;
import com.vivo.vcodecommon.RuleUtil;
import com.vivo.vcodecommon.StringUtil;
import com.vivo.vcodecommon.cache.CacheImpl;
import com.vivo.vcodecommon.cache.CacheUtil;
import com.vivo.vcodecommon.cache.ICache;
import com.vivo.vcodecommon.logcat.LogUtil;
import com.vivo.vcodecommon.module.CommonEventUtil;
import com.vivo.vcodeimpl.TrackerConfigImpl;
import com.vivo.vcodeimpl.TrackerImpl;
import com.vivo.vcodeimpl.crash.CrashRecorder;
import com.vivo.vcodeimpl.event.CommonEventThread;
import com.vivo.vcodeimpl.event.exception.JavaExceptionHandler;
import com.vivo.vcodeimpl.event.session.SessionChecker;
import com.vivo.vcodeimpl.event.session.SessionMark;

import java.util.HashMap;

@Keep
public final class DurationEvent implements IKillProcess {
    /**
     * A cache write runs this long after the first change that found none pending, so changes made
     * in between share one write.
     */
    private static final int DELAY_UPDATE_CACHE = 3 * 1000;
    private static final int DELAY_REPORT_INIT = 30 * 1000;
    private static final String FILE_NAME = "dur";
    private static final String TAG = RuleUtil.genTag(DurationEvent.class);
    private static final String KEY_VERSION = "v";
    private static final String CURRENT_VERSION = "1";
    /**
     * Guards mInfos and its segment list across begin, end, the report and flush, which run on
     * different threads.
     */
    private final Object mLock = new Object();
    private final ICache<DurationInfos> mCache;
    private final DurationHandler mHandler;
    private DurationInfos mInfos;

    private DurationEvent() {
        final Context context = TrackerConfigImpl.getInstance().getContext();
        mCache = new CacheImpl<>(DurationInfos.class,
                CacheUtil.getFile(context, FILE_NAME));
        mInfos = mCache.read();
        if (mInfos == null) {
            mInfos = new DurationInfos();
        }
        // The handler uses the common event thread's looper, so reports and cache writes run one
        // at a time there.
        mHandler = new DurationHandler(CommonEventThread.getInstance()
                .getLooper());
    }

    public static DurationEvent getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public final void init() {
        reportDelayed(DELAY_REPORT_INIT);
        CrashRecorder.getInstance().register(this);
        LogUtil.d(TAG, "DurationEvent init");
    }

    // message 0: try to report the recorded segments
    private void removeReport() {
        if (mHandler.hasMessages(0)) {
            mHandler.removeMessages(0);
        }
    }

    private void reportDelayed(final long delayMillis) {
        // A report that is already pending keeps its time, so a later call never moves it. With
        // the tracker disabled, nothing is scheduled.
        if (TrackerConfigImpl.getInstance().isTrackerEnabled()
                && !mHandler.hasMessages(0)) {
            mHandler.sendEmptyMessageDelayed(0, delayMillis);
        }
    }

    /**
     * record the begin of a session.
     * a begin within the session timeout of the last end
     * continues the last segment.
     */
    public final void begin(long currentTime, long upTime) {
        LogUtil.d(TAG, StringUtil.concat("DurationEvent begin:", currentTime, ", upTime:", upTime));
        synchronized (mLock) {
            // Zero marks an unset time, so a zero argument would make a begin that end later
            // drops.
            if (0 == currentTime || 0 == upTime) {
                LogUtil.e(TAG, "DurationEvent begin invalid params");
                return;
            }
            int session = mInfos.getSegments().size();
            if (session > 0) {
                DurationSegment lastSegment = mInfos.getSegments().get(session - 1);
                // continue the last segment if this begin is close to its end
                if (!SessionChecker.isTimedOut(currentTime, lastSegment.getEnd().getStartTime())) {
                    SessionMark begin = lastSegment.getBegin();
                    // Only the begin up time moves, and the start time used later as the event
                    // timestamp stays. Example: begin at up 1000 and end at up 5000 give 4000; a
                    // begin at up 6000 within the timeout, then an end at up 9000, adds 3000 for a
                    // total of 7000.
                    begin.setUpTime(upTime);
                    // hold back the pending report while the segment goes on
                    removeReport();
                    return;
                }
            }
            DurationSegment playSession = new DurationSegment();
            SessionMark begin = playSession.getBegin();
            begin.setStartTime(currentTime);
            begin.setUpTime(upTime);
            mInfos.getSegments().add(playSession);
        }
    }

    /**
     * record the end of the last session segment and add its duration.
     * a segment without a valid begin, or ending before its begin, is dropped.
     */
    public final synchronized void end(long currentTime, final long upTime) {
        LogUtil.d(TAG, StringUtil.concat("DurationEvent end:", currentTime, ", upTime:", upTime));
        synchronized (mLock) {
            int sessionSize = mInfos.getSegments().size();
            if (sessionSize <= 0) {
                LogUtil.e(TAG, "DurationEvent: no begin, ignore the end");
                return;
            }
            DurationSegment currentSegment = mInfos.getSegments().get(sessionSize - 1);
            SessionMark begin;
            if (((begin = currentSegment.getBegin()).getStartTime() == 0)
                    || (begin.getUpTime() == 0)) {
                mInfos.getSegments().remove(currentSegment);
                LogUtil.e(TAG, "DurationEvent: invalid begin, ignore the end");
                return;
            }
            // An up time that is not later than the begin's gives no positive stretch, so the
            // whole segment is dropped, including any time added before a continued begin.
            if (upTime <= begin.getUpTime()) {
                mInfos.getSegments().remove(currentSegment);
                LogUtil.e(TAG, "DurationEvent: upTime end < begin");
                return;
            }
            SessionMark end = currentSegment.getEnd();
            end.setStartTime(currentTime);
            end.setUpTime(upTime);
            currentSegment.addDuration(upTime - begin.getUpTime());
            updateCache();
            // The delay covers the session timeout plus one second, the span in which a begin can
            // still continue this segment and cancel the pending report.
            reportDelayed(TrackerConfigImpl.getInstance().getSessionTimeoutMillis() + 1000);
        }
    }

    // message 1: write the segments to the cache file
    private void updateCache() {
        // Only one write is queued at a time. It writes the live list, so it also carries changes
        // made after it was queued.
        if (!mHandler.hasMessages(1)) {
            mHandler.sendEmptyMessageDelayed(1, DELAY_UPDATE_CACHE);
        }
    }

    /**
     * Callers must hold mLock. Every closed segment is reported, and only an open last segment is
     * kept.
     */
    private void tryReportLocked() {
        LogUtil.d(TAG, "DurationEvent tryRtLocked start");
        int size = mInfos.getSegments().size();
        if (size <= 0) {
            LogUtil.i(TAG, "DurationEvent tryRtLocked empty");
            return;
        }
        DurationSegment lastSession = mInfos.getSegments().get(size - 1);
        DurationSegment saveSession = null;
        if (lastSession.getEnd().getStartTime() == 0) {// last is not ended, keep it
            // The open segment is copied before the list is cleared and re-added afterwards, so a
            // later end can still close it.
            saveSession = lastSession.copy();
            size--;
        }
        if (size <= 0) {
            LogUtil.i(TAG, "DurationEvent tryRtLocked session empty");
            return;
        }
        String id = TrackerConfigImpl.getInstance().getModuleId();
        String eventId = CommonEventUtil.getDurationEventId(id);
        HashMap<String, String> fields = new HashMap<>(1);
        fields.put(KEY_VERSION, CURRENT_VERSION);
        for (int i = 0; i < size; i++) {
            DurationSegment segment = mInfos.getSegments().get(i);
            // Each event carries the segment's first begin start time as its timestamp, together
            // with the segment's summed duration.
            long timestamp = segment.getBegin().getStartTime();
            long duration = segment.getDuration();
            LogUtil.d(TAG, "tryRtLocked process onSingleEvent");
            SingleEvent event = new SingleEvent(id, eventId, timestamp, duration, fields);
            TrackerImpl.getInstance().onSingleEvent(event);
        }
        mInfos.getSegments().clear();
        if (null != saveSession) {
            mInfos.getSegments().add(saveSession);
        }
        updateCache();
        LogUtil.d(TAG, "tryRtLocked end");
    }

    @Override
    public final void onKillProcess() {
        // The queued write is dropped and replaced by an immediate one, so the list is in the
        // cache file when the process is killed.
        mHandler.removeMessages(1);
        flush();
    }

    private void flush() {
        synchronized (mLock) {
            try {
                // Writing under mLock stops begin, end and the report from changing the list
                // mid-write. Any failure goes to JavaExceptionHandler instead of the caller.
                mCache.write(mInfos);
            } catch (Throwable e) {
                final Throwable itr = e;
                JavaExceptionHandler.getInstance().handle(Thread.currentThread(), itr, false);
            }
        }
    }

    private class DurationHandler extends Handler {

        DurationHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0: // try report
                    // Holding mLock makes begin and end wait until the report finishes. A failure
                    // is handed to JavaExceptionHandler, so the handler keeps processing messages.
                    synchronized (mLock) {
                        try {
                            tryReportLocked();
                        } catch (Throwable e) {
                            final Throwable itr = e;
                            JavaExceptionHandler.getInstance().handle(Thread.currentThread(),
                                    itr, false);
                        }
                    }
                    break;
                case 1: // update cache
                    flush();
                    break;
                default:
                    LogUtil.w(TAG, "can't reach forever");
                    break;
            }
        }
    }

    private static class InstanceHolder {
        /**
         * The instance is built on the first getInstance, when the holder class is initialized,
         * and class initialization makes this happen once even across threads.
         */
        private static final DurationEvent INSTANCE = new DurationEvent();
    }
}
