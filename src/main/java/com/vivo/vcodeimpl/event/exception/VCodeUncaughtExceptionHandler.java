/*
 * Installs itself as the process-wide default uncaught exception handler, in front of the previous
 * one. When tracking is enabled, it records only exceptions whose text mentions one of the SDK
 * package prefixes. Crashes on the main thread are written to the cache at once, and CrashRecorder
 * is told the process is being killed before the previous handler runs. Recorded crashes on other
 * threads are saved with a delayed write, and the previous handler is not called for them.
 */
package com.vivo.vcodeimpl.event.exception;

import androidx.annotation.Keep;

import com.vivo.vcodecommon.RuleUtil;
import com.vivo.vcodecommon.StringUtil;
import com.vivo.vcodecommon.logcat.LogUtil;
import com.vivo.vcodeimpl.TrackerConfigImpl;
import com.vivo.vcodeimpl.crash.CrashRecorder;

import java.util.ArrayList;

@Keep
public class VCodeUncaughtExceptionHandler implements Thread.UncaughtExceptionHandler {

    private static final String TAG = RuleUtil.genTag(VCodeUncaughtExceptionHandler.class);

    private static Thread.UncaughtExceptionHandler sDefaultUncaughtExceptionHandler;
    private static final String ANDROID_DEFAULT = "com.android.internal.os.RuntimeInit";
    /**
     * Package prefixes matched as plain substrings of the exception text.
     */
    private static final ArrayList<String> mFilterList = new ArrayList<>(4);

    static {
        mFilterList.add("com.vivo.vcodeimpl.");
        mFilterList.add("com.vivo.vcodecommon.");
        mFilterList.add("com.vivo.vcode.");
        mFilterList.add("com.vivo.vcodetransfer.");
    }

    private VCodeUncaughtExceptionHandler() {
    }

    public static VCodeUncaughtExceptionHandler getInstance() {
        return InstanceHolder.instance;
    }

    private static class InstanceHolder {
        private static final VCodeUncaughtExceptionHandler instance
                = new VCodeUncaughtExceptionHandler();
    }

    /**
     * Must be called once before any uncaught exception, because it creates the
     * JavaExceptionHandler that uncaughtException later fetches through getInstance. The check
     * against the Android runtime's handler only logs.
     */
    public void init() {
        sDefaultUncaughtExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
        if (!sDefaultUncaughtExceptionHandler.toString().startsWith(ANDROID_DEFAULT)) {
            LogUtil.i(TAG, "Host has self UncaughtExceptionHandler:"
                    + sDefaultUncaughtExceptionHandler);
        }
        Thread.setDefaultUncaughtExceptionHandler(this);
        new JavaExceptionHandler().init();
        LogUtil.d(TAG, "VCodeUncaughtExceptionHandler init end");
    }

    private boolean isInMainThread(Thread t) {
        // The main thread's tid equals the process id, and myTid is the thread running this
        // handler, so this is true only on the main thread; a null thread counts as main too.
        if (t == null || android.os.Process.myPid() == android.os.Process.myTid()) {
            return true;
        } else {
            LogUtil.i(TAG, StringUtil.concat(
                    "Ignore the exception in ", t.getName(),
                    "[pid:", android.os.Process.myPid(),
                    ", tid:", android.os.Process.myTid(), "]"));
        }
        return false;
    }

    private boolean isMyIssue(Thread t, Throwable e) {
        if (t == null || e == null) {
            return false;
        }

        String st = ExceptionHashUtil.getThrowableString(e);
        for (String head : mFilterList) {
            // Matches anywhere in the text, including frames, suppressed entries and the direct
            // cause's toString, e.g. a frame "at com.vivo.vcodecommon.X.run(...)".
            if (st.contains(head)) {
                LogUtil.d(TAG, "I care");
                return true;
            }
        }
        return false;
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        try {
            boolean enabled = TrackerConfigImpl.getInstance().isTrackerEnabled();
            if (enabled && isMyIssue(t, e)) {
                // 仅记录sdk本身的异常
                LogUtil.e(TAG, StringUtil.concat("uncaughtException : t = ", t), e);
                boolean fast = isInMainThread(t);
                JavaExceptionHandler.getInstance().handle(t, e, fast);
                if (!fast) {
                    return;
                }
                CrashRecorder.getInstance().onKillProcess();
            }
        } catch (Throwable throwable) {
            LogUtil.e(TAG, "uncaughtException handle error", throwable);
        }
        sDefaultUncaughtExceptionHandler.uncaughtException(t, e);
    }
}
