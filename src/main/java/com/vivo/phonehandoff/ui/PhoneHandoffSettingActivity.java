/*
 * Shows the call handoff feature switch and the list of paired devices. Switch state, device list
 * and selected device are read from BusinessManager, and user changes are written back to it.
 * Turning the feature on goes through an authorization dialog and an auto-record check, which may
 * open AutoRecordDialogActivity instead. Data reloads in onResume and whenever the device-change
 * listener fires; that listener is set in onResume and cleared in onPause. Two call-state
 * listeners, registered in onCreate and removed in onDestroy, disable the controls during a call,
 * and both hold the activity only weakly.
 */
package com.vivo.phonehandoff.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.vivo.app.VivoBaseActivity;
import com.vivo.common.BbkTitleView;
import com.vivo.phonehandoff.App;
import com.vivo.phonehandoff.HandoffConstant.CallState;
import com.vivo.phonehandoff.R;
import com.vivo.phonehandoff.business.BusinessManager;
import com.vivo.phonehandoff.business.CallStateListener;
import com.vivo.phonehandoff.business.DeviceChangeListener;
import com.vivo.phonehandoff.data.DeviceModel;
import com.vivo.phonehandoff.socket.data.CallInfoModel;
import com.vivo.phonehandoff.util.CallUtils;
import com.vivo.phonehandoff.util.CommonUtils;
import com.vivo.phonehandoff.util.InCallProvider;
import com.vivo.phonehandoff.util.VLog;
import com.vivo.phonehandoff.util.event.VDCUtils;
import com.vivo.vivowidget.BbkMoveBoolButton;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.functions.Consumer;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Objects;
import java.util.function.Predicate;

