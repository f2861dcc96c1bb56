/*
 * Static UI helpers: reading a raw resource into a string, null-tolerant visibility changes,
 * setting a view's night-mode flag by reflection, detecting night mode from the configuration, and
 * switching a WebView page's theme with injected script. Most of them catch their failures and log
 * through Logger instead of throwing.
 */
package com.vivo.tipssdk.util;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.view.View;
import android.webkit.WebView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;

/**
 * @description: ui相关工具类
 */
public class UiUtil {


    /**
     * 读取raw资源文件
     */
    public static String readRawResource(Context context, int resId) {
        // Appends "\n" after every line, so the text always ends with a newline; an IOException
        // while reading returns "". Closing rawResource in finally releases the stream the reader
        // wraps.
        Resources resources = context.getResources();
        if (resources != null) {
            InputStream rawResource = resources.openRawResource(resId);
            BufferedReader reader = new BufferedReader(new InputStreamReader(rawResource));
            String line;
            StringBuilder stringBuilder = new StringBuilder();
            try {
                while ((line = reader.readLine()) != null) {
                    stringBuilder.append(line);
                    stringBuilder.append("\n");
                }
                return stringBuilder.toString();
            } catch (IOException e) {
                Logger.error("UIUtil", "e = " + e);
            } finally {
                try {
                    rawResource.close();
                } catch (IOException e) {
                    Logger.error("UIUtil", "e = " + e.getMessage());
                }
            }
        }
        return "";
    }


    /**
     * 设置可见
     */
    public static void setViewVisibility(View view, final int visibility) {
        if (view != null) {
            view.setVisibility(visibility);
        }
    }



    /**
     * 设置夜间
     */
    public static void setNightMode(View view, boolean isNightMode) {
        if (view == null) {
            return;
        }
        // The reflective setter takes an int, 1 for night and 0 for day. From API 29 it is looked
        // up on View, before that on a platform view class; a missing method is logged and the
        // view is left unchanged.
        int nightMode = isNightMode ? 1 : 0;
        try {
            Method setNightMode;
            if (Build.VERSION.SDK_INT >= 29) {
                setNightMode = Class.forName("android.view.View").getDeclaredMethod("setNightMode", Integer.TYPE);
            } else {
                setNightMode = Class.forName("android.view.VivoBaseView").getDeclaredMethod("setNightMode", Integer.TYPE);
            }
            setNightMode.setAccessible(true);
            setNightMode.invoke(view, nightMode);
        } catch (Exception e) {
            Logger.error("UIUtil", "e = " + e.getMessage());
        }
    }


    /**
     * 是否为黑夜模式
     */
    public static boolean isNightMode(Context context) {
        try {
            int currentNightMode = context.getResources().getConfiguration().uiMode;
            // Only the night bits of uiMode are compared, so UI_MODE_NIGHT_UNDEFINED counts as not
            // night.
            return ((currentNightMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES);
        } catch (Exception ex) {
            Logger.error("UIUtil", "getNightMode: ex", ex);
            return false;
        }
    }


    /**
     *  适用于webView实现的功能，执行js
     */
    public static boolean applyWebViewNightMode(String jsInject, WebView webView, boolean isNightTheme, String enableJs, String disableJs) {
        // Injects jsInject with loadUrl first, then calls enableJs or disableJs as a no-argument
        // function; enableJs "darkOn" runs "darkOn()". A true result only means the calls were
        // issued, since the script's result is discarded through the null callback.
        if(webView == null || jsInject == null) {
            return false;
        }
        try {
            webView.loadUrl("javascript:" + jsInject);
            if(isNightTheme) {
                webView.evaluateJavascript("javascript:" + enableJs + "()",null);
            }else{
                webView.evaluateJavascript("javascript:" + disableJs + "()",null);
            }
            return true;
        } catch (Exception e) {
            Logger.error("UIUtil", "applyWebViewNightMode: ", e);
            return false;
        }
    }







}
