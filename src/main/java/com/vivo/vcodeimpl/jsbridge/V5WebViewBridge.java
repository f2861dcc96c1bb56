/*
 * Exposes JsPostPacker to page script in the imported WebView type: attachTo enables JavaScript
 * and registers this object under the name "report", so the page can call
 * report.packPostString(origin, args).
 */
package com.vivo.vcodeimpl.jsbridge;

import android.webkit.JavascriptInterface;

import com.vivo.v5.webkit.WebView;
import com.vivo.vcodecommon.RuleUtil;

/**
 * V5 Webview
 */
public class V5WebViewBridge {
    private static final String TAG = RuleUtil.genTag(V5WebViewBridge.class);

    /**
     * 使用attachTo来增加和js交互接口
     * @param webView 需要交互的webview
     */
    public void attachTo(WebView webView) {
        // A null view is ignored.
        if (webView != null) {
            webView.getSettings().setJavaScriptEnabled(true);
            // 将Java对象映射到JavaScript脚本中
            webView.addJavascriptInterface(this, "report");
        }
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
        return JsPostPacker.packPostData(origin, args);
    }

}
