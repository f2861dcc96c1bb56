/*
 * Custom RelativeLayout for a loading state that adds no behaviour of its own. Once its children
 * are inflated, it looks up the child TextView with id load_text and keeps it.
 */
package com.vivo.tipssdk.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vivo.tipssdk.R;

/**
 * @Description: loading状态view
 */
public class LoadingView extends RelativeLayout {
    private TextView loadText;

    public LoadingView(Context context) {
        super(context);
    }

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // This runs only after the children are inflated, so the lookup can find them. Before this
        // point the field is null.
        loadText = (TextView) findViewById(R.id.load_text);
    }
}
