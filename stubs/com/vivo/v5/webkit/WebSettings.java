package com.vivo.v5.webkit;

/*
 * Stand-in for the settings of vivo's V5 browser-kernel WebView (the V5 SDK is not on a registry): set on the
 * platform WebView that the stand-in WebView holds.
 */
public class WebSettings {
    private final android.webkit.WebSettings settings;

    WebSettings(android.webkit.WebSettings settings) {
        this.settings = settings;
    }

    public void setJavaScriptEnabled(boolean enabled) {
        settings.setJavaScriptEnabled(enabled);
    }
}
