package com.vivo.v5.webkit;

import android.content.Context;
import android.widget.FrameLayout;

/*
 * Stand-in for vivo's V5 browser-kernel WebView (the V5 SDK is not on a registry): a view holding the platform WebView,
 * to which settings and JavaScript interfaces go.
 */
public class WebView extends FrameLayout {
    private final android.webkit.WebView webView;

    public WebView(Context context) {
        super(context);
        webView = new android.webkit.WebView(context);
        addView(webView);
    }

    public WebSettings getSettings() {
        return new WebSettings(webView.getSettings());
    }

    public void addJavascriptInterface(Object object, String name) {
        webView.addJavascriptInterface(object, name);
    }
}
