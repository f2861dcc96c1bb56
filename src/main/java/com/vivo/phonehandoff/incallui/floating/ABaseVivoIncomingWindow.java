/*
 * Base for incoming-call floating windows that keeps a window in step with system changes.
 * registerReceiver subscribes a ConfigChangeReceiver to configuration-change broadcasts, which
 * calls updateWindowViews, and a FullscreenSettingsObserver to the fullscreen system setting,
 * which calls updateWindowParams on the main thread. mContext must be set before registerReceiver,
 * and the mIsRegistered flag pairs each registration with one unregisterReceiver.
 */
package com.vivo.phonehandoff.incallui.floating;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

public abstract class ABaseVivoIncomingWindow implements IVivoIncomingWindow {
    @SuppressWarnings("all")
    private static final String TAG = "ABaseVivoIncomingWindow";

    protected Context mContext;
    public static boolean IS_HORIZONTAL_SCREEN = false;

    public enum SwipeDirection {
        NULL, X, Y
    }

    public VivoFloatingConfig.WindowType mCurrentWindowType = VivoFloatingConfig.WindowType.NULL;

    /**
     * 全屏设置改变时调用
     */
    abstract void updateWindowParams();

    private ContentObserver mSettingsObserver;
    private boolean mIsRegistered = false;
    /**
     * 注册窗口参数改变的监听
     */
    private BroadcastReceiver mReceiver = new ConfigChangeReceiver(this);

    protected void registerReceiver(){
        if(!mIsRegistered) {
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_CONFIGURATION_CHANGED);
            mContext.registerReceiver(mReceiver, filter);

            mSettingsObserver = new FullscreenSettingsObserver(this, new Handler(Looper.getMainLooper()));
            mContext.getContentResolver().registerContentObserver(
                    Settings.System.getUriFor("vivo_fullscreen_flag"),
                    true,
                    mSettingsObserver
            );
            mIsRegistered = true;
        }
    }

    /**
     * Does nothing unless registered, so calling it twice or before registerReceiver has no
     * effect.
     */
    protected void unregisterReceiver(){
        if(mIsRegistered){
            mContext.unregisterReceiver(mReceiver);
            mContext.getContentResolver().unregisterContentObserver(mSettingsObserver);
            mIsRegistered = false;
        }
    }
}
