/*
 * Registers a broadcast receiver for two test actions, but only when a context is given, the
 * tracker is enabled and exception test mode is on. The crash action starts a new handler thread
 * and posts a TestUtil.ExceptionRunnable to it. The log-sensitive action sends a fixed set of
 * DebugLogger2 debug and info calls, each group wrapped in a TraceUtil section. The receiver
 * checks again on every broadcast that the tracker is enabled and that the matching test mode is
 * on.
 */
package com.vivo.vcodeimpl.instrument;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.HandlerThread;

import com.vivo.vcode.tests.TestUtil;
import com.vivo.vcodecommon.RuleUtil;
import com.vivo.vcodecommon.TraceUtil;
import com.vivo.vcodecommon.logcat.LogUtil;
import com.vivo.vcodeimpl.TrackerConfigImpl;
import com.vivo.vcodeimpl.log.DebugLogger2;

public class InstrumentTest {
    static final String TAG = RuleUtil.genTag(InstrumentTest.class);

    public static void registerTestReceiver(Context context) {
        // Nothing is registered without a context or while the tracker is disabled, so this can be
        // called unconditionally at startup.
        if (context == null || !TrackerConfigImpl.getInstance().isTrackerEnabled()) {
            return;
        }
        // Registration also needs exception test mode, even though one of the two actions is
        // handled under log-sensitive mode.
        if (!TestUtil.isExceptionTestMode()) {
            return;
        }
        LogUtil.i(TAG, "ImplInstrumentTest start");
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.vivo.vcode.intent.action.TEST_LOG_SENSITIVE");
        intentFilter.addAction("com.vivo.vcode.intent.action.CRASH_NEW_THREAD");
        // The receiver instance is not stored anywhere, so nothing here can unregister it later.
        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public final void onReceive(Context context, Intent intent) {
                // The tracker may be disabled after registration, so each broadcast is ignored
                // while it is off.
                if (!TrackerConfigImpl.getInstance().isTrackerEnabled()) {
                    return;
                }
                if (intent == null) {
                    LogUtil.e(InstrumentTest.TAG, "ExceptionInSdkTest onReceive intent is null");
                    return;
                }
                String action = intent.getAction();
                // The crash path runs only for the crash action in exception test mode. Every
                // other case falls into this block, where the log-sensitive action needs its own
                // mode; any other action returns without doing anything.
                if (!TestUtil.isExceptionTestMode() || !"com.vivo.vcode.intent.action.CRASH_NEW_THREAD".equals(action)) {
                    if (TestUtil.isLogSensitiveTestMode() && "com.vivo.vcode.intent.action.TEST_LOG_SENSITIVE".equals(action)) {
                        // Each begin has a matching end with the same label, so the debug and info
                        // groups show as separate trace sections.
                        TraceUtil.begin(InstrumentTest.TAG, "LogSensitiveUtil debug");
                        DebugLogger2.debug(InstrumentTest.TAG, "hello debug");
                        // The four calls per level cover message only, message plus throwable,
                        // plain head plus message, and plain head plus message plus throwable.
                        DebugLogger2.debug(InstrumentTest.TAG, "hello debug", new RuntimeException("debug"));
                        DebugLogger2.debug(InstrumentTest.TAG, "plain head:", "hello debug");
                        DebugLogger2.debug(InstrumentTest.TAG, "plain head:", "hello debug", new RuntimeException("debug"));
                        TraceUtil.end(InstrumentTest.TAG, "LogSensitiveUtil debug");
                        TraceUtil.begin(InstrumentTest.TAG, "LogSensitiveUtil info");
                        DebugLogger2.info(InstrumentTest.TAG, "hello info");
                        DebugLogger2.info(InstrumentTest.TAG, "hello info", new RuntimeException("info"));
                        DebugLogger2.info(InstrumentTest.TAG, "plain head:", "hello info");
                        DebugLogger2.info(InstrumentTest.TAG, "plain head:", "hello info", new RuntimeException("info"));
                        TraceUtil.end(InstrumentTest.TAG, "LogSensitiveUtil info");
                    }
                    return;
                }
                // The crash is raised on a fresh thread, not on the receiver's thread.
                HandlerThread handlerThread = new HandlerThread("CrashNewInImpl");
                // The thread must be started before getLooper, which waits for a started thread to
                // create its looper.
                handlerThread.start();
                new Handler(handlerThread.getLooper()).post(new TestUtil.ExceptionRunnable("CrashNewInImpl"));
            }
        }, intentFilter);
    }
}
