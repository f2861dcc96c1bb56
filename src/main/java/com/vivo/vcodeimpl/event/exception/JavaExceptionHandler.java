/*
 * Records Java exceptions as ExceptionEventInfo entries in one list kept in the cache file
 * "excep", and reports them periodically as single events. handle builds a record and, under
 * mLock, merges it into the list by full hash or appends it, up to 2000 distinct records. The list
 * is written at once in fast mode, or by one delayed flush message otherwise. Flush and report run
 * as messages on the CommonEventThread looper: the first report comes 30 seconds after init, then
 * every hour. After a report the cache is cleared and an empty list starts over.
 */
package com.vivo.vcodeimpl.event.exception;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.Keep;

import com.vivo.vcode.bean.SingleEvent;
import com.vivo.vcode.interf.IKillProcess;
import com.vivo.vcode.interf.exception.IExceptionHandler;
import com.vivo.vcodecommon.PackageUtil;
import com.vivo.vcodecommon.RuleUtil;
import com.vivo.vcodecommon.StringUtil;
import com.vivo.vcodecommon.TraceUtil;
import com.vivo.vcodecommon.cache.CacheImpl;
import com.vivo.vcodecommon.cache.CacheUtil;
import com.vivo.vcodecommon.cache.ICache;
import com.vivo.vcodecommon.logcat.LogUtil;
import com.vivo.vcodecommon.module.CommonEventUtil;
import com.vivo.vcodeimpl.TrackerConfigImpl;
import com.vivo.vcodeimpl.TrackerImpl;
import com.vivo.vcodeimpl.crash.CrashRecorder;
import com.vivo.vcodeimpl.common.GsonWrapper;
import com.vivo.vcodeimpl.core.ModuleIdManager;
import com.vivo.vcodeimpl.event.CommonEventThread;
import com.vivo.vcodeimpl.event.quality.QualityManager;
import com.vivo.vcodeimpl.prefs.CommonPrefs;

import java.util.Map;

/**
 * Java 异常处理类，实现{@link IExceptionHandler}接口
 * 记录异常信息并定时上报
 */
@Keep
public class JavaExceptionHandler implements IKillProcess, IExceptionHandler {

    private static final String TAG = RuleUtil.genTag(JavaExceptionHandler.class);
    /**
     * Set by the constructor, so getInstance returns the most recently created handler, or null
     * before any is created.
     */
    private static JavaExceptionHandler sInstance;
    /**
     * Static lock shared by all instances; guards mCache creation, mInfo and every cache read and
     * write.
     */
    private static final Object mLock = new Object();
    private ICache<ExceptionEventInfos> mCache; // 异常信息缓存
    /**
     * In-memory copy of the cached list, loaded lazily on the first save or report and null until
     * then.
     */
    private ExceptionEventInfos mInfo; // 缓存的具体信息
    private static final String FILE_NAME = "excep"; // 异常信息保存的文件名

    private final Handler mHandler;
    private static final long SAVE_STACK_TRACE_MAX = 2000; // 最多记录的异常事件条数，达到后仅对相同记录累加次数，其余丢弃
    private static final long PERIOD_FLUSH_DELAY = 5 * 1000; // 单个异常事件保存到文件的延迟
    private static final long PERIOD_REPORT_DELAY = 60 * 60 * 1000; // 每小时上报一次事件
    private static final long INIT_REPORT_DELAY = 6 * PERIOD_FLUSH_DELAY; // 初始化处理Java异常后30秒，第一次上报
    private static final int WHAT_FLUSH = 1;
    private static final int WHAT_REPORT = 0;

    /**
     * Double-checked lazy creation of the file cache, so the file is only set up when a record is
     * first saved, flushed or reported.
     */
    private ICache<ExceptionEventInfos> getCache() {
        if (mCache != null) return mCache;
        synchronized (mLock) {
            if (mCache == null) {
                Context context = TrackerConfigImpl.getInstance().getContext();
                LogUtil.i(TAG, StringUtil.concat(
                        "getCache begin context:", context, ", name:", FILE_NAME));
                mCache = new CacheImpl<>(ExceptionEventInfos.class,
                        CacheUtil.getFile(context, FILE_NAME));
                LogUtil.i(TAG, StringUtil.concat(
                        "getCache end context:", context, ", name:", FILE_NAME));
            }
        }
        return mCache;
    }

    public JavaExceptionHandler() {
        sInstance = this;
        mHandler = new MessageHandler(CommonEventThread.getInstance().getLooper());
    }

    public static JavaExceptionHandler getInstance() {
        return sInstance;
    }

    /**
     * Schedules the first report and registers with CrashRecorder so onKillProcess can write the
     * list before the process dies.
     */
    public void init() {
        mHandler.sendEmptyMessageDelayed(WHAT_REPORT, INIT_REPORT_DELAY);
        CrashRecorder.getInstance().register(this);
    }

    @Override
    public void handle(Thread t, Throwable throwable, boolean background) {
        if (t == null || throwable == null) {
            return ;
        }

        try {
            TraceUtil.begin(TAG, "handle st");
            ExceptionEventInfo info;
            TraceUtil.begin(TAG, "make ExceptionEventInfo");
            String stackTrace = ExceptionHashUtil.getThrowableString(throwable);
            String stackTraceHash = ExceptionHashUtil.computeHash(throwable);
            boolean foreground = PackageUtil.isForeground(TrackerConfigImpl.getInstance().getContext());
            info = new ExceptionEventInfo(
                    2,
                    foreground ? 1 : 0,
                    t.getName(),
                    stackTraceHash,
                    stackTrace);
            TraceUtil.end(TAG, "make ExceptionEventInfo");
            synchronized (mLock) {
                saveStackTraceLocked(info, background);
            }
        } catch (Throwable e) {
            LogUtil.e(TAG, ">>> Fatal:", e);
        } finally {
            TraceUtil.end(TAG, "handle st");
        }
    }

