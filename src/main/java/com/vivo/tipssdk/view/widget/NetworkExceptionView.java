/*
 * Layout that shows one of three error states, each with a tip text, a refresh button and a button
 * that opens the system settings screen. Children are found in onFinishInflate, so
 * setExceptionType and both click paths expect a layout holding those ids. Button clicks go to two
 * small listener classes that keep this view: one reads refreshListener at click time, the other
 * calls gotoNetworkSettings.
 */
package com.vivo.tipssdk.view.widget;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vivo.tipssdk.R;
import com.vivo.tipssdk.util.Logger;
import com.vivo.tipssdk.util.UiUtil;

/**
 * @Description: 网络异常view
 */
public class NetworkExceptionView extends LinearLayout {


    private static final String TAG = "NetworkExceptionView";
    private ImageView iconView;
    private LinearLayout contentLayout;
    public NetworkExceptionView(Context context) {
        this(context, null);
    }

    public NetworkExceptionView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NetworkExceptionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

    }
    private TextView refreshButton;
    private TextView setNetworkButton;
    private TextView tipText;
    /**
     * This is package-private so RefreshClickListener can read it on each click. While it is null,
     * refresh clicks reach nothing.
     */
    OnClickListener refreshListener;

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        contentLayout = findViewById(R.id.ll_network_exception);
        iconView = findViewById(R.id.iv_exception_icon);
        UiUtil.setNightMode(iconView, false);
        refreshButton = findViewById(R.id.network_exception_tv_refresh);
        // Each listener holds this view rather than copying fields, so a later
        // setRefreshClickListener still takes effect.
        refreshButton.setOnClickListener(new RefreshClickListener(this));
        setNetworkButton = findViewById(R.id.network_exception_tv_set);
        setNetworkButton.setOnClickListener(new SetNetworkClickListener(this));
        tipText = findViewById(R.id.tv_net_exception_tip);
    }

    @Override
    public void setBackgroundResource(int resId) {
        if (contentLayout != null) {
            contentLayout.setBackgroundResource(resId);
        }
    }

    /**
     * Code 1 or 2 shows the view with a network tip and the settings label. Code 3 shows the
     * server tip and hides the settings button. Any other value, for example 0, hides the whole
     * view. Call this only after inflation, since tipText and setNetworkButton are used directly.
     */
    public void setExceptionType(int exceptionType) {
        switch (exceptionType) {
            case 1:
                setVisibility(VISIBLE);
                tipText.setText(R.string.net_no_connect);
                setNetworkButton.setText(R.string.set_net);
                break;

            case 2:
                setVisibility(VISIBLE);
                tipText.setText(R.string.error_net);
                setNetworkButton.setText(R.string.set_net);
                break;

            case 3:
                setVisibility(VISIBLE);
                tipText.setText(R.string.server_exception_tip);
                setNetworkButton.setVisibility(GONE);
                break;

            default:
                setVisibility(GONE);
                break;
        }
    }

    /**
     * NEW_TASK lets the settings screen start from a context that is not an Activity. Any failure
     * to start it is logged here instead of being thrown to the click handler.
     */
    final void gotoNetworkSettings(Context context) {
        Intent intent = new Intent(Settings.ACTION_SETTINGS);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (Exception exception) {
            Logger.logError(TAG, "gotoNetWorkPage: ", exception);
        }
    }

    public void setRefreshClickListener(OnClickListener refreshListener) {
        this.refreshListener = refreshListener;
    }
}
