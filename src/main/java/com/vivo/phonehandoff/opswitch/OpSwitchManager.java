/*
 * Holds three handoff switches: an app switch mirrored from a settings observer, a feature switch
 * read and written straight through Settings.Secure, and a selected device id kept in memory and
 * persisted through SpUtils. init must run before the feature-switch methods, because they use
 * mContext, and it also loads the cached device id. The app switch is not read at init. It stays
 * false until the observer fires on the main looper or setAppSwitchOn is called.
 */
package com.vivo.phonehandoff.opswitch;

import android.content.Context;
import android.database.ContentObserver;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;

import com.vivo.handoff.appsdk.tools.HandOffSettingTools;
import com.vivo.phonehandoff.util.SpUtils;
import com.vivo.phonehandoff.util.VLog;

public class OpSwitchManager {
    private static final String TAG = "OpSwitchManager";
    /**
     * Volatile so that the double-checked locking in getInstance never hands another thread a
     * half-built instance.
     */
    private static volatile OpSwitchManager mSingleton = null;
    Context mContext;
    /**
     * Only the observer callback and setAppSwitchOn change this value. The current setting is not
     * read when the observer is registered.
     */
    boolean mIsAppSwitchOn = false;
    private String mSelectedDevice = "";
    /**
     * Bound to the main looper, so the observer's onChange runs on the main thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());


    public static OpSwitchManager getInstance() {
        if (mSingleton == null) {
            synchronized (OpSwitchManager.class) {
                if (mSingleton == null) {
                    mSingleton = new OpSwitchManager();
                }
            }
        }
        return mSingleton;
    }

    public void init(Context context) {
        mContext = context;
        initAppHandoffEnable();
        getDeviceSwitchFromCache();
    }

    private void initAppHandoffEnable() {
        // On each change notification the flag is re-read through isAppHandOffEnable rather than
        // taken from the callback arguments.
        HandOffSettingTools.observerAppHandOffEnable(mContext, "90001", new ContentObserver(mHandler) {
            @Override
            public void onChange(boolean selfChange) {
                super.onChange(selfChange);
                mIsAppSwitchOn = HandOffSettingTools.isAppHandOffEnable(mContext, 90001);
                VLog.i(TAG, "initAppHandoffEnable onChange " + mIsAppSwitchOn);
            }
        });
    }

    public boolean isAppSwitchOn() {
        return mIsAppSwitchOn;
    }

    public void setAppSwitchOn(boolean appSwitchOn) {
        mIsAppSwitchOn = appSwitchOn;
    }

    public boolean isFeatureSwitchOn() {
        // A missing setting defaults to 0. Only the exact value 1 counts as on, so 2 or -1 read as
        // off.
        int featureSwitchOn = Settings.Secure.getInt(mContext.getContentResolver(), "key_phone_handoff_feature_on", 0);
        return featureSwitchOn == 1;
    }

    public void setFeatureSwitchOn(boolean featureSwitchOn) {
        Settings.Secure.putInt(mContext.getContentResolver(), "key_phone_handoff_feature_on", featureSwitchOn ? 1 : 0);
    }

    private void getDeviceSwitchFromCache() {
        mSelectedDevice = SpUtils.getInstance().getStringValue("key_phone_handoff_selected_device");
        VLog.i(TAG, "getDeviceSwitchFromCache " + mSelectedDevice);
    }

    public boolean isDeviceSwitchOn(String deviceId) {
        VLog.i(TAG, "isDeviceSwitchOn deviceId " + deviceId + " , mSelectedDevice " + mSelectedDevice);
        // Null-safe comparison, in which two nulls compare equal. Any id other than the single
        // selected one reports off.
        return TextUtils.equals(deviceId, mSelectedDevice);
    }

    public String getSelectedDevice() {
        VLog.i(TAG, "getSelectedDevice " + mSelectedDevice);
        return mSelectedDevice;
    }

    public void setSelectedDevice(String selectedDevice) {
        VLog.i(TAG, "setSelectedDevice " + selectedDevice + " , " + mSelectedDevice);
        // Skips the SharedPreferences write when the id is unchanged. Setting the same device
        // twice persists it only once.
        if (TextUtils.equals(selectedDevice, mSelectedDevice)) {
            return;
        }
        mSelectedDevice = selectedDevice;
        SpUtils.getInstance().putStringValue("key_phone_handoff_selected_device", mSelectedDevice);
    }

}