    // The lock is hold by outside
    private void saveStackTraceLocked(ExceptionEventInfo info, boolean fast) {
        String hash = info.getFullHash();
        // On first use the list is loaded from the file. If the file holds nothing, a new list
        // with just this record is written at once, whatever fast says.
        if (mInfo == null) {
            mInfo = getCache().read();
            if (mInfo == null) {
                mInfo = new ExceptionEventInfos();
                mInfo.getInfoList().add(info);
                getCache().write(mInfo);
                return;
            }
        }
        boolean sizeLarge = false;
        int size = mInfo.getInfoList().size();
        LogUtil.d(TAG, "current st size: " + size);
        // At 2000 or more records, repeats still raise their count but new hashes are dropped.
        if (size >= SAVE_STACK_TRACE_MAX) {
            LogUtil.w(TAG, "saveStackTraceLocked size so large, only add number for same record, else discard");
            sizeLarge = true;
        }
        int i = 0;
        for (; i < size; i++) {
            ExceptionEventInfo extract;
            extract = mInfo.getInfoList().get(i);
            if (extract == null) continue;

            // On a match the loop breaks with i below size, so nothing is appended; e.g. a fourth
            // repeat raises the record's number from 3 to 4.
            if (hash.equals(extract.getFullHash())) {
                int number = extract.getNumber();
                number++;
                extract.setNumber(number);
                break;
            }
        }

        // No match was found. With 2000 records the new one is discarded and reported to
        // QualityManager as a discard, and nothing is written.
        if (i == size) {
            if (sizeLarge) {
                LogUtil.w(TAG, "saveStackTraceLocked size has reached threshold, discard the differences");
                QualityManager.getInstance().onDiscard(
                        ModuleIdManager.getFirstModuleId(),
                        4);
                return;
            }
            mInfo.getInfoList().add(info);
        }
        if (fast) {
            getCache().write(mInfo);
        } else {
            // Only one flush is pending at a time, so a burst of exceptions within 5 seconds leads
            // to a single file write.
            if (!mHandler.hasMessages(WHAT_FLUSH)) {
                mHandler.sendEmptyMessageDelayed(WHAT_FLUSH, PERIOD_FLUSH_DELAY);
            }
        }
    }

    @Override
    public void onKillProcess() {
        // The pending flush is dropped because the list is written synchronously right below.
        mHandler.removeMessages(WHAT_FLUSH);
        synchronized (mLock) {
            getCache().write(mInfo);
        }
    }

    private void flush() {
        try {
            synchronized (mLock) {
                getCache().write(mInfo);
            }
        } catch (Throwable e) {
            handle(Thread.currentThread(), e, false);
        }
    }
    private void startReport() {
        try {
            long lastReport = CommonPrefs.ExceptionReportPrefs.getExceptionHandlerLastReport();
            // Skips when less than an hour has passed since the stored last report. Math.abs also
            // skips when the clock was set back by less than an hour, and 0 means no report was
            // ever made.
            if (lastReport != 0 && Math.abs(System.currentTimeMillis() - lastReport)
                    < PERIOD_REPORT_DELAY) {
                LogUtil.i(TAG, "skip ReportRunnable, last:" + lastReport);
                return;
            }
            synchronized (mLock) {
                if (mInfo == null) {
                    mInfo = getCache().read();
                }
                if (mInfo != null) {
                    GsonWrapper<ExceptionEventInfo> gson =
                            new GsonWrapper<>(ExceptionEventInfo.class).build();
                    // Each record becomes one SingleEvent whose params map is built from the
                    // record by GsonWrapper.
                    for (ExceptionEventInfo info : mInfo.getInfoList()) {
                        if (info == null) continue;
                        Map map = gson.toMap(info);
                        String moduleId = TrackerConfigImpl.getInstance().getModuleId();
                        String exceptionId = CommonEventUtil.getExceptionEventId(moduleId);
                        long curTime = System.currentTimeMillis();
                        SingleEvent singleEvent = new SingleEvent(moduleId, exceptionId,
                                curTime, 0, map);
                        TrackerImpl.getInstance().onSingleEvent(singleEvent);
                        LogUtil.d(TAG, "start to track exception");
                    }
                    // Records go to the tracker before the file is cleared; a fresh empty list
                    // then replaces mInfo, so new records start counting from one.
                    getCache().clear();
                    mInfo = new ExceptionEventInfos();
                }
            }
            CommonPrefs.ExceptionReportPrefs.setExceptionHandlerLastReport(System.currentTimeMillis());
        } catch (Throwable t) {
            handle(Thread.currentThread(), t, false);
        }
    }

    private class MessageHandler extends Handler {
        private MessageHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case WHAT_REPORT:
                    startReport();
                    // The next report is queued every hour whether or not startReport skipped, so
                    // the hourly cycle lasts as long as the looper.
                    mHandler.sendEmptyMessageDelayed(WHAT_REPORT, PERIOD_REPORT_DELAY);
                    break;
                case WHAT_FLUSH:
                    flush();
                    break;
                default:
                    LogUtil.e(TAG, "Don't reach forever");
                    break;
            }
        }
    }
}