public class PhoneHandoffSettingActivity extends VivoBaseActivity {
    private static final String TAG = "PhoneHandoffSettingActivity";
    /**
     * When this intent extra is true, onCreate opens the authorization dialog straight away,
     * before the user touches the switch.
     */
    public static final String KEY_EXTRA_DATA_OPEN_AUTH = "key_extra_data_open_auth";
    /**
     * Read through InCallProvider.getInt in checkAutoRecordOpen together with PREF_NAME; any value
     * above 0 counts as auto record being on.
     */
    private static final String PRE_KEY_CALL_RECORD_STATE = "call_record_state";
    private static final String PREF_NAME = "call_record_state_pref";
    BbkMoveBoolButton mPhoneHandoffSwitch;
    private View mDivider;
    private TextView mEquipmentTip;
    private TextView mProtocalText;
    private ListView mDevicesList;
    private AuthorizationDialogUtils mAuthorizationDialogUtils;
    /**
     * Whatever thread notifyChange is called on, the reload runs on the main thread because the
     * single dummy emission is observed there; the emitted empty string itself is ignored.
     */
    private DeviceChangeListener mDeviceChangeListener = new DeviceChangeListener() {
        @Override
        public void notifyChange() {
            Observable.just("").observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Object>() {
                @Override
                public void accept(Object o) throws Throwable {
                    loadSettingAndDeviceDatas();
                }
            });
        }
    };
    private PadAdapter mPadAdapter;
    private CallStateListener mCallStateListener;
    private PhoneStateListener mPhoneStateListener;
    /**
     * Both builders are built on first use and reused on later calls, so their spans are attached
     * only once.
     */
    private SpannableStringBuilder mEquipmentTipStringBuilder;
    private SpannableStringBuilder mProtocalStringBuilder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // If the base onCreate throws, the activity finishes before any view or listener is set
        // up, so the later lifecycle methods would find those fields null.
        try {
            super.onCreate(savedInstanceState);
        } catch (Exception e) {
            Log.e(TAG, "unable to start, finish");
            finish();
            return;
        }

        showTitleLeftButton();
        setTitle(R.string.phone_handoff_setting);
        setTitleLeftButtonIcon(BbkTitleView.TITLE_BTN_BACK);
        setContentView(R.layout.phone_handoff);
        // The stubs must exist before listenPhoneState(true) below registers them.
        mPhoneStateListener = new PhoneStateListenerStub(this);
        mCallStateListener = new CallStateListenerStub(this);

        mPhoneHandoffSwitch = findViewById(R.id.phone_handoff_switch);
        // Returning true consumes every touch, so the switch never toggles itself. On ACTION_UP
        // its state before the tap goes to checkSwitchView, and the visible state changes only
        // through setFeatureSetting.
        mPhoneHandoffSwitch.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    boolean on = mPhoneHandoffSwitch.isChecked();
                    checkSwitchView(on);
                }
                return true;
            }
        });

        mDivider = findViewById(R.id.v_divider);
        mEquipmentTip = findViewById(R.id.equipment_tip);
        mProtocalText = findViewById(R.id.tv_protocal);

        mDevicesList = findViewById(R.id.devices_list);
        mDevicesList.setOverScrollMode(View.OVER_SCROLL_NEVER);
        mPadAdapter = new PadAdapter(this, null);
        // Only a checked event updates BusinessManager; unchecking a row does not clear the stored
        // selection.
        mPadAdapter.setOnItemCheckedChangeListener((position, deviceId, isChecked) -> {
            if (isChecked) {
                BusinessManager.getInstance().setSelectedDevice(deviceId);
            }
        });
        mDevicesList.setAdapter(mPadAdapter);

        if (HandoffManager.isPhoneHandoffFirstEnter(this)) {
            HandoffManager.updatePhoneHandoffFirstEnter(this);
        }
        listenPhoneState(true);
        setProtocalText();
        if (getIntent().getBooleanExtra(KEY_EXTRA_DATA_OPEN_AUTH, false)) {
            showAuthDialog();
        }

        // A missing or empty "is_from" extra is reported as source "1".
        String from = getIntent().getStringExtra("is_from");
        VDCUtils.uploadGuideTrigger(TextUtils.isEmpty(from) ? "1" : from);
    }

    /**
     * `on` is the switch state before the tap. true means turn off, which needs no authorization.
     * false means turn on: without authorization the dialog is shown, whose positive action
     * repeats these enable steps. If auto record is on, the feature is not enabled here and the
     * switch stays unchecked while AutoRecordDialogActivity is started with isChecked true.
     */
    final void checkSwitchView(boolean on) {
        if (on) {
            BusinessManager.getInstance().setFeatureSwitch(false);
            setFeatureSetting(false);//User behavior closes
            VDCUtils.uploadGuideSwitchClick("1", "0");
            return;
        }
        if (!HandoffManager.isPhoneHandoffAuth(PhoneHandoffSettingActivity.this)) {
            showAuthDialog();
            return;
        }

        if (checkAutoRecordOpen()) {
            showAlertActivity(true);
        } else {
            BusinessManager.getInstance().setFeatureSwitch(true);
            setFeatureSetting(true);
            VDCUtils.uploadGuideSwitchClick("1", "1");
        }
    }

    private void showAuthDialog() {
        // The dialog helper is created once and reused, and its listener is attached only at
        // creation.
        if (mAuthorizationDialogUtils == null) {
            mAuthorizationDialogUtils = new AuthorizationDialogUtils(this);
            mAuthorizationDialogUtils.setOnAuthorizationDialogListener(new AuthorizationDialogUtils.OnAuthorizationDialogListener() {
                @Override
                public void setPositiveAction() {
                    // Stores the authorization first, then runs the same enable path as
                    // checkSwitchView, including the auto-record check.
                    HandoffManager.updatePhoneHandoffAuth(PhoneHandoffSettingActivity.this);
                    if (checkAutoRecordOpen()) {
                        showAlertActivity(true);
                    } else {
                        BusinessManager.getInstance().setFeatureSwitch(true);
                        setFeatureSetting(true);
                        VDCUtils.uploadGuideSwitchClick("1", "1");
                    }
                }

                @Override
                public void setNegtiveAction() {
                }

                @Override
                public void setonCancel() {

                }
            });
        }
        mAuthorizationDialogUtils.showDialog();
    }

    final void showAlertActivity(boolean isOn) {
        VLog.d(TAG, "showAlertActivity");
        Intent intent = new Intent(this, AutoRecordDialogActivity.class);
        // Start failures are logged and swallowed, which leaves the switch and stored state
        // unchanged.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("isChecked", isOn);
        try {
            startActivity(intent);
        } catch (Exception e) {
            VLog.e(TAG, "showAlertActivity error " + e.getMessage());
        }
    }

    final boolean checkAutoRecordOpen() {
        // A missing value defaults to 0, which counts as auto record off.
        int state = InCallProvider.getInt(this, PREF_NAME, PRE_KEY_CALL_RECORD_STATE, 0);
        VLog.d(TAG, "state = " + state);
        return state > 0;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The data loads before the listener is registered, so changes made while paused are
        // picked up here.
        loadSettingAndDeviceDatas();
        BusinessManager.getInstance().setDeviceChangeListener(mDeviceChangeListener);
        boolean isCalling = CallUtils.hasLiveCall(App.getContext());
        setEnabled(!isCalling);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // With the listener cleared, device changes while paused are not shown until the reload in
        // the next onResume.
        BusinessManager.getInstance().setDeviceChangeListener(null);
    }

    /**
     * Controls are disabled only when the caller asks to disable and BusinessManager.isCalling()
     * is also true. For example, an OFFHOOK report while isCalling() is false leaves them enabled.
     * A request to enable is never overridden.
     */
    private void setEnabled(boolean enabled) {
        if (!enabled && !BusinessManager.getInstance().isCalling()) {
            enabled = true;
        }
        mPhoneHandoffSwitch.setEnabled(enabled);
        mPadAdapter.setEnabled(enabled);
    }

    private void listenPhoneState(boolean isListen) {
        VLog.d(TAG, "listenPhoneState enable =" + isListen);
        TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        // LISTEN_NONE stops the telephony callbacks for this listener.
        telephonyManager.listen(mPhoneStateListener, isListen ? PhoneStateListener.LISTEN_CALL_STATE : PhoneStateListener.LISTEN_NONE);
        if (isListen) {
            BusinessManager.getInstance().addPhoneCallStateListener(mCallStateListener);
        } else {
            BusinessManager.getInstance().removePhoneCallStateListener(mCallStateListener);
        }
    }

    final void loadSettingAndDeviceDatas() {
        VLog.i(TAG, "loadSettingAndDeviceDatas");
        boolean on = BusinessManager.getInstance().isFeatureSwitchOn();
        // switch
        setFeatureSetting(on);
        // device list
        List<DeviceModel> list = BusinessManager.getInstance().getDeviceList();
        if (list != null && !list.isEmpty()) {
            // removeIf changes the list returned by BusinessManager in place, so that list must be
            // mutable; null entries would otherwise reach the adapter.
            list.removeIf((Predicate<DeviceModel>) Objects::isNull);
        }
        String id = BusinessManager.getInstance().getSelectedDevice();
        // A null or empty id leaves the adapter's previous selection in place.
        if (!TextUtils.isEmpty(id)) {
            mPadAdapter.setSelectedDeviceId(id);
        }
        // The adapter gets the list even when it is null or empty, so stale rows are replaced.
        mPadAdapter.updateList(list);
        if (list == null || list.isEmpty()) {
            mDevicesList.setVisibility(View.GONE);
            setEquipmentTextWithSpannableString();
        } else {
            ViewGroup.LayoutParams layoutParams = mDevicesList.getLayoutParams();
            // The height is fixed at 50dp per row so every row fits without scrolling. For
            // example, 3 devices give 150dp, converted to pixels by dp2px.
            layoutParams.height = CommonUtils.dp2px(this, 50.0F) * list.size();
            mDevicesList.setLayoutParams(layoutParams);
            mDevicesList.setVisibility(View.VISIBLE);
            mEquipmentTip.setText(R.string.have_equipment_tip);
        }
    }

    private void setEquipmentTextWithSpannableString() {
        if (mEquipmentTipStringBuilder == null) {
            String equipmentTip = getString(R.string.no_equipment_tip);
            String multiDeviceTip = getString(R.string.multi_device_handoff_tip);
            // The placeholder's index in the raw string is also where the inserted text starts
            // after replace. For example, "Tap [#%s] now" gives index 4, so the span covers 4 to 4
            // + multiDeviceTip.length(). The string must contain the placeholder for setSpan to
            // receive a valid range.
            int index = equipmentTip.indexOf("[#%s]");
            String tipStr = equipmentTip.replace("[#%s]", multiDeviceTip);
            mEquipmentTipStringBuilder = new SpannableStringBuilder(tipStr);
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(getColor(R.color.color_for_multi_device_handoff_tip));
            mEquipmentTipStringBuilder.setSpan(colorSpan, index, index + multiDeviceTip.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ClickableSpan clickableSpan = new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    try {
                        Intent intent = new Intent();
                        // Opens an activity in another package by explicit class name; if it
                        // cannot be started, the error is logged and nothing else happens.
                        intent.setClassName("com.vivo.connbase", "com.vivo.handoff.setting.set.view.HandOffSettingActivity");
                        startActivity(intent);
                    } catch (Exception e) {
                        Log.e(TAG, "PhoneHandoffSettingActivity, clickableSpan error " + e);
                    }
                }

                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(getColor(R.color.color_for_multi_device_handoff_tip));
                    ds.setUnderlineText(false);
                }
            };
            mEquipmentTipStringBuilder.setSpan(clickableSpan, index, index + multiDeviceTip.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // LinkMovementMethod is needed for the ClickableSpan to receive taps, and the
            // transparent highlight stops a colored background from showing on press.
            mEquipmentTip.setMovementMethod(LinkMovementMethod.getInstance());
            mEquipmentTip.setHighlightColor(Color.TRANSPARENT);
        }
        mEquipmentTip.setText(mEquipmentTipStringBuilder);
    }

    /**
     * Only updates the views and does not store anything. Callers that change the feature also
     * call BusinessManager.setFeatureSwitch, and loadSettingAndDeviceDatas uses this method to
     * reflect stored state. Device list visibility is handled separately.
     */
    final void setFeatureSetting(boolean on) {
        mPhoneHandoffSwitch.setChecked(on);
        int visibility = on ? View.VISIBLE : View.GONE;
        mDivider.setVisibility(visibility);
        mEquipmentTip.setVisibility(visibility);
    }

    private void setProtocalText() {
        // Authorization is checked here only from onCreate, so the protocol text appears or hides
        // when the activity is created.
        if (!HandoffManager.isPhoneHandoffAuth(PhoneHandoffSettingActivity.this)) {
            mProtocalText.setVisibility(View.GONE);
            return;
        } else {
            mProtocalText.setVisibility(View.VISIBLE);
        }
        loadProtocalText();
    }

    private void loadProtocalText() {
        if (mProtocalStringBuilder == null) {
            String protocals = getString(R.string.phone_handoff_protocols);
            String userProtocol = getString(R.string.user_protocol);
            String privatePolicy = getString(R.string.privacy_policy);
            // The placeholders are replaced as literal text rather than through String.format.
            String protocalStr = protocals.replace("%1$s", userProtocol).replace("%2$s", privatePolicy);
            mProtocalStringBuilder = new SpannableStringBuilder(protocalStr);
            String[] tips = new String[]{userProtocol, privatePolicy};
            // One ForegroundColorSpan object is used for both ranges. Setting the same span again
            // moves it, so the first range's color comes from the ClickableSpan's updateDrawState.
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(getColor(R.color.color_for_multi_device_handoff_tip));
            for (int i = 0; i < tips.length; ++i) {
                try {
                    // Copied into an effectively final local so the anonymous span can tell which
                    // term it belongs to.
                    final int finalI = i;
                    String tip = tips[i];
                    // indexOf finds the first occurrence of the term anywhere in the string. If
                    // the term is absent, index is -1 and setSpan throws; the per-term catch still
                    // lets the other term get its span.
                    int index = protocalStr.indexOf(tip);
                    mProtocalStringBuilder.setSpan(colorSpan, index, index + tip.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    ClickableSpan clickableSpan = new ClickableSpan() {
                        @Override
                        public void onClick(@NonNull View widget) {
                            // 0: user protocol, 1: privacy policy
                            if (finalI == 0) {
                                String title = getString(R.string.phone_handoff_user_protocol);
                                gotoAuthorizationProtocalActivity(0, title);
                                return;
                            }
                            if (finalI == 1) {
                                String title = getString(R.string.phone_handoff_privacy_policy);
                                gotoAuthorizationProtocalActivity(1, title);
                            }
                        }

                        @Override
                        public void updateDrawState(@NonNull TextPaint ds) {
                            super.updateDrawState(ds);
                            ds.setColor(getColor(R.color.color_for_multi_device_handoff_tip));
                            ds.setUnderlineText(false);
                        }
                    };
                    mProtocalStringBuilder.setSpan(clickableSpan, index, index + tip.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                } catch (Exception e) {
                    VLog.e(TAG, "protocalText stringBuilder setSpan error " + e.getMessage());
                }
            }
        }
        mProtocalText.setText(mProtocalStringBuilder);
        mProtocalText.setMovementMethod(LinkMovementMethod.getInstance());
        mProtocalText.setHighlightColor(Color.TRANSPARENT);
    }

    /**
     * type 0 is the user protocol and 1 the privacy policy, as set by the spans in
     * loadProtocalText; both type and title are passed as extras.
     */
    final void gotoAuthorizationProtocalActivity(int type, String title) {
        Intent intent = new Intent(this, AuthorizationProtocalActivity.class);
        intent.putExtra("extra_data_index", type);
        intent.putExtra("extra_data_title", title);
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes both listeners registered in onCreate.
        listenPhoneState(false);
    }

    /**
     * Receives BusinessManager call events and holds the activity weakly, so a listener left
     * registered does not keep it alive. Only transitions to DISCONNECTED are acted on.
     */
    private static class CallStateListenerStub implements CallStateListener {
        private WeakReference<PhoneHandoffSettingActivity> mPhoneHandoffSettingActivity;

        public CallStateListenerStub(PhoneHandoffSettingActivity activity) {
            mPhoneHandoffSettingActivity = new WeakReference<>(activity);
        }

        @Override
        public void onCallAdded(CallInfoModel callInfoModel) {

        }

        @Override
        public void onCallRemoved(CallInfoModel callInfoModel) {

        }

        @Override
        public void onCallStateChanged(CallInfoModel callInfoModel, int oldState, int newState) {
            // When one call ends, the controls are re-enabled only if no live call remains. For
            // example, one of two calls ending keeps them disabled.
            if (newState == CallState.DISCONNECTED) {
                PhoneHandoffSettingActivity phoneHandoffSettingActivity = mPhoneHandoffSettingActivity != null ? mPhoneHandoffSettingActivity.get() : null;
                VLog.d(TAG, "onCallStateChanged phoneHandoffSettingActivity =" + phoneHandoffSettingActivity);
                if (phoneHandoffSettingActivity != null) {
                    phoneHandoffSettingActivity.setEnabled(!CallUtils.hasLiveCall(App.getContext()));
                }
            }
        }
    }

    /**
     * Receives telephony call states: IDLE asks to enable the controls, and any other state asks
     * to disable them, subject to the isCalling check in setEnabled.
     */
    private static class PhoneStateListenerStub extends PhoneStateListener {
        private WeakReference<PhoneHandoffSettingActivity> mPhoneHandoffSettingActivity;

        public PhoneStateListenerStub(PhoneHandoffSettingActivity activity) {
            mPhoneHandoffSettingActivity = new WeakReference<>(activity);
        }

        @Override
        public void onCallStateChanged(int state, String phoneNumber) {
            super.onCallStateChanged(state, phoneNumber);
            PhoneHandoffSettingActivity phoneHandoffSettingActivity = mPhoneHandoffSettingActivity != null ? mPhoneHandoffSettingActivity.get() : null;
            VLog.d(TAG, "onCallStateChanged phoneHandoffSettingActivity =" + phoneHandoffSettingActivity + ", state = " + state);
            if (phoneHandoffSettingActivity != null) {
                phoneHandoffSettingActivity.setEnabled(state == TelephonyManager.CALL_STATE_IDLE);
            }
        }
    }
}
