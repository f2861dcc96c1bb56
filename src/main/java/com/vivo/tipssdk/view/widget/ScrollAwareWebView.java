/*
 * WebView that passes each scroll change to an optional listener, forwarding only the new vertical
 * offset. The platform scroll handling runs first, then the listener is called.
 */
package com.vivo.tipssdk.view.widget;

import android.content.Context;
import android.webkit.WebView;

/**
 * @Description: 监听scroll的webview
 */
public class ScrollAwareWebView extends WebView {
    private ScrollChangedListener scrollListener;

    public ScrollAwareWebView(Context context) {
        super(context);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollListener != null) {
            scrollListener.onScrollChanged2(t);
        }
    }

    /**
     * Passing null stops forwarding; only one listener is kept at a time.
     */
    public void setScrollChangedListener(ScrollChangedListener listener) {
        this.scrollListener = listener;
    }


    public interface ScrollChangedListener {

        void onScrollChanged2(int scrollY);
    }

}
