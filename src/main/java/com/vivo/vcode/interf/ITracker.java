/*
 * Defines the tracking entry points: data, single and trace events, account sign-in and sign-out,
 * manual reporting, user tags, resume and pause notifications, exit, process kill and WebView
 * registration.
 */
package com.vivo.vcode.interf;

import android.content.ComponentName;
import android.content.Context;
import android.webkit.WebView;

import com.vivo.vcode.bean.DataEvent;
import com.vivo.vcode.bean.SingleEvent;
import com.vivo.vcode.bean.TraceEvent;

/**
 * 打点功能接口，由com.vivo.vcodeimpl.TrackerImpl实现
 */
public interface ITracker {
    void onDataEvent(DataEvent dataEvent);

    void onSingleEvent(SingleEvent singleEvent);

    void onTraceEvent(TraceEvent traceEvent);

    void onAccountSignIn(String uuid, int uuidType, long eventTime, long eventUptime, long alarmStartTime);

    void onAccountSignOut(long eventTime, long eventUptime, long alarmStartTime);

    void manualReport();

    void setUserTag(String userTag);

    void onExit();

    /**
     * Resume and pause come in overloads taking either a ComponentName or a Context, each with two
     * timestamps supplied by the caller.
     */
    void onResume(ComponentName componentName, long elapsedRealtime, long uptimeMillis);

    void onPause(ComponentName componentName, long elapsedRealtime, long uptimeMillis);

    void onResume(Context context, long elapsedRealtime, long uptimeMillis);

    void onPause(Context context, long elapsedRealtime, long uptimeMillis);

    void onKillProcess();

    void registerWebview(WebView webview);

    /**
     * Separate overload for the com.vivo.v5 WebView type, distinct from the platform
     * android.webkit.WebView variant above.
     */
    void registerWebView(com.vivo.v5.webkit.WebView webview);
}
