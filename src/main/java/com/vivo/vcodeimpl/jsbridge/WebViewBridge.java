/*
 * Bridge for the platform android.webkit.WebView that also enables DOM storage; after attachTo,
 * pages call report.packPostString(origin, args) to get their packed payload.
 */
package com.vivo.vcodeimpl.jsbridge;

import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.vivo.vcodecommon.RuleUtil;

public class WebViewBridge {

    private static final String TAG = RuleUtil.genTag(WebViewBridge.class);

    /**
     * 使用attachTo来增加和js交互接口
     *
     * @param webView 需要交互的webview
     */
    public void attachTo(WebView webView) {
        // webView must not be null, as it is used without a check.
        WebSettings webSetting = webView.getSettings();
        webSetting.setJavaScriptEnabled(true);
        webSetting.setDomStorageEnabled(true);
        webView.addJavascriptInterface(this, "report");
    }

    /**
     * 数据打包
     *
     * @param origin 上报的原始数据
     * @param args   需要额外添加的公参
     * @return 包装后的上报数据
     */
    @JavascriptInterface
    public String packPostString(String origin, String args) {
        // On the platform WebView, script calls run on a background thread of the WebView, not the
        // UI thread.
        return JsPostPacker.packPostData(origin, args);
    }
}
